/*
 * Hosts a preference screen that is loaded from R.xml.preferences into a fragment placed in the
 * activity's content container. The fragment removes three preferences when created and refreshes
 * the permit summary on each resume. Clicks are routed by key to the permit screen, a score-reset
 * confirmation, the help page, the about message or the consent settings. It listens for
 * shared-preference changes only between onResume and onPause, and only logs them.
 */
package com.bridemex.drivingtest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.iterationmobile.ifahrschuleatfree.R;

import consent.ConsentHelper;
import app.quiz.QuizRepository;
import app.quiz2.SoundPlayer;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settings);
        // The fragment goes into android.R.id.content, the activity's root content container.
        getFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new SettingsActivity.SettingsFragment())
                .commit();
    }

    static public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        /**
         * Set in onActivityCreated; showAbout and confirmResetScores read it, so they depend on
         * that callback having run.
         */
        Context context;

        /**
         * Callback passed to the consent preferences, since nothing needs to happen after they
         * close.
         */
        private static void doNothing() {
            // Do nothing
        }

        void showAbout()
        {
            AppConfig.showMessage(context, AppConfig.getAppName(),
                    context.getString(R.string.about_text),
                    context.getString(R.string.ok));
        }

        /**
         * Runs right after the XML is loaded in onCreate, so these three preferences never appear.
         * Auto advance and restore purchases come out of the pref_key_settings category, and
         * pref_key_social comes out of the screen root.
         */
        void removeHiddenPreferences() {
            PreferenceCategory category = (PreferenceCategory) findPreference("pref_key_settings");

            Preference preference = category.findPreference("pref_key_auto_advance");
            category.removePreference(preference);

            preference = category.findPreference("pref_key_restore_purchases");
            category.removePreference(preference);

            preference = findPreference("pref_key_social");
            PreferenceScreen screen = getPreferenceScreen();
            screen.removePreference(preference);
        }

        /**
         * The first listener only cancels the dialog; the second calls
         * QuizRepository.closeDatabase.
         */
        void confirmResetScores()
        {
            AppConfig.showConfirm(context,
                    getString(R.string.opc_reset_scores),
                    getString(R.string.msg_reset),
                    getString(R.string.no),
                    getString(R.string.yes),
                    (dialog,which)->{
                        dialog.cancel();
                    },
                    (dialog,which)->{
                        QuizRepository.closeDatabase();
                    });
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            context = getActivity();
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            removeHiddenPreferences();
        }

        /**
         * Unregistering here pairs with registering in onResume, so change callbacks arrive only
         * while the fragment is resumed.
         */
        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            // key is compared without a null check, so every clickable preference needs a key.
            final String key = preference.getKey();
            Log.d("PREF", "click: " + key);
            SoundPlayer.playSound(R.raw.click,getActivity());

            if (key.equals("pref_key_select_permission")) {
                startActivity(new Intent(getActivity(), LicenseSettingsActivity.class));

            } else if (key.equals("pref_key_reset_scores")) {
                confirmResetScores();

            } else if (key.equals("pref_key_restore_purchases")) {

            } else if (key.equals("pref_key_instructions")) {
                Intent intent = new Intent(getActivity(), VisorActivity.class);
                intent.putExtra("title", getString(R.string.opc_help));
                // The help page is loaded from the app's assets, at the path
                // QuizRepository.getDocPath gives for help.html.
                intent.putExtra("url", "file:///android_asset/" + QuizRepository.getDocPath("help.html"));
                startActivity(intent);

            } else if (key.equals("pref_key_about")) {
                showAbout();

            } else if (key.equals("pref_key_follow_us")) {

            } else if (key.equals("pref_key_privacy")) {
                ConsentHelper.showPreferences((FragmentActivity)getActivity(), SettingsFragment::doNothing);
            }
            // Every click, handled here or not, is still passed to the superclass, and its result
            // is returned.
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

            // The summary is reread on each resume, so it reflects a permit chosen on the license
            // screen opened from this list.
            PreferenceCategory category = (PreferenceCategory) findPreference("pref_key_settings");
            Preference preference = category.findPreference("pref_key_select_permission");
            preference.setSummary(AppConfig.getSelectPermissionLabel());
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            Log.d("PREF","change: " + key);
        }
    }
}
