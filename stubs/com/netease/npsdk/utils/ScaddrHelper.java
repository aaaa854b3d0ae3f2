// Stand-in for the pay SDK's SMS centre lookup: a SIM's SMS centre belongs to the device, which
// is not part of this project, so none is known.
package com.netease.npsdk.utils;

import android.content.Context;

public class ScaddrHelper {
    public static String getScaddr(Context context, int slot) {
        return "";
    }
}
