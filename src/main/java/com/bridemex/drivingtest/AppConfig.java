package com.bridemex.drivingtest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.iterationmobile.ifahrschuleatfree.R;
import com.bridemex.drivingtest.firebase.Analytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.quiz.Permit;
import app.quiz.QuizRepository;
import billing.BillingManager;
import billing.Product;

/**
 * Static-only app state (the chosen permit, the shared question list, the pro state) and helpers.
 */
public abstract class AppConfig {

    /** The chosen permit id, e.g. "B" or "B+". */
    public static String permission;
    /** The question list shared between the test, result and search screens. */
    public static ArrayList questions;
    public static String lastAction;

    /** 0 free, 1 bought. Not persisted: the splash screen checks the purchase on each start. */
    private static int proStatus = 0;

    /**
     * An id ending in "+" counts as specific; a null id throws.
     */
    public static boolean isSpecificPermit(String id) {
        return id.endsWith("+");
    }

    /**
     * Drops one trailing "+", e.g. "B+" gives "B"; other ids are returned unchanged.
     */
    public static String permitCode(String id) {
        if (isSpecificPermit(id)) {
            return id.substring(0, id.length() - 1);
        }
        return id;
    }

    public static int getProStatus() {
        return proStatus;
    }

    public static void setProPurchased(boolean bought) {
        proStatus = bought ? 1 : 0;
    }

    public static void showConfirm(Context ctx, String title, String msg, String noText, String yesText,
                                   DialogInterface.OnClickListener noListener,
                                   DialogInterface.OnClickListener yesListener) {
        // Shown at once; either button closes the dialog and then calls its listener, which may be
        // null.
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(noText, noListener)
                .setPositiveButton(yesText, yesListener)
                .show();
    }

    public static void showMessage(Context ctx, String title, String msg, String okText) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(okText, null)
                .show();
    }

    /**
     * Builds the dialog without showing it; the caller shows it.
     */
    public static Dialog showDialog(Context ctx, String title, String msg, String okText,
                                    DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(okText, listener)
                .create();
    }

    /**
     * Opens a file from the app's assets; null when it is absent.
     */
    public static InputStream openStream(String path) {
        try {
            return DrivingApp.getInstance().getAssets().open(path);
        } catch (IOException e) {
            // Any read error, not only a missing file, also gives null.
            return null;
        }
    }

    public static Bitmap loadBitmap(String path) {
        InputStream stream = openStream(path);
        if (stream == null) {
            return null;
        }
        // decodeStream gives null for data it cannot decode, so callers must handle null from
        // either path.
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        try {
            stream.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    public static String getAppName() {
        return DrivingApp.getInstance().getString(R.string.app_name);
    }

    /**
     * The name of the chosen permit; until one is chosen, the request to choose one.
     */
    public static String getSelectPermissionLabel() {
        ArrayList permits = QuizRepository.loadPermits();
        for (int i = 0; i < permits.size(); i++) {
            Permit permit = (Permit) permits.get(i);
            // While permission is null no permit matches, which leads to the fallback label.
            if (permit.id.equals(permission)) {
                return permit.name;
            }
        }
        return DrivingApp.getInstance().getString(R.string.license_title);
    }

    /**
     * Offers the full version before the mock exam when it is not bought and a test has been
     * finished before (SHOW_PROMOTION_KEY); otherwise the mock exam starts at once.
     */
    public static void showPromotion(final Activity activity, final boolean finish) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The pro check comes first, so a buyer never sees the offer.
        if (getProStatus() != 1 && prefs.getBoolean("SHOW_PROMOTION_KEY", false)) {
            // No still starts the test; yes starts only the purchase and does not open the test.
            showConfirm(activity,
                    activity.getString(R.string.full_version_title),
                    activity.getString(R.string.full_version_text),
                    activity.getString(R.string.no),
                    activity.getString(R.string.yes),
                    (dialog, which) -> startTest(activity, finish),
                    (dialog, which) -> openFullVersion(activity));
        } else {
            startTest(activity, finish);
        }
    }

    /**
     * Builds a new mock exam in the shared list and opens it (mode 1).
     */
    public static void startTest(Activity activity, boolean finish) {
        // The intent below carries the list size, so the list is rebuilt first.
        QuizRepository.reloadQuestions();
        Intent intent = new Intent(activity, TestActivity.class);
        intent.putExtra("Mode", 1);
        intent.putExtra("MostFailedMode", 0);
        intent.putExtra("Question", 0);
        // Only the count travels in the intent; the questions stay in AppConfig.questions.
        intent.putExtra("m_iTestQuestions", questions.size());
        activity.startActivity(intent);
        // Closing the caller keeps back from returning to it.
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Starts the purchase of the full version. Only a successful purchase unlocks it.
     */
    public static void openFullVersion(final Activity activity) {
        Product.fetchProduct(activity, activity.getString(R.string.sku_pro_upgrade),
                Product.ConsumptionType.NonConsumable, Product.SkuType.INAPP,
                product -> BillingManager.launchPurchase(activity, product, result -> {
                    // Any other result leaves the pro state as it was.
                    if (result == BillingManager.BillingResult.SUCCESS) {
                        // Kept in memory only; the cast on the next line needs the activity to be
                        // a BaseActivity.
                        setProPurchased(true);
                        ((BaseActivity) activity).onFullVersionStateChanged(true);
                    }
                }));
    }

    /**
     * Logs the event with one boolean parameter, "purchased".
     */
    public static void trackPurchase(Activity activity, String event, boolean bought) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("purchased", bought);
        Analytics.logEventWithParams(event, bundle);
    }
}
