/*
 * Puts eight appointment and shop endpoints of one deployed context behind typed methods, and each
 * method sends one request whose result arrives through a BaseCCCAPIRequestCallback. The
 * constructor builds every endpoint URL once from the ENV, so the methods only pick a URL and an
 * HTTP verb. Searches, schedules, reviews and images go as POST, booking goes as PUT, and the
 * three calls that take no input go as GET. Every method calls withAuthHeader before its execute
 * call. smartSearch is the only method that checks its input before sending.
 */
package com.belremex.sdk.android.servicesappointment;

import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.domain.advancepackage.MobileAppointment;
import com.belremex.sdk.android.domain.advancepackage.MobileImage;
import com.belremex.sdk.android.domain.advancepackage.MobileResponse;
import com.belremex.sdk.android.domain.advancepackage.MobileScheduleInput;
import com.belremex.sdk.android.domain.advancepackage.MobileScheuleOutput;
import com.belremex.sdk.android.domain.advancepackage.MobileShopReviewRequest;
import com.belremex.sdk.android.domain.advancepackage.MobileShopReviews;
import com.belremex.sdk.android.domain.advancepackage.MobileSmartSearchInput;
import com.belremex.sdk.android.domain.advancepackage.MobileSmartSearchOutput;
import com.belremex.sdk.android.domain.advancepackage.schedulingdefault.SchedulingDefaults;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;

import java.security.InvalidParameterException;

public class AdvancePackagesClientService extends CCCAPIAuthClientService {
    /**
     * All eight URLs share the mobileadvance context resource and differ only in their URI
     * resource, so each one is fixed for the life of the instance.
     */
    private final String SMART_SEARCH_URL;
    private final String GET_SCHEDULE_URL;
    private final String BOOK_APPOINTMENT_URL;
    private final String CANCEL_APPOINTMENT_URL;
    private final String GET_APPOINTMENT;
    private final String GET_SHOP_REVIEW_URL;
    private final String GET_SHOP_IMAGE_URL;
    private final String GET_COMPANY_SCHEDULING_DEFAULTS;

    public AdvancePackagesClientService(ENV env) {
        super(env);

        SMART_SEARCH_URL = env.getURL(R.string.deployed_app_context_mobileadvance, R.string.uri_smartsearch);

        GET_SCHEDULE_URL = env.getURL(R.string.deployed_app_context_mobileadvance, R.string.uri_getschedule);

        BOOK_APPOINTMENT_URL = env.getURL(R.string.deployed_app_context_mobileadvance, R.string.uri_bookappointment);

        CANCEL_APPOINTMENT_URL = env.getURL(R.string.deployed_app_context_mobileadvance, R.string.uri_cancelappointment);

        GET_APPOINTMENT = env.getURL(R.string.deployed_app_context_mobileadvance, R.string.uri_getappointment);

        GET_SHOP_REVIEW_URL = env.getURL(R.string.deployed_app_context_mobileadvance, R.string.uri_getshopreviews);

        GET_SHOP_IMAGE_URL = env.getURL(R.string.deployed_app_context_mobileadvance, R.string.uri_getshopimage);

        GET_COMPANY_SCHEDULING_DEFAULTS = env.getURL(R.string.deployed_app_context_mobileadvance, R.string.uri_getcompanyschedulingdefaults);
    }

    public void smartSearch(MobileSmartSearchInput input, BaseCCCAPIRequestCallback<MobileSmartSearchOutput> callback) throws Exception {
        withAuthHeader();

        // A null input or a null day count skips the check; otherwise the count is turned into an
        // Integer, so 10 passes and 11 throws. The exception is thrown before executePost, so no
        // request is sent and the callback is never invoked; it reaches the caller directly.
        if (input != null && input.getNoOfDaysToSearch() != null && new Integer(input.getNoOfDaysToSearch()) > 10)
            throw new InvalidParameterException("Max NoOfDaysToSearch is 10!");

        super.executePost(input, SMART_SEARCH_URL, callback);
    }

    public void getSchedule(MobileScheduleInput input, BaseCCCAPIRequestCallback<MobileScheuleOutput> callback)
            throws Exception {
        withAuthHeader();

        super.executePost(input, GET_SCHEDULE_URL, callback);
    }

    public void bookAppointment(MobileAppointment input, BaseCCCAPIRequestCallback<MobileResponse> callback)
            throws Exception {
        withAuthHeader();

        // Booking is the one call sent with PUT rather than POST.
        super.executePut(input, BOOK_APPOINTMENT_URL, callback);
    }

    public void cancelAppointment(BaseCCCAPIRequestCallback<MobileResponse> callback)
            throws Exception {
        withAuthHeader();

        // The caller passes no appointment data; the GET goes to the fixed cancel URL with nothing
        // from the caller.
        super.executeGet(CANCEL_APPOINTMENT_URL, callback);
    }

    public void getAppointment(BaseCCCAPIRequestCallback<MobileAppointment> callback)
            throws Exception {
        withAuthHeader();

        super.executeGet(GET_APPOINTMENT, callback);
    }

    public void getShopReviews(MobileShopReviewRequest input, BaseCCCAPIRequestCallback<MobileShopReviews> callback) throws Exception {
        withAuthHeader();

        super.executePost(input, GET_SHOP_REVIEW_URL, callback);
    }

    public void getImage(MobileImage input, BaseCCCAPIRequestCallback<byte[]> callback) throws Exception {
        withAuthHeader();

        // The success payload is typed as a raw byte array rather than a domain object, so the
        // image comes back as bytes.
        super.executePost(input, GET_SHOP_IMAGE_URL, callback);
    }

    public void getCompanySchedulingDefaults(BaseCCCAPIRequestCallback<SchedulingDefaults> callback) throws Exception {
        withAuthHeader();

        super.executeGet(GET_COMPANY_SCHEDULING_DEFAULTS, callback);
    }
}
