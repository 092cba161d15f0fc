// Stand-in for the ads library's app-open ads, which can't be had here: no ad network, so nothing
// loads.
package com.iteration.ads;

public final class AppOpenAdsManager {

    private static final AppOpenAdsManager INSTANCE = new AppOpenAdsManager();

    public static AppOpenAdsManager getInstance() {
        return INSTANCE;
    }

    public void loadAd() {
    }
}
