// Stand-in for the ads library's entry point, which can't be had here: no ad network, so there is
// nothing to initialize.
package com.iteration.ads;

import android.app.Activity;

public final class AdsSdk {

    private AdsSdk() {
    }

    public static void initialize(Activity activity, String appKey) {
    }
}
