/*
 * Base activity that chooses its logger from whether external-storage write permission is granted
 * and re-checks that on every resume. Subclasses can add an adjuster claim menu to the toolbar.
 * They turn it on by overriding enableAdjusterClaimMenu and getToolbar, and they can also override
 * showLogout. onCreate must run before onResume, because it creates the OnPermission instance that
 * onResume reads.
 */
package com.belremex.sdk.android.common.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.belremex.sdk.android.common.R;
import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.logging.NoOpLogger;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.common.permission.OnPermission;

/**
 * Class responsible for wrap all common logging functionality.
 */
public abstract class LogSupportActivity extends AppCompatActivity {
    private OnPermission onPermission;

    /**
     * Set in onCreate and never null after it; it holds the factory logger only while the
     * permission is held, and a NoOpLogger otherwise.
     */
    protected volatile SDKLogger log;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        onPermission = new OnPermission(this);
        // The real logger is used only when write permission is granted.
        if (onPermission.If(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            log = SDKLoggerFactory.getLogger();
        } else {
            // The factory is reset before falling back, so no factory logger remains in use when
            // the permission is missing.
            SDKLoggerFactory.reset();
            log = new NoOpLogger();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(enableAdjusterClaimMenu()) {
            getMenuInflater().inflate(R.menu.adjuster_claim, menu);
            // The adjuster_claim menu must contain action_show, because its icon is tinted here
            // with the adjuster info colour.
            DrawableCompat.setTint(menu.findItem(R.id.action_show).getIcon(),
                    getResources().getColor(R.color.adjuster_info_icon_color));
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (R.id.action_show == item.getItemId()) {
            // getToolbar returns null unless a subclass overrides it, so without an override the
            // toast is shown instead of the adjuster info.
            if (getToolbar() != null) {
                Utility.showAdjsuterInfo(this, getToolbar(), showLogout());
            } else {
                Toast.makeText(this, "Toolbar not setup.", Toast.LENGTH_SHORT).show();
            }
        }
            // Always returns false, even after action_show is handled, so the selection is never
            // reported as consumed.
            return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission can be revoked while the activity is paused. This check only downgrades
        // to a NoOpLogger and never restores a real logger on resume.
        if (!onPermission.If(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            SDKLoggerFactory.reset();
            // This avoids replacing a NoOpLogger that is already in place with a new one.
            if(!(log instanceof NoOpLogger)) {
                log = new NoOpLogger();
            }
        }
    }

    // Feature flags for adjuster claim menu
    protected boolean enableAdjusterClaimMenu() {
        return false;
    }

    protected Toolbar getToolbar() {
        return null;
    }

    protected boolean showLogout() {
        return true;
    }
}
