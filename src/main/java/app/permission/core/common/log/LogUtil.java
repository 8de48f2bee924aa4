package app.permission.core.common.log;

import android.util.Log;

/** Debug log for the permission helpers. */
public final class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
