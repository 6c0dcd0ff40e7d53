package com.belremex.sdk.android.uiquickvaluation.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserHelpDialog;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserPreferencesUtil;

public class EnterSalvageYardActivity extends LogSupportActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enter_salvage_yard);

        //this activity uses a toolbar with hambuger menu in it to show actions

        //set the header text
        ((TextView)findViewById(R.id.txtHeader)).setText("Enter Salvage Yard");
        ((TextView)findViewById(R.id.txtHeader)).setTextColor(getResources().getColor(R.color.white));
        ((TextView)findViewById(R.id.txtHeader)).setTextSize(20);

        //Salvor: show the help dialog on first launch
        if (!QvUserPreferencesUtil.getShownHelpDialogFlagSalvor(this)) {

            //if we havent seen it yet, launch the help dialog
            QvUserHelpDialog.showSalvorHelpDialog(this);
        }

        //find and set the toolbar with action(hamburger menu)
        toolbar = (Toolbar) findViewById(R.id.toolbar_enter_salvage_yard);
        setSupportActionBar(toolbar);
        // Hides the default title so only the header text shows in the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.quick_valuation_menu_actions_hamburger_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_show_menu){
            QvUserHelpDialog.showMenuDialog(this, toolbar);
        }
        // Returns true for every item, including ones other than the menu action, so none are
        // passed on.
        return true;
    }
}
