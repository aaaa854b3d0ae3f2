// Replacement for the pay SDK's web pay (the SDK can't be had here). It builds the web-pay
// request; its pay server is not part of this project, so every payment ends unpaid.
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.pay.channel.webpay.PayParameters;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.Random;

public class NPPayInterface {
    private static final NPPayInterface sInstance = new NPPayInterface();

    public static NPPayInterface instance() {
        return sInstance;
    }

    /** Hands the application context on to the SDK. */
    public void init(Context context) {
        AndroidUtils.setApplicationContext(context.getApplicationContext());
    }

    public void pay(Activity activity, int payType, NPPayListener listener) {
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        String request = new PayParameters().generate(activity, payType, System.currentTimeMillis(), new Random(), payType, appName);
        LogHelper.log("web pay request: " + request);
        listener.payFail(3, "web pay unavailable: no pay server");
    }
}
