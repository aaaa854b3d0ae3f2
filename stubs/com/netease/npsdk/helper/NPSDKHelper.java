// Stand-in for the pay SDK's floating account button, which belongs to its sign-in service (not
// part of this project): it only logs.
package com.netease.npsdk.helper;

import android.app.Activity;

import com.netease.npsdk.utils.LogHelper;

public class NPSDKHelper {
    public static void showFloatView(Activity activity) {
        LogHelper.log("showFloatView");
    }

    public static void hideFloatView(Activity activity) {
        LogHelper.log("hideFloatView");
    }
}
