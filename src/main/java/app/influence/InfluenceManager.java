/*
 * Declares callbacks for direct influence from in-app messages and notifications, for message
 * display and dismissal and for notification receipt, plus a getter for a non-null Influence list.
 */
package app.influence;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface InfluenceManager {

    void onDirectInfluenceFromIAM(@NotNull String messageId);

    void onDirectInfluenceFromNotification(@NotNull String notificationId);

    @NotNull
    List<Influence> getInfluences();

    void onInAppMessageDisplayed(@NotNull String messageId);

    void onInAppMessageDismissed();

    void onNotificationReceived(@NotNull String notificationId);
}
