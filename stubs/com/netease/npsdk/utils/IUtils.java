// Replacement for the pay SDK's settings (the SDK can't be had here): the app's <meta-data>,
// read through the context that NPPayInterface.init handed on.
package com.netease.npsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class IUtils {
    public static long getMiddleAppid() {
        return Long.parseLong(getMetaData("npsdk_app_id"));
    }

    public static long getMiddleChannelId() {
        return Long.parseLong(getMetaData("npsdk_middle_channel_id"));
    }

    public static String getChannelId() {
        return getMetaData("npsdk_channel_id");
    }

    public static int getPayType() {
        return Integer.parseInt(getMetaData("npsdk_pay_type"));
    }

    /** The setting's value as text, null when the app has none by that name. */
    public static String getMetaData(String name) {
        Context context = AndroidUtils.getApplicationContext();
        try {
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
