package com.lanmezo.universal.internal.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;

/**
 * Base of the call screen's dialogs (framework fragments, shown with the activity's
 * FragmentManager). Subclasses receive their host once through onAttachToContext, whichever of
 * the two onAttach forms the platform calls.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /**
     * Before API 23 only this form is called.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /**
     * Called once when the fragment is attached to its host.
     */
    protected void onAttachToContext(Context context) {
    }
}
