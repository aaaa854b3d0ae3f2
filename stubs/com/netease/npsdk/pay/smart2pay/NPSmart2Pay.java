// Stand-in for the pay SDK's Smart2Pay payments (Smart2Pay's service is not part of this
// project): every payment ends unpaid.
package com.netease.npsdk.pay.smart2pay;

import android.app.Activity;

import com.netease.npsdk.utils.LogHelper;
import com.smart2pay.sdk.models.Payment;

public class NPSmart2Pay {
    private static final NPSmart2Pay sInstance = new NPSmart2Pay();

    public static NPSmart2Pay instance() {
        return sInstance;
    }

    public void pay(Activity activity, int payType, Payment.PaymentProvider provider, NPSmart2PayListener listener) {
        LogHelper.log("Smart2Pay " + payType + " " + provider);
        listener.onFail(3, "Smart2Pay unavailable: no pay server");
    }
}
