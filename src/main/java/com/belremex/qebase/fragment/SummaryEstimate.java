/*
 * Shows the post-estimate summary card with the estimate date, total repair cost and optionally
 * the deductible. It also offers buttons to share or view the estimate, find a repair facility,
 * cancel the claim, request payment and contact the adjuster. The estimate is read from the
 * persistence service under AppState.ESTIMATE_KEY, and app config flags decide which parts appear.
 * Every click goes to a PostEstimateActionListener, from the host in onAttach or the setter, and
 * clicks are dropped while none is set. Views are looked up in onCreateView before visibility,
 * estimate and click binding run, so showActions and hideActions work only once the view exists.
 */
package com.belremex.qebase.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belremex.qebase.PostEstimateActionListener;
import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.domain.legacy.TcorResponse;
import com.belremex.sdk.android.services.data.DataService;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SummaryEstimate extends LogSupportAppCompatFragment {

    private static final String TAG = "SummaryEstimate";

    private SimpleDateFormat format = new SimpleDateFormat("MMM dd");
    private ViewGroup containerLayout;
    private ViewGroup estimateFigureLayout;
    private Button findRepairFacilityButton;
    private Button contactAdjusterButton;
    private Button cancelClaimButton;
    private Button requestPaymentButton;

    private View shareEstimateButton;

    private DataService dataService;
    /**
     * Argument key for whether the action buttons are shown. When the key is absent, the buttons
     * are shown.
     */
    private static final String SHOW_ACTIONS_KEY = "SHOW_ACTIONS_KEY";


    private PostEstimateActionListener listener;

    /**
     * numberFormat and formatter are the same object, so the pattern applied through formatter in
     * onCreateView is also what numberFormat uses in setupEstimate.
     */
    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
    DecimalFormat formatter = (DecimalFormat) numberFormat;

    public static SummaryEstimate newInstance(boolean hasToShowActions) {

        Bundle args = new Bundle();
        args.putBoolean(SHOW_ACTIONS_KEY,hasToShowActions);
        SummaryEstimate fragment = new SummaryEstimate();
        fragment.setArguments(args);
        return fragment;
    }

    public void setPostEstimateActionListener(PostEstimateActionListener listener){
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof PostEstimateActionListener){
            listener = (PostEstimateActionListener) context;
        }
    }

    private boolean hasToHideShareEstimate = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Gives a dollar sign, grouping and two decimals, e.g. 1234.5 becomes "$1,234.50". Because
        // the integer digits are optional, 0.5 would print as "$.50".
        formatter.applyPattern("$###,###.00");

        View view = inflater.inflate(R.layout.fragment_summary_estimate, container, false);

        containerLayout = (ViewGroup) view.findViewById(R.id.estimate_container_ll);
        shareEstimateButton = view.findViewById(R.id.share_button_image);
        estimateFigureLayout = (ViewGroup) view.findViewById(R.id.estimate_figure_ll);
        findRepairFacilityButton = (Button) view.findViewById(R.id.summary_find_rf_button);
        cancelClaimButton = (Button) view.findViewById(R.id.summary_cancel_claim_button);
        requestPaymentButton = (Button) view.findViewById(R.id.summary_request_payment_button);
        contactAdjusterButton = (Button) view.findViewById(R.id.contact_your_adjuster_button);

        if(hasToHideShareEstimate && shareEstimateButton != null){
            shareEstimateButton.setVisibility(View.GONE);
        }

        // When sharing is off in config, both the share icon and the estimate figure row are
        // hidden, which also removes the tap target that opens the estimate.
        if (!ConfigLookup.shareEstimate(getContext())) {
            shareEstimateButton.setVisibility(View.GONE);
            estimateFigureLayout.setVisibility(View.GONE);
        } else {
            estimateFigureLayout.setVisibility(View.VISIBLE);
        }

        // Missing arguments or a missing flag count as true. newInstance(false) skips showActions,
        // so the buttons keep the visibility given in the layout.
        if (getArguments() == null || getArguments().getBoolean(SHOW_ACTIONS_KEY, true)) {
            showActions();
        }

        // Failing to get the data service aborts view creation with a RuntimeException, since the
        // estimate cannot be loaded without it.
        try {
            dataService = DataService.getInstance(view.getContext());
        }catch (Exception ex){
            log.e(TAG,"onCreateView: failed to get dataservice",ex);
            throw new RuntimeException("failed to get dataservice.");
        }

        // Without a stored estimate, the title, cost and deductible keep the layout's text.
        if(dataService.getPersistenceService().exists(AppState.ESTIMATE_KEY)){
            setupEstimate(dataService, view);
        }

        // Runs after all findViewById calls, so the button fields it uses are already assigned.
        bindButtonClicks();

        return view;
    }

    /**
     * Wires each control to its listener method, passing the clicked view. Each handler checks the
     * listener at click time, so a listener set after the view is built still receives events.
     */
    private void bindButtonClicks(){
        shareEstimateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onShareEstimate(view);
                }            }
        });

        estimateFigureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onViewEstimate(view);
                }
            }
        });

        cancelClaimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onCancelClaim(view);
                }
            }
        });

        findRepairFacilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onFindRepairFacility(view);
                }

            }
        });

        requestPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onRequestPayment(view);
                }
            }
        });

        contactAdjusterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onContactAdjuster(view);
                }
            }
        });

    }

    /**
     * Loads the stored TcorResponse and fills the title, cost and deductible. It requires an
     * estimate stored under ESTIMATE_KEY, and onCreateView calls it only when one exists.
     */
    public void setupEstimate(DataService dataService, View view){
        TcorResponse estimateToShow = null;

        if(dataService.getPersistenceService().exists(AppState.ESTIMATE_KEY)){
            estimateToShow =  dataService.getPersistenceService().find(AppState.ESTIMATE_KEY, TcorResponse.class);
        }


        TextView textView = (TextView) view.findViewById(R.id.summary_estimate_title);
        long date = estimateToShow.getEstimateDate();
        // An estimate date of 0 is treated as unset and replaced by the current time, so the title
        // always shows a date.
        if(date == 0){
            date = System.currentTimeMillis();
        }
        // The "MMM dd" pattern gives e.g. "Mar 05 | " followed by the estimate_available string.
        textView.setText(format.format(new Date(date)) + " | " + view.getContext().getString(R.string.estimate_available));

        TextView cost = (TextView) view.findViewById(R.id.summary_cost_of_repair_value);
        // Keep a leading zero for amounts below one
        NumberFormat costFormat = estimateToShow.getTotalCostOfRepair()<1 ? new DecimalFormat("$0.00") : numberFormat;
        cost.setText(costFormat.format(estimateToShow.getTotalCostOfRepair()));

        TextView deductible = (TextView) view.findViewById(R.id.summary_deductible_value);
        View deductibleFigureView = view.findViewById(R.id.deductible_figure_ll);

        if (ConfigLookup.showDeductible(getContext())) {
            // Follows the same rule as the cost, so 0.75 prints as "$0.75" and 500 as "$500.00".
            NumberFormat deductibleFormat = estimateToShow.getDeductible()<1 ? new DecimalFormat("$0.00") : numberFormat;
            deductible.setText(deductibleFormat.format(estimateToShow.getDeductible()));
        } else {
            // Hides the whole deductible row rather than only its value text.
            deductibleFigureView.setVisibility(View.GONE);
        }

    }


    /**
     * Only makes buttons visible when their config flag is on and never hides one, so a disabled
     * action keeps its current visibility. The button fields are null until onCreateView has run.
     */
    public void showActions() {
        if (ConfigLookup.requestPaymentEnabled(getContext())) {
            requestPaymentButton.setVisibility(View.VISIBLE);
        }

        if (ConfigLookup.cancelClaimEnabled(getContext())) {
            cancelClaimButton.setVisibility(View.VISIBLE);
        }
        if (ConfigLookup.smartSearchEnabled(getContext())){
           findRepairFacilityButton.setVisibility(View.VISIBLE);
        }

        if(ConfigLookup.postEstimateContactAdjusterEnabled(getContext())){
            contactAdjusterButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides the payment, cancel and find-facility buttons, leaving the contact adjuster button and
     * the share controls as they are.
     */
    public void hideActions() {
            requestPaymentButton.setVisibility(View.GONE);
            cancelClaimButton.setVisibility(View.GONE);
            findRepairFacilityButton.setVisibility(View.GONE);
    }
}
