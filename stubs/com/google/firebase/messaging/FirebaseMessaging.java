// Stand-in for Firebase Cloud Messaging (the Firebase backend is a server): the token is made
// locally, once per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOKEN = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * The auto-init flag: there is no server to register with, so nothing follows from it.
     */
    public void setAutoInitEnabled(boolean enabled) {
    }

    /**
     * Already complete here; Firebase's task completes later, after registration.
     */
    public Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }
}
