/*
 * Holds process-wide state for the app: a static singleton set in onCreate, one DatabaseHandler,
 * and the default SharedPreferences. It tracks the next factor number, persisted under a
 * preference key with a default of 1 and recomputed from the database's highest number when
 * factors are added or deleted.
 */
package com.telvovex.factorjibi.util;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telvovex.factorjibi.R;
import com.telvovex.factorjibi.db.DatabaseHandler;

public class FactorApplication extends Application {
	private DatabaseHandler handler;
	private SharedPreferences preferences;
	private static FactorApplication singleton;
	private String defaultPriceUnit;
	private long lastAddFactor;

	/**
	 * Returns null until onCreate has run.
	 */
	public static FactorApplication getInstance() {
		return singleton;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		singleton = this;
		handler = new DatabaseHandler(getApplicationContext());
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		defaultPriceUnit = preferences.getString(
				getString(R.string.default_price_unit_key), "ریال");
		lastAddFactor = preferences.getLong(
				getString(R.string.last_add_factor), 1);
	}

	public DatabaseHandler getHandler() {
		return handler;
	}

	/**
	 * Rereads the stored value on each call, so values committed elsewhere are picked up.
	 */
	private long getLastAddFactor() {
		lastAddFactor = preferences.getLong(
				getString(R.string.last_add_factor), 1);
		return lastAddFactor;
	}

	public String getLatestFactorNumber() {
		getLastAddFactor();
		return Long.toString(lastAddFactor);
	}

	public String getDefaultPriceUnit() {
		defaultPriceUnit = preferences.getString(
				getString(R.string.default_price_unit_key), "ریال");
		return defaultPriceUnit;
	}

	/**
	 * Stores one more than the larger of the given number and the database's last number: given 7
	 * with 5 stored gives 8, given 3 with 5 stored gives 6. commit writes synchronously.
	 */
	public void setLastAddFactor(long number) {
		if (number > handler.getLastFactorNumber())
			lastAddFactor = number + 1;
		else
			lastAddFactor = handler.getLastFactorNumber() + 1;

		preferences.edit()
				.putLong(getString(R.string.last_add_factor), lastAddFactor)
				.commit();
	}

	public void decreaseLastAddFactor(long deletedFactorNumber) {
		// Compares against the cached counter, then recalculates from the database rather than
		// subtracting one.
		if (deletedFactorNumber < lastAddFactor) {
			lastAddFactor = handler.getLastFactorNumber() + 1;
			preferences
					.edit()
					.putLong(getString(R.string.last_add_factor), lastAddFactor)
					.commit();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		handler.close();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		handler.close();
	}
}
