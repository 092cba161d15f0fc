// Stand-in for the consent platform, which can't be had here: no consent form is shown, the app
// goes on at once, and no vendor has consent.
package consent;

import android.app.Activity;

public final class ConsentManager {

    private ConsentManager() {
    }

    public static void initialize(Activity activity, Runnable onReady, Runnable onOther) {
        onReady.run();
    }

    public static boolean hasVendorConsent(String vendorId) {
        return false;
    }
}
