/*
 * Shows a yes/no prompt asking to retrieve the device location and reports the answer to the host
 * context when it implements OnLocationDialogListener. show adds at most one instance per fragment
 * manager, found by tag. The listener is picked up on attach and dropped on detach, so a click
 * after detach reports nothing.
 */
package com.lanmezo.universal.internal.location;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.ui.BaseDialogFragment;

public class LocationDialog extends BaseDialogFragment {
    /**
     * Serves as the fragment tag, which show uses to detect an already added dialog.
     */
    private static final String TAG = LocationDialog.class.getSimpleName();

    private OnLocationDialogListener listener;

    public LocationDialog() {
    }

    /**
     * Does nothing when a fragment with the tag exists, so repeated calls do not stack dialogs.
     * commitAllowingStateLoss lets the add run even after the activity state was saved.
     */
    public static void show(FragmentManager fm) {
        final Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment == null) {
            final FragmentTransaction ft = fm.beginTransaction();
            ft.add(newInstance(), TAG);
            ft.commitAllowingStateLoss();
        }
    }

    public static LocationDialog newInstance() {
        return new LocationDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog
                .Builder(getActivity())
                .setMessage(R.string.universal_location_request)
                .setPositiveButton(R.string.universal_location_request_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.onRequestLocationConfirmation(true);
                        }
                    }
                })
                .setNegativeButton(R.string.universal_location_request_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.onRequestLocationConfirmation(false);
                        }
                    }
                })
                .setCancelable(false)
                .create();
        // Non-cancellable is set on the builder, the dialog and the fragment. Back presses and
        // outside touches therefore cannot dismiss it, and the user must choose one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }

    @Override
    protected void onAttachToContext(Context context) {
        if (context instanceof OnLocationDialogListener) {
            listener = (OnLocationDialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the dialog keeps no reference to a detached activity.
        listener = null;
    }

    /**
     * Callback interface for the LocationDialog.
     */
    public interface OnLocationDialogListener {
        /**
         * Called when the user confirms/cancels the request to retrieve GPS location.
         *
         * @param confirmed <tt>true</tt> if the user confirmed the request, <tt>false</tt> otherwise
         */
        void onRequestLocationConfirmation(boolean confirmed);
    }
}
