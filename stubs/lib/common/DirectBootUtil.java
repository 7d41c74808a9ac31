// Stand-in for the direct-boot helper of a Play services library internal, as named by
// app.ui.OverrideLoader: only the member it reads.
package common;

import android.os.UserManager;

public final class DirectBootUtil {

    /** Set once the helper has looked the service up; null before. */
    public static volatile UserManager userManager;

    private DirectBootUtil() {
    }
}
