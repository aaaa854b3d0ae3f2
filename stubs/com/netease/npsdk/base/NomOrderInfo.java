// Replacement for the pay SDK's record of the last ordinary order (the SDK can't be had here).
package com.netease.npsdk.base;

public class NomOrderInfo {
    private static final OrderInfo sOrder = new OrderInfo();

    public static void init(int orderType, String productId, String productName, long totalFee, String orderId,
                            String callbackInfo, String callbackUrl, String currentcyType) {
        sOrder.init(orderType, productId, productName, totalFee, orderId, callbackInfo, callbackUrl, currentcyType);
    }
}
