/*
 * Shows the preferences declared in R.xml.pref and keeps the default price unit list's summary
 * equal to its selected entry. The summary is refreshed on resume and again on each change to that
 * key while the screen is active.
 */
package com.telvovex.factorjibi.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.telvovex.factorjibi.R;

public class PreferencesActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private ListPreference defaultPriceUnitPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref);
		defaultPriceUnitPreference=(ListPreference) findPreference(getString(R.string.default_price_unit_key));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The summary is set here because changes made while paused were not heard; registering in
		// onResume and unregistering in onPause limits the listener to the visible screen.
		defaultPriceUnitPreference.setSummary(defaultPriceUnitPreference.getEntry());
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
		
		// The key is compared ignoring case, and changes to any other key leave the summary alone.
		if (key.equalsIgnoreCase(getString(R.string.default_price_unit_key))) {
			defaultPriceUnitPreference.setSummary(defaultPriceUnitPreference.getEntry());
		}
	}
}
