/*
 * Offers a survey to the user. start validates the configuration's survey, refreshes it and
 * launches this activity in a new task, passing the survey as a parcelable extra. A survey marked
 * immediate opens its URI at once; otherwise a prompt that cannot be cancelled asks first, and
 * either answer ends the activity. Opening uses a Custom Tab when a package to use is found and
 * falls back to a plain view intent. A launch with no handler is logged instead of thrown.
 */
package com.lanmezo.universal.internal.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.model.Survey;
import com.lanmezo.universal.internal.util.CustomTabsHelper;
import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.util.Trace;

public class SurveyActivity extends AppCompatActivity {

    private static final String EXTRA_SURVEY = "extra.survey";

    private Survey survey;

    private AlertDialog dialog;

    public static void start(Context context, Configuration configuration) {
        final Survey survey = configuration.survey();
        // A missing or invalid survey means no activity is started at all.
        if (survey == null || !survey.isValid()) {
            return;
        }
        survey.update(context, configuration);
        context.startActivity(createIntent(context, survey));
    }

    private static Intent createIntent(Context context, Survey survey) {
        Intent i = new Intent(context, SurveyActivity.class);
        // NEW_TASK lets start be called with any Context, including one that is not an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(EXTRA_SURVEY, survey);
        return i;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(null);

        survey = getIntent().getParcelableExtra(EXTRA_SURVEY);
        // An intent without the survey extra finishes the activity at once, before survey is ever
        // used.
        if (survey == null) {
            finish();
            return;
        }

        // After the redirect the activity is finishing, so the onStart that follows returns from
        // displayAlertDialog without showing the prompt.
        if (survey.immediate) {
            redirectToSurveyAndFinish();
        }
    }

    private void redirectToSurveyAndFinish() {
        final Uri uri = survey.uri(this);
        Trace.i(String.format("Survey redirection: %s", uri));
        // The Custom Tabs lookup runs only when Util.hasIcsMr1() is true. Otherwise packageName
        // stays null and the plain view intent is used.
        final String packageName = Util.hasIcsMr1() ? CustomTabsHelper.getPackageNameToUse(this) : null;
        if (packageName == null) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Trace.e(e);
            }
        } else {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .enableUrlBarHiding()
                    .setToolbarColor(ContextCompat.getColor(this, R.color.universal_colorPrimary))
                    .setStartAnimations(this, android.R.anim.fade_in, android.R.anim.fade_out)
                    .build();
            // Targets the tab intent at the chosen package.
            customTabsIntent.intent.setPackage(packageName);
            try {
                customTabsIntent.launchUrl(this, uri);
            } catch (ActivityNotFoundException e) {
                Trace.e(e);
            }
        }
        // The activity finishes whether or not the launch succeeded, so a missing viewer still
        // closes it.
        finish();
    }

    private void displayAlertDialog() {
        if (isFinishing()) {
            return;
        }
        if (dialog == null) {
            // Built once and reused on each onStart unless dismissAlertDialog cleared it. It
            // cannot be cancelled, so back does not close it: the survey button redirects and the
            // cancel button finishes.
            dialog = new AlertDialog.Builder(this)
                    .setMessage(survey.title)
                    .setPositiveButton(survey.button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            redirectToSurveyAndFinish();
                        }
                    })
                    .setNegativeButton(R.string.universal_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismissAlertDialog() {
        // dialog is reset only when it was showing; a dialog that was built but is not showing is
        // kept for the next onStart.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        displayAlertDialog();
    }

    @Override
    protected void onStop() {
        // Dismissed before the stop is passed on, and shown again by the next onStart.
        dismissAlertDialog();
        super.onStop();
    }
}
