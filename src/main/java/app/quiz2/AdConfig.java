/*
 * Static access to Firebase Remote Config values for ad and notification settings.
 * initRemoteConfig() registers the bundled XML defaults and starts a fetch-and-activate whose
 * result is not awaited, so the getters can keep returning defaults until activation completes.
 * Keys absent from both sources give the library's static defaults, 0 or false.
 */
package app.quiz2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.iterationmobile.ifahrschuleatfree.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

abstract public class AdConfig {

	/**
	 * Assigned by initRemoteConfig(); the getters do not read it.
	 */
	private static FirebaseRemoteConfig remoteConfig;

	/**
	 * Passes remote_config_defaults to setDefaultsAsync() and attaches a completion listener to
	 * fetchAndActivate() that does nothing.
	 */
	public static void initRemoteConfig()
	{
		remoteConfig = FirebaseRemoteConfig.getInstance();
		remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
		remoteConfig.fetchAndActivate().addOnCompleteListener( new OnCompleteListener() {
			@Override
			public void onComplete(Task task) {
			}
		});
	}

	/**
	 * Each getter reads FirebaseRemoteConfig.getInstance() rather than the field and casts
	 * getLong()'s result to int.
	 */
	public static int getAdTestInterval()
	{
		// The (int) cast keeps only the low 32 bits, so a remote value beyond the int range wraps.
		return (int)FirebaseRemoteConfig.getInstance().getLong("interval_ad_test");
	}

	public static boolean isLocalNotifyEnabled()
	{
		return FirebaseRemoteConfig.getInstance().getBoolean("local_notify_enabled");
	}

	public static int getLargeNotifyFrequency() {
		return (int)FirebaseRemoteConfig.getInstance().getLong("frec_notify_large");
	}

	public static int getOrdinaryNotifyFrequency() {
		return (int)FirebaseRemoteConfig.getInstance().getLong("frec_notify_ordinary");
	}

	public static int getNotifyTime() {
		return (int)FirebaseRemoteConfig.getInstance().getLong("time_notify");
	}

	public static int getNumCatsFree()
	{
		return (int)FirebaseRemoteConfig.getInstance().getLong("num_cats_free");
	}
}
