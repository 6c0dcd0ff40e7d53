/*
 * Builds a damage-description screen whose base layout is hidden when a string resource says "no",
 * and keeps the shared static VerticalScrollView.on flag in step with keyboard use. onCreateView
 * inflates the layout, reads the resource into hasToHideDescFrag, walks the whole view tree so
 * that touching any non-EditText view clears the flag and hides the soft keyboard, then wires the
 * description text area so that focus or a click sets the flag.
 */
package com.belremex.qebase.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belremex.qebase.R;
import com.belremex.sdk.android.common.adapter.VerticalScrollView;
import com.fasterxml.jackson.databind.ObjectMapper;

public class DamageDescriptionActivityFragment extends Fragment {

    private EditText textArea;

    /**
     * Stays false, so the layout is shown, unless the resource reads "no".
     */
    private boolean hasToHideDescFrag = false;

    private LinearLayout mBaseLinearLayout;

    private ObjectMapper mapper = new ObjectMapper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_damage_description, container,
                false);

        // Must run before the visibility check below, which reads the field it sets.
        getDescFragmentStatus();

        mBaseLinearLayout = (LinearLayout) view.findViewById(R.id.fragment_damage_desc_base_ll);

        if(hasToHideDescFrag){
            mBaseLinearLayout.setVisibility(View.GONE);
        }

        //this will hide the soft keyboard when user clicks on any non-text elements in this fragment
        setupHideSoftKeyboard(view);

        textArea = (EditText) view.findViewById(R.id.review_photo_description);

        textArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus sets the shared flag and losing focus clears it.
                VerticalScrollView.on = b;
            }
        });

        textArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerticalScrollView.on = true;
            }
        });

        return view;
    }

    /**
     * Compares case-insensitively; any value other than "yes" or "no" leaves the field unchanged.
     */
    private void getDescFragmentStatus() {
        String showDescFragment = getString(R.string.show_damage_desc_fragment);
        if(showDescFragment.equalsIgnoreCase("yes")){
            hasToHideDescFrag = false;
        }else if(showDescFragment.equalsIgnoreCase("no")){
            hasToHideDescFrag = true;
        }
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    public static void hideSoftKeyboard(final Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if(activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Recurses depth-first, so containers and leaves alike get a touch listener and only EditText
     * views are skipped; this keeps the keyboard open while typing. setOnTouchListener replaces
     * any touch listener a view already had.
     */
    public void setupHideSoftKeyboard(final View view){
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    VerticalScrollView.on = false;
                    hideSoftKeyboard(getActivity());
                    // Returning false leaves the touch unconsumed, so the view still handles it
                    // normally.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupHideSoftKeyboard(innerView);
            }
        }
    }
}
