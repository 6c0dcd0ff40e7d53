/*
 * Reads a yard number from a text field, saves it through SalvorDataUtil and opens
 * AllInspectionsActivity, or shows a toast when the text is not a valid long. onCreateView wires
 * the submit button and registers the field with a FormFillWatcher using a NotEmptyValidator.
 * onSubmit reads the field back through getView, so it needs the fragment's view to exist.
 */
package com.belremex.sdk.android.uiquickvaluation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.sdk.android.common.ext.FormFillWatcher;
import com.belremex.sdk.android.common.ext.NotEmptyValidator;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.activity.AllInspectionsActivity;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorDataUtil;

/**
 * A fragment that contains a submit button and a {@link android.widget.TextView} where the user
 * enters the salvage yard number. On submit the input must be numeric. The View is setup to work
 * with the {@link com.belremex.sdk.android.common.ext.FormFillWatcher} so that the button is disabled
 * until all inputs are filled.
 */
public class EnterSalvageYardFragment extends LogSupportAppCompatFragment {

  private static final String TAG = "YardFrag";

  private TextView yardNumberEditText;
  private Button submitButton;
  private FormFillWatcher formFillWatcher;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_enter_salvage_yard, container, false);
    submitButton = (Button) view.findViewById(R.id.salvageYardNumberSubmitButton);
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSubmit();
      }
    });
    // The watcher is built around the submit button so it can drive that button's enabled state
    // from the fields registered with it.
    formFillWatcher = new FormFillWatcher(submitButton);
    yardNumberEditText = (TextView) view.findViewById(R.id.yardNumberEditText);
    formFillWatcher.register(yardNumberEditText, new NotEmptyValidator());
    return view;
  }

  public void onSubmit() {
    String yardNumberStr = ((TextView) getView().findViewById(R.id.yardNumberEditText)).getText().toString();
    try {
      // This parse only validates, and its value is dropped. Long.parseLong accepts an optional
      // sign, so "42" and "-42" pass. Input such as "", " 42", "4a" or any value beyond
      // Long.MAX_VALUE throws NumberFormatException before anything is saved.
      Long.valueOf(Long.parseLong(yardNumberStr));
      SalvorDataUtil.saveCurrentYardNumber(this.getContext(), Long.parseLong(yardNumberStr));
      launchAllInspectionsActivity();
    } catch (NumberFormatException ex) {
      log.e(TAG, ex.getMessage());
      Toast.makeText(this.getContext(),"Yard number must be a numeric value.", Toast.LENGTH_SHORT).show();
    }
  }

  private void launchAllInspectionsActivity() {
    // The new activity is stacked on top and this screen is not finished, so Back returns to it.
    Intent intent = new Intent(getContext(), AllInspectionsActivity.class);
    startActivity(intent);
  }
}
