/*
 * Lazily created singleton over the default SharedPreferences for quiz settings such as sound,
 * auto-advance and sort order. On the first construction where the "initialized" flag is absent,
 * the defaults are written and the flag is set, so later launches keep any user changes. The
 * getters fall back to the same values that setDefaults writes.
 */
package app.quiz2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Singleton access to the app's stored user preferences.
 */
public class AdPolicy {
	/**
	 * Built from the Context of the first getInstance call; Contexts passed on later calls are
	 * ignored.
	 */
	private static AdPolicy instance;
	private SharedPreferences prefs;

	AdPolicy(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		/* write the defaults on first use */
		if (prefs.getBoolean("initialized", false) == false) {
			setDefaults();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("initialized", true);
			editor.apply();
		}
	}

	public static AdPolicy getInstance(Context context) {
		if (instance == null) {
			instance = new AdPolicy(context);
		}
		return instance;
	}

	public boolean isAutoAdvance() {
		return prefs.getBoolean("pref_key_auto_advance", false);
	}

	public int getOrderBy() {
		return prefs.getInt("pref_key_order_by", 1);
	}

	public String getSelectPermission() {
		// Constants.PREFERENCE_NAME is null, so both an unset key and the written default read
		// back as null.
		return prefs.getString("pref_key_select_permission",
				Constants.PREFERENCE_NAME);
	}

	public boolean isSoundEnabled() {
		return prefs.getBoolean("pref_key_sound", true);
	}

	public void setDefaults() {
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString("pref_key_select_permission",
				Constants.PREFERENCE_NAME);
		prefEditor.putBoolean("pref_key_auto_advance", false);
		prefEditor.putBoolean("pref_key_sound", true);
		prefEditor.putInt("pref_key_order_by", 1);
		prefEditor.putString("pref_key_select_permission",
				Constants.PREFERENCE_NAME);
		prefEditor.apply();
	}

	public void setSelectPermission(String permission) {
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString("pref_key_select_permission", permission);
		prefEditor.apply();
	}
}
