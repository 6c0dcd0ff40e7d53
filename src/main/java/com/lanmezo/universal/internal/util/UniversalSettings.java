/*
 * Holds the app's environment, screen and debug switches as preference objects backed by one
 * private SharedPreferences file. The constructor builds each preference around that file. The
 * three logger preferences re-apply their stored value when constructed, so the levels of Logger,
 * Trace and the API logging interceptor match the saved state from the start. Each later set
 * updates both the stored value and the level. Callers reach each preference through its accessor.
 */
package com.lanmezo.universal.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmezo.universal.internal.api.ApiGenerator;
import com.lanmezo.universal.internal.api.HttpLoggingInterceptor;
import com.lanmezo.universal.preferences.BooleanPreference;
import com.lanmezo.universal.preferences.EnumPreference;
import com.lanmezo.universal.util.Environment;
import com.lanmezo.universal.util.Trace;

import net.midanex.sdk.util.Logger;

public class UniversalSettings {
	private static final String SHARED_PREFERENCES_NAME = "universal_settings";

	private static final String KEY_DEFAULT_ENV = "default_environment";
	private static final String KEY_SECURE_SCREEN = "secure_screen";
	private static final String KEY_RTCC_LOGGER = "rtcc_logger";
	private static final String KEY_UNIVERSAL_LOGGER = "universal_logger";
	private static final String KEY_API_LOGGER = "api_logger";
	private static final String KEY_ON_SCREEN_DISPLAY = "on_screen_display";
	private static final String KEY_NETWORK_TRAFFIC = "network_traffic";

	private final Context context;

	// settings
	private final EnumPreference<Environment> defaultEnvironment;
	private final BooleanPreference secureScreen;

	// logging
	private final BooleanPreference rtccLogger;
	private final BooleanPreference universalLogger;
	private final BooleanPreference apiLogger;

	// debugging
	private final BooleanPreference onScreenDisplay;
	private final BooleanPreference networkTraffic;

	public UniversalSettings(Context context) {
		// The application context is kept so this holder does not keep an activity alive.
		this.context = context.getApplicationContext();

		SharedPreferences prefs = prefs();

		// Reads fall back to PROD when super.get() returns null, and a null written value is
		// stored as PROD instead.
		defaultEnvironment = new EnumPreference<Environment>(prefs, Environment.class, KEY_DEFAULT_ENV, Environment.PROD) {
			@Override
			public Environment get() {
				Environment environment = super.get();
				return environment == null ? Environment.PROD : environment;
			}

			@Override
			public void set(Environment value) {
				super.set(value == null ? Environment.PROD : value);
			}
		};
		secureScreen = new BooleanPreference(prefs, KEY_SECURE_SCREEN, false);
		// The instance initializer calls the overridden set with the stored value, so Logger is
		// switched at construction: true selects verbose and false selects warn.
		rtccLogger = new BooleanPreference(prefs, KEY_RTCC_LOGGER, false) {
			{
				set(get());
			}

			@Override
			public void set(boolean value) {
				super.set(value);
				if (value) {
					Logger.verbose();
				} else {
					Logger.warn();
				}
			}
		};
		// Same pattern for Trace: the stored value is applied on construction and on every set.
		universalLogger = new BooleanPreference(prefs, KEY_UNIVERSAL_LOGGER, false) {
			{
				set(get());
			}

			@Override
			public void set(boolean value) {
				super.set(value);
				if (value) {
					Trace.verbose();
				} else {
					Trace.warn();
				}
			}
		};
		apiLogger = new BooleanPreference(prefs, KEY_API_LOGGER, false) {
			{
				set(get());
			}

			@Override
			public void set(boolean value) {
				super.set(value);
				// A true value sets the interceptor level to BODY, and a false value sets it to
				// NONE.
				ApiGenerator.loggingInterceptor().setLevel(value? HttpLoggingInterceptor.Level.BODY: HttpLoggingInterceptor.Level.NONE);
			}
		};
		onScreenDisplay = new BooleanPreference(prefs, KEY_ON_SCREEN_DISPLAY, false);
		networkTraffic = new BooleanPreference(prefs, KEY_NETWORK_TRAFFIC, false);

		init();
	}

	private void init() {
	}

	public EnumPreference<Environment> defaultEnvironment() {
		return defaultEnvironment;
	}

	public BooleanPreference secureScreen() {
		return secureScreen;
	}

	public BooleanPreference rtccLogger() {
		return rtccLogger;
	}

	public BooleanPreference universalLogger() {
		return universalLogger;
	}

	public BooleanPreference apiLogger() {
		return apiLogger;
	}

	public BooleanPreference onScreenDisplay() {
		return onScreenDisplay;
	}

	public BooleanPreference networkTraffic() {
		return networkTraffic;
	}

	private void set(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	private boolean get(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	/**
	 * Each call looks the file up by name in MODE_PRIVATE. The platform returns the same
	 * SharedPreferences instance for the same name, so every preference shares one store.
	 */
	private SharedPreferences prefs() {
		return context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
