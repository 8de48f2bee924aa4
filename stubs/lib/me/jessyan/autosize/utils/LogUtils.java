// Stands in for AndroidAutoSize's LogUtils: logs at error level.
package me.jessyan.autosize.utils;

import android.util.Log;

public class LogUtils {
    public static void e(String message) {
        Log.e("AndroidAutoSize", message);
    }
}
