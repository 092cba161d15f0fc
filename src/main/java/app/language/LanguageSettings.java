/*
 * Contract for reading and writing one non-null language string.
 */
package app.language;

import org.jetbrains.annotations.NotNull;

public interface LanguageSettings {

    @NotNull
    String getLanguage();

    void setLanguage(@NotNull String language);
}
