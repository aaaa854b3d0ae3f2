// Replacement for the pay SDK's Smart2Pay callback (the SDK can't be had here).
package com.netease.npsdk.pay.smart2pay;

public interface NPSmart2PayListener {
    void onSuccess(int code, String msg);

    void onFail(int code, String msg);
}
