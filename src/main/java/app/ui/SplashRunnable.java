/*
 * Runnable for splashactivity that sends the user to the login screen or to home, based on the
 * stored session, and then finishes the splash activity so it is not left behind in the back
 * stack.
 */
package app.ui;

import android.content.Intent;

import com.cyrabex.cyrabex_prakash.home;
import com.cyrabex.cyrabex_prakash.login;
import com.cyrabex.cyrabex_prakash.splashactivity;

public final class SplashRunnable implements Runnable {

    public final splashactivity screen;

    public SplashRunnable(splashactivity screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {

        Intent intent;
        // Login is required if any one of these holds: the username is empty, the "islogin"
        // preference is absent or 0 (getInt falls back to 0), or the role id is 0. For example, a
        // stored username with islogin 1 but role 0 still goes to login.
        if (screen.session.getUsername().equals("") ||
                screen.session.preferences.getInt("islogin", 0) == 0 ||
                screen.session.getRoleId() == 0) {
            intent = new Intent(screen, login.class);
            // The next activity is started before finish(), so the splash screen closes only after
            // the new screen has been launched.
            screen.startActivity(intent);
            screen.finish();
        } else {
            if (screen.session.getRoleId() == 500) {
                intent = new Intent(screen, home.class);
            } else {
                intent = new Intent(screen, home.class);
            }
            screen.startActivity(intent);
            screen.finish();
        }
    }
}
