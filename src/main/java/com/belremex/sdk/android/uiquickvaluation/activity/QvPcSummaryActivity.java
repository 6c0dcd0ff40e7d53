/*
 * Shows the photo capture summary for one section inside a screen with its own toolbar. onCreate
 * sets the toolbar title and back arrow, then reads the INTENT_PC_TYPE extra and adds a
 * QvPcSummaryFragment built from it to the content container under the CONTENT_TAG tag. The
 * options menu holds only the hamburger action, and only in DRP mode.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.fragment.QvPcSummaryFragment;
import com.belremex.sdk.android.uiquickvaluation.util.QV_MODE;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserHelpDialog;

/**
 * Hosts the photo capture summary fragment for the given PC type
 */
public class QvPcSummaryActivity extends LogSupportActivity {
    /**
     * Intent extra key whose string value is passed unchanged to QvPcSummaryFragment.newInstance.
     */
    public static final String INTENT_PC_TYPE = "INTENT_PC_TYPE";
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qv_pc_summary);
        // Set toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // set toolbar title
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Utility.setStatusBarColor(this);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.toolbar_title_qv_pc_summary);
        // set up back button
        toolbar.findViewById(R.id.toolbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String pcType = getIntent().getStringExtra(INTENT_PC_TYPE);
        QvPcSummaryFragment contentFragment = QvPcSummaryFragment.newInstance(pcType);
        // The fragment does the summary work; this activity only hosts it and provides the
        // toolbar.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentContainer, contentFragment, "CONTENT_TAG")
                    .commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Outside DRP mode nothing is inflated, though returning true still lets the empty menu be
        // shown.
        if(QV_MODE.get(this) == QV_MODE.DRP){
            inflater.inflate(R.menu.quick_valuation_menu_actions_hamburger_only, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every item is reported as handled, so no selection reaches the base class.
        if (id == R.id.action_show_menu) {
            QvUserHelpDialog.showMenuDialog(this, toolbar);
        }

        return true;
    }

    @Override
    protected Toolbar getToolbar(){
        return toolbar;
    }


    @Override
    protected boolean enableAdjusterClaimMenu() {
        // Always on for this screen.
        return true;
    }
}
