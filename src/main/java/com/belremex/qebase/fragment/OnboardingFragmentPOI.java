/*
 * Shows a two-page onboarding dialog that fills the screen. onCreate builds the pager adapter and,
 * after recreation, takes the host activity as the proceed listener. onCreateDialog inflates the
 * layout, wires the pager, a child page-indicator fragment and the next and proceed buttons, and
 * wraps the view in an AlertDialog; onCreateView returns that same view. Each page change moves
 * the indicator and swaps the next button for the proceed button, and onResume stretches the
 * dialog window.
 */
package com.belremex.qebase.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.adapter.OnboardingPagerAdapterPOI;
import com.belremex.sdk.android.common.fragment.ViewPagerPageIndicator;

/**
 * Fragment responsible for displaying onboarding information.
 */
public class OnboardingFragmentPOI extends DialogFragment implements
        ViewPagerPageIndicator.IndicatorListener {

    private OnboardingPagerAdapterPOI onboardingPagerAdapterPOI;
    private ViewPager viewPager;
    private ViewPagerPageIndicator viewPagerPageIndicator;
    private TextView nextButton;
    private Button proceedButton;
    private View view;
    /**
     * Supplied by newInstance or, after recreation, by onCreate from the host; the proceed click
     * calls it with no null check, so one of them must provide it.
     */
    OnProceedListener onProceedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onboardingPagerAdapterPOI = new OnboardingPagerAdapterPOI(getContext());
        // After the system recreates the fragment the field is empty; the host activity listens then.
        if (onProceedListener == null && getActivity() instanceof OnProceedListener) {
            onProceedListener = (OnProceedListener) getActivity();
        }
    }

    public static OnboardingFragmentPOI newInstance(OnProceedListener listener) {

        Bundle args = new Bundle();

        OnboardingFragmentPOI fragment = new OnboardingFragmentPOI();
        fragment.setArguments(args);

        // The listener is held only in a field, not in the Bundle, so after the system recreates
        // the fragment onCreate takes the host activity in its place.
        fragment.onProceedListener = listener;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment calls onCreateDialog before onCreateView, so this returns the view
        // inflated there.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Setting both dimensions to MATCH_PARENT makes the dialog fill the screen; a null window
        // leaves the default size.
        Window window = getDialog().getWindow();

        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            window.setAttributes(params);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_onboarding_poi, null);

        viewPager = (ViewPager) view.findViewById(R.id.onboarding_view_pager);
        viewPager.setAdapter(onboardingPagerAdapterPOI);
        viewPager.addOnPageChangeListener(new OnboardingPageListener());

        viewPagerPageIndicator = ViewPagerPageIndicator.newInstance(
                2,
                12,
                10);

        nextButton = (TextView) view.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextButtonClick(v);
            }
        });

        proceedButton = (Button) view.findViewById(R.id.proceed_button);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProceedListener.onProceed();
            }
        });

        // The indicator is added as a child fragment into the container inside the dialog's view;
        // a recreated dialog keeps the one that the system restored.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.viewpage_indicator_container, viewPagerPageIndicator)
                    .commit();
        } else {
            // A restored dialog replaces the indicator built above with the one the system
            // restored, so page changes update the instance on screen.
            viewPagerPageIndicator = (ViewPagerPageIndicator) getChildFragmentManager().findFragmentById(R.id.viewpage_indicator_container);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.ThemeOverlay_AppCompat_Dialog);

        alertDialogBuilder.setView(view);
        return alertDialogBuilder.create();
    }

    public void onNextButtonClick(View v) {
        // Always moves to page 1 with a smooth scroll; the next button is visible only on page 0.
        viewPager.setCurrentItem(1, true);
    }

    /**
     * Page 0 shows next and page 1 shows proceed; any other position leaves both buttons as they
     * are. No page change fires for the first page shown, so the starting visibility comes from
     * the layout.
     */
    public void showButtonForPage(int position) {
        if (position == 0) {
            nextButton.setVisibility(View.VISIBLE);
            proceedButton.setVisibility(View.GONE);
        } else if (position == 1) {
            nextButton.setVisibility(View.GONE);
            proceedButton.setVisibility(View.VISIBLE);
        }
    }

    private class OnboardingPageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Updates the indicator before the buttons so the indicator follows every page change.
            viewPagerPageIndicator.setSelected(position);
            showButtonForPage(position);
        }
    }

    @Override
    public void onLastItemSelected() {

    }

    @Override
    public void onLastItemDeselected() {

    }

    /**
     * Called when the proceed button on the last page is clicked.
     */
    public interface OnProceedListener {
        void onProceed();
    }
}
