/*
 * Receives Firebase Cloud Messaging messages and turns the event type in a message's data payload
 * into a PushNotificationEvent posted on the common event bus. onMessageReceived stores the type
 * in an instance field and then calls sendPushMessage, which reads that field, so the field must
 * be set before the call. A message whose payload has no type is only logged.
 */
package com.belremex.qebase.push;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.events.PushNotificationEvent;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.domain.status.StatusResponse;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class DemoMessagingService extends FirebaseMessagingService {
    private static final String TAG = "DemoMessagingService";
    private SDKLogger log = SDKLoggerFactory.getLogger();
    /**
     * Type of the latest message, overwritten on each call to onMessageReceived and read by
     * sendPushMessage.
     */
    String pushNotificationEventType =null;
    String issuePhotoList;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        log.d(TAG, "onMessageReceived() called with: remoteMessage = [" + remoteMessage + "]");
        super.onMessageReceived(remoteMessage);

        log.i(TAG, "From: " + remoteMessage.getFrom() + "\n To:  " + remoteMessage.getTo() + "\n Notification Body: "
                + (remoteMessage.getNotification() != null?remoteMessage.getNotification().getBody():"N/A"));

        log.i(TAG,remoteMessage.getData()+"");
        // The payload key is the value of a string resource; if the payload lacks that key, the
        // result is null and nothing is posted.
        pushNotificationEventType =  remoteMessage.getData().get(getString(R.string.push_notification_event_type));

        if(pushNotificationEventType !=null){
            sendPushMessage();
        }

    }

    private void sendPushMessage(){
        log.d(TAG, "sendPushMessage() called with type "+pushNotificationEventType);
        PushNotificationEvent pushNotificationEvent;
        // Branches are tried in order: the image-wait status forwards the status code itself with
        // no title, and the retake status forwards resource text and title. Any other type,
        // including an unknown one, is treated as an estimate being available, but only when the
        // app configuration allows sharing the estimate.
        if (pushNotificationEventType.equals(StatusResponse.QESTATUS_CODE.QV_WAIT_IMG.toString())) {
            pushNotificationEvent = new PushNotificationEvent(StatusResponse.QESTATUS_CODE.QV_WAIT_IMG.toString(), null);
        }else if (pushNotificationEventType.equals(StatusResponse.QESTATUS_CODE.QE_RETAKE_REQ.toString())) {
            pushNotificationEvent = new PushNotificationEvent(getString(R.string.push_notification_retake_dialog), getString(R.string.push_notification_retake_title));
        }else if (ConfigLookup.shareEstimate(this)) {
            pushNotificationEvent = new PushNotificationEvent(getString(R.string.push_notification_estimate_available_dialog), getString(R.string.push_notification_estimate_available_title));
        }else {
            /* Don't forward a push notification event if the App Configuration is set to 'No' for sharing the estimate */
            return;
        }
        // Reached only when one of the three branches built an event.
        CommonEventBus.pushNotificationEventBus.post(pushNotificationEvent);
    }

}
