/*
 * A two-button variant of the manual VIN fragment that inflates its own layout and popup and skips
 * the width scaling. It declares private fields with the same names as the parent's, so those
 * parent fields stay null. For that reason the fragment overrides every public method that reads
 * them, and those overrides use the subclass's copies. manualVin, showManualVinPopup and
 * dismissManualVin work the same way as in the parent.
 */
package com.belremex.sdk.android.vindecoding.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belremex.sdk.android.vindecoding.R;
import com.belremex.sdk.android.vindecoding.keyboard.VinKeyboard;

public class EnterVINManuallyFragmentTwoButtonsSalvor extends EnterVINManuallyFragment {
    public static final String TAG = "EntVinManFrag";

    /**
     * This field shadows the parent's private keyboard. It is set in the onCreateView below, which
     * never calls super, so the parent's copy is never created.
     */
    private VinKeyboard vinKeyboard;

    private View manualVinPrompt;
    private ViewGroup manualVinContainer;

    private Button button;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Unlike the parent, this uses a fixed layout instead of getFragmentLayoutId, so
        // subclasses cannot swap it through that hook.
        view = inflater.inflate(R.layout.fragment_enter_vinmanually_two_buttons, container, false);

        // The layout's button id is enter_vin_manually_button_two, but the inherited
        // hideBuiltInManualButton still looks up enter_vin_manually_button.
        button = (Button) view.findViewById(R.id.enter_vin_manually_button_two);

        vinKeyboard = new VinKeyboard((AppCompatActivity)getActivity(), view, R.id.vinKeyboardView);

        manualVinContainer = (ViewGroup) view.findViewById(R.id.manualPopupContainer);

        return view;
    }


    @Override
    public void manualVin(final View v) {
        if (view.findViewById(R.id.manualVin_input) == null) {
            // The popup layout here is fixed and does not go through getPopupLayoutId.
            manualVinPrompt = getActivity().getLayoutInflater().inflate(R.layout.manual_vin_popup, null, false);
            manualVinContainer.addView(manualVinPrompt);
        }

        // This calls this class's private method, which uses the subclass fields, and not the
        // parent's method of the same name.
        showManualVinPopup();
    }

    private void showManualVinPopup() {
        button.setVisibility(View.GONE);
        manualVinContainer.setVisibility(View.VISIBLE);

        final Button okButton = (Button) getActivity().findViewById(R.id.manualVinOkButton);
        okButton.setEnabled(false);

        vinKeyboard.showCustomKeyboard(null);
        final EditText manualVin = (EditText) view.findViewById(R.id.manualVin_input);
        vinKeyboard.registerEditText(manualVin);

        manualVin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // OK is enabled only when the text is exactly 17 characters long.
                if (manualVin.getText().toString().length() == 17) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        view.findViewById(R.id.manualVinOkButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast is unchecked, so the host activity must implement ManualVinSubmit or
                // this click throws ClassCastException.
                String vin = manualVin.getText().toString();
                ((ManualVinSubmit)getActivity()).onVinSubmit(vin);
            }
        });

        view.findViewById(R.id.manualVinCancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissManualVin();
            }
        });

        Log.i(TAG, "edittext got focus " + manualVin.requestFocus());
    }

    @Override
    public void dismissManualVin() {
        vinKeyboard.hideCustomKeyboard();

        manualVinContainer.setVisibility(View.GONE);

        if (manualVinContainer != null) {
            // The popup must be child 0 of the container, and removing it lets manualVin inflate a
            // new one on the next call.
            manualVinContainer.removeViewAt(0);
        }

        button.setVisibility(View.VISIBLE);
    }

    /**
     * Tests if the VIN keyboard is open
     * @return true if the VIN keyboard is visible
     */

    @Override
    public boolean vinKeyboardIsOpen() {
        // This override is needed because the parent's version would read its own keyboard field,
        // which is never set in this class.
        return vinKeyboard.isCustomKeyboardVisible();
    }

}
