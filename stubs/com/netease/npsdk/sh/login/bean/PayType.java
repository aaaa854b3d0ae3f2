// Replacement for the pay SDK's pay channel (the SDK can't be had here): 2 Alipay, 5 WeChat,
// 12 Google Play, 1001 to 1003 Smart2Pay.
package com.netease.npsdk.sh.login.bean;

public class PayType {
    private final int type;

    public PayType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
