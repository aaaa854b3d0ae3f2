// Replacement for the pay SDK's pay callback (the SDK can't be had here).
package com.netease.npsdk.pay;

public interface NPPayListener {
    void paySuccess(String orderId);

    /** Codes: 2 canceled, 3 failed (final), 4 no pay info. */
    void payFail(int code, String msg);
}
