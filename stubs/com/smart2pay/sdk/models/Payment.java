// Stand-in for the Smart2Pay SDK's payment model (not part of this project): the providers used.
package com.smart2pay.sdk.models;

public class Payment {
    public enum PaymentProvider {
        ALIPAY, WECHAT
    }
}
