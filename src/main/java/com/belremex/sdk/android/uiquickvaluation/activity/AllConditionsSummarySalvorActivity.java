/*
 * Shows the all-conditions summary layout under a toolbar that has its own title view and back
 * button, with the action bar title hidden. The options menu is inflated from the hamburger-only
 * menu resource. Choosing action_show_menu opens QvUserHelpDialog's menu dialog and passes it this
 * activity and the toolbar. getToolbar hands that same toolbar to LogSupportActivity.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserHelpDialog;

public class AllConditionsSummarySalvorActivity extends LogSupportActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_conditions_summary_salvor);

        // This layout uses toolbar_all_condition_salvor rather than a plain toolbar id, but the
        // title and back button inside it use the shared ids.
        toolbar = (Toolbar) findViewById(R.id.toolbar_all_condition_salvor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_all_conditions_summary);

        toolbar.findViewById(R.id.toolbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.quick_valuation_menu_actions_hamburger_only, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == R.id.action_show_menu) {
            QvUserHelpDialog.showMenuDialog(this, toolbar);
        }
        // Returns true for every item, so any other item counts as handled and is never passed to
        // the superclass.
        return true;
    }

    @Override
    protected Toolbar getToolbar() {
        return toolbar;
    }
}
