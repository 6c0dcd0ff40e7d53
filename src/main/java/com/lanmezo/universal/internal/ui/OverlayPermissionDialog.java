/*
 * Asks the user whether to allow drawing over other apps for screen sharing and passes the choice
 * to the hosting context. The grant button reports true; the deny button and a cancel with back
 * both report false. The listener is taken from the context on attach only if it implements the
 * nested interface and is cleared on detach, so without such a host the choice is dropped.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.lanmezo.universal.R;

public class OverlayPermissionDialog extends BaseDialogFragment {

    private static final String TAG = OverlayPermissionDialog.class.getSimpleName();

    /**
     * The dialog is added only when none with this tag exists; commitAllowingStateLoss allows
     * showing it after the host has saved its state.
     */
    public static void show(FragmentManager manager) {
        if (manager.findFragmentByTag(TAG) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(new OverlayPermissionDialog(), TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    private OnRequestOverlayPermissionListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.universal_dialog_screen_sharing)
                .setMessage(R.string.universal_dialog_overlay_permission)
                .setPositiveButton(R.string.universal_dialog_grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onRequestOverlayPermissionConfirmation(true);
                        }
                    }
                })
                .setNegativeButton(R.string.universal_dialog_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onRequestOverlayPermissionConfirmation(false);
                        }
                    }
                }).create();
        // Touches outside do not dismiss the dialog, so it can only end through a button or a back
        // press, which goes through onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel is reported as a denial, the same as the deny button.
        if (listener != null) {
            listener.onRequestOverlayPermissionConfirmation(false);
        }
    }

    @Override
    protected void onAttachToContext(Context context) {
        // Any other context leaves the listener null, so the buttons only close the dialog.
        if (context instanceof OnRequestOverlayPermissionListener) {
            listener = (OnRequestOverlayPermissionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnRequestOverlayPermissionListener {
        void onRequestOverlayPermissionConfirmation(boolean allow);
    }
}
