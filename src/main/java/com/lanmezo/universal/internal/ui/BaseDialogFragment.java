package com.lanmezo.universal.internal.ui;

import android.app.DialogFragment;

/**
 * Base of the call screen's dialogs (framework fragments, shown with the activity's
 * FragmentManager).
 */
public class BaseDialogFragment extends DialogFragment {
}
