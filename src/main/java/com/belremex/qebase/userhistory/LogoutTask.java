/*
 * Ends a user session on a background thread by resetting photo-capture and contact-info
 * configuration, deleting session keys from the persistence service, resetting the environment and
 * wiping the app's SharedPreferences. Before the wipe, doInBackground reads the user history, the
 * ratings-prompt flag and the stored claim id and last name, because the wipe would erase them.
 * The history and flag are written back afterwards. Back on the main thread, onPostExecute can
 * open the login activity and finish the current task's activities; on the EULA path it also
 * restores AppState's claim id and last name from the backups.
 */
package com.belremex.qebase.userhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.qebase.R;
import com.belremex.qebase.activity.QeActivityProvider;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.helper.KeyHelper;
import com.belremex.qebase.helper.Utility;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.persistence.KeyValuePersistenceService;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.uiquickvaluation.util.QvDataUtil;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserPreferencesUtil;

public class LogoutTask extends AsyncTask {
    Context mContext;
    private boolean autoLaunchLoginActivity = false;
    private boolean autoLaunchLoginActivityForEULAUpdated = false;
    private String backupClaimID;
    private String backupLastName;

    /**
     * When autoLaunchLoginActivity is true, the context must be an Activity, since onPostExecute
     * casts it; the EULA flag matters only when autoLaunchLoginActivity is also true.
     */
    public LogoutTask(Context context, boolean autoLaunchLoginActivity, boolean autoLaunchLoginActivityForEULAUpdated) {
        mContext = context;
        this.autoLaunchLoginActivity = autoLaunchLoginActivity;
        this.autoLaunchLoginActivityForEULAUpdated = autoLaunchLoginActivityForEULAUpdated;
    }
    @Override
    protected Object doInBackground(Object[] objects) {
        //clean the shared prefs map
        SharedPreferences sharedPreferences = mContext.getApplicationContext().getSharedPreferences(
                mContext.getString(R.string.shared_pref_key),
                Context.MODE_PRIVATE);

        // Read before the preferences are cleared, then stored again at the end so the user
        // history survives logout.
        UserInfoHistoryList userDetailsListObject = null;
        //get the existing details object
        userDetailsListObject = Utility.getLoggedUserInfoHistory(mContext);

        // A failure clearing the vehicle type is only logged, but the reconfigure call below is
        // outside this try, so an exception there ends doInBackground.
        try {
            QEPhotoCaptureConfigurationFactory.getInstance(mContext).clearVehicleType();
        } catch (Exception e) {
            Log.i("Error:", e.toString() + "");
        }
        SDKConfigurator.setContactInfoResponse(null);
        QEPhotoCaptureConfigurationFactory.getInstance(mContext).reconfigure();

        //Retrieve the stored claimID
        backupClaimID = sharedPreferences.getString(mContext.getString(R.string.shared_pref_claim_ref_key), null);
        // Kept in fields so that onPostExecute can put them back into AppState after the
        // preferences are gone.
        backupLastName = sharedPreferences.getString(mContext.getString(R.string.shared_pref_last_name_key), null);

        try {

            // Keys are set up from the stored claim id, when there is one, before the persistence
            // service is used.
            String claimId = sharedPreferences.getString(mContext.getString(R.string.shared_pref_claim_ref_key), null);
            if (claimId != null) {
                KeyHelper.setupKeys(claimId, mContext);
            }
            // Each key is deleted only if previouslySaved finds it; an exception anywhere in this
            // try skips the remaining deletes and the environment reset, but not the preference
            // wipe below.
            if (null != DataService.getInstance(mContext) && null != DataService.getInstance(mContext).getPersistenceService()) {
                KeyValuePersistenceService persistenceService = DataService.getInstance(mContext).getPersistenceService();
                //Clear out key / value data from previous sessions.
                if (previouslySaved("LAST_USED_CLAIM_KEY", persistenceService))
                    persistenceService.delete("LAST_USED_CLAIM_KEY");
                if (previouslySaved(AppState.DB_PASS_PHRASE, persistenceService))
                    persistenceService.delete(AppState.DB_PASS_PHRASE);
                if (previouslySaved("quick.estimate.image.collection", persistenceService))
                    persistenceService.delete("quick.estimate.image.collection");
                if (previouslySaved("quick.estimate.estimate", persistenceService))
                    persistenceService.delete("quick.estimate.estimate");
                if (previouslySaved("quick.estimate.estimatepdf", persistenceService))
                    persistenceService.delete("quick.estimate.estimatepdf");

                if (previouslySaved("quick.estimate.estimate", persistenceService))
                    persistenceService.delete("quick.estimate.estimate");

                if (previouslySaved(AppState.CLAIM_REF_ID, persistenceService))
                    persistenceService.delete(AppState.CLAIM_REF_ID);

                if (previouslySaved(AppState.LAST_NAME, persistenceService))
                    persistenceService.delete(AppState.LAST_NAME);

                if (previouslySaved(AppState.ESTIMATE_KEY, persistenceService))
                    persistenceService.delete(AppState.ESTIMATE_KEY);

                if (previouslySaved(AppState.ESTIMATE_PDF_NAME, persistenceService))
                    persistenceService.delete(AppState.ESTIMATE_PDF_NAME);

                QvDataUtil.deleteQvConfigs(DataService.getInstance(mContext));
            }

            //set the current env to default
            ENVFactory.getInstance(mContext).resetCurrentEnv(
                    mContext.getString(com.belremex.sdk.android.services.R.string.service_app_environment_default));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the shared environment drops the claim id and last name even when
        // the cleanup above failed.
        ENVFactory.getInstance(mContext).SHARED_ENV.claimreferenceid = null;
        ENVFactory.getInstance(mContext).SHARED_ENV.lastName = null;

        // The key is built from AppState.CLAIM_REF_ID's current value, so the flag is restored
        // under the same key it was read from.
        final boolean doNotAskAgain = sharedPreferences.getBoolean(AppState.CLAIM_REF_ID + "RATINGS_PROMPT_SP_KEY", false);

        // Clear the preferences.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        // commit writes synchronously, so the clear has finished before the ratings flag is put
        // back with apply.
        editor.commit();

        //have cleared the cache. Now time to restore the details object back
        sharedPreferences.edit().putBoolean(AppState.CLAIM_REF_ID + "RATINGS_PROMPT_SP_KEY", doNotAskAgain).apply();

        //store the user info history in SharedPreferences
        Utility.storeLoggedUserInfoList(mContext.getApplicationContext(), userDetailsListObject);

        // Cleared a second time, after the preference wipe, so it ends null at logout whatever ran
        // in between.
        SDKConfigurator.setContactInfoResponse(null);

        //clear out all user dependent values of QE User Preferences
        QvUserPreferencesUtil.clearAllUserValues(mContext);

        return null;
    }

    /**
     * Null or empty keys return false without querying the service, so no delete is attempted for
     * them.
     */
    private boolean previouslySaved(String key, KeyValuePersistenceService persistenceService) {
        /* There is nothing in the key or the key is empty so return false */
        if (key == null || "".equals(key)) {
            return false;
        }
        return persistenceService.exists(key);
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the main thread after doInBackground; when autoLaunchLoginActivity is false,
        // logout ends here without any navigation.
        if (autoLaunchLoginActivity) {
            Intent loginPage = new Intent(mContext, QeActivityProvider.getLoginActivity());

            //flag the login activity when it's reached from the EULA updated validation
            if(autoLaunchLoginActivityForEULAUpdated) {
                loginPage.putExtra("sp_go_to_login_for_updated_eula", true);

                //reinitialize claim id
                AppState.CLAIM_REF_ID = backupClaimID;
                AppState.LAST_NAME = backupLastName;
            }

            // finishAffinity closes this activity and the ones below it in the task with the same
            // affinity.
            mContext.startActivity(loginPage);
            (((Activity) mContext)).finishAffinity();
        }
    }
}
