package com.lanmezo.universal.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.util.Trace;

/**
 * Catches deep links and hands the launching intent to Universal, then finishes immediately.
 */
public class UniversalDeeplinkReceiver extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Trace.d("UniversalDeeplinkReceiver.onCreate()");
        // The whole launching intent, including its data, goes to Universal. Finishing straight
        // away keeps any UI from showing.
        Universal.start(getIntent());
        finish();
    }
}
