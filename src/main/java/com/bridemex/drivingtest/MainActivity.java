/*
 * Runs the app's home menu. onCreate builds the layout, copies the stored permit into AppConfig,
 * wires each menu button to openScreen with a numeric code, may show the review prompt and
 * schedules reminders. Intents that arrive at launch or through onNewIntent go to
 * showInterstitialThenOpen, which shows a loaded interstitial first and routes the intent's "host"
 * and "test" extras in handleDeepLink only after the ad closes. onResume refreshes the unlock
 * button, the notification banner and the permit label, and opens the permit screen while
 * AppConfig.permission is null. The activate button starts the notification permission flow, which
 * ends by refreshing the banner in onPermissionResult.
 */
package com.bridemex.drivingtest;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.iterationmobile.ifahrschuleatfree.R;
import com.bridemex.drivingtest.firebase.Analytics;
import com.bridemex.drivingtest.notifications.Notifications;

import ads.InterstitialAds;
import callbacks.AdCallback;
import app.quiz.QuizRepository;
import review.ReviewPrompt;
import app.quiz2.AdPolicy;
import app.quiz2.Constants;
import app.quiz2.SoundPlayer;

public class MainActivity extends BaseActivity {
    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * registerForActivityResult requires. Every result, granted or not, only refreshes the banner.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    this::onPermissionResult);

    /**
     * When no interstitial is loaded, the intent is routed at once. Otherwise routing waits for
     * onAdClosed, so a deep link is handled only after the ad has been dismissed.
     */
    private void showInterstitialThenOpen(Intent intent) {
        if (InterstitialAds.isLoaded()) {
            InterstitialAds.show(this,
                    getString(R.string.admob_splash_interstitial_id),
                    "", new AdCallback() {
                        @Override
                        public void onAdClosed(boolean paid) {
                            super.onAdClosed(paid);
                            handleDeepLink(intent);
                        }
                    });
        } else {
            handleDeepLink(intent);
        }
    }

    /**
     * The banner shows only on API 33 and up, and only while POST_NOTIFICATIONS is not granted.
     * Below 33 there is no runtime notification permission, so the banner is hidden there.
     */
    private void updateNotificationsBanner() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                findViewById(R.id.ctLyNotifications).setVisibility(View.VISIBLE);
                return;
            }
        }
        findViewById(R.id.ctLyNotifications).setVisibility(View.GONE);
    }

    /**
     * Reached through openScreen(0), so the mock button and the "mock" deep link both end here.
     */
    private void showFullVersionPrompt() {
        AppConfig.showPromotion(this, false);
    }

    /**
     * Acts only on intents that carry extras. Host "gopro" tracks a purchase event when pro status
     * is not 1, and host "make_test" dispatches on the "test" extra. Unknown hosts and test types
     * do nothing. Example: host=make_test and test=most_failed without num_questions loads
     * Constants.DEFAULT_NUM_QUESTIONS mistakes and opens TestActivity in mode 2.
     */
    private void handleDeepLink(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            String host = intent.getStringExtra("host");

            if (host != null) {
                if (host.equals("gopro")) {
                    if (AppConfig.getProStatus() != 1) {
                        AppConfig.trackPurchase(this, "dl_cancel_purchase", false);
                    }
                } else if (host.equals("make_test")) {
                    String testType = intent.getStringExtra("test");
                    if (testType != null) {
                        switch (testType) {
                            case "most_failed":
                                int size = intent.getIntExtra("num_questions", Constants.DEFAULT_NUM_QUESTIONS);
                                // Mistakes are loaded here, before the test intent is built and
                                // launched.
                                QuizRepository.loadMistakes(size);
                                Intent testIntent = new Intent(this, TestActivity.class);
                                testIntent.putExtra("Mode", 2);
                                testIntent.putExtra("MostFailedMode", 1);
                                testIntent.putExtra("Question", 0);
                                this.startActivity(testIntent);
                                // Passing zero for both animations makes the switch into the test
                                // screen immediate.
                                this.overridePendingTransition(0, 0);
                                break;

                            case "categories":
                                openScreen(1);
                                break;

                            case "mock":
                                openScreen(0);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing below API 33 or when the permission is already granted. When the system asks
     * for a rationale, a dialog explains it and its accept button launches the request. Otherwise
     * the app's notification settings are opened instead of asking again.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    AppConfig.showDialog(
                            this,
                            getString(R.string.alert_notifications_permission_title),
                            getString(R.string.alert_notifications_permission_message),
                            getString(R.string.alert_notifications_permission_accept),
                            this::onRationaleAccepted
                    ).show();

                } else {
                    openNotificationSettings();
                }
            }
        }
    }

    /**
     * The buttons map to openScreen codes: mock 0, practice 1, search 4, stats 3, settings 5,
     * unlock 10, permit selection 11 and more apps 6.
     */
    private void setupButtons() {
        findViewById(R.id.Bt_Mock).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openScreen(0);
            }
        });
        findViewById(R.id.Bt_Practice).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openScreen(1);
            }
        });
        findViewById(R.id.Bt_Search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openScreen(4);
            }
        });
        findViewById(R.id.Bt_Stats).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openScreen(3);
            }
        });
        findViewById(R.id.Bt_Settings).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openScreen(5);
            }
        });
        Button unlockBt = (Button)findViewById(R.id.Bt_Fullversion);
        unlockBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(10);
            }
        });
        Button selectPermissionBt = (Button)findViewById(R.id.Bt_SelectPermission);
        selectPermissionBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(11);
            }
        });

        // Hide the permit selector when there is only one permit to choose from
        if (QuizRepository.loadPermits().size() < 2) {
            selectPermissionBt.setVisibility(View.GONE);
        }

        findViewById(R.id.Bt_MoreApps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(6);
            }
        });

        // For any pro status other than 0, the free badge becomes INVISIBLE, which keeps its space
        // in the layout, unlike GONE.
        if (AppConfig.getProStatus() != 0) {
            findViewById(R.id.free_image).setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.btnActivate).setOnClickListener(this::onActivateClick);
    }

    /**
     * Handler for the dialog's accept button; the dialog and button arguments are ignored.
     */
    private void onRationaleAccepted(DialogInterface dialogInterface, int i) {
        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    private void onActivateClick(View v) {
       requestNotificationPermission();
    }

    /**
     * The granted flag is unused because the banner rereads the permission state itself.
     */
    private void onPermissionResult(Boolean granted) {
        updateNotificationsBanner();
    }

    /**
     * ACTION_APP_NOTIFICATION_SETTINGS exists only from API 26, so on older versions nothing
     * opens.
     */
    private void openNotificationSettings() {
        if (Build.VERSION.SDK_INT >= 26) {
            startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName()));
        }
    }

    /**
     * The flag is stored under SHOW_PROMOTION_KEY exactly as passed.
     */
    public static void setShowPromotion(Context context, boolean show) {
        // Written to the default shared preferences, the same store that shouldShowReview reads.
        // apply() writes asynchronously.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit()
                .putBoolean("SHOW_PROMOTION_KEY", show)
                .apply();
    }

    /**
     * True once a test has been finished: TestResultActivity sets SHOW_PROMOTION_KEY.
     */
    boolean shouldShowReview() {
        // Returns false when the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("SHOW_PROMOTION_KEY", false);
    }

    /**
     * Also called from every onResume, so the label follows any permit change made while another
     * screen was in front.
     */
    public void updateSelectPermissionLabel() {
        Button selectPermissionBt = (Button)findViewById(R.id.Bt_SelectPermission);
        selectPermissionBt.setText(AppConfig.getSelectPermissionLabel());
    }

    /**
     * Only hides the unlock button. Showing it again when the status is not 1 is left to onResume.
     */
    @Override
    void onFullVersionStateChanged(boolean isFull) {
        super.onFullVersionStateChanged(isFull);
        Button unlockBt = (Button)findViewById(R.id.Bt_Fullversion);
        if (isFull) {
            unlockBt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.main);
        // The stored permit is copied into AppConfig before any screen below can read it.
        AppConfig.permission = AdPolicy.getInstance(this).getSelectPermission();
        setupButtons();

        // Whether the review prompt appears depends on SHOW_PROMOTION_KEY, the flag written by
        // setShowPromotion.
        if (shouldShowReview()) {
            ReviewPrompt.show(this);
        }
        Notifications.scheduleReminders(this);

        // Deep links are routed only on a fresh start. After recreation, such as a rotation,
        // getIntent() would return the same launch intent and handle it a second time.
        if (savedInstanceState == null) {
            Log.d("deeplink","checkDeepLink oncreate()");
            showInterstitialThenOpen(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for the running activity takes the same ad-then-route path as the launch
        // intent.
        showInterstitialThenOpen(intent);
        Log.d("deeplink","showInterstitial onNewIntent()");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Unlock stays offered for every pro status except 1.
        boolean enabled = (AppConfig.getProStatus() != 1);
        Button unlockBt = findViewById(R.id.Bt_Fullversion);
        unlockBt.setVisibility( enabled ? View.VISIBLE : View.GONE );
        updateNotificationsBanner();
        updateSelectPermissionLabel();
        // While AppConfig.permission stays null, every resume opens the permit screen again.
        if (AppConfig.permission == null) {
            startActivity(new Intent(this, LicenseSettingsActivity.class));
        }
    }

    /**
     * The click sound plays first for every code, including codes with no case, such as 2, which
     * then do nothing. Codes 1, 3, 4 and 5 start their screens for a result and use the code as
     * the request code.
     */
    public void openScreen(int buttonId)
    {
        SoundPlayer.playSound(R.raw.click, this);
        switch (buttonId) {
            case 0:
                showFullVersionPrompt();
                break;

            case 1:
                startActivityForResult(new Intent(this, CategoriesActivity.class), 1);
                break;

            case 3:
                startActivityForResult(new Intent(this, StatsActivity.class), 3);
                break;

            case 4:
                startActivityForResult(new Intent(this, SearchActivity.class), 4);
                break;

            case 5:
                startActivityForResult(new Intent(this, SettingsActivity.class), 5);
                break;

            case 6:
                // A plain VIEW intent for a web URL, so whichever app handles that link opens it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
                break;

            case 10:
                Analytics.logEvent("click_gopro_screen_menu");
                AppConfig.openFullVersion(this);
                break;
            case 11:
                startActivity(new Intent(this, LicenseSettingsActivity.class));
                break;

            default:
                break;
        }
    }
}
