/*
 * Static helpers: a main-thread check, a list-to-array conversion, an activity liveness check that
 * logs why it fails, and a short toast that does nothing on a null context.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import app.permission.core.common.log.LogUtil;
import app.permission.PermissionResult;

import java.util.List;

public class UiUtils {
    public static final String TAG = "assert";

    public static boolean isMainThread(){
        // Compares thread ids rather than Looper instances, so it also works on threads that have
        // no Looper.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    public static PermissionResult[] toPermissionArray(List<PermissionResult> list){
        // A zero-length array lets toArray allocate one of the right size.
        return list.toArray(new PermissionResult[0]);
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            LogUtil.log(TAG, " activity is finishing :" + activity.getClass().getSimpleName());
            return false;
        }
        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            LogUtil.log(TAG, " activity is destroyed :" + activity.getClass().getSimpleName());
            return false;
        }
        return true;
    }

    public static void showToast(Context context, String msg){
        if (context == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
