// Replacement for the pay SDK's device helpers (the SDK can't be had here): the context that the
// SDK was handed, and the default SIM's state, IMSI and operator from TelephonyManager.
package com.netease.npsdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class AndroidUtils {
    private static Context sContext;

    public static void setApplicationContext(Context context) {
        sContext = context;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static int getSimState(int slot) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return telephony().getSimState(slot);
        }
        return slot == 0 ? telephony().getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /** "" where the platform refuses it to this app. */
    public static String getIMSI(int slot) {
        try {
            return telephony().getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getPLMN(int slot) {
        return telephony().getSimOperator();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
