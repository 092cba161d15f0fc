package app.quiz2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.iterationmobile.ifahrschuleatfree.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

abstract public class AdConfig {

	private static FirebaseRemoteConfig remoteConfig;

	/**
	 * Passes remote_config_defaults to v() and attaches a completion listener to h() that does
	 * nothing.
	 */
	public static void initRemoteConfig()
	{
		remoteConfig = FirebaseRemoteConfig.getInstance();
		remoteConfig.v(R.xml.remote_config_defaults);
		remoteConfig.h().addOnCompleteListener( new OnCompleteListener() {
			@Override
			public void onComplete(Task task) {
			}
		});
	}

	/**
	 * Each getter reads FirebaseRemoteConfig.getInstance() rather than the field and casts n()'s
	 * result to int.
	 */
	public static int getAdTestInterval()
	{
		return (int)FirebaseRemoteConfig.getInstance().n("interval_ad_test");
	}

	public static boolean isLocalNotifyEnabled()
	{
		// Read on every call; nothing is cached here.
		return FirebaseRemoteConfig.getInstance().getBoolean("local_notify_enabled");
	}

	public static int getLargeNotifyFrequency() {
		return (int)FirebaseRemoteConfig.getInstance().n("frec_notify_large");
	}

	public static int getOrdinaryNotifyFrequency() {
		return (int)FirebaseRemoteConfig.getInstance().n("frec_notify_ordinary");
	}

	public static int getNotifyTime() {
		return (int)FirebaseRemoteConfig.getInstance().n("time_notify");
	}

	public static int getNumCatsFree()
	{
		return (int)FirebaseRemoteConfig.getInstance().n("num_cats_free");
	}
}
