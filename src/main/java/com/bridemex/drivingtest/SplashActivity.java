/*
 * Runs the launch screen and decides when to leave it for MainActivity. It reads any deep link
 * first. It then chains a purchase lookup, the pro flag, consent, SDK and ad setup and the
 * notification permission step, each started from the previous step's callback. The flow ends in
 * either a fixed wait or a splash interstitial. The two action fields work as a one-shot latch, so
 * MainActivity opens once even when the timer, ad callbacks and permission callbacks all fire;
 * handler holds every delayed navigation and is cleared in onDestroy.
 */
package com.bridemex.drivingtest;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.iteration.ads.AdsSdk;
import com.iteration.ads.AppOpenAdsManager;
import com.iterationmobile.ifahrschuleatfree.R;
import com.bridemex.drivingtest.firebase.Analytics;

import adevents.InterstitialListener;
import billing.BillingManager;
import billing.Product;
import bootstrap.StartupHook;
import app.quiz2.AdConfig;
import consent.ConsentManager;
import ads.InterstitialAds;
import push.PermissionResult;
import push.PushNotifications;
import push.ResultCallback;
import telemetry.Telemetry;

public class SplashActivity extends BaseActivity {

    /**
     * When true, a deep-link launch with a VIEW action skips the splash layout, the purchase check
     * and the ads, and opens MainActivity at once.
     */
    public static boolean skipSplash = false;

    private Handler handler;
    /**
     * Wait before navigating when the pro status is 1, where no interstitial is loaded.
     */
    protected int delayMillis = 2000;

    /**
     * Fallback on the ad path: navigation is tried 10 s after the interstitial is requested, even
     * if no ad callback arrives.
     */
    private final int adTimeoutMillis = 10000;
    /**
     * Both fields start as navigateIfReady and are cleared together on the first navigation, so
     * later ad callbacks or timer runs find null and do nothing.
     */
    private Runnable adDismissedAction = this::navigateIfReady;
    private Runnable adLoadedAction = this::navigateIfReady;
    /**
     * Deep-link values forwarded to MainActivity as extras; each stays null when the link lacks
     * it.
     */
    private String deepLinkTest = null;
    private Integer deepLinkNumQuestions = null;
    private String deepLinkHost = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the skip check, because it fills the deep-link fields and also decides
        // whether this launch counts as a deep link.
        boolean hasParams = handleDeepLink();

        if (hasParams && skipSplash) {
            openMainActivity(false);
        } else {
            setContentView(R.layout.splashscreen);
            AdConfig.initRemoteConfig();
            // Created only on the splash path, which is why onDestroy checks it for null.
            handler = new Handler(Looper.getMainLooper());
            StartupHook.run("vdataat");
            BillingManager.setDebugMode(false);
            // Starts the callback chain that ends in navigation; nothing else on this path leaves
            // the screen.
            refreshBannerState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues after the system permission dialog; if onPermissionResult also fires,
        // navigateIfReady still opens MainActivity only once.
        proceedToNextScreen();
    }

    private void onPurchaseChecked(BillingManager.BillingResult result) {
        // Only a SUCCESS result marks the upgrade as bought; any other result stores false.
        AppConfig.setProPurchased(result == BillingManager.BillingResult.SUCCESS);
        ConsentManager.initialize(SplashActivity.this, this::initAdsAndPermissions, this::requestNotificationPermission);
    }

    private void onPurchaseResult(Product p) {
        BillingManager.checkPurchase(SplashActivity.this, p, this::onPurchaseChecked);
    }

    private void onPermissionResult(PermissionResult result) {
        proceedToNextScreen();
    }

    private static void setAppsFlyerUserId(String token) {
        AppsFlyerLib.getInstance().setCustomerUserId(token);
    }

    private void openMainActivity(boolean showSplashAd) {
        Intent newIntent = new Intent(this, MainActivity.class);
        newIntent.putExtra("test", deepLinkTest);
        newIntent.putExtra("num_questions", deepLinkNumQuestions);
        newIntent.putExtra("host", deepLinkHost);
        // Clearing the task keeps back from MainActivity from returning to the splash screen.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(newIntent);
        if (!showSplashAd)
            overridePendingTransition(0, 0);
    }

    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Permission is requested only on API 33 or later, when no rationale should be shown
            // and it is not yet held; every other case goes straight on.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.getInstance(), Manifest.permission.POST_NOTIFICATIONS)) {
                if (!PushNotifications.getNotifications().getPermission()) {
                    PushNotifications.getNotifications().requestPermission(true,
                            ResultCallback.of(this::onPermissionResult));
                } else {
                    proceedToNextScreen();
                }
            } else {
                proceedToNextScreen();
            }
        } else {
            proceedToNextScreen();
        }
    }

    private void initSdks() {
        // Each SDK is switched on only when ConsentManager reports consent for its vendor ID.
        if (ConsentManager.hasVendorConsent("c:appsflyer-YrPdGF63")) {
            AppsFlyerLib.getInstance().start(this);
        }

        if (ConsentManager.hasVendorConsent("c:googlefir-jQtPHL8g")) {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            Telemetry.getInstance().setCollectionEnabled(true);
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

            // Pass the stored user id to AppsFlyer
            Analytics.fetchToken(SplashActivity::setAppsFlyerUserId);
        } else {
            FirebaseMessaging.getInstance().setAutoInitEnabled(false);
            Telemetry.getInstance().setCollectionEnabled(false);
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        }

        // There is no else branch, so push consent is only ever set to true here.
        if (ConsentManager.hasVendorConsent("c:onesignal-w9NWTrcg")) {
            PushNotifications.setConsentGiven(true);
        }
    }

    private void proceedToNextScreen() {
        // Any status other than 1 takes the ad path; status 1 waits delayMillis and navigates
        // without an ad.
        if (AppConfig.getProStatus() != 1) {
            loadInterstitialAd();
        } else {
            handler.postDelayed(this::navigateIfReady, delayMillis);
        }
    }

    private void refreshBannerState() {
        Product.fetchProduct(this, getString(R.string.sku_pro_upgrade), Product.ConsumptionType.NonConsumable, Product.SkuType.INAPP, this::onPurchaseResult);
    }

    /***
     * @return true if the app was launched from a deep link
     */
    private boolean handleDeepLink() {
        boolean deepLinkedAppLaunch = false;
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            // Only a VIEW action counts as a deep-link launch, but host and parameters are read
            // from any intent that carries data.
            deepLinkedAppLaunch = intent.getAction().equals(Intent.ACTION_VIEW);
            deepLinkHost = data.getHost();
            deepLinkTest = data.getQueryParameter("t");
            if (deepLinkTest != null) {
                Log.d("deeplink", "Test = " + deepLinkTest);
            }

            String sNQuestions = data.getQueryParameter("nq");
            // Example: "nq=30" sets the count to 30; "nq=abc" throws, the error is logged and the
            // count stays null.
            if (sNQuestions != null)
                try {
                    deepLinkNumQuestions = Integer.parseInt(sNQuestions);
                    Log.d("deeplink", "deepLinkNumQuestions = " + deepLinkNumQuestions);
                } catch (Exception e) {
                    Log.d("deeplink", "Error al recibir el nº de preguntas: " + e.getMessage());
                }
        }
        return deepLinkedAppLaunch;
    }

    private void navigateIfReady() {
        // The first caller wins, whether it is the timeout, an ad callback or the pro-path delay;
        // after that both fields are null.
        if (adDismissedAction != null && adLoadedAction != null) {
            adDismissedAction = null;
            adLoadedAction = null;
            openMainActivity(true);
        }
    }

    private void initAdsAndPermissions() {
        initSdks();
        if (AppConfig.getProStatus() != 1) {
            AdsSdk.initialize(this, getString(R.string.app_amazon_key));
            AppOpenAdsManager.getInstance().loadAd();
        }
        requestNotificationPermission();
    }

    void loadInterstitialAd() {
        InterstitialListener listener = new InterstitialListener() {

            @Override
            public void onAdLoaded(Object object) {
                // A loaded ad triggers navigation right away, opening MainActivity with the
                // splash-ad transition kept.
                if (adLoadedAction != null) {
                    adLoadedAction.run();
                }
            }

            @Override
            public void onAdDismissed() {
                if (adDismissedAction != null) {
                    adDismissedAction.run();
                }
            }
        };

        // Aseguura saltar la pantalla de carga en ciertos casos de fallo
        handler.postDelayed(this::navigateIfReady, adTimeoutMillis);

        InterstitialAds.showSplashInterstitial(this,
                getString(R.string.admob_splash_interstitial_id),
                getString(R.string.app_amazon_interstitial_splash_uuid),
                "",
                listener,
                false);
    }
}
