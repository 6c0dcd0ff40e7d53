package com.belremex.qebase.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.ext.QeLogoutHandler;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.context.ENVFactory;

/**
 * The options menu of the start screens: the back-end environment (saved through
 * DynamicEnvHelper, so it is restored at the next start) and logout.
 */
public class MenuHelper {

    private MenuHelper() {
    }

    /**
     * Inflates the menu, checks the current environment and shows logout only while a claim is
     * saved.
     */
    public static boolean initMenu(Activity activity, Menu menu) {
        activity.getMenuInflater().inflate(R.menu.qe_menu_main, menu);

        MenuItem environmentItem = menu.findItem(R.id.action_environment);
        environmentItem.setVisible(activity.getResources().getBoolean(R.bool.show_environment_menu));

        ENV current = ENVFactory.getInstance(activity).getSHARED_ENV();
        if (current != null) {
            int[] itemIds = {R.id.action_env_int, R.id.action_env_qa, R.id.action_env_ct, R.id.action_env_prod};
            for (int itemId : itemIds) {
                MenuItem item = menu.findItem(itemId);
                if (item != null && activity.getString(envNameFor(itemId)).equals(current.getENV_NAME())) {
                    item.setChecked(true);
                }
            }
        }

        SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        menu.findItem(R.id.action_logout).setVisible(sp.contains(activity.getString(R.string.shared_pref_claim_ref_key)));
        return true;
    }

    /**
     * Switches the environment or logs out; returns false for items it does not handle.
     */
    public static boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_logout) {
            if (SDKConfigurator.getLogoutHandler() != null) {
                SDKConfigurator.getLogoutHandler().logout(activity);
            } else {
                new QeLogoutHandler().logout(activity);
            }
            return true;
        }

        int envName = envNameFor(itemId);
        if (envName != 0) {
            switchEnvironment(activity, envName);
            item.setChecked(true);
            return true;
        }
        return false;
    }

    private static void switchEnvironment(Activity activity, int envNameId) {
        ENV env = ENVFactory.getInstance(activity).getENV(envNameId, DynamicEnvHelper.getApp());
        if (env == null) {
            Toast.makeText(activity, activity.getString(R.string.environment_unavailable, activity.getString(envNameId)),
                    Toast.LENGTH_LONG).show();
            return;
        }
        DynamicEnvHelper.saveEnv(activity, env.getID());
        DynamicEnvHelper.setEnvToSavedValue(activity);
        AppState.mSelectedEnvironment = env.getID();
        Toast.makeText(activity, activity.getString(R.string.environment_selected, env.getENV_NAME()),
                Toast.LENGTH_SHORT).show();
    }

    private static int envNameFor(int itemId) {
        if (itemId == R.id.action_env_int) {
            return R.string.service_app_environment_int;
        } else if (itemId == R.id.action_env_qa) {
            return R.string.service_app_environment_qa;
        } else if (itemId == R.id.action_env_ct) {
            return R.string.service_app_environment_ct;
        } else if (itemId == R.id.action_env_prod) {
            return R.string.service_app_environment_prod;
        }
        return 0;
    }
}
