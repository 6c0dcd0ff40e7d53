/*
 * Fragment showing a row of buttons that act as one single-choice selector over label/value
 * entries. Entries come from XML attributes in onInflate or from setElements, and onCreateView
 * builds one button per entry: a left-shaped first button, center-shaped middle buttons and a
 * right-shaped last one. A click, or setSelected, records the entry, restyles every button, tells
 * the activity if it implements ToggleSelectListener, and releases the fragment's hold on a
 * FormFillWatcher. The chosen position is saved with the instance state and replayed once the
 * activity is created.
 */
package com.belremex.sdk.android.common.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.belremex.sdk.android.common.R;
import com.belremex.sdk.android.common.ext.FormFillWatcher;
import com.belremex.sdk.android.domain.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class ToggleButtonsFragment extends Fragment {
    /**
     * Entries are kept in display order; index i matches buttons.get(i) and the position given to
     * that button's ToggleListener.
     */
    private List<LabelValue> entries = new ArrayList<>();
    private List<Button> buttons = new ArrayList<>();
    /**
     * Stays null until a button is clicked or setSelected runs.
     */
    private LabelValue selected = null;
    /**
     * The watcher is held only until the first selection and is then dropped.
     */
    private FormFillWatcher watcher;
    
    static final String POSITION = "POSITION";
    
    /**
     * Both colors are read from resources in onCreateView. The select methods give the chosen
     * button unSelectedButtonColor text, and the reset methods give every other button
     * selectedButtonColor text.
     */
    private int selectedButtonColor;
    private int unSelectedButtonColor;

    /**
     * The host activity implements this to hear the index of each chosen entry.
     */
    public interface ToggleSelectListener {
        void onItemSelected(int position);
    }

    /**
     * Listener for the ToggleButtons. Once a button is selected the model property will be updated and
     * the button's colors toggled.
     */

    private class ToggleListener implements View.OnClickListener {

        /**
         * Entry and last index are captured when the listener is built, so later changes to
         * entries are not seen by it.
         */
        private final LabelValue ref;
        private final int position;
        private final int last;

        /**
         * A position outside entries throws here, from entries.get.
         */
        protected ToggleListener(int position) {
            this.position = position;
            this.ref = entries.get(position);
            this.last = entries.size() -1;
        }


        @Override
        public void onClick(View v) {
            hideKeyboard(v);
            // Walks every entry so that exactly one button is styled as chosen and the rest are
            // reset. The shape follows the position: the first is left, the last is right, and the
            // others are center.
            for (int i = 0; i < entries.size(); i++) {
                Button btn = buttons.get(i);
                if (i == position) {
                    // selected is set before the activity callback, so the callback can already
                    // read getSelected.
                    selected = ref;

                    //If the fragment's activity implements this interface, notify it.
                    if (getActivity() instanceof ToggleSelectListener) {
                        ((ToggleSelectListener) getActivity()).onItemSelected(position);
                    }
                    //if the left
                    if (i == 0) {
                        // With a single entry, position 0 is also last, and the left shape wins
                        // because it is tested first.
                        selectLeft(btn);
                    }
                    //if the right
                    else if (i == last){
                        selectRight(btn);
                    }
                    else{
                        selectCenter(btn);
                    }
                } else {
                    if (i == 0) {
                        resetLeft(btn);
                    }
                    else if (i == last)
                    {
                        resetRight(btn);
                    }
                    else
                    {
                        resetCenter(btn);
                    }
                }
            }
            // This runs on every click but acts only while a watcher is still held, in practice on
            // the first selection.
            markAsFormValidated();
        }

        private void resetLeft(Button btn) {
            btn.setTextColor(selectedButtonColor);
            btn.setBackgroundResource(R.drawable.leftbuttonshape);
        }

        private void resetCenter(Button btn) {
            btn.setTextColor(selectedButtonColor);
            btn.setBackgroundResource(R.drawable.centerbuttonshape);
        }

        private void resetRight(Button btn) {
            btn.setTextColor(selectedButtonColor);
            btn.setBackgroundResource(R.drawable.rightbuttonshape);
        }

        private void selectLeft(Button btn) {
            btn.setTextColor(unSelectedButtonColor);
            btn.setBackgroundResource(R.drawable.leftbuttonshapeclicked);
        }

        private void selectCenter(Button btn) {
            btn.setTextColor(unSelectedButtonColor);
            btn.setBackgroundResource(R.drawable.centerbuttonshapeclicked);
        }

        private void selectRight(Button btn) {
            btn.setTextColor(unSelectedButtonColor);
            btn.setBackgroundResource(R.drawable.rightbuttonshapeclicked);
        }
    }

    /**
     * Closes the soft keyboard for the clicked view's window; this needs the fragment to be
     * attached to an activity.
     */
    protected void hideKeyboard(View v) {
        ((InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Unpacks the attributes from an xml layout to get the button labels and values.
     * @param context
     * @param attrs
     * @param savedInstanceState
     */
    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // Skipped when entries already exist, so entries added through setElements are not mixed
        // with or duplicated by the XML ones.
        if (entries.isEmpty()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleButtons);
            try {
                CharSequence[] labels = a.getTextArray(R.styleable.ToggleButtons_itemLabels);
                CharSequence[] values = a.getTextArray(R.styleable.ToggleButtons_itemValues);

                // Labels and values must both be present and equal in length; otherwise no entries
                // come from XML.
                if (labels != null && values != null) {
                    if (labels.length == values.length) {
                        for (int i = 0; i < labels.length; i++) {
                            entries.add(new LabelValue(labels[i].toString(), values[i].toString()));
                        }
                    }
                }
            }
            finally {
                // Recycling in finally releases the TypedArray even if reading it throws.
                a.recycle();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The list is cleared so a recreated view does not keep the old view's buttons at the
        // front, which would break the index match with entries.
        buttons.clear();
        View view = inflater.inflate(R.layout.fragment_toggle_buttons, container, false);
        selectedButtonColor = this.getResources().getColor(R.color.toggle_selected_button);
        unSelectedButtonColor = this.getResources().getColor(R.color.toggle_unselected_button);

        final int last = entries.size() - 1;

        if (entries.size() > 0) {
            // Inflating a merge layout with attachToRoot true returns the root, so view stays the
            // same container as buttons are appended.
            view = inflater.inflate(R.layout.merge_toggle_left_button, (ViewGroup) view, true);
            Button btn = (Button) view.findViewById(R.id.change_me_id);
            // Every merge layout gives its button the same id, so the new button's id is set to 0
            // once found. Otherwise the next findViewById would return this earlier button instead
            // of the newly added one.
            btn.setId(0);
            btn.setText(entries.get(0).getLabel());
            ToggleListener listener = new ToggleListener(0);

            btn.setOnClickListener(listener);
            buttons.add(btn);


            // Center buttons fill indexes 1 to last - 1, and the loop is skipped for one or two
            // entries. Afterwards i equals last, which is where the right button goes.
            int i =1;
            if (i < last) {
                    for (; i < last; i++) {
                        view = inflater.inflate(R.layout.merge_toggle_center_button, (ViewGroup) view, true);
                        btn = (Button)view.findViewById(R.id.change_me_id);
                        btn.setId(0);
                        btn.setText(entries.get(i).getLabel());
                        listener = new ToggleListener(i);
                        btn.setOnClickListener(listener);
                        buttons.add(btn);
                    }
            }

            // Example: with three entries the buttons are left 0, center 1, right 2. With one
            // entry i is 1, equal to the size, so no right button is added and the single button
            // stays left-shaped.
            if (i < entries.size()) {
                view = inflater.inflate(R.layout.merge_toggle_right_button, (ViewGroup) view, true);
                btn = (Button) view.findViewById(R.id.change_me_id);
                btn.setId(0);
                btn.setText(entries.get(i).getLabel());
                listener = new ToggleListener(i);
                btn.setOnClickListener(listener);
                buttons.add(btn);
            }
        }

        return view;

    }

    //check the form fill watcher to verify that the form is
    //filled out after a toggle item has been selected.
    private void markAsFormValidated() {
        if (watcher != null) {
            // Removing this fragment from the watcher's constraints and revalidating can enable
            // the submit button. Clearing the field makes later clicks skip this block.
            watcher.remove(this);
            watcher.validate();
            watcher = null;
        }

    }

    public void setWatcher(FormFillWatcher watcher) {
        this.watcher = watcher;
        if (this.watcher != null) {
            // The fragment counts as an open constraint, so the watcher keeps its button disabled
            // until a selection is made. Passing null only clears the reference and leaves a
            // previous watcher untouched.
            this.watcher.add(this);
            this.watcher.validate();
        }
    }

    public void setElements(List<LabelValue> elements) {
        // Entries are appended. Buttons are built from entries in onCreateView, so this must come
        // before it, and non-empty entries make onInflate skip its XML attributes.
        entries.addAll(elements);
    }

    public LabelValue getSelected() {
        return selected;
    }

    public int getPosition() {
        // Returns the index of the first entry equal to the selected one, or -1 when nothing is
        // selected.
        return entries.indexOf(selected);
    }

    public void setSelected(int pos) {
        // Replays a click on the button at pos with all its effects: styling, the activity
        // callback and the watcher release. The buttons must already be built.
        new ToggleListener(pos).onClick(buttons.get(pos));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is saved only when something is selected, so nothing is replayed otherwise.
        if (selected != null) {
            int position = getPosition();
            outState.putInt(POSITION, position);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the buttons exist when the saved selection is replayed.
        if (savedInstanceState !=null && savedInstanceState.containsKey(POSITION)) {
            setSelected(savedInstanceState.getInt(POSITION));
        }
    }



}
