// Stand-in for Firebase Instance ID's com.google.firebase.iid.InstanceIdResult (Firebase cannot be
// had here): only the member the app calls.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
