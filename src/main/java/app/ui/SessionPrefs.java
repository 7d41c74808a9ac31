/*
 * Keeps login state in the private preferences file preferences_file. saveLogin writes the login
 * flag, username and role id together, and saveLoginDate writes the date. The getters read back
 * with defaults of an empty string and 0.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

// Wrapper around shared preferences storing login info
public final class SessionPrefs {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public SessionPrefs(Context context) {
        try {
            // If opening the preferences throws, the exception is printed and both fields stay
            // null, so later calls throw NullPointerException.
            this.preferences = context.getSharedPreferences("preferences_file", Context.MODE_PRIVATE);
            // One editor is shared by both save methods, so their edits accumulate on it until
            // each commit.
            this.editor = this.preferences.edit();
            this.editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getUsername() {
        // Returns an empty string until a login has been saved.
        return this.preferences.getString("username", "");
    }

    public final int getRoleId() {
        return this.preferences.getInt("role_id", 0);
    }

    public final void saveLogin(int islogin, int roleId, String username) {
        this.editor.putInt("islogin", islogin);
        this.editor.putString("username", username);
        this.editor.putInt("role_id", roleId);
        // commit writes to disk synchronously on the calling thread.
        this.editor.commit();
    }

    public final void saveLoginDate(String logindt) {
        this.editor.putString("logindt", logindt);
        this.editor.commit();
    }
}
