/*
 * Asks the user to confirm switching to a given camera source and passes the answer to the hosting
 * context. The source is stored in the fragment arguments, so a recreated fragment still has it.
 * The dialog title depends on whether that source is front-facing. An answer reaches the host only
 * if the attached context implements the nested listener interface, which is captured on attach
 * and cleared on detach.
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

import net.midanex.sdk.VideoModule;

public class ChangeCameraSourceDialog extends BaseDialogFragment {

    public static final String ARG_SOURCE = ChangeCameraSourceDialog.class.getSimpleName() + ".source";

    private static final String TAG = ChangeCameraSourceDialog.class.getSimpleName();

    /**
     * The dialog is added only when no fragment with this tag exists, so repeated calls show a
     * single dialog. commitAllowingStateLoss lets it be shown even after the host has saved its
     * state.
     */
    public static void show(FragmentManager manager, VideoModule.CameraSource source) {
        if (manager.findFragmentByTag(TAG) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(newInstance(source), TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Stores the source as a parcelable argument under ARG_SOURCE, where onCreateDialog reads it
     * back.
     */
    public static ChangeCameraSourceDialog newInstance(VideoModule.CameraSource source) {
        ChangeCameraSourceDialog dialog = new ChangeCameraSourceDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_SOURCE, source);
        dialog.setArguments(arguments);
        return dialog;
    }

    private OnRequestCameraSourceListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the arguments hold no source, no dialog is built and null is returned.
        final VideoModule.CameraSource source = getArguments().getParcelable(ARG_SOURCE);
        if (source == null) {
            return null;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(source.isFront() ? R.string.universal_dialog_camera_front : R.string.universal_dialog_camera_rear)
                .setPositiveButton(R.string.universal_dialog_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is null if the host does not implement the interface or the
                        // fragment has detached; in either case the click does nothing.
                        if (listener != null) {
                            listener.onRequestCameraSourceConfirmation(source, true);
                        }
                    }
                })
                .setNegativeButton(R.string.universal_dialog_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onRequestCameraSourceConfirmation(source, false);
                        }
                    }
                });
        return builder.create();
    }

    @Override
    protected void onAttachToContext(Context context) {
        // Any other host type leaves the listener null, so both buttons only close the dialog.
        if (context instanceof OnRequestCameraSourceListener) {
            listener = (OnRequestCameraSourceListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a click arriving after detach does not call into a host that is no
        // longer attached.
        listener = null;
    }

    public interface OnRequestCameraSourceListener {

        void onRequestCameraSourceConfirmation(VideoModule.CameraSource cameraSource, boolean confirmed);
    }
}
