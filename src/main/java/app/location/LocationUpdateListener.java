/*
 * Single-method callback that receives a non-null Location.
 */
package app.location;

import android.location.Location;

import org.jetbrains.annotations.NotNull;

public interface LocationUpdateListener {
    void onLocationChanged(@NotNull Location location);
}
