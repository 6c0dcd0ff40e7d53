package com.belremex.sdk.android.common.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belremex.sdk.android.common.logging.NoOpLogger;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.common.permission.OnPermission;

/**
 * Support fragment that provides access to a log.
 */
public class LogSupportAppCompatFragment extends Fragment {

    protected volatile SDKLogger log;

    private OnPermission onPermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onPermission = new OnPermission(getActivity());
        // Logging is on only while write access to external storage is granted; otherwise the
        // shared factory is reset and a logger that does nothing is used.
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
            // The factory is reset on every resume without the permission, not only on the first
            // one after it is lost.
            SDKLoggerFactory.reset();
            // Logging is not switched back on here if the permission returns; that only happens in
            // onCreate.
            if (!(log instanceof NoOpLogger)) {
                log = new NoOpLogger();
            }
        }
    }

}
