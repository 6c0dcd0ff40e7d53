package com.belremex.sdk.android.common.permission;

import android.content.Intent;
import android.os.Bundle;

import com.belremex.sdk.android.common.R;
import com.belremex.sdk.android.common.activity.LogSupportActivity;

/**
 * Hosts DeniedPermissionsFragment for the permission names passed in INTENT_REQUIRED_PERMISSIONS.
 * The fragment sets this activity's result and finishes it.
 */
public class DeniedPermissionsActivity extends LogSupportActivity {

    // Name of the required permissions string array extra in the launch intent.
    public static final String INTENT_REQUIRED_PERMISSIONS = "INTENT_REQUIRED_PERMISSIONS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_denied_permissions);

        // Grab the list of permissions from the extras and put them into a fragment.
        Intent launchIntent = getIntent();
        String[] requiredPermissions = launchIntent.getStringArrayExtra(INTENT_REQUIRED_PERMISSIONS);

        // Cancel button text is always passed here, so the fragment shows its optional cancel
        // button.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.permission_fragment_container, DeniedPermissionsFragment.newInstance(requiredPermissions, "extra button"))
                .commit();
    }

}
