/*
 * Supplies its own fragment and popup layouts through the parent's hooks and tracks whether the
 * popup is open. Dismissing the popup also hides the built-in button and calls the host's
 * OnManualVinCancel.
 */
package com.belremex.sdk.android.vindecoding.fragment;

import android.view.View;

import com.belremex.sdk.android.vindecoding.R;

/**
 * Extended {@link EnterVINManuallyFragment} that adds OnManualVinCancel callbacks
 */
public class ManualVinFragmentPreVinScan extends EnterVINManuallyFragment {
    private boolean popupIsShowing = false;

    @Override
    protected int getPopupLayoutId() {
        return R.layout.manual_vin_pre_vin_scan_popup;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_manual_vin_pre_vin_scan;
    }

    @Override
    public void manualVin(View v) {
        super.manualVin(v);
        // The flag is set only after super has inflated and shown the popup.
        popupIsShowing = true;
    }

    @Override
    public void dismissManualVin() {

        super.dismissManualVin();

        // super makes the button visible again, so it is hidden right after and stays gone after
        // cancel.
        hideBuiltInManualButton();

        OnManualVinCancel listener;
        // Hosts that do not implement OnManualVinCancel get no callback.
        if (getActivity() instanceof OnManualVinCancel) {
            listener = (OnManualVinCancel) getActivity();
            listener.onManualVinCancel();
        }

        popupIsShowing = false;
    }

    public interface OnManualVinCancel {
        void onManualVinCancel();
    }

    public boolean isPopupIsShowing() {
        return popupIsShowing;
    }
}
