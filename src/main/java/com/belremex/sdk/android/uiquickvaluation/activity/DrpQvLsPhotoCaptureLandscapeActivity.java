/*
 * Landscape photo-capture screen that takes its base screen's toolbar as the action bar and adds a
 * help menu. The hamburger action is inflated only in DRP mode, and tapping it opens the help
 * dialog anchored to that toolbar. It also turns on the adjuster claim menu through the base class
 * hook.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.util.QV_MODE;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserHelpDialog;

public class DrpQvLsPhotoCaptureLandscapeActivity extends QvLsPhotoCaptureLandscapeActivity {

    private Toolbar toolbar;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // In any other mode no items are inflated, but returning true still lets the menu be
        // shown.
        if(QV_MODE.get(this) == QV_MODE.DRP){
            inflater.inflate(R.menu.quick_valuation_menu_actions_hamburger_only, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_show_menu){
            QvUserHelpDialog.showMenuDialog(this,toolbar);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate in the base class has already run, so its toolbar exists; it is stored here
        // because onOptionsItemSelected needs it as the dialog anchor.
        toolbar = getToolbar();

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }


    @Override
    protected boolean enableAdjusterClaimMenu(){
        // Turns on the adjuster claim menu that the base class controls through this hook.
        return true;
    }

}
