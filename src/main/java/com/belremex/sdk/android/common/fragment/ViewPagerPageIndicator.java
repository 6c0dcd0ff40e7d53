package com.belremex.sdk.android.common.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belremex.sdk.android.common.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ViewPagerPageIndicator#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ViewPagerPageIndicator extends Fragment
{
    //**************************************
    //
    // Private Constant Members
    //
    //**************************************

    /** The arg param num indicators. */
    private static final String ARG_PARAM_NUM_INDICATORS = "numIndicators";

    /** The key param circle dimen. */
    private static final String KEY_PARAM_CIRC_DIM = "PARAM_CIRC_DIM";

    /** The key param spacing dimen. */
    private static final String KEY_PARAM_SPACING_DIM = "PARAM_SPACING_DIM";

    //**************************************
    //
    // Private Variables
    //
    //**************************************

    /** The num indicators. */
    private int numIndicators;

    /** The circle views. */
    private View[] circleViews;

    /** The last selected. */
    private int lastSelected = 0;

    /** The circle dim. */
    private int circleDim;

    /** The spacing dim. */
    private int spacingDim;

    //**************************************
    //
    // Public Methods
    //
    //**************************************

    /**
     * new instance
     *
     * @param numIndicators
     * @return newInstance
     */
    public static ViewPagerPageIndicator newInstance(int numIndicators)
    {
        ViewPagerPageIndicator fragment = new ViewPagerPageIndicator();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_NUM_INDICATORS, numIndicators);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * new instance
     *
     * @param numIndicators
     * @param circleDimen
     * @param spaceDimen
     * @return instance
     */
    public static ViewPagerPageIndicator newInstance(int numIndicators,
                                                     int circleDimen, int spaceDimen)
    {
        // Extends the single-argument factory's bundle, so both keys travel with the fragment's
        // arguments.
        ViewPagerPageIndicator fragment = newInstance(numIndicators);

        Bundle args = fragment.getArguments();

        if (args != null)
        {
            args.putInt(KEY_PARAM_CIRC_DIM, circleDimen);
            args.putInt(KEY_PARAM_SPACING_DIM, spaceDimen);
        }

        return fragment;
    }

    /**
     * on inflate
     *
     * @param context
     * @param attrs
     * @param savedInstanceState
     */
    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState)
    {
        super.onInflate(context, attrs, savedInstanceState);

        final TypedArray attributeArray = context.obtainStyledAttributes(attrs,
                R.styleable.ViewPagerPageIndicator);

        // Attributes left unset in XML read as -1 and keep the current value.
        int temp = attributeArray.getInt(R.styleable.ViewPagerPageIndicator_num_indicators, -1);

        if (temp != -1)
        {
            this.numIndicators = temp;
        }

        // Read as a plain integer in dp and used as the circle's width and height, despite the
        // attribute name.
        temp = attributeArray.getInt(R.styleable.ViewPagerPageIndicator_indicator_radius, -1);

        if (temp != -1)
        {
            this.circleDim = temp;
        }

        temp = attributeArray.getInt(R.styleable.ViewPagerPageIndicator_indicator_spacing, -1);

        if (temp != -1)
        {
            this.spacingDim = temp;
        }

        attributeArray.recycle();
    }

    /**
     * on create
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments override XML values, and missing keys read as 0, which then falls back to the
        // resource defaults below.
        if (getArguments() != null)
        {
            this.numIndicators = getArguments().getInt(ARG_PARAM_NUM_INDICATORS);
            this.circleDim = getArguments().getInt(KEY_PARAM_CIRC_DIM);
            this.spacingDim = getArguments().getInt(KEY_PARAM_SPACING_DIM);
        }

        // Without a positive count circleViews stays null and every later method skips the
        // indicator work.
        if (this.numIndicators > 0)
        {
            this.circleViews = new View[this.numIndicators];
        }

        // Zero or negative sizes use the integer resources, which are treated as dp.
        if (this.circleDim <= 0)
        {
            this.circleDim = getContext().getResources().getInteger(
                    R.integer.view_pager_circle_dimen);
        }

        if (this.spacingDim <= 0)
        {
            this.spacingDim = getContext().getResources().getInteger(
                    R.integer.view_pager_space_dimen);
        }
    }

    /**
     * on create view
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_pager_page_indicator,
                container, false);

        if (this.numIndicators > 0)
        {
            View indicatorView;
            LinearLayout.LayoutParams params;

            for (int i = 0; i < this.numIndicators; i++)
            {
                // Let's add in the circle view
                indicatorView = new View(getContext());

                // Let's set the layout params spacing for the view
                params = new LinearLayout.LayoutParams(
                        toPixels(this.circleDim), toPixels(this.circleDim));

                // Let's add in the spacing
                params.setMargins(toPixels(this.spacingDim), 0, toPixels
                        (this.spacingDim), 0);

                // Let's set thw layout params
                indicatorView.setLayoutParams(params);

                // Let's add in the indicator view
                ((LinearLayout) view).addView(indicatorView);

                // Let's add in the view into the list for later tracking
                this.circleViews[i] = indicatorView;

            }

            // Marks the first page when the view is built, which also notifies the listener if
            // there is only one page.
            this.setSelected(0);
        }

        return view;
    }

    /**
     * set selected
     *
     * @param selected
     */
    public void setSelected(int selected)
    {
        // Only do face manipulation if there are indicators
        if (this.numIndicators > 0)
        {
            for (int i = 0; i < this.numIndicators; i++)
            {
                // Let's determine we have a match for the view selected.
                if (i == selected)
                {
                    // We got a match for the selected
                    this.circleViews[i].setBackground(this.getResources().getDrawable(
                            R.drawable.pager_circle_selected));
                }
                else
                {
                    // We got a match for the not selected
                    this.circleViews[i].setBackground(this.getResources().getDrawable(
                            R.drawable.pager_circle_unselected));
                }
            }

            // Let's make sure parent activity can be listened to
            if (this.getContext() instanceof IndicatorListener)
            {
                // We got a match so let's do the listener fun
                if (selected == this.numIndicators - 1)
                {
                    // We are at the last view.. so lets keep up
                    ((IndicatorListener) this.getActivity()).onLastItemSelected();
                }
                else if (this.lastSelected == (this.numIndicators - 1))
                {
                    // We got a match so let's do the listener fun
                    ((IndicatorListener) this.getActivity()).onLastItemDeselected();
                }
            }

            // Let's set the new position
            this.lastSelected = selected;
        }
    }

    //**************************************
    //
    // Private Methods
    //
    //**************************************

    /**
     * Converts the DPs integer value into valid pixels for the system
     *
     * @param dps Stored value by user
     * @return valid pixels by density of device
     */
    private int toPixels(final int dps)
    {
        // Lets determine the screen density
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Needs an attached activity, so it can only run while the fragment is attached.
        this.getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);

        // Let's convert in pixels!
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dps, outMetrics);
    }

    /**
     * May be implemented by the activity containing this fragment to be
     * notified when the last indicator is selected or deselected.
     */
    public interface IndicatorListener
    {
        /**
         * Called when the last selection have occured.
         */
        public void onLastItemSelected();

        /**
         * Called when the last item has been deselected.
         */
        public void onLastItemDeselected();
    }
}
