/*
 * Forwards analytics events from the common event bus to Firebase Analytics and keeps a company
 * code as a Firebase user property. onCreate joins the bus, gets the Firebase instance and
 * restores the code saved in shared preferences. onStartCommand takes the code held by
 * QuickEstimateApplication, and onDestroy leaves the bus and saves the current code. The code and
 * Firebase instance are static, so the static setter reaches them without a service reference.
 */
package com.belremex.qebase;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.belremex.sdk.android.common.events.AnalyticsEvent;
import com.belremex.sdk.android.common.events.AsyncEvent;
import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsService extends Service {
    private static String companyCode;
    private static final String COMPANY_CODE = "CompanyCode";
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Stores the code and mirrors it to Firebase under the CompanyCode property; it uses
     * mFirebaseAnalytics, so onCreate must have assigned that field first, as it does before its
     * own restore call.
     */
    public static void setCompanyCode(String co) {
        companyCode = co;
        mFirebaseAnalytics.setUserProperty(COMPANY_CODE, co);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CommonEventBus.analyticsEventBus.register(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(getString(R.string.shared_pref_key), Context.MODE_PRIVATE);

        if (sharedPreferences.contains(COMPANY_CODE)) {
           String code = sharedPreferences.getString(COMPANY_CODE, "");
           setCompanyCode(code);
           Log.d("ANALYTICSSERVICE", "onCreate: " + companyCode);
        }

    }

    /** The company code is set at login; SplashActivity starts this service again after it. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (QuickEstimateApplication.getCompanyCode() != null) {
            setCompanyCode(QuickEstimateApplication.getCompanyCode());
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and restores the saved code.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        CommonEventBus.analyticsEventBus.unregister(this);
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saved under the same key onCreate reads, so the next instance starts with this code;
        // apply writes asynchronously.
        editor.putString(COMPANY_CODE, companyCode);
        editor.apply();

    }

    /**
     * Receives events posted on the analytics bus this service joined in onCreate; only
     * ANALYTICS_EVENT is handled and other types are ignored.
     */
    public void onEventAsync(AsyncEvent event) {
        switch (event.getType()) {
            case ANALYTICS_EVENT:
                logAnalyticsEvent((AnalyticsEvent) event);
                break;
        }
    }

    private void logAnalyticsEvent(AnalyticsEvent event) {
        String eventName = event.getFirebaseEventName();
        String content = event.getContent();
        // Workflow status becomes a user property named after the event, and empty content logs a
        // bare event. Other content is parsed as a number and divided by 1000 into the duration
        // parameter, so "2500" is logged as 2.5.
        if (eventName.equals(AnalyticsUtility.WORK_FLOW_STATUS)) {
            mFirebaseAnalytics.setUserProperty(eventName, content);
        } else if (content.equals("")) {
            mFirebaseAnalytics.logEvent(eventName, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putDouble(AnalyticsEventType.DURATION.getDesc(), Double.parseDouble(content) / 1000);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    private static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
