// Stand-in for the ads library's interstitial listener; no ad network here.
package adevents;

public interface InterstitialListener {

    void onAdLoaded(Object object);

    void onAdDismissed();
}
