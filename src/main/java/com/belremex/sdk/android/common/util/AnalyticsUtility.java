/*
 * Turns permission results and workflow status codes into analytics. Permission outcomes are
 * looked up in a static map of success and failure descriptions and posted as AnalyticsEvent
 * objects on the shared analytics event bus. The array overload of reportAnalytics passes each
 * result to the single-permission overload, which goes through permissionAnalytics to postEvent.
 * getWorkflowStatus separately maps a StatusResponse code to an ExpressEstimateWorkflowState.
 */
package com.belremex.sdk.android.common.util;

import android.Manifest;
import android.content.pm.PackageManager;

import com.belremex.sdk.android.common.events.AnalyticsEvent;
import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.permission.OnPermission;
import com.belremex.sdk.android.domain.ConditionalMessages;
import com.belremex.sdk.android.domain.legacy.ExpressEstimateWorkflowState;
import com.belremex.sdk.android.domain.status.StatusResponse;
import com.belremex.sdk.android.enums.AnalyticsEventType;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtility {
    public static String WORK_FLOW_STATUS = "WorkFlowStatus";
    /**
     * Keyed by Android permission name. It holds entries only for fine location, camera and record
     * audio, so any other permission produces no event.
     */
    private static final Map<String, ConditionalMessages> reportingevents;

    static {
        reportingevents = new HashMap<>();
        reportingevents.put(Manifest.permission.ACCESS_FINE_LOCATION, new ConditionalMessages(AnalyticsEventType.LOCATION_AUTHORIZED.getDesc(), AnalyticsEventType.LOCATION_DENIED.getDesc()));
        reportingevents.put(Manifest.permission.CAMERA, new ConditionalMessages(AnalyticsEventType.CAMERA_AUTHORIZED.getDesc(), AnalyticsEventType.CAMERA_DENIED.getDesc()));
        reportingevents.put(Manifest.permission.RECORD_AUDIO, new ConditionalMessages(AnalyticsEventType.MICROPHONE_AUTHORIZED.getDesc(), AnalyticsEventType.MICROPHONE_DENIED.getDesc()));

    }

    public static void postEvent(String eventname, String description) {
        AnalyticsEvent event = new AnalyticsEvent(eventname, description);
        CommonEventBus.analyticsEventBus.post(event);

    }

    /**
     * Compares the status code against each known code in turn. A null response, or any code not
     * listed, yields UNKNOWN.
     */
    public static ExpressEstimateWorkflowState getWorkflowStatus(StatusResponse response) {
        if (response != null) {
            if (response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_WAIT_IMG) {
                return ExpressEstimateWorkflowState.PRE_UPLOAD;
            } else if (response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_IMG_AVAIL) {
                return ExpressEstimateWorkflowState.POST_UPLOAD;
            } else if (response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_EST_AVAIL) {
                return ExpressEstimateWorkflowState.ESTIMATE_AVAILABLE;
            }else if (response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_APPR_SELECT) {
                return ExpressEstimateWorkflowState.APPRAISER_SELECTED;
            }else if (response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_CANC_CLAIM) {
                return ExpressEstimateWorkflowState.CANCEL_ASSIGNMENT;
            }else if (response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_PAY_REQ) {
                return ExpressEstimateWorkflowState.PAYMENT_REQUESTED;
            }else if (response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_APPR_APT_BOOKED) {
                return ExpressEstimateWorkflowState.APPRAISER_APPOINTMENT_BOOKED;
            }else if (response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_APPR_APT_CANCELLED) {
                return ExpressEstimateWorkflowState.APPRAISER_APPOINTMENT_CANCELLED;
            }
            else if (response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_APPR_DESELECTED) {
                return ExpressEstimateWorkflowState.APPRAISER_DESELECTED;
            }else if (response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_RETAKE_REQ) {
                return ExpressEstimateWorkflowState.RETAKE_PHOTOS;
            }else if (response.getStatusCode() == StatusResponse.QESTATUS_CODE.QV_WAIT_IMG) {
                return ExpressEstimateWorkflowState.QV_WAIT_IMG;
            }
        }
        return ExpressEstimateWorkflowState.UNKNOWN;
    }

    /**
     * Does nothing for a permission absent from the map; otherwise it posts the success or the
     * failure description.
     */
    public static void reportAnalytics(String permission, boolean hasPermission) {

        ConditionalMessages Event;

        Event = reportingevents.get(permission);

        if (Event == null)
            return;

        if (hasPermission) {
            permissionAnalytics(Event.getSuccess());
        } else {
            permissionAnalytics(Event.getFailure());
        }
    }

    /**
     * Skips everything if either array is null or their lengths differ. A granted result always
     * reports success, but a denial is reported only when onPermission.If returns false for that
     * permission. onPermission is dereferenced only for results that are not granted.
     */
    public static void reportAnalytics(String[] permissions, int[] grantResults, OnPermission onPermission) {
        if (permissions == null || grantResults == null || permissions.length != grantResults.length)
            return;

        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                reportAnalytics(permissions[i], true);
            } else if (!onPermission.If(permissions[i])) {
                reportAnalytics(permissions[i],false);
            }
        }
    }
    /**
     * The event description is always the description of AnalyticsEventType.NULL, so only the
     * event name varies between posts.
     */
    public static void permissionAnalytics(String desc) {
        AnalyticsUtility.postEvent(desc, AnalyticsEventType.NULL.getDesc());
    }

}
