/*
 * Shows a chooser with three share sources and forwards the picked item to the hosting context,
 * but only if that context implements OnShareDialogListener. show adds at most one instance, keyed
 * by the class's simple name. While the dialog is started, the current call's share-prompt flag is
 * set through CallParameters, so the flag tracks whether the chooser is visible. The listener is
 * captured on attach and cleared on detach, so a click or cancel after detach reaches no one.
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
import com.lanmezo.universal.internal.util.CallParameters;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;

public class ShareDialog extends BaseDialogFragment {

    private static final String TAG = ShareDialog.class.getSimpleName();

    private OnShareDialogListener listener;

    public static void show(FragmentManager fragmentManager) {
        // Skips the add when a fragment with this tag is already in the manager, so repeated calls
        // still give a single chooser.
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            final FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(newInstance(), TAG);
            // Allows the add even after the host has saved its state, at the cost that the add may
            // be lost if the host is later restored.
            ft.commitAllowingStateLoss();
        }
    }

    public static ShareDialog newInstance() {
        return new ShareDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The item order matters, because onClick maps positions 0, 1 and 2 to the photo, picture
        // and video requests in that order.
        CharSequence[] items = new CharSequence[3];
        items[0] = getText(R.string.universal_call_share_picture_camera);
        items[1] = getText(R.string.universal_call_share_picture_gallery);
        items[2] = getText(R.string.universal_call_share_video_gallery);
        return new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setTitle(R.string.universal_call_share_content_title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Any position other than 0 to 2 does nothing.
                            switch (which) {
                                case 0:
                                    listener.onRequestPhoto();
                                    break;
                                case 1:
                                    listener.onRequestPicture();
                                    break;
                                case 2:
                                    listener.onRequestVideo();
                                    break;
                            }
                        }
                    }
                }).create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This runs only when the dialog is cancelled, for example by back or an outside touch,
        // not when an item is clicked. The listener therefore learns that the chooser closed
        // without a choice.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onShareDialogCancelled();
        }
    }

    @Override
    protected void onAttachToContext(Context context) {
        // A host that does not implement the interface leaves listener null, and every callback is
        // then skipped.
        if (context instanceof OnShareDialogListener) {
            listener = (OnShareDialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set only when a call is current; with no call, nothing is recorded. onStop
        // clears it the same way.
        final Call currentCall = Rtcc.instance().call().get();
        if (currentCall != null) {
            CallParameters.setSharePromptDisplayed(currentCall, true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        final Call currentCall = Rtcc.instance().call().get();
        if (currentCall != null) {
            CallParameters.setSharePromptDisplayed(currentCall, false);
        }
    }

    public interface OnShareDialogListener {

        void onShareDialogCancelled();

        void onRequestPhoto();

        void onRequestPicture();

        void onRequestVideo();
    }
}
