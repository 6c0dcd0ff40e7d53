/*
 * Hosts only the shared layout for the state, city and shop selection screens; onCreate calls the
 * superclass and then sets activity_shop_selection_base as its content view.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belremex.sdk.android.uiquickvaluation.R;

/**
 * The page foundation for the state/city/shop selection menus.
 */

public class ShopSelectionBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_selection_base);
    }
}
