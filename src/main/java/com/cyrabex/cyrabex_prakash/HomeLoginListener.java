package com.cyrabex.cyrabex_prakash;

import tasks.ResultCallback;
import results.LoginResult;

public final class HomeLoginListener implements ResultCallback {
    public final home h;
    public HomeLoginListener(home obj) {
        h=obj;
    }

    @Override
    public final void onLoginResult(Object o) {
        LoginResult result = (LoginResult) o;
        try {
            h.fcmToken=result.getToken();
            home.FcmTokenTask fcmtask=h.new FcmTokenTask();
            fcmtask.execute();
        } catch (Exception e) {

        }
    }
}
