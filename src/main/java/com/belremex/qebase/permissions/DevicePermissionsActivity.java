/*
 * Shows a DeniedPermissionsFragment for the permission list passed in the launching intent, under
 * a header titled from resources. It reports RESULT_BACK unless the result is replaced later. On
 * every resume it logs out and closes the task's activities if the EULA has been updated.
 */
package com.belremex.qebase.permissions;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.userhistory.LogoutTask;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.permission.DeniedPermissionsFragment;

/**
 * Activity for handling device permissions.
 */
public class DevicePermissionsActivity extends LogSupportActivity {

    /**
     * Result code to return when user clicks back
     */
    public static final int RESULT_BACK = 9343;

    /**
     * Toolbar holding the page header.
     */
    private View mToolbar;

    /**
     * It's the INTENT EXTRA key, to pass the permissions list to Permissions Activity
     */
    public static final String INTENT_REQUIRED_PERMISSIONS = "INTENT_REQUIRED_PERMISSIONS";

    /**
     * An optional INTENT EXTRA key, to show a button with text on the screen.
     */
    public static final String INTENT_EXTRA_BUTTON_TEXT = "INTENT_EXTRA_BUTTON_TEXT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_permissions);
        // The toolbar is optional in the layout; without it the header text is skipped.
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            TextView pageHeader = mToolbar.findViewById(R.id.txtHeader);
            pageHeader.setText(getString(R.string.title_device_permissions));
        }

        // set default result
        setResult(RESULT_BACK);

        // Either extra may be absent; a missing button text selects the fragment variant without a
        // button.
        String[] permissions = getIntent().getStringArrayExtra(INTENT_REQUIRED_PERMISSIONS);
        String buttonText = getIntent().getStringExtra(INTENT_EXTRA_BUTTON_TEXT);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding again would stack a second. An empty button
        // text is treated like a missing one.
        if (savedInstanceState == null && buttonText != null && buttonText.length()>0) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                    .add(R.id.permission_fragment_container, DeniedPermissionsFragment.newInstance(permissions, buttonText));
            fragmentTransaction.commit();
        } else if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                    .add(R.id.permission_fragment_container, DeniedPermissionsFragment.newInstance(permissions));
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, not only at creation, so coming back to this screen after the
        // EULA changed also logs out; finishAffinity then finishes this activity and those below
        // it with the same affinity.
        if (Utility.isEULAUpdated(this)) {
            new LogoutTask(this,true, true).execute();
            finishAffinity();
        }
    }
}
