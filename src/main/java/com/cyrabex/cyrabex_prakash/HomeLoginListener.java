/*
 * Receives the instance-ID result, stores its token in the given home screen's fcmToken field,
 * then starts that screen's FcmTokenTask; an exception in either step is swallowed.
 */
package com.cyrabex.cyrabex_prakash;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

public final class HomeLoginListener implements OnSuccessListener<InstanceIdResult> {
    public final home screen;
    public HomeLoginListener(home screen) {
        this.screen=screen;
    }

    @Override
    public final void onSuccess(InstanceIdResult result) {
        try {
            screen.fcmToken=result.getToken();
            screen.new FcmTokenTask().execute();
        } catch (Exception e) {

        }
    }
}
