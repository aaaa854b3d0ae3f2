// Replacement for the pay SDK's Smart2Pay Alipay screen (the SDK can't be had here): it pays
// through NPSmart2Pay with the pay dialog's listener, then closes.
package com.netease.npsdk.sh.pay;

import android.os.Bundle;

import com.netease.npsdk.pay.smart2pay.NPSmart2Pay;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.smart2pay.sdk.models.Payment;

public class NeSmart2PayActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NPSmart2Pay.instance().pay(this, 1001, Payment.PaymentProvider.ALIPAY, NePayFragment.getNPS2PListener());
        finish();
    }
}
