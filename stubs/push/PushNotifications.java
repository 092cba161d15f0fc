// Stand-in for the push service's notifications API (OneSignal does not resolve here): it reads
// the app's real POST_NOTIFICATIONS grant and asks for nothing.
package push;

import android.Manifest;
import android.app.AppGlobals;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PushNotifications {

    private static final PushNotifications INSTANCE = new PushNotifications();

    public static PushNotifications getNotifications() {
        return INSTANCE;
    }

    public boolean getPermission() {
        return ContextCompat.checkSelfPermission(AppGlobals.getInitialApplication(),
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * No system dialog is shown: the callback gets the current grant at once.
     */
    public void requestPermission(boolean fallbackToSettings, ResultCallback callback) {
        callback.onResult(new PermissionResult(getPermission()));
    }

    /**
     * No push service here, so there is nothing to hand the consent to.
     */
    public static void setConsentGiven(boolean given) {
    }
}
