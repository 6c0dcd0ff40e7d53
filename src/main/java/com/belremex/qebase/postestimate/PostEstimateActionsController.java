/*
 * Carries out the post-estimate backend actions: booking, fetching and cancelling appraiser
 * appointments, and selecting or deselecting an appraiser. Each method starts an asynchronous
 * request through AssignmentHandler, the smart appraiser search handler from SDKConfigurator or an
 * AppraiserClientService. On success the outcome is recorded in the shared DataService through
 * QeDataUtil before the caller's completion is called. Several flows chain two requests, starting
 * the second only from the first one's success callback. Synchronous exceptions in the methods
 * wrapped in try blocks reach the caller as onFailure with a null response.
 */
package com.belremex.qebase.postestimate;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belremex.qebase.appraisersearch.AssignmentHandler;
import com.belremex.qebase.ext.BaseRestHandlerCompletion;
import com.belremex.qebase.userhistory.QeDataUtil;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.domain.advancepackage.AppraiserTypeEnum;
import com.belremex.sdk.android.domain.advancepackage.MobileAppointment;
import com.belremex.sdk.android.domain.advancepackage.MobileResponse;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.services.rest.request.SelectSmartAppraiserRequest;
import com.belremex.sdk.android.servicesshopselection.AppraiserClientService;
import com.fasterxml.jackson.core.type.TypeReference;

public class PostEstimateActionsController implements PostEstimateOperations {

    private static final String TAG = "PostEstimateActionsController";
    /**
     * Kept for the controller's lifetime and passed to AssignmentHandler and ENVFactory on each
     * request.
     */
    private final Context context;
    /**
     * Assigned once in the constructor; every success path that stores results writes through it.
     */
    private DataService dataService;

    private SDKLogger log = SDKLoggerFactory.getLogger();

    public PostEstimateActionsController(Context context) {
        this.context = context;
        // Every operation needs DataService, so a failure to obtain it is logged and rethrown
        // unchecked, making construction fail rather than leaving a null service.
        try {
            dataService = DataService.getInstance(context);
        } catch (Exception e) {
            log.e(TAG, "PostEstimateActionsController: ", e);
            throw new RuntimeException("Unable to get dataservice");
        }
    }

    @Override
    public void updateAssignment(@NonNull final Appraiser appraiser, @NonNull final MobileAppointment mobileAppointment, @NonNull final BaseRestHandlerCompletion<Void> onHandlerCompletion) {
        // There is no try block here, so an exception thrown while starting the call reaches the
        // caller directly instead of arriving through the completion.
        AssignmentHandler.callAssignmentService(context, new OnHandlerCompletion<Void, RESTErrorResponse>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Now need to set selected appraiser values and created date/time
                Long createdDate = System.currentTimeMillis();
                // These are stored before the caller is notified, so its completion can read the
                // new shop, creation time and appointment from DataService. The creation time is
                // the device clock at the moment the backend confirmed.
                QeDataUtil.saveSelectedShop(dataService, appraiser);
                QeDataUtil.saveApptCreatedDate(dataService, createdDate);
                QeDataUtil.saveAppointment(dataService, mobileAppointment);

                // if we get here then the assignment was successful
                onHandlerCompletion.onSuccess(aVoid);
            }

            @Override
            public void onFailure(RESTErrorResponse restErrorResponse) {
                log.e(TAG, "callAssignmentService onFailure: ");
                // Nothing is stored on failure, so DataService keeps whatever appointment and shop
                // it held before.
                onHandlerCompletion.onFailure(restErrorResponse);
            }
        }, mobileAppointment.getAppointmentStartTime(), appraiser, false);
    }

    @Override
    public void getAppointment(@NonNull final BaseRestHandlerCompletion<MobileAppointment> onHandlerCompletion) {
        try {
            // The fetched appointment is cached in DataService before the caller sees it.
            SDKConfigurator.getSmartAppraiserSearchHandler().getAppointment(new BaseRestHandlerCompletion<MobileAppointment>() {
                @Override
                public void onSuccess(MobileAppointment mobileAppointment) {
                    log.d(TAG, "getAppointment onSuccess() called with: mobileAppointment = [" + mobileAppointment + "]");

                    QeDataUtil.saveAppointment(dataService, mobileAppointment);

                    onHandlerCompletion.onSuccess(mobileAppointment);
                }

                @Override
                public void onFailure(RESTErrorResponse restErrorResponse) {
                    log.e(TAG, "getAppointment onFailure: ");

                    onHandlerCompletion.onFailure(restErrorResponse);
                }
            });
        } catch (Exception e) {
            log.e(TAG, "getAppointment: exception while getting appointment", e);

            // A null response marks a failure that happened before any reply, so callers of these
            // methods must accept a null error.
            onHandlerCompletion.onFailure(null);
        }
    }

    @Override
    public void cancelAppointment(@NonNull final Appraiser appraiser, @NonNull final MobileAppointment mobileAppointment, @NonNull final BaseRestHandlerCompletion<Void> onHandlerCompletion) {
        try {
            // The appointment is cancelled first and only then the assignment, so a failed
            // appointment cancel leaves the assignment in place.
            SDKConfigurator.getSmartAppraiserSearchHandler().cancelAppointment(new OnHandlerCompletion<MobileResponse, RESTErrorResponse>() {
                @Override
                public void onSuccess(MobileResponse mobileResponse) {
                    log.d(TAG, "cancelAppointment onSuccess() called with: mobileResponse = [" + mobileResponse + "]");

                    // now cancel the assignment
                    cancelAssignment(appraiser, mobileAppointment, new BaseRestHandlerCompletion<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            log.d(TAG, "cancelAssignment onSuccess() called with: aVoid = [" + aVoid + "]");

                            // if we get here then the assignment was successful
                            onHandlerCompletion.onSuccess(aVoid);
                        }

                        // In this case cancelAssignment has not cleared the stored appointment and
                        // shop, so DataService still holds them after the caller is told of
                        // success.
                        @Override
                        public void onFailure(RESTErrorResponse restErrorResponse) {
                            log.e(TAG, "cancelAssignment onFailure: ");

                            // the appointment is already cancelled, so still report success
                            onHandlerCompletion.onSuccess(null);
                        }
                    });
                }

                @Override
                public void onFailure(RESTErrorResponse restErrorResponse) {
                    // The message is built only for the log; the caller receives the original
                    // response, which may be null.
                    String errorMessage ="Service error while cancelling appointment.";
                    if ((restErrorResponse != null) && (restErrorResponse.firstErrorIsNotNull())) {
                            errorMessage = restErrorResponse.getFirstError().getDetail();
                    }
                    log.e(TAG, "onFailure: " + errorMessage);

                    onHandlerCompletion.onFailure(restErrorResponse);
                }
            });
        } catch (Exception e) {
            log.e(TAG, "cancelAppointment: ", e);

            onHandlerCompletion.onFailure(null);
        }
    }

    public void cancelAssignment(@NonNull final Appraiser appraiser, @NonNull final MobileAppointment mobileAppointment,  @NonNull final BaseRestHandlerCompletion<Void> onHandlerCompletion) {
        // Ends with true, the cancel form of the call that updateAssignment makes with false. On
        // success the stored appointment and selected shop are cleared.
        AssignmentHandler.callAssignmentService(context, new OnHandlerCompletion<Void, RESTErrorResponse>() {
            @Override
            public void onSuccess(Void aVoid) {
                log.d(TAG, "callAssignmentService onSuccess() called with: aVoid = [" + aVoid + "]");

                // The booking is cancelled, so its appointment and shop are no longer current
                QeDataUtil.clearLocalApptInfo(dataService);
                QeDataUtil.clearLocalAppraiserSelectefInfo(dataService);

                // if we get here then the assignment was successful
                onHandlerCompletion.onSuccess(aVoid);
            }

            @Override
            public void onFailure(RESTErrorResponse restErrorResponse) {
                log.e(TAG, "callAssignmentService onFailure: ");

                // On failure the stored appointment and shop stay in place.
                onHandlerCompletion.onFailure(restErrorResponse);
            }
        }, mobileAppointment.getAppointmentStartTime(), appraiser, true);
    }

    /**
     * A null appraiser is rejected by throwing rather than through the completion, since the
     * request needs its code and network type.
     */
    @Override
    public void selectAppraiser(final Appraiser appraiser, @NonNull final BaseRestHandlerCompletion<Void> onHandlerCompletion) {
        if(appraiser == null) {
            throw new IllegalArgumentException("Appraiser cannot be null");
        }

        // A new client is built on each call from SHARED_ENV as it stands at that moment, so an
        // environment set earlier through DynamicEnvHelper.setEnvToSavedValue is used.
        AppraiserClientService appraiserClientService = new AppraiserClientService(ENVFactory.getInstance(context).SHARED_ENV);
        SelectSmartAppraiserRequest selectSmartAppraiserRequest = new SelectSmartAppraiserRequest();
        // The request has the same shape as in deselectAppraiser: code and network type come from
        // the appraiser, and the type is fixed to RF.
        selectSmartAppraiserRequest.setAppraiserCode(appraiser.getCode());
        selectSmartAppraiserRequest.setAppraiserType(AppraiserTypeEnum.RF);
        selectSmartAppraiserRequest.setNetworkType(appraiser.getNetworkType());

        try {
            appraiserClientService.selectSmartAppraiser(selectSmartAppraiserRequest, new BaseCCCAPIRequestCallback<Void>() {
                @Override
                public com.fasterxml.jackson.core.type.TypeReference<Void> getSuccessTypeReference() {
                    // The anonymous subclass lets Jackson capture the generic Void type for
                    // reading the success body.
                    return new com.fasterxml.jackson.core.type.TypeReference<Void>() {
                    };
                }

                @Override
                public void onSuccess(Void aVoid) {
                    log.d(TAG, "Selectappraiser onSuccess() called with: result = [" + aVoid + "]");

                    // Update the assignment with the newly selected appraiser.
                    QeDataUtil.saveSelectedShop(dataService, appraiser);

                    // This second request starts only after the selection succeeds. The shop is
                    // already saved by then, so a failure here leaves it stored even though the
                    // caller is told of failure. A null start time is passed, unlike
                    // updateAssignment.
                    AssignmentHandler.callAssignmentService(context, new BaseRestHandlerCompletion<Void>() {

                        @Override
                        public void onSuccess(Void aVoid) {
                            log.d(TAG, "assignmentservice onSuccess() called with: aVoid = [" + aVoid + "]");

                            onHandlerCompletion.onSuccess(aVoid);
                        }

                        @Override
                        public void onFailure(RESTErrorResponse restErrorResponse) {
                            log.e(TAG, "selectappraiser -> assignmentupdate onFailure: " + restErrorResponse);

                            onHandlerCompletion.onFailure(restErrorResponse);
                        }
                    }, null, appraiser, false);
                }

                @Override
                public void onFailure(RESTErrorResponse restErrorResponse, int i, Throwable throwable) {
                    log.e(TAG, "selectappraiser onFailure: " + restErrorResponse, throwable);

                    // A failed selection stores nothing and skips the assignment update.
                    onHandlerCompletion.onFailure(restErrorResponse);
                }
            });
        } catch (Exception e) {
            log.e(TAG, "selectAppraiser: ", e);

            onHandlerCompletion.onFailure(null);
        }
    }

    @Override
    public void deselectAppraiser(Appraiser appraiser, @NonNull final BaseRestHandlerCompletion<Void> onHandlerCompletion) {
        AppraiserClientService appraiserClientService = new AppraiserClientService(ENVFactory.getInstance(context).SHARED_ENV);
        SelectSmartAppraiserRequest selectSmartAppraiserRequest = new SelectSmartAppraiserRequest();
        selectSmartAppraiserRequest.setAppraiserCode(appraiser.getCode());
        selectSmartAppraiserRequest.setAppraiserType(AppraiserTypeEnum.RF);
        selectSmartAppraiserRequest.setNetworkType(appraiser.getNetworkType());

        try {
            // Deselection runs first; the assignment cancel starts only if it succeeds, so a
            // failure leaves the assignment unchanged.
            appraiserClientService.deselectSmartAppraiser(selectSmartAppraiserRequest, new BaseCCCAPIRequestCallback<Void>() {
                @Override
                public com.fasterxml.jackson.core.type.TypeReference<Void> getSuccessTypeReference() {
                    return new TypeReference<Void>() {
                    };
                }

                // The caller's own completion is handed to the assignment call, so that call ends
                // the flow directly, and nothing is written to or cleared from DataService here.
                @Override
                public void onSuccess(Void aVoid) {
                    log.d(TAG, "deselectSmartAppraiser onSuccess() called with: result = [" + aVoid + "]");
                    // Now cancel/deselect from the selected appt
                    AssignmentHandler.callAssignmentService(context, onHandlerCompletion, null, appraiser, true);
                }

                @Override
                public void onFailure(RESTErrorResponse restErrorResponse, int i, Throwable throwable) {
                    log.e(TAG, "onFailure: " + restErrorResponse, throwable);

                    onHandlerCompletion.onFailure(restErrorResponse);
                }
            });
        } catch (Exception e) {
            log.e(TAG, "deselectAppraiser: ", e);

            onHandlerCompletion.onFailure(null);
        }
    }

    @Override
    public void cancelClaim(BaseRestHandlerCompletion<Void> onHandlerCompletion) {

    }

    @Override
    public void requestPayment(BaseRestHandlerCompletion<Void> onHandlerCompletion) {

    }
}
