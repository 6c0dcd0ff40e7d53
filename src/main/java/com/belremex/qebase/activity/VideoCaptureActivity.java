/*
 * Wraps the SDK's landscape video capture screen. It forwards the caller's extras when they hold a
 * previously captured VideoItem, and marks audio optional when the config does not require it. It
 * also records in shared preferences that the video screen was reached. Capture starts only on a
 * fresh create. When capture returns, an OK result with data becomes this activity's result,
 * carrying the recorded item, and ReviewPhotosActivity can be opened. The activity always
 * finishes.
 */
package com.belremex.qebase.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.uivideocapture.activity.VideoCaptureLandscapeActivity;

public class VideoCaptureActivity extends LogSupportActivity {

    public static String CAPTURED_VIDEO_INTENT_KEY = "captured_video_intent";
    public static String RESULT_CAPTURED_VIDEO_ITEM = "video_capture_result";
    public static String START_REVIEW_ACTIVITY = "START_REVIEW_ACTIVITY";

    static final int REQUEST_TAKE_VIDEO = 1;

    boolean startReviewAfter = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Intent videoIntent = new Intent(VideoCaptureActivity.this, VideoCaptureLandscapeActivity.class);

        if(getIntent().getExtras() != null) {
            VideoItem videoItem = (VideoItem)getIntent().getExtras().getSerializable(CAPTURED_VIDEO_INTENT_KEY);

            // All the caller's extras are copied, not just the item, and only when an item is
            // present.
            if(videoItem != null) {
                //pass video item back in;
                videoIntent.putExtras(getIntent().getExtras());
            }

            // Read whenever extras exist, whether or not a video item was passed.
            startReviewAfter = getIntent().getExtras().getBoolean(START_REVIEW_ACTIVITY, false);

        }

        Utility.setStatusBarColor(this);

        SharedPreferences pref = this.getApplicationContext().getSharedPreferences(getString(R.string.shared_pref_key), Context.MODE_PRIVATE);

        if (!pref.contains(getString(R.string.shared_pref_key_for_video_screen))) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(getString(R.string.shared_pref_key_for_video_screen), getString(R.string.shared_pref_key_for_video_screen));
            editor.commit();
        }

        if(!ConfigLookup.videoAudioMandatory(this)){
            videoIntent.putExtra("INTENT_AUDIO_OPTIONAL", true);

        }

        // On recreation the capture screen is already running, so it is not launched again.
        if (savedInstanceState == null) {
            startActivityForResult(videoIntent, REQUEST_TAKE_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        // This single intent serves as the activity result and also as the intent that opens the
        // review screen.
        Intent returnIntent = new Intent(VideoCaptureActivity.this, ReviewPhotosActivity.class);

        // Non-OK results set no result and simply finish.
        if(resultCode == RESULT_OK) {
            if(data != null) {
                SharedPreferences pref = this.getApplicationContext().getSharedPreferences(getString(R.string.shared_pref_key), Context.MODE_PRIVATE);

                // The review-screen marker is written once, only after a successful capture that
                // returns data.
                if (!pref.contains(getString(R.string.shared_pref_key_for_review_screen))) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString(getString(R.string.shared_pref_key_for_review_screen), getString(R.string.shared_pref_key_for_review_screen));
                    editor.commit();
                }

                VideoItem recordedItem = (VideoItem)data.getExtras().getSerializable(RESULT_CAPTURED_VIDEO_ITEM);
                //success

                returnIntent.putExtra(RESULT_CAPTURED_VIDEO_ITEM, recordedItem);
                setResult(RESULT_OK, returnIntent);

                if(startReviewAfter){
                    startActivity(returnIntent);
                }
            }
            else {
                // An OK result with no data still opens review when video is optional and review
                // was requested, but no result is set.
                if(ConfigLookup.videoMandatory(this) == false && startReviewAfter) {
                    startActivity(returnIntent);
                }
            }
        }

        // Runs on every path, so this wrapper never stays in the back stack.
        finish();
    }
}
