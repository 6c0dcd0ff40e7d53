/*
 * Fetches the current appraisal assignment from the assignment service, rewrites it to route to a
 * chosen appraiser, and sends it back as an update. callAssignmentService chains the two calls:
 * the success callback of getAssignment edits the returned object and then calls updateAssignment,
 * whose callback passes success or the REST error to the caller's OnHandlerCompletion. A failed
 * get, missing assignment data or an exception thrown while starting a request all end in
 * onFailure, with a null error when no REST error exists. Each call builds its own
 * AssignmentClientService from the shared environment.
 */
package com.belremex.qebase.appraisersearch;

import android.content.Context;

import com.belremex.sdk.android.assignment.AssignmentClientService;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.domain.advancepackage.NetworkType;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.belremex.sdk.android.domain.assignment.Appointment;
import com.belremex.sdk.android.domain.assignment.CCCAppraisalAssignment;
import com.belremex.sdk.android.domain.assignment.CreateAssignmentResponse;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public abstract class AssignmentHandler {

    private static SDKLogger log = SDKLoggerFactory.getLogger();
    public static final String TAG = "AssignmentHandler";

    public AssignmentHandler() {
    }

    public static void callAssignmentService(Context context, final OnHandlerCompletion<Void, RESTErrorResponse> onHandlerCompletion, String appointmentDate, final Appraiser appraiser, final boolean cancelAssignment) {

        AssignmentClientService aas = new AssignmentClientService(ENVFactory.getInstance(context).getSHARED_ENV());
        try {
            // The edit and the update happen inside this callback, so the caller learns the
            // outcome only through onHandlerCompletion, not through a return value.
            aas.getAssignment(new BaseCCCAPIRequestCallback<CCCAppraisalAssignment>() {
                @Override
                public TypeReference<CCCAppraisalAssignment> getSuccessTypeReference() {

                    // The anonymous subclass keeps the generic type at runtime, so Jackson can
                    // deserialize the response into CCCAppraisalAssignment.
                    return new TypeReference<CCCAppraisalAssignment>() {
                    };
                }

                @Override
                public void onSuccess(CCCAppraisalAssignment cccAppraisalAssignment) {

                    log.i(TAG, "get assignment successful.");

                    // Only the assignment and its appointment are checked; the recipient,
                    // administration and code objects used below are expected to be present in the
                    // response.
                    if (cccAppraisalAssignment != null && cccAppraisalAssignment.getCCCAssignment() != null && cccAppraisalAssignment.getCCCAssignment().getAppointment() != null) {
                        cccAppraisalAssignment.getCCCAssignment().getAssignmentRecipient().setAssignmentRecipientID(appraiser.getCode());

                        // With no date passed in, the appointment date from the service is left
                        // unchanged.
                        if (appointmentDate != null) {
                            Date date = null;
                            String formattedDate = appointmentDate;

                            // The input must contain milliseconds, for example
                            // "yyyy-MM-ddTHH:mm:ss.SSS" with real digits; without them parse
                            // throws, the error is logged, date stays null and the existing date
                            // is kept. Characters after the milliseconds, such as a trailing "Z",
                            // are ignored by parse.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                            // The string is read as UTC, so the same text gives the same instant
                            // on any device.
                            format.setTimeZone(TimeZone.getTimeZone("UTC"));

                            try {
                                date = format.parse(formattedDate);
                            } catch (ParseException e) {
                                log.e(TAG, "getassignment - onSuccess: ", e);
                            }
                            if (date != null) {
                                // The calendar uses the device's default zone but holds the same
                                // instant that was parsed.
                                Calendar calendar = new GregorianCalendar();

                                calendar.setTime(date);
                                if (cccAppraisalAssignment.getCCCAssignment().getAppointment() != null) {
                                    cccAppraisalAssignment.getCCCAssignment().getAppointment().setAppointmentDate(calendar);
                                } else {
                                    Appointment appointment = new Appointment();
                                    appointment.setAppointmentDate(calendar);
                                    cccAppraisalAssignment.getCCCAssignment().setAppointment(appointment);
                                }
                            }

                        }
                        // cancelAssignment sets the action code to "C"; otherwise it is "S".
                        if (cancelAssignment) {
                            cccAppraisalAssignment.getCCCAssignment().getAssignmentAdministration().getAssignmentActionCode().setCode("C");
                        } else {

                            cccAppraisalAssignment.getCCCAssignment().getAssignmentAdministration().getAssignmentActionCode().setCode("S");
                        }
                        // The recipient type is set to "DRP" in both the cancel and the send case.
                        cccAppraisalAssignment.getCCCAssignment().getAssignmentRecipient().getAssignmentRecipientType().setCode("DRP");
                        // NetworkType is compared through its toString, so only a network type
                        // equal to Open gives "DMES"; a null or any other type gives "DP".
                        if (appraiser.getNetworkType() != null && appraiser.getNetworkType().equals(NetworkType.Open.toString())) {
                            cccAppraisalAssignment.getCCCAssignment().getAssignmentRecipient().getInspectionMethod().setCode("DMES");
                        } else {
                            cccAppraisalAssignment.getCCCAssignment().getAssignmentRecipient().getInspectionMethod().setCode("DP");
                        }

                        Gson gson = new Gson();
                        // Logs the whole rewritten assignment as JSON before sending it.
                        log.i(TAG, "updateAssignment: " + gson.toJson(cccAppraisalAssignment));

                        updateAssignment(context, cccAppraisalAssignment, new BaseCCCAPIRequestCallback<CreateAssignmentResponse>() {
                            @Override
                            public TypeReference<CreateAssignmentResponse> getSuccessTypeReference() {

                                return new TypeReference<CreateAssignmentResponse>() {
                                };
                            }

                            @Override
                            public void onSuccess(CreateAssignmentResponse createAssignmentResponse) {

                                log.i(TAG, "update assignment successful.");

                                // The completion type is Void, so null is the only success value.
                                onHandlerCompletion.onSuccess(null);

                            }

                            @Override
                            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable e) {
                                log.e(TAG, "update assignment unsuccessful.");
                                onHandlerCompletion.onFailure(errorResponse);
                            }
                        });

                    } else {
                        log.e(TAG, "onSuccess: null paramters");
                        // Missing assignment data is reported as a failure with no error object,
                        // so callers must handle a null error.
                        onHandlerCompletion.onFailure(null);
                    }


                }

                @Override
                public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable e) {

                    log.e(TAG, "get assignment unsuccessful.");
                    // The first error's title, code and detail are logged only when present; the
                    // error response is forwarded either way.
                    if (errorResponse != null && errorResponse.firstErrorIsNotNull()) {
                        log.e(TAG, "onFailure: title: " + errorResponse.getFirstError().getTitle(), e);
                        log.e(TAG, "onFailure: code: " + errorResponse.getFirstError().getCode(), e);
                        log.e(TAG, "onFailure: detail: " + errorResponse.getFirstError().getDetail(), e);
                    }
                    onHandlerCompletion.onFailure(errorResponse);

                }
            });
        } catch (Exception ex) {
            log.e(TAG, ex.getMessage());
            onHandlerCompletion.onFailure(null);
        }

    }

    /**
     * Public, so callers that already hold an edited assignment can send it without the get step;
     * the outcome arrives only through the callback.
     */
    public static void updateAssignment(Context context, CCCAppraisalAssignment appraisalAssignment, BaseCCCAPIRequestCallback<CreateAssignmentResponse> callback) {
        // Logs the assignment at error level; String.valueOf writes "null" for a null assignment.
        log.e(TAG, String.valueOf(appraisalAssignment));
        AssignmentClientService aas = new AssignmentClientService(ENVFactory.getInstance(context).getSHARED_ENV());
        try {
            aas.updateAssignment(appraisalAssignment, callback);
        } catch (Exception ex) {
            log.e(TAG, ex.getMessage());
            // An exception thrown while starting the request reaches the callback with a null
            // error, status -1 and the exception itself.
            callback.onFailure(null, -1, ex);
        }
    }


}
