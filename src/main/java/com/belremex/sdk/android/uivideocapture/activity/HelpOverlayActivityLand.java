/*
 * Shows a full-screen landscape help screen whose layout depends on the guided_video_overlay
 * boolean resource. In guided mode it plays a bundled help video in a loop. If the first-time flag
 * is set, the proceed button stays disabled until the video first plays to the end, which also
 * saves that flag.
 */
package com.belremex.sdk.android.uivideocapture.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.uivideocapture.R;
import com.belremex.sdk.android.uivideocapture.VideoCaptureUtils;

public class HelpOverlayActivityLand extends LogSupportActivity{
	
	private static final String TAG = "HelpOverlayActivityLand";
	private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
       
        // Window features must be requested before setContentView adds content, so these two calls
        // stay ahead of both layout branches.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only the guided layout has the video view and proceed button looked up below; the other
        // branch touches neither.
        if (getResources().getBoolean(R.bool.guided_video_overlay)) {
            setContentView(R.layout.activity_help_overlay_land_new);

            if (VideoCaptureUtils.getFirstTimeVideoFlag(this)) {
                View nextButton = findViewById(R.id.video_help_overlay_proceed_button);
                nextButton.setEnabled(false);
            }

            videoView = (VideoView) findViewById(R.id.help_animation_video);
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video_help_overlay));
            // Playback starts once the resource is prepared, not right after setVideoURI.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                }
            });

            // Runs each time a loop ends, so the flag save and button enable repeat harmlessly
            // after the first pass.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    VideoCaptureUtils.saveFirstTimeFlag(HelpOverlayActivityLand.this);
                    View nextButton = findViewById(R.id.video_help_overlay_proceed_button);
                    nextButton.setEnabled(true);
                    // Rewinding and restarting here is what makes the help video loop.
                    videoView.seekTo(0);
                    videoView.start();
                }
            });

        } else {
            setContentView(R.layout.activity_help_overlay_land);
        }

    }

	/**
	 * Presumably bound from a layout onClick attribute, so it must stay public with a single View
	 * parameter.
	 */
	public void closeHelpOverlayActivityLand(View view){
        finish();
	}
	
}
