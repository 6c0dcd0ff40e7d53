package com.belremex.sdk.android.vindecoding;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Help overlay shown on top of the pre VIN scan screen.
 */
public class PreVinScanHelpOverlayActivity extends AppCompatActivity {
	
	/**
	 * Shows the help layout over the pre VIN scan screen; closePreVinScanActivity is its only way
	 * out besides back.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overlay_pre_vinscan);
	}

    public void closePreVinScanActivity(View view) {
        finish();
    }
	
}
