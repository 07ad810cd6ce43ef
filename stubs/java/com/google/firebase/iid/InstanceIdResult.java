/*
 * Stand-in for Firebase Instance ID's InstanceIdResult: the served firebase-iid is built on AndroidX and
 * needs Google's push service. See FirebaseInstanceId.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
