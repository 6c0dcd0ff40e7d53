/*
 * Shows one row per required permission, each with an icon, a title and a rationale, and a button
 * that opens this app's system settings page so the user can grant them there. Arguments from
 * newInstance are read in onCreate, and onCreateView builds the rows, tagging each row with its
 * permission string. On every resume, including the return from settings, it rechecks the
 * permissions. If all are granted, it finishes the host activity with
 * RESULT_ALL_PERMISSIONS_SATISFIED; otherwise each row switches between its rationale and a
 * checkmark. The optional button finishes the activity with RESULT_PERMISSIONS_CANCELLED.
 */
package com.belremex.sdk.android.common.permission;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.sdk.android.common.R;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;

/**
 * Asks the user to enter settings to enable the needed permissions.
 */
public class DeniedPermissionsFragment extends LogSupportAppCompatFragment {

    // Codes passed by onActivityResult
    public static final int RESULT_ALL_PERMISSIONS_SATISFIED = 123;
    /**
     * Both codes go to the host activity's setResult, so whoever started that activity tells the
     * two outcomes apart by these values.
     */
    public static final int RESULT_PERMISSIONS_CANCELLED = 456;

    // Arguments for instantiation.
    private static final String KEY_REQUIRED_PERMISSIONS = "REQUIRED_PERMISSIONS";
    /**
     * The one-argument newInstance never stores this key, so getString returns null and the
     * optional button is left unconfigured.
     */
    private static final String KEY_OPTIONAL_BUTTON_TEXT = "OPTIONAL_BUTTON_TEXT";

    // Local fields
    private String[] requiredPermissions;
    /**
     * Null means no optional cancel button is set up in onCreateView.
     */
    private String optionalButtonText;
    /**
     * The root view from onCreateView, kept so addPermissionViews and onResume can find child
     * views; it is null until onCreateView has run.
     */
    private View view;

    /**
     * Stores only the permissions, so no optional button text is passed.
     */
    public static DeniedPermissionsFragment newInstance(String[] permissions) {
        Bundle bundle = new Bundle();
        bundle.putStringArray(KEY_REQUIRED_PERMISSIONS, permissions);

        DeniedPermissionsFragment discreteFragment = new DeniedPermissionsFragment();
        discreteFragment.setArguments(bundle);
        return discreteFragment;
    }

    /**
     * Same as the other factory, but also stores the label that makes the optional cancel button
     * appear.
     */
    public static DeniedPermissionsFragment newInstance(String[] requiredPermissions, String optionalButtonText) {
        Bundle bundle = new Bundle();
        bundle.putStringArray(KEY_REQUIRED_PERMISSIONS, requiredPermissions);
        bundle.putString(KEY_OPTIONAL_BUTTON_TEXT, optionalButtonText);

        DeniedPermissionsFragment discreteFragment = new DeniedPermissionsFragment();
        discreteFragment.setArguments(bundle);
        return discreteFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment is built without a factory; the fields then stay
        // null.
        Bundle args = getArguments();
        if (args != null) {
            requiredPermissions = args.getStringArray(KEY_REQUIRED_PERMISSIONS);
            optionalButtonText = args.getString(KEY_OPTIONAL_BUTTON_TEXT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so coming back from settings with everything granted closes
        // the screen without any tap.
        if (allPermissionsSatisfied()) {
            setResultAndFinish();
        }

        // Refresh the granted status shown for each required permission.
        for (String permission : requiredPermissions) {
            // Finds each row by the permission string stored as its tag in addPermissionViews.
            updatePermissionViewStatus(view.findViewWithTag(permission));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_denied_permissions, container, false);

        // Must run after the view field is set, because addPermissionViews looks up the container
        // through it.
        addPermissionViews();

        // The continue button does not request permissions in the app; it sends the user to system
        // settings.
        view.findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchSettingsScreen();
            }
        });

        // The cancel button is only set up when a label was given to newInstance.
        if (optionalButtonText != null) {
            view.findViewById(R.id.optionalCancelButton).setVisibility(View.VISIBLE);
            ((Button) (view.findViewById(R.id.optionalCancelButton))).setText(optionalButtonText);
            view.findViewById(R.id.optionalCancelButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the host activity, so the fragment must be attached when the click
                    // happens.
                    getActivity().setResult(RESULT_PERMISSIONS_CANCELLED);
                    getActivity().finish();
                }
            });
        }

        return view;
    }

    // Iterates the list of required permissions and adds a view to the permission container for each.
    private void addPermissionViews() {
        ViewGroup container = view.findViewById(R.id.permissionContainer);

        // Add a view for each required permission.
        for (String permission : requiredPermissions) {
            // The container is passed only for layout params; the row is added explicitly once it
            // has been filled in.
            View permissionView = getLayoutInflater().inflate(R.layout.view_permission_status, container, false);
            // The tag is the only link between a row and its permission, and
            // updatePermissionViewStatus reads it back.
            permissionView.setTag(permission);
            customizePermissionView(permissionView, permission);
            container.addView(permissionView);
        }
    }

    /**
     * Protected, so a subclass may change how completion is reported to the host.
     */
    protected void setResultAndFinish() {
        getActivity().setResult(RESULT_ALL_PERMISSIONS_SATISFIED);
        getActivity().finish();
    }

    protected boolean allPermissionsSatisfied() {
        // A null or empty list falls through to true; for example, an empty array makes onResume
        // finish the activity at once.
        if (requiredPermissions != null && requiredPermissions.length >= 1) {
            for (String permission : requiredPermissions) {
                // A fresh IfPermission is built per check because it records the grant state only
                // at construction.
                if (!new IfPermission(getContext(), permission).isGranted()) {
                    return false;
                }
            }
        }
        return true;
    }

    // Launch the system settings screen for this app where permissions can be enabled.
    protected void launchSettingsScreen() {
        // With no context, as when detached, the button does nothing.
        if (getContext() == null) {
            return;
        }
        Intent settingsIntent = new Intent();
        settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" URI picks this app's own details page among the installed apps.
        settingsIntent.setData(Uri.parse("package:" + getContext().getPackageName()));
        // NEW_TASK lets startActivity work from a non-activity context; NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and recents.
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        getContext().startActivity(settingsIntent);
    }

    // Sets the content of the view for the given permission.
    private void customizePermissionView(View view, String permission) {
        // Defaults for a permission no case matches: empty title and message.
        String title = "";
        String message = "";
        // -1 marks that no icon was chosen, so the layout's own image is kept.
        int icon = -1;

        // A switch on a String throws NullPointerException for a null permission; only these four
        // permissions get content.
        switch (permission) {
        case Manifest.permission.CAMERA:
            icon = R.drawable.permission_icon_camera;
            title = getString(R.string.permission_title_camera);
            message = getString(R.string.permission_rationale_camera);
            break;
        case Manifest.permission.ACCESS_FINE_LOCATION:
            icon = R.drawable.permission_icon_location;
            title = getString(R.string.permission_title_location);
            message = getString(R.string.permission_rationale_location);
            break;
        case Manifest.permission.RECORD_AUDIO:
            icon = R.drawable.permission_icon_mic;
            title = getString(R.string.permission_title_audio);
            message = getString(R.string.permission_rationale_audio);
            break;
        // Write-storage permission is shown with the photos icon and texts.
        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            icon = R.drawable.permission_icon_photos;
            title = getString(R.string.permission_title_photos);
            message = getString(R.string.permission_rationale_photos);
            break;
        }

        ImageView iconImageView = view.findViewById(R.id.permissionIcon);
        if (icon != -1) {
            iconImageView.setImageDrawable(getResources().getDrawable(icon));
        }
        TextView titleTextView = view.findViewById(R.id.permissionTitle);
        titleTextView.setText(title);
        TextView messageTextView = view.findViewById(R.id.permissionRationale);
        messageTextView.setText(message);
    }

    private void updatePermissionViewStatus(View permissionView) {
        // Granted hides the rationale and shows the checkmark; not granted does the reverse.
        if (new IfPermission(getContext(), (String) permissionView.getTag()).isGranted()) {
            permissionView.findViewById(R.id.permissionRationale).setVisibility(View.GONE);
            permissionView.findViewById(R.id.permissionAcceptedCheckmark).setVisibility(View.VISIBLE);
        } else {
            permissionView.findViewById(R.id.permissionRationale).setVisibility(View.VISIBLE);
            permissionView.findViewById(R.id.permissionAcceptedCheckmark).setVisibility(View.GONE);
        }
    }
}
