package com.belremex.qebase.helper;

import android.content.Context;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.OnCCCAPIActionCallback;

/**
 * Class which provides some helper options to deal with session expiration detect and relogon and as well as showing
 * proper popup content for REST errors.
 */
public class RestErrorUtils {

    /**
     * Error code that signals an expired session.
     */
    private static final String SESSION_EXPIRED_CODE = "AUTH-200";

    /**
     * Check the {@link RESTErrorResponse} passed here to see if due to session expiry.
     *
     * @param errorResponse {@link RESTErrorResponse} to check for
     * @return true, if due to expiry, false otherwise.
     */
    public static boolean isSessionExpired(RESTErrorResponse errorResponse) {
        // Only the first error is checked; a missing response or first error counts as not
        // expired. The code match ignores case.
        return ((errorResponse != null) && (errorResponse.firstErrorIsNotNull())) ?
                SESSION_EXPIRED_CODE.equalsIgnoreCase(errorResponse.getFirstError().getCode()) : false;
    }

    /**
     * Refreshes user session with the previously known claimReferenceID and lastname.
     *
     * @param authClientService to call onLogon
     * @param onSuccess to notify callback.
     */
    public static void refreshSession(final CCCAPIAuthClientService authClientService,
                                      final OnSuccess onSuccess) {
        // Without a claim reference, last name and auth service a logon is impossible, so the
        // caller hears false at once instead of waiting on a request.
        if (AppState.CLAIM_REF_ID != null &&
                AppState.LAST_NAME != null &&
                authClientService != null) {

            authClientService.onLogon(AppState.CLAIM_REF_ID, AppState.LAST_NAME,
                    new OnCCCAPIActionCallback() {
                        @Override
                        public void onSuccess() {
                            // The caller only ever gets a boolean; the failure details and
                            // throwable are dropped.
                            onSuccess.success(true);
                        }

                        @Override
                        public void onFailure(RESTErrorResponse restErrorResponse, int i, Throwable throwable) {
                            onSuccess.success(false);
                        }
                    });
        } else {
            onSuccess.success(false);
        }
    }

    /**
     * Extracts detailed error content from the supplied {@link RESTErrorResponse} so they can be shown right on
     * popup content. If errors sent are empty, shows generic popup.
     *
     * @param context       the application context.
     * @param errorResponse {@link RESTErrorResponse} from where the title and message is extracted.
     * @return {@link MessageAndTitle} containing the popup content.
     */
    public static MessageAndTitle getPopupErrorContent(Context context, RESTErrorResponse errorResponse) {
        MessageAndTitle messageAndTitle = new MessageAndTitle();

        if ((errorResponse != null) && (errorResponse.firstErrorIsNotNull())) {
            // Title and message fall back to the generic text each on their own, so a server title
            // can appear beside a generic message.
            if (errorResponse.getFirstError().getTitle() == null)
                messageAndTitle.setTitle(context.getResources().getString(R.string.unable_to_complete_request_title));
            else
                messageAndTitle.setTitle(errorResponse.getFirstError().getTitle());

            if (errorResponse.getFirstError().getDetail() == null)
                messageAndTitle.setMessage(context.getResources().getString(R.string.unable_to_complete_request_message));
            else
                messageAndTitle.setMessage(errorResponse.getFirstError().getDetail());
        } else {
            // With no response or no first error, both title and message use the generic
            // request-failed text.
            messageAndTitle.setTitle(context.getResources().getString(R.string.unable_to_complete_request_title));
            messageAndTitle.setMessage(context.getResources().getString(R.string.unable_to_complete_request_message));
        }
        return messageAndTitle;
    }
}
