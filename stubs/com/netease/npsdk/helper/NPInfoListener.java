// Replacement for the pay SDK's answer callback (the SDK can't be had here): code 0 is success.
package com.netease.npsdk.helper;

public interface NPInfoListener {
    void onCallBack(int code, String msg);
}
