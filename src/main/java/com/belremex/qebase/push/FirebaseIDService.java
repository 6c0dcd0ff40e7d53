/*
 * Handles Firebase instance ID tokens and registers them with the push service. onTokenRefresh
 * reads the current token and passes it to sendRegistrationToServer. The static register method
 * builds a TokenRegistration from an app-name resource, the application's company code, a claim id
 * and a token. It sends the registration through a PushClientService bound to the shared
 * environment and reports the outcome as a boolean through OnSuccess.
 */
package com.belremex.qebase.push;

import android.content.Context;
import android.util.Log;

import com.belremex.qebase.QuickEstimateApplication;
import com.belremex.qebase.R;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.domain.push.TokenRegistration;
import com.belremex.sdk.android.pushservice.PushClientService;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.ServiceRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("Push", "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * If no company code is set, the method returns without calling onSuccess, so a caller waiting
     * on the callback never hears back.
     */
    public static void register(Context context, String token, String claimId, final OnSuccess onSuccess) {
        if(QuickEstimateApplication.getCompanyCode()==null){
            Log.e("push" ,"company name not set!");
            return;
        }

        TokenRegistration tokenRegistration = new TokenRegistration();
        tokenRegistration.setAppName(context.getResources().getString(R.string.firebase_id_service_app_name));
        tokenRegistration.setCompanyCode(QuickEstimateApplication.getCompanyCode());
        tokenRegistration.setClaimId(claimId);
        tokenRegistration.setToken(token);
        try {
            PushClientService pushClientService = new PushClientService(context, ENVFactory.getInstance(context).getSHARED_ENV());
            // The call is asynchronous: the result arrives later through onSuccess or onFailure
            // below, not as a return value.
            pushClientService.register(tokenRegistration, new ServiceRequestCallback<TokenRegistration, RESTErrorResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public TypeReference<TokenRegistration> getSuccessTypeReference() {
                    // Anonymous subclasses keep the generic type at runtime, which lets Jackson
                    // know what to parse the success and error bodies into.
                    return new TypeReference<TokenRegistration>() {
                    };
                }

                @Override
                public TypeReference<RESTErrorResponse> getFailureTypeReference() {
                    return new TypeReference<RESTErrorResponse>() {
                    };
                }

                @Override
                public void onSuccess(TokenRegistration registration) {
                    Log.i("Push", registration + " successful");
                    onSuccess.success(true);
                }

                @Override
                public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable error) {
                    Log.i("Push", errorResponse + " register failure");
                    onSuccess.success(false);
                }
            });
        } catch (Throwable th) {
            // Anything thrown while building the client or sending the request ends here and is
            // only logged, so onSuccess is not called in this case either.
            Log.e("Push", th.getMessage(), th);
        }
    }

}
