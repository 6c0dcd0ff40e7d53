/*
 * Fetches app configuration of type QCKVAL_CONFIG, extracts the entry coded QCKVAL_MOB_CONFIG, and
 * stores it as a QvConfiguration. The constructor obtains the DataService singleton; the request
 * callback later saves the parsed configuration into it through QvDataUtil.
 * retrieveQuickValConfigs sends the request on the shared environment and returns at once,
 * reporting later through OnSuccess with true or false. Jackson parses the entry's value, which
 * must hold a JSON text.
 */
package com.belremex.qebase.qv;

import android.content.Context;

import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.domain.appconfig.ConfigValue;
import com.belremex.sdk.android.domain.appconfig.qv.QvConfiguration;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.services.rest.request.AppConfigRequest;
import com.belremex.sdk.android.services.rest.response.AppConfigResponse;
import com.belremex.sdk.android.servicesappconfig.AppConfigClientService;
import com.belremex.sdk.android.uiquickvaluation.util.QvDataUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

public class QvController {

    private static final String TAG = "QvController";

    /**
     * Used both to obtain the DataService and to look up the shared environment for each request.
     */
    private final Context context;

    private DataService dataService;
    private SDKLogger log = SDKLoggerFactory.getLogger();


    /**
     * Any exception from DataService.getInstance is logged and rethrown as a RuntimeException
     * without the original cause attached, so the cause appears only in the log.
     */
    public QvController(Context context) {
        this.context = context;
        try {
            this.dataService = DataService.getInstance(context);
        } catch (Exception e) {
            log.e(TAG, "QvController: ", e);
            throw new RuntimeException("Unable to get dataservice");
        }
    }


    /**
     * Reports true when the response had at least one config value and parsing did not fail, even
     * if no QCKVAL_MOB_CONFIG entry was present.
     */
    public void retrieveQuickValConfigs(final OnSuccess onSuccess) {

        AppConfigClientService appConfigClientService = new AppConfigClientService(ENVFactory.getInstance(context).getSHARED_ENV());
        AppConfigRequest appConfigRequest = new AppConfigRequest();
        appConfigRequest.setConfigType("QCKVAL_CONFIG");
        try {
            appConfigClientService.getAppConfigValues(appConfigRequest, new BaseCCCAPIRequestCallback<AppConfigResponse>() {

                @Override
                public TypeReference<AppConfigResponse> getSuccessTypeReference() {
                    return new TypeReference<AppConfigResponse>() {
                    };
                }

                @Override
                public void onSuccess(AppConfigResponse appConfigResponse) {
                    log.i(TAG, "qv config success");
                    // A null response or an empty list of config values reports false.
                    if (appConfigResponse != null && appConfigResponse.getConfigValues() != null && appConfigResponse.getConfigValues().size() > 0) {
                        ObjectMapper mapper = new ObjectMapper();
                        try {
                            List<ConfigValue> configValues = appConfigResponse.getConfigValues();
                            ConfigValue qvConfig = null;
                            // The first entry with a matching code wins; any later duplicates are
                            // ignored.
                            for (ConfigValue config : configValues) {
                                if (config.getCode().equals("QCKVAL_MOB_CONFIG")) {
                                    qvConfig = config;
                                    break;
                                }
                            }
                            // With no matching entry nothing is saved, yet success is still
                            // reported. For example, a response holding two entries with other
                            // codes gives true and leaves the stored configuration unchanged.
                            if (qvConfig != null) {

                                // Malformed JSON or fields that do not fit QvConfiguration raise
                                // an IOException, which is reported as false below.
                                QvConfiguration qvConfigs = mapper.readValue(qvConfig.getValue(), new TypeReference<QvConfiguration>() {
                                });

                                QvDataUtil.saveQvConfigs(dataService, qvConfigs);
                                log.i(TAG, "mapped");
                            }
                            onSuccess.success(true);

                        } catch (IOException e) {
                            log.e(TAG, "onSuccess: ", e);
                            onSuccess.success(false);
                        }


                        // Runs after both the success path and the IOException path, so this log
                        // line also appears after a parse failure.
                        log.i(TAG, "mapped");
                    } else {
                        onSuccess.success(false);
                    }

                }

                @Override
                public void onFailure(RESTErrorResponse restErrorResponse, int statusCode, Throwable throwable) {
                    // onSuccess is reported false in every case; the first error's detail is
                    // logged when the error response carries one.
                    if (restErrorResponse != null && restErrorResponse.firstErrorIsNotNull()) {
                        log.e(TAG, "onFailure: " + restErrorResponse.getFirstError().getDetail(), throwable);
                        onSuccess.success(false);
                    } else {
                        log.e(TAG, "onFailure: ", throwable);
                        onSuccess.success(false);
                    }
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown synchronously while sending the request are only logged, so in
            // that case onSuccess is never called.
            log.e(TAG, ex.getMessage());
        }
    }
}
