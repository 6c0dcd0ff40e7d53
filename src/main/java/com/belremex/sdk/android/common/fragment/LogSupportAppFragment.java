package com.belremex.sdk.android.common.fragment;

import android.Manifest;
import android.app.Fragment;
import android.os.Bundle;

import com.belremex.sdk.android.common.logging.NoOpLogger;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.common.permission.OnPermission;

/**
 * Base fragment that provides access to a log.
 */
public class LogSupportAppFragment extends Fragment {

    protected volatile SDKLogger log;

    private OnPermission onPermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onPermission = new OnPermission(getActivity());
        // Logging is on only with write access to external storage; without it the shared factory
        // is reset and calls to log are dropped.
        if (onPermission.If(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            /*
             * Do the logging.
             */
            log = SDKLoggerFactory.getLogger();
        } else {
            /*
             * Else if no permission then no logging
             */
            SDKLoggerFactory.reset();
            log = new NoOpLogger();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        /*
         * The write permission may have been revoked while the fragment was paused. In that case
         * the factory is reset and logging is switched off.
         */
        if (!onPermission.If(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Resets on every resume that lacks the permission; a regained permission does not
            // restore logging until the next onCreate.
            SDKLoggerFactory.reset();
            if (!(log instanceof NoOpLogger)) {
                log = new NoOpLogger();
            }
        }
    }

}
