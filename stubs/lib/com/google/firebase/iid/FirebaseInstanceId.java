// Stand-in for Firebase Instance ID's com.google.firebase.iid.FirebaseInstanceId (Firebase, a
// Google service, cannot be had here): only the members the app calls. The id and token are
// made on this device, once per process, from a secure random source.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Base64;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token;

    /**
     * The id and token are made locally and anew in each process, while the library gets its token
     * from the Firebase service and keeps the id across restarts.
     */
    private FirebaseInstanceId() {
        SecureRandom random = new SecureRandom();
        byte[] idBytes = new byte[8];
        byte[] tokenBytes = new byte[105];
        random.nextBytes(idBytes);
        random.nextBytes(tokenBytes);
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String id = encoder.encodeToString(idBytes);
        token = id + ":" + encoder.encodeToString(tokenBytes);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** A task already completed with this device's id and token. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
