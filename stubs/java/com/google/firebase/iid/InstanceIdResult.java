/*
 * Stand-in for Firebase Cloud Messaging (instance id and messaging service), because the served
 * client library needs the Play Services app on the phone, a host these machines lack. Without
 * that host no push token can be had: getInstanceId() fails as the real library does when the
 * service is not available. Messages reach the messaging service as intents whose extras are the
 * data.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
