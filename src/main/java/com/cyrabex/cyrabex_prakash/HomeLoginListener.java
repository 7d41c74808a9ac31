package com.cyrabex.cyrabex_prakash;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

public final class HomeLoginListener implements OnCompleteListener<InstanceIdResult> {
    public final home h;
    public HomeLoginListener(home obj) {
        h=obj;
    }

    @Override
    public final void onComplete(Task<InstanceIdResult> o) {
        InstanceIdResult result = o.getResult();
        try {
            h.fcmToken=result.getToken();
            home.FcmTokenTask fcmtask=h.new FcmTokenTask();
            fcmtask.execute();
        } catch (Exception e) {

        }
    }
}
