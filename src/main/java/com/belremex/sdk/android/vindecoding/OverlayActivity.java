/*
 * Shows a full-screen help overlay locked to portrait, with one VIN help image set as the
 * background of its image view. The activity finishes when the close handler runs, returning to
 * whatever launched it.
 */
package com.belremex.sdk.android.vindecoding;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class OverlayActivity extends Activity {

    @Override
    protected void onResume() {

        super.onResume();
        // Sets both the system UI flag and the window flag so the status bar is hidden. This is
        // done on every resume because the bars can come back while the activity is away from the
        // foreground.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_overlay_updated_vindecoding);

        ImageView imageView = (ImageView) findViewById(R.id.overlayImageView);

        int backgroundResourceId = R.drawable.help_overlay_vin;

        imageView.setBackgroundResource(backgroundResourceId);
    }

    private void setupOverlayContent(String iconTitle, String iconSubText, String overlayText, int drawable) {

        ImageView imageView = (ImageView) findViewById(R.id.overlayImageView);

        int backgroundResourceId = R.drawable.help_overlay_vin;

        imageView.setImageResource(backgroundResourceId);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores a fixed marker value under the key "SavedInstance" next to the state saved by the
        // superclass.
        savedInstanceState.putInt("SavedInstance",1);
    }


    /**
     * Takes a View so it can serve as a click handler, and simply finishes the activity.
     */
    public void closeOverlayActivity(View view) {
        
        finish();
    }

}
