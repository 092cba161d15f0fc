// Stand-in for Firebase Performance's config resolver (Performance is not served here).
package com.google.firebase.perf.config;

public final class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 g() {
        return INSTANCE;
    }
}
