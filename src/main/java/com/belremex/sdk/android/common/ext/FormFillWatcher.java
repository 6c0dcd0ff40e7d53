package com.belremex.sdk.android.common.ext;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * The goal of this class is to look at the watchers to ensure that fields are appropriately filled out
 * according to the validator.  The registered watchers are the constraints and the button will
 * be disabled or enabled based on the evaluation of the constraints.
 */
public class FormFillWatcher {

    /**
     * Each entry is an unmet constraint: a listener for an invalid field, or another object such
     * as a fragment. The button is enabled only when the set is empty.
     */
    private final Set<Object> watchers = new HashSet<Object>();
    private final Button submitButton;
    private boolean isWatching = true;

    public FormFillWatcher(Button submitButton) {
        this.submitButton = submitButton;
    }

    public void register(final TextView textView, final Validator validator) {
        // The set holds listeners, never views, so this check does not stop a second registration
        // of the same view.
        if (watchers.contains(textView)) {
            return;
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                //intentionally blank
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                //intentionally blank
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The listener itself is the set key, so it is added while its field is invalid
                // and removed once valid.
                if (validator.validate(editable)) {
                    remove(this);
                } else {
                    add(this);
                }
                validate();
            }
        };

        textView.addTextChangedListener(watcher);
        // Checks the text already present so a form that starts filled or empty gets the right
        // initial state.
        if (!validator.validate(textView.getEditableText())) {
            add(watcher);
        }
        validate();
    }

    public void register(final CheckBox checkBox) {
        if (watchers.contains(checkBox)) {
            return;
        }

        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    remove(this);
                } else {
                    add(this);
                }
                validate();
            }
        };

        // Replaces any checked-change listener already on this box.
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
        if (!checkBox.isChecked()) {
            add(checkedChangeListener);
        }
        validate();
    }

    /**
     * Any object can act as a constraint; adding it twice has no extra effect.
     */
    public void add(Object listener) {
        if (watchers.contains(listener)) {
            return;
        }
        watchers.add(listener);
    }

    public void remove(Object listener) {
        watchers.remove(listener);
    }

    /**
     * Evaluate if there are outstanding watchers (constraints).  If not, the button can be enabled.
     */
    public void validate() {
        // While not watching, the button keeps its last state; constraints are still tracked and
        // apply on the next validate call after watching resumes.
        if (isWatching) {
            if (watchers.isEmpty()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }

    public boolean isWatching() {
        return isWatching;
    }

    /**
     * Allows the watcher to ignore changes to the form state.
     * @param isWatching
     */
    public void setWatching(boolean isWatching) {
        this.isWatching = isWatching;
    }
}
