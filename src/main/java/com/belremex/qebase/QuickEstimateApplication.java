package com.belremex.qebase;

import android.support.multidex.MultiDexApplication;

import com.belremex.developer.servicesclaimcontact.DefaultClaimContactServiceHandler;
import com.belremex.qebase.activity.LoginActivity;
import com.belremex.qebase.activity.QeActivityProvider;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.qebase.ext.QeLogoutHandler;
import com.belremex.qebase.helper.DynamicEnvHelper;
import com.belremex.qebase.review.ReviewController;
import com.belremex.sdk.android.blurdetection.OpenCVHelper;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.services.ext.LsVideoCollectionHandler;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.servicesappointment.DrpOnlySmartAppraiserSearchHandler;
import com.belremex.sdk.android.servicesquickvaluation.DefaultCCCAPIReviewEquipmentOptionHandler;
import com.belremex.sdk.android.servicesquickvaluation.DefaultDrpAssignmentsHandler;
import com.belremex.sdk.android.servicesquickvaluation.DefaultMsoAssignmentsHandler;
import com.belremex.sdk.android.servicesquickvaluation.DefaultSalvorAssignmentsHandler;
import com.belremex.sdk.android.servicesquickvaluation.DefaultSubmitEquipmentOptionHandler;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.uiquickvaluation.util.QV_MODE;
import com.belremex.sdk.android.vindecode.DefaultCCCAPIVinDecodeHandler;

/**
 * Base class for QuickEstimate style apps.
 */
public class QuickEstimateApplication extends MultiDexApplication {

    /**
     * Process-wide value; it is lost when the process dies unless saved elsewhere.
     */
    public static String companyCode;

    public static String getCompanyCode() {
        return companyCode;
    }

    public static void setCompanyCode(String co) {
        companyCode = co;
    }



    @Override
    public void onCreate() {
        // Order matters: the environment is restored before handlers are built, so handlers see
        // the restored environment.
        super.onCreate();

        // Restore any config overrides that may have been set at runtime.
        restoreEnvOverride();
        setServiceHandlers();
        setRuntimeActivities();
    }

    /**
     * Loads the last environment configuration that was used in the case where
     * the app was killed.
     */
    public void restoreEnvOverride() {
        String savedEnv = DynamicEnvHelper.getSavedEnv(this);
        if (savedEnv != null) {
            // Only switches when the saved environment differs from the current one, avoiding a
            // needless reset.
            String currentEnv = ENVFactory.getInstance(this).SHARED_ENV.getID();
            if (!savedEnv.equals(currentEnv)) {
                DynamicEnvHelper.setEnvToSavedValue(this);
            }
        }
    }

    /**
     * Sets the service handlers to the default implementation.
     */
    public void setServiceHandlers() {

        // Set the logout handler
        SDKConfigurator.setLogoutHandler(new QeLogoutHandler());

        // Sets the equipment option handler
        SDKConfigurator.setEquipmentOptionsHandler(
                new DefaultCCCAPIReviewEquipmentOptionHandler(this));

        //Set claim contact service handler
        SDKConfigurator.setClaimContactHandler(new DefaultClaimContactServiceHandler(this));

        // Set submit equipment option handler
        SDKConfigurator.setSubmitEquipmentOptionHandler(new DefaultSubmitEquipmentOptionHandler(this));

        // Set video collection service handler
        SDKConfigurator.setVideoCollectionHandler(new LsVideoCollectionHandler(this));

        // Set a default blur detection handler
        SDKConfigurator.setBlurDetectionHandler(new OpenCVHelper());

        // Inspection queues: the assignment handlers of the quick valuation mode in force
        ENV env = ENVFactory.getInstance(this).getSHARED_ENV();
        SDKConfigurator.setQuickValAssignmentsHandler(new DefaultMsoAssignmentsHandler(env));
        SDKConfigurator.setSalvorAssignmentsHandler(QV_MODE.get(this) == QV_MODE.DRP
                ? new DefaultDrpAssignmentsHandler(env) : new DefaultSalvorAssignmentsHandler(env));
        // The inspectors' VIN screen decodes through the registered handler (ScanVINActivity sets its own)
        SDKConfigurator.setVinDecodeHandler(new DefaultCCCAPIVinDecodeHandler(this));

        // The smart search handler is registered only when the config enables it; otherwise none
        // is set.
        if (ConfigLookup.smartSearchEnabled(this)) {
            SDKConfigurator.setSmartAppraiserSearchHandler(new DrpOnlySmartAppraiserSearchHandler(getApplicationContext()));
        }
    }

    /**
     * Sets the base reference activities.
     */
    public void setRuntimeActivities() {
        // Sets the appropriate login activity at runtime.
        QeActivityProvider.setLoginActivity(LoginActivity.class);
    }

    /**
     * Returns a new review controller.
     *
     * @return An initialized review controller.
     */
    public ReviewController getReviewController() {
        // A fresh controller is built on each call, so callers do not share state.
        return new ReviewController(this);
    }
}
