// Stands in for Umeng's UMConfigure (common SDK setup): logs what it is given.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appkey, String channel) {
        Log.i("UMConfigure", "preInit " + appkey + " " + channel);
    }

    /**
     * Logs only, whereas Umeng's init sets up its SDK.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init " + appkey + " " + channel + " " + deviceType);
    }

    public static void setProcessEvent(boolean enable) {
        Log.i("UMConfigure", "setProcessEvent " + enable);
    }
}
