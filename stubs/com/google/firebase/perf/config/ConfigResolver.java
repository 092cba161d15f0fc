// Stand-in for Firebase Performance's config resolver (Performance is not served here).
package com.google.firebase.perf.config;

public final class ConfigResolver {

    private static final ConfigResolver INSTANCE = new ConfigResolver();

    public static ConfigResolver getInstance() {
        return INSTANCE;
    }
}
