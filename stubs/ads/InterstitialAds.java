// Stand-in for the ads library's interstitials, which can't be had here: there is no ad network,
// so nothing ever loads and every show reports at once that the ad was closed without showing.
package ads;

import android.app.Activity;

import adevents.AdCloseListener;
import adevents.InterstitialListener;
import callbacks.AdCallback;

public final class InterstitialAds {

    private InterstitialAds() {
    }

    public static boolean isLoaded() {
        return false;
    }

    public static void load(Activity activity, String adUnitId, String uuid, String placement, Object listener, boolean preload) {
    }

    public static void show(Activity activity, String adUnitId, String placement, AdCallback callback) {
        if (callback != null) {
            callback.onAdClosed(false);
        }
    }

    public static void showSplashInterstitial(Activity activity, String adUnitId, String uuid, String placement, InterstitialListener listener, boolean preload) {
        listener.onAdDismissed();
    }

    public static void showInterstitial(Activity activity, String adUnitId, String placement, AdCloseListener listener) {
        listener.onClosed();
    }
}
