/*
 * Lets the user type a VIN by hand and keeps the verify button enabled only while the text is
 * exactly 17 characters long. The toolbar's flash, logo and help controls are hidden, and a text
 * watcher on the input field recomputes the button's state after each edit.
 */
package com.belremex.sdk.android.vindecoding;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belremex.sdk.android.common.activity.LogSupportActivity;

public class ManualEnterVinActivity extends LogSupportActivity {

    EditText vinEnterText; 

    Button verifyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_enter_vin);

        // set visibilities
        findViewById(R.id.toolbar_flash).setVisibility(View.GONE);
        findViewById(R.id.toolbar_flash_text).setVisibility(View.GONE);
        findViewById(R.id.toolbar_logo).setVisibility(View.GONE);
        findViewById(R.id.toolbar_help).setVisibility(View.GONE);

        verifyButton = (Button) findViewById(R.id.manual_vin_verify_button);
        // Starts disabled because the field is empty on creation and the watcher has not run yet.
        verifyButton.setEnabled(false);

        vinEnterText = (EditText) findViewById(R.id.manual_enter_vin);

        vinEnterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the field's whole current text rather than the callback's changed slice.
                // Any characters count, spaces included, so 16 or 18 characters both leave the
                // button disabled.
                if(vinEnterText.getText().toString().length() == 17) {
                    verifyButton.setEnabled(true);
                }
                else {
                    verifyButton.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    public void verify(View v) {

    }




}
