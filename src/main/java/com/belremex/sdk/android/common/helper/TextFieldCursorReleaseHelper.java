/*
 * Sets an EditText's keyboard action to Done and installs a listener that hides the soft keyboard
 * on search, done or go actions, or on an Enter key-down. The listener returns true for those
 * events to consume them, and false for anything else so default handling continues.
 */
package com.belremex.sdk.android.common.helper;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public abstract class TextFieldCursorReleaseHelper {

    public static void visit( final EditText editText, final Activity context ) {
        editText.setImeOptions( EditorInfo.IME_ACTION_DONE );
        // This replaces any editor-action listener already set on the field.
        editText.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Because && binds tighter than ||, the null check and key tests apply only to the
                // Enter case; a null event still matches through the action IDs.
                if ( actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        event != null &&
                                event.getAction() == KeyEvent.ACTION_DOWN          &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER )
                {
                    InputMethodManager in =
                            (InputMethodManager) context.getSystemService ( Context.INPUT_METHOD_SERVICE );
                    // HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly opened it.
                    in.hideSoftInputFromWindow (editText.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }

                return false;
            }
        } );
    }
}
