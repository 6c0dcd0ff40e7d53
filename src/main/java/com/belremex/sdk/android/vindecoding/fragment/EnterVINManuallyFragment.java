/*
 * Shows a button for entering a VIN by hand and, when it is tapped, a popup with a text field
 * driven by the custom VinKeyboard instead of the system keyboard. onCreateView must run first,
 * because it sets the view, button, keyboard and container fields that every later method reads.
 * manualVin inflates the popup into the container, then showManualVinPopup hides the button, shows
 * the keyboard and wires the OK and cancel buttons. OK passes the typed text to a host activity
 * that implements ManualVinSubmit, and cancel runs dismissManualVin to restore the button.
 * Subclasses swap layouts through getFragmentLayoutId and getPopupLayoutId.
 */
package com.belremex.sdk.android.vindecoding.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.belremex.sdk.android.common.ext.VinValidator;
import com.belremex.sdk.android.vindecoding.R;
import com.belremex.sdk.android.vindecoding.keyboard.VinKeyboard;

/**
 * Provides standardized layout and functionality for entering VINs manually.  Provides some hooks for customizing
 * layouts and functionality.
 */
public class EnterVINManuallyFragment extends Fragment {
    public static final String TAG = "EntVinManFrag";

    private VinKeyboard vinKeyboard;

    protected VinValidator validator = new VinValidator();

    private View manualVinPrompt;
    private ViewGroup manualVinContainer;

    private Button button;

    private View view;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout comes from the overridable hook and must contain enter_vin_manually_button,
        // vinKeyboardView and manualPopupContainer, since each is used without a null check.
        view = inflater.inflate(getFragmentLayoutId(), container, false);

        button = (Button) view.findViewById(R.id.enter_vin_manually_button);

        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final int heightPixels = metrics.heightPixels;
        final int widthPixels = metrics.widthPixels;

        // The button width becomes the shorter screen side, so a 1080x1920 portrait screen and a
        // 1920x1080 landscape screen both give 1080.
        final int finalWidth;
        //if we are in landscape mode, scale the button to the screen height
        if (heightPixels < widthPixels) {
            finalWidth = heightPixels;
        } else {
            finalWidth = widthPixels;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //change the button width to the shorter screen dimension
                ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
                layoutParams.width = finalWidth;
                button.setLayoutParams(layoutParams);
            }
        });

        // The host activity must be an AppCompatActivity for this cast, and the keyboard binds to
        // the KeyboardView inside this fragment's layout.
        vinKeyboard = new VinKeyboard((AppCompatActivity)getActivity(), view, R.id.vinKeyboardView);

        manualVinContainer = (ViewGroup) view.findViewById(R.id.manualPopupContainer);

        return view;
    }

    protected int getPopupLayoutId() {
        return R.layout.manual_vin_popup;
    }

    protected int getFragmentLayoutId() {
        return R.layout.fragment_enter_vinmanually;
    }

    public void manualVin(View v) {
        // The popup is inflated only when its input is missing from the view tree, which is true
        // on the first call and again after dismissManualVin removes it.
        if (view.findViewById(R.id.manualVin_input) == null) {
            manualVinPrompt = getActivity().getLayoutInflater().inflate(getPopupLayoutId(), null, false);
            manualVinContainer.addView(manualVinPrompt);
        }

        showManualVinPopup();
    }

    private void showManualVinPopup() {
        button.setVisibility(View.GONE);
        manualVinContainer.setVisibility(View.VISIBLE);

        // OK starts disabled and is enabled only by the text watcher below.
        final Button okButton = (Button) getActivity().findViewById(R.id.manualVinOkButton);
        okButton.setEnabled(false);

        // Passing null shows the custom keyboard without asking InputMethodManager to hide the
        // system keyboard.
        vinKeyboard.showCustomKeyboard(null);
        final EditText manualVin = (EditText) view.findViewById(R.id.manualVin_input);
        vinKeyboard.registerEditText(manualVin);

        manualVin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The check uses the exact length, so 16 or 18 characters keep OK disabled and
                // only 17 enables it.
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
                String vin = manualVin.getText().toString();
                // If the host activity does not implement ManualVinSubmit, the click does nothing.
                if (getActivity() instanceof ManualVinSubmit) {
                    ((ManualVinSubmit) getActivity()).onVinSubmit(vin);
                }
            }
        });

        view.findViewById(R.id.manualVinCancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissManualVin();
            }
        });

        // Requesting focus triggers the focus listener added by registerEditText, which shows the
        // custom keyboard again, and the log records whether focus was granted.
        Log.i(TAG, "edittext got focus " + manualVin.requestFocus());
    }

    public void hideBuiltInManualButton() {
        // getView() is non-null only after onCreateView has returned a view.
        getView().findViewById(R.id.enter_vin_manually_button).setVisibility(View.GONE);
    }

    public void dismissManualVin() {
        vinKeyboard.hideCustomKeyboard();

        manualVinContainer.setVisibility(View.GONE);

        if (manualVinContainer != null) {
            // Removing child 0 assumes the popup is the container's first child, and this removal
            // is what makes the next manualVin call inflate a fresh popup.
            manualVinContainer.removeViewAt(0);
        }

        button.setVisibility(View.VISIBLE);
    }

    /**
     * Tests if the VIN keyboard is open
     * @return true if the VIN keyboard is visible
     */
    public boolean vinKeyboardIsOpen() {
        return vinKeyboard.isCustomKeyboardVisible();
    }

    /**
     * Called when the OK button is clicked
     */
    public interface ManualVinSubmit {
        /**
         * Receives the input's raw text, whose length was exactly 17 when OK was enabled.
         */
        void onVinSubmit(String vin);
    }

}
