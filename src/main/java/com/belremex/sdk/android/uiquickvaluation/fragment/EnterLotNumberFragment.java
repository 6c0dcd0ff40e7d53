/*
 * Shows a button sized to the shorter side of the screen and, on request, a popup in which a lot
 * number is typed on a custom VinKeyboard and passed to the host activity. onCreateView builds the
 * views and the keyboard, so it must run before manualLot, dismissManualLot or lotKeyboardIsOpen.
 * manualLot inflates the popup into the container only when it is not already there, then shows
 * it. dismissManualLot hides the popup and removes the container's first child, so the next
 * manualLot inflates a fresh one. The OK button hands the typed text to the activity through
 * EnterVINManuallyFragment.ManualVinSubmit, so the host activity must implement that interface.
 */
package com.belremex.sdk.android.uiquickvaluation.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.vindecoding.fragment.EnterVINManuallyFragment;
import com.belremex.sdk.android.vindecoding.keyboard.VinKeyboard;

public class EnterLotNumberFragment extends Fragment {

    public static final String TAG = "EntLotNumberManFrag";
    private VinKeyboard lotKeyboard;
    /**
     * Holds the popup inflated by manualLot; dismissManualLot relies on the popup being its child
     * at index 0.
     */
    private ViewGroup manualLotContainer;
    private View manualLotPrompt;
    private Button button;
    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_enter_lot_number, container, false);
        button = (Button) view.findViewById(R.id.enter_lot_number_manually_button);

        // size the lotNumber button to the shorter side of the screen
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int heightPixels = metrics.heightPixels;
        final int widthPixels = metrics.widthPixels;
        // Picks the smaller dimension, so the button is 1080 pixels wide on a 1080 x 1920 screen
        // in either portrait or landscape.
        final int finalWidth = (heightPixels > widthPixels) ? widthPixels : heightPixels;
        // onCreateView is called on the main thread, where runOnUiThread runs the runnable at once
        // rather than posting it for later.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
                layoutParams.width = finalWidth;
                button.setLayoutParams(layoutParams);
            }
        });

        lotKeyboard = new VinKeyboard((AppCompatActivity)getActivity(), view, R.id.vinKeyboardView);

        manualLotContainer = (ViewGroup)view.findViewById(R.id.manualPopupContainer);

        return view;
    }

    public void manualLot(View v) {
        // The input exists in the fragment view only while the popup is attached, so this check
        // keeps a second call from adding a second popup.
        if (this.view.findViewById(R.id.manual_lot_input) == null) {
            manualLotPrompt = getActivity()
                    .getLayoutInflater()
                    .inflate(R.layout.manual_lot_popup, null, false);

            manualLotContainer.addView(manualLotPrompt);

            ((TextView)manualLotPrompt.findViewById(R.id.manual_lot_label))
                    .setText(R.string.enter_lot_manually_second_title);
        }

        showManualLotPopup();
    }

    private void showManualLotPopup() {
        button.setVisibility(View.GONE);
        manualLotContainer.setVisibility(View.VISIBLE);

        // The OK button is looked up through the activity's view tree here, while its click
        // listener below is attached through the fragment's view.
        Button okButton = (Button) getActivity().findViewById(R.id.manual_lot_ok_button);
        okButton.setEnabled(true);

        lotKeyboard.showCustomKeyboard(null);

        final EditText manualLotInput = (EditText) view.findViewById(R.id.manual_lot_input);
        lotKeyboard.registerEditText(manualLotInput);

        manualLotInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The host activity must implement EnterVINManuallyFragment.ManualVinSubmit, or the cast
        // throws ClassCastException on tap; the text is passed as typed, including when it is
        // empty.
        view.findViewById(R.id.manual_lot_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String lotNumber = manualLotInput.getText().toString();

                ((EnterVINManuallyFragment.ManualVinSubmit)getActivity()).onVinSubmit(lotNumber);
            }
        });

        view.findViewById(R.id.manual_lot_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissManualLot();
            }
        });

        boolean reqFocus = manualLotInput.requestFocus();
        Log.i(TAG, "edittext got focus " + reqFocus);
    }

    /**
     * Undoes showManualLotPopup in turn: the keyboard is hidden first, then the popup is hidden
     * and removed, then the main button is shown again.
     */
    public void dismissManualLot() {
        lotKeyboard.hideCustomKeyboard();
        manualLotContainer.setVisibility(View.GONE);

        if(manualLotContainer != null) {
            // Removing the popup means the next manualLot call finds no input and inflates a new
            // one.
            manualLotContainer.removeViewAt(0);
        }
        button.setVisibility(View.VISIBLE);
    }

    public boolean lotKeyboardIsOpen() {
        return lotKeyboard.isCustomKeyboardVisible();
    }

}
