/*
 * A collapsible sort menu with three radio buttons: in-network, carwise rating and distance. Each
 * button has a text label beside it, and tapping either the button or its label leads into
 * sortTypeChange. That method unchecks the other two buttons through selectRadio, closes the menu
 * and posts a SortTypeChangeEvent on CommonEventBus.RadiusChangeEventBus. onDisplaySortType and
 * onCancelChangeSortType animate the view open and closed and tell the hosting Context, which must
 * implement SortMenuListener, about each change.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.belremex.sdk.android.common.animation.OpenCloseDownAnimation;
import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.util.UnitConverter;
import com.belremex.sdk.android.domain.advancepackage.SortType;
import com.belremex.sdk.android.ui.appraisersearch_ap.R;
import com.belremex.sdk.android.ui.appraisersearch_ap.event.SortTypeChangeEvent;

public class SortTypeView extends LinearLayout {
    private static final String LOG_TAG = "SortTypeView";
    /**
     * Points to this same view, because inflate with a non-null root attaches the layout and
     * returns that root.
     */
    private SortTypeView instance;
    private RadioButton inNetworkRadioButton;
    private RadioButton carwiseRatingButton;
    private RadioButton distanceRadioButton;
    private RadioGroup radioGroup;


    public SortTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        instance = (SortTypeView) inflater.inflate(R.layout.view_sort_toggle, this);

        RelativeLayout cancelLayout = (RelativeLayout) findViewById(R.id.sort_type_cancel);
        cancelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelChangeSortType(v);
            }
        });

        radioGroup = (RadioGroup) findViewById(R.id.sort_radio);
        radioGroup.setOnClickListener(null);
        inNetworkRadioButton = (RadioButton) findViewById(R.id.radioButtonInNetwork);
        inNetworkRadioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortTypeChange(v);
            }
        });

        // The label acts only when its button is unchecked, so tapping the label of the current
        // choice neither closes the menu nor posts another event. Otherwise it unchecks the
        // others, checks the button and then follows the same path as a direct tap on the button.
        findViewById(R.id.inNetworkRadioButtonText).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inNetworkRadioButton.isChecked()) {
                    selectRadio(0);
                    inNetworkRadioButton.setChecked(true);
                    sortTypeChange(inNetworkRadioButton);
                }
            }
        });

        carwiseRatingButton = (RadioButton) findViewById(R.id.radioButtonCarwise);
        carwiseRatingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortTypeChange(v);
            }
        });
        findViewById(R.id.carwiseRatingRadioButtonText).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!carwiseRatingButton.isChecked()) {
                    selectRadio(1);
                    carwiseRatingButton.setChecked(true);
                    sortTypeChange(carwiseRatingButton);
                }
            }
        });
        distanceRadioButton = (RadioButton) findViewById(R.id.radioButtonDistance);
        distanceRadioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortTypeChange(v);
            }
        });
        findViewById(R.id.distanceRadioButtonText).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!distanceRadioButton.isChecked()) {
                    selectRadio(2);
                    distanceRadioButton.setChecked(true);
                    sortTypeChange(distanceRadioButton);
                }
            }
        });
    }


    /**
     * v must be a RadioButton or the cast throws. For example, a tap on radioButtonCarwise that
     * leaves it checked calls selectRadio(1), which unchecks in-network and distance, and then
     * posts SortType.carwiseStarRating. The in-network case leaves selectedSortType null, as does
     * a button that is not checked, so those events carry null. Any checked id other than
     * in-network or carwise is treated as distance.
     */
    public void sortTypeChange(View v) {
        boolean checked = ((RadioButton) v).isChecked();
        int buttonId = v.getId();
        SortType selectedSortType = null;

        if (checked) {
            if (buttonId == R.id.radioButtonInNetwork) {
                selectRadio(0);
            }
            else if (buttonId == R.id.radioButtonCarwise) {
                selectRadio(1);
                selectedSortType = SortType.carwiseStarRating;
            }
            else {
                selectRadio(2);
                selectedSortType = SortType.distance;
            }
        }
        // The menu closes on every call, including when the button ended up unchecked.
        onCancelChangeSortType(v);

        CommonEventBus.RadiusChangeEventBus.post(new SortTypeChangeEvent(selectedSortType));
    }

    /**
     * The Context must implement SortMenuListener, or the cast throws ClassCastException. Setting
     * the height to 0 before the animation makes the menu start fully collapsed.
     */
    public void onDisplaySortType(View v) {
        SortMenuListener sortMenuListener = (SortMenuListener) getContext();
        sortMenuListener.onSortMenuOpened();

        instance.setVisibility(VISIBLE);
        instance.getLayoutParams().height = 0;
        instance.setVisibility(VISIBLE);

        // This log line shows the height after convertDpToPixels, but the animation below uses the
        // raw getDimension value.
        Log.i(LOG_TAG, "onDisplaySortType: " + UnitConverter.convertDpToPixels(this.getContext(),(int)getResources().getDimension(R.dimen.sort_menu_height)));
        OpenCloseDownAnimation animation = new OpenCloseDownAnimation(instance, (int) getResources().getDimension(R.dimen.sort_menu_height), 0, true);

        animation.setDuration(300);
        instance.startAnimation(animation);
    }

    /**
     * Uses the current height as an animation argument. The view is set VISIBLE so that the
     * closing animation can be seen, and this method never hides it itself.
     */
    public void onCancelChangeSortType(View v) {
        SortMenuListener sortMenuListener = (SortMenuListener) getContext();
        sortMenuListener.onSortMenuClosed();

        instance.setVisibility(VISIBLE);
        OpenCloseDownAnimation animation = new OpenCloseDownAnimation(instance, 0, instance.getHeight(), false);
        animation.setDuration(300);
        instance.startAnimation(animation);
    }

    /**
     * Index 0 is in-network, 1 is carwise and 2 is distance. Only the other two buttons are
     * unchecked, so callers must check the chosen one themselves. Any other index changes nothing.
     */
    public void selectRadio(int id) {
        switch (id) {
            case 0:
                carwiseRatingButton.setChecked(false);
                distanceRadioButton.setChecked(false);
                break;
            case 1:
                inNetworkRadioButton.setChecked(false);
                distanceRadioButton.setChecked(false);
                break;
            case 2:
                inNetworkRadioButton.setChecked(false);
                carwiseRatingButton.setChecked(false);
                break;
        }
    }

    /**
     * Implemented by the hosting Context, which both menu methods get through getContext and cast.
     */
    public interface SortMenuListener {
        void onSortMenuOpened();
        void onSortMenuClosed();
    }
}
