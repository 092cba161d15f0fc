// Stand-in for Firebase Remote Config (not served here; the Firebase backend is a server): the
// values are the app's bundled defaults, and there is nothing to fetch.
package com.google.firebase.remoteconfig;

import android.app.AppGlobals;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the defaults from an XML resource in Firebase's format:
     * {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}.
     */
    public void setDefaultsAsync(int xmlResId) {
        XmlResourceParser parser = AppGlobals.getInitialApplication().getResources().getXml(xmlResId);
        try {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText());
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new RuntimeException(e);
        } finally {
            parser.close();
        }
    }

    /**
     * Fetch and activate: nothing to fetch here.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(true);
    }

    /**
     * The value as a long; 0 when the key is unknown.
     */
    public long getLong(String key) {
        String value = defaults.get(key);
        // A non-numeric value throws NumberFormatException here; Firebase gives 0.
        return value == null ? 0 : Long.parseLong(value);
    }

    /**
     * false when the key is unknown.
     */
    public boolean getBoolean(String key) {
        // Only "true" (any case) counts here; Firebase also takes "1", "yes" and similar.
        return Boolean.parseBoolean(defaults.get(key));
    }
}
