/*
 * Wraps three authenticated claim endpoints: fetching the assigned contact, saving claim details
 * and fetching claim info. The constructor resolves each endpoint's URL once from the given
 * environment. Each public method then calls withAuthHeader and hands that URL (plus the body, for
 * the save) to the inherited GET or POST executor, which reports back through the supplied
 * callback.
 */
package com.belremex.developer.servicesclaimcontact;

import android.content.Context;

import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.common.adjuster.ContactInfoResponse;
import com.belremex.sdk.android.domain.claiminfo.ClaimInfoResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.request.SaveClaimDetailsRequest;
import com.belremex.sdk.android.services.rest.response.GenericCCCApiResponse;

public class ClaimContactService extends CCCAPIAuthClientService {
    String TAG = getClass().getName();
    private String GET_CLAIM_CONTACT;
    private String SAVE_CLAIM_DETAILS;
    private String GET_CLAIM_INFO;
    private Context mContext;


    public ClaimContactService(Context context, ENV env) {
        super(env);
        mContext = context;
        // All three URLs share the same app-context resource and differ only in the URI resource,
        // and they are fixed at construction, so a service built for one environment always
        // targets that environment.
        GET_CLAIM_CONTACT = env.getURL(R.string.deployed_app_context_mcep, R.string.uri_get_claim_contact);
        SAVE_CLAIM_DETAILS = env.getURL(R.string.deployed_app_context_mcep, R.string.uri_save_claim_details);
        GET_CLAIM_INFO = env.getURL(R.string.deployed_app_context_mcep, R.string.uri_get_claim_info);

    }

    /************* Claim Contact **************/

    /**
     * Retrieves assigned adjuster for the open claim
     */
    public void getClaimContact(BaseCCCAPIRequestCallback<ContactInfoResponse> callback)
            throws Exception {
        // Every request method calls withAuthHeader immediately before executing, so each request
        // goes through it right before it is sent.
        withAuthHeader();
        super.executeGet(GET_CLAIM_CONTACT, callback);
    }

    /**
     * Saves the claim details from the given request
     *
     * @param request to be sent
     * @param callback  - <GenericCCCApiResponse>
     */
    public void saveClaimDetails(SaveClaimDetailsRequest request, BaseCCCAPIRequestCallback<GenericCCCApiResponse> callback) throws Exception {
        withAuthHeader();
        // The request object is the POST body, and the typed callback receives the parsed
        // GenericCCCApiResponse.
        super.executePost(request, SAVE_CLAIM_DETAILS, callback);
    }

    /**
     * Returns info about the open claim
     */
    public void getClaimInfo(BaseCCCAPIRequestCallback<ClaimInfoResponse> callback) throws Exception {
        withAuthHeader();
        super.executeGet(GET_CLAIM_INFO, callback);
    }
}
