/*
 * Stand-in for Firebase Cloud Messaging (instance id and messaging service), because the served
 * client library needs the Play Services app on the phone, a host these machines lack. Without
 * that host no push token can be had: getInstanceId() fails as the real library does when the
 * service is not available. Messages reach the messaging service as intents whose extras are the
 * data.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Fails with SERVICE_NOT_AVAILABLE: there is no messaging service to register with. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    /** Nothing was registered, so there is nothing to delete. */
    public void deleteToken(String senderId, String scope) throws IOException {
    }

    public void deleteInstanceId() throws IOException {
    }
}
