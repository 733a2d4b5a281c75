/*
 * Builds the preference list from R.xml.preferences and hooks up the "nightmode" switch so that
 * each click calls AppUtils.applyNightMode.
 */
package com.meldalia.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

public class SettingsFragment extends PreferenceFragmentCompat {

    SwitchPreferenceCompat nightModeSwitch;
    AppUtils session;
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        setPreferencesFromResource(R.xml.preferences, rootKey);
        session = new AppUtils(getActivity());
        // findPreference returns null when the XML has no "nightmode" key, so the listener line
        // below needs that key to exist.
        nightModeSwitch = findPreference("nightmode");
        nightModeSwitch.setOnPreferenceClickListener(preference -> {
            session.applyNightMode();
            return true;
        });

    }
}
