// Replacement for the pay SDK's logger (the SDK can't be had here).
package com.netease.npsdk.utils;

import android.util.Log;

public class LogHelper {
    public static void log(String msg) {
        Log.d("NPSDK", msg);
    }
}
