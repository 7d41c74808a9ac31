package com.cyrabex.cyrabex_prakash;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

public final class HomeLoginListener implements OnSuccessListener<InstanceIdResult> {
    public final home h;
    public HomeLoginListener(home obj) {
        h=obj;
    }

    @Override
    public final void onSuccess(InstanceIdResult o) {
        InstanceIdResult result = (InstanceIdResult) o;
        try {
            h.fcmToken=result.getToken();
            home.FcmTokenTask fcmtask=h.new FcmTokenTask();
            fcmtask.execute();
        } catch (Exception e) {

        }
    }
}
