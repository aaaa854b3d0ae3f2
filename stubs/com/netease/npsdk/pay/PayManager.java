// Replacement for the pay SDK's pay entry points (the SDK can't be had here).
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.helper.NPPayInfo;

public interface PayManager {
    void init(Context context);

    void pay(Activity activity, NPPayInfo payItem, NPPayListener listener);

    void rechargeCurrency(Activity activity, String orderid, NPPayListener listener);

    void rechargeWallet(Activity activity, String orderid, NPPayListener listener);
}
