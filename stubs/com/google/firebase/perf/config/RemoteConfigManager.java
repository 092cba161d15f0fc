// Stand-in for Firebase Performance's remote config manager (Performance is not served here).
package com.google.firebase.perf.config;

public final class RemoteConfigManager {

    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }
}
