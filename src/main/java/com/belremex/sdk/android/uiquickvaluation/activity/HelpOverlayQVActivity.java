/*
 * Shows a help overlay whose title, description and image depend on the "TAKE_PHOTO_KEY" extra.
 * Only the odometer photo collection key fills them in, and any other or absent key leaves the
 * layout's own content. closeHelpOverlayQVActivity takes a View, the form of a layout click
 * handler, and just finishes the activity.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorDataUtil;

public class HelpOverlayQVActivity extends Activity {

    /**
     * Defaults to a non-null value so the equals call in onCreate cannot fail when the extras or
     * the key are missing.
     */
    private String imageKey = "";

    private TextView title;
    private TextView content;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_overlay_qv);

        if (getIntent().getExtras() != null){
            Bundle ex = getIntent().getExtras();
            //get the image key
            imageKey = ex.getString("TAKE_PHOTO_KEY", "");
        }

        title = (TextView)findViewById(R.id.overlay_info_title);
        content = (TextView)findViewById(R.id.overlay_info_description);
        imageView = (ImageView)findViewById(R.id.overlay_main_image_landscape);

        //set the content of none other than odometer yet
        if (imageKey.equals(SalvorDataUtil.getOdometerPhotoCollectionKey(this))){

            title.setText(R.string.odometer);
            content.setText(R.string.odometer_help_overlay_content);
            imageView.setImageResource(R.drawable.help_info_odometer);
        }
    }

    public void closeHelpOverlayQVActivity(View v){
        finish();
    }

}
