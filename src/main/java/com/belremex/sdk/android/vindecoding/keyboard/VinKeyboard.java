package com.belremex.sdk.android.vindecoding.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belremex.sdk.android.vindecoding.R;

/**
 * Handles displaying a special VIN keyboard
 */
public class VinKeyboard extends Keyboard {
    /**
     * Not referenced in this class.
     */
    public static final int REPEAT_DELAY_TIME = 100;

    private KeyboardView mKeyboardView;

    public final static String TAG = "VinKeyboard";

    private AppCompatActivity parentActivity;

    public VinKeyboard(AppCompatActivity activity, View viewHeirarchy, int keyboardViewId) {
        // Key codes come from the vin_keyboard XML. onKey treats 111, 100 and 999 specially and
        // inserts any other code as a character.
        super(activity.getApplicationContext(), R.xml.vin_keyboard);

        this.parentActivity = activity;

        mKeyboardView = (KeyboardView)viewHeirarchy.findViewById(keyboardViewId);
        mKeyboardView.setKeyboard(this);
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
        // Key previews are off, so no popup bubble appears on a key press.
        mKeyboardView.setPreviewEnabled(false);
    }

    public boolean isCustomKeyboardVisible() {
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }

    public void showCustomKeyboard(View v) {
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setEnabled(true);

        // The system soft keyboard is hidden only when a view supplies a window token. Callers
        // that pass null leave it as it is.
        if (v != null) {
            InputMethodManager im = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void hideCustomKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
        mKeyboardView.setEnabled(false);
    }

    public void registerEditText(EditText editText) {
        // Make the custom keyboard appear
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            // NOTE By setting the on focus listener, we can show the custom keyboard when the edit box gets focus, but also hide it when the edit box loses focus
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) showCustomKeyboard(v); else hideCustomKeyboard();
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {

            // NOTE By setting the on click listener, we can show the custom keyboard again, by tapping on an edit box that already had focus (but that had the keyboard hidden).
            @Override
            public void onClick(View v) {
                showCustomKeyboard(v);
            }
        });

        // The input type is cleared only while the EditText handles the touch, so the cursor moves
        // without the system keyboard opening. It is then restored so that the text attributes are
        // kept. Returning true consumes the event.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText edittext = (EditText) v;
                int inType = edittext.getInputType();       // Backup the input type
                edittext.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
                edittext.onTouchEvent(event);               // Let the EditText handle the touch
                edittext.setInputType(inType);              // Restore input type
                return true; // Consume touch event
            }
        });

        // Disable suggestions and spell check
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        @Override public void onPress(int arg0) {
        }

        @Override public void onRelease(int primaryCode) {
        }

        @Override public void onKey(int primaryCode, int[] keyCodes) {
            Log.i(TAG, "onKey pushed!");
            View focusCurrent = parentActivity.getWindow().getCurrentFocus();
            // Exact class match: subclasses of EditText other than AppCompatEditText are ignored,
            // as is the case when nothing has focus.
            if( focusCurrent==null || (focusCurrent.getClass() != AppCompatEditText.class && focusCurrent.getClass() != EditText.class) ) return;
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            // Text is inserted or deleted at the selection start. A selected range is not
            // replaced.
            int start = edittext.getSelectionStart();

            // Code 111 hides the keyboard, 100 deletes one character before the cursor, and 999
            // does nothing.
            if( primaryCode==111 ) {

                hideCustomKeyboard();

            } else if (primaryCode == 100) {

                // At position 0 there is nothing before the cursor, so delete is skipped.
                if( editable!=null && start>0 ) editable.delete(start-1, start);

            } else if (primaryCode == 999) {

                // Do nothing for this key

            } else {

                // The key code is used directly as a UTF-16 character. For example, code 65
                // inserts "A".
                editable.insert(start, Character.toString((char) primaryCode));

            }
        }

        @Override public void onText(CharSequence text) {}
        @Override public void swipeLeft() {}
        @Override public void swipeRight() {}
        @Override public void swipeDown() {}
        @Override public void swipeUp() {}
    };
}
