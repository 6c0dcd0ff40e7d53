package com.belremex.qebase;

import android.view.View;

/**
 * Interface for onclicks use for view checklist
 */
public interface PostEstimateActionListener {

    /**
     * This method is called by the pre estimate detail view checklist view view
     * estimate button.
     *
     * @param v - The view calling the method.
     */
    void onViewEstimate(View v);

    /**
     * This method is fired by the estimate detail view checklist view find
     * repair facility option.
     *
     * @param v - The view calling the method.
     */
    void onFindRepairFacility(View v);

    /**
     * This method is fired by the pre estimate detail view checklist view
     * contact adjuster option.
     *
     * @param v - The view calling the method.
     */
    void onContactAdjuster(View v);

    /**
     * This method is fired by the pre estimate detail view checklist view
     * cancel appointment option.
     *
     * @param v - The view calling the method.
     */
    void onCancelAppointment(View v);

    /**
     * This method is fired by the pre estimate detail view checklist view
     * cancel claim option.
     *
     * @param v - The view calling the method.
     */
    void onCancelClaim(View v);

    /**
     * This method is fired by the pre estimate detail view checklist view
     * request payment option.
     *
     * @param v - The view calling the method.
     */
    void onRequestPayment(View v);

    /**
     * Called when the user chooses to share the estimate.
     */
    void onShareEstimate(View v);

    /**
     * Called when the chosen repair shop is cleared; takes no view because it may not come from a
     * click.
     */
    void onShopDeselected();
}
