/*
 * Hides a progress spinner and shows the action button for search screens built on
 * BaseAppraiserSearchActivity. init must run first: it binds both views, tints the spinner and
 * hides it. onStart then resets that state each time the screen returns.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;

import com.belremex.sdk.android.common.view.BoldTextButton;

/**
 * Base class for activities that use a spinner as the search button.
 */

public class BaseAppraiserActionActivity extends BaseAppraiserSearchActivity {

    protected ProgressBar spinner;
    protected BoldTextButton actionButton;

    @Override
    protected void init(int activityResourceId) {
        super.init(activityResourceId);
        spinner = (ProgressBar) findViewById(R.id.action_progressBar);
        spinner.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.spinner_color), PorterDuff.Mode.MULTIPLY);
        spinner.setVisibility(View.GONE);
        actionButton = findViewById(R.id.action_button);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // incase user went back.
        if (spinner != null)
        {
            // Undoes a spinner-shown state left from before the user navigated away, so the button
            // can be used again.
            spinner.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

}
