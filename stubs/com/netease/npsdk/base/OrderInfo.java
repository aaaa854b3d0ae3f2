// Replacement for the pay SDK's order (the SDK can't be had here). Fees are in cents.
package com.netease.npsdk.base;

import com.netease.npsdk.utils.IUtils;

public class OrderInfo {
    private int orderType;
    private String productId;
    private String productName;
    private long totalFee;
    private String orderId;
    private String callbackInfo;
    private String callbackUrl;
    private String currentcyType;

    public void init(int orderType, String productId, String productName, long totalFee, String orderId,
                     String callbackInfo, String callbackUrl, String currentcyType) {
        this.orderType = orderType;
        this.productId = productId;
        this.productName = productName;
        this.totalFee = totalFee;
        this.orderId = orderId;
        this.callbackInfo = callbackInfo;
        this.callbackUrl = callbackUrl;
        this.currentcyType = currentcyType;
    }

    public int getOrderType() {
        return orderType;
    }

    /** The game that the order is for: the app id that the SDK is configured with. */
    public long getGameId() {
        return IUtils.getMiddleAppid();
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public long getTotalFee() {
        return totalFee;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getCurrentcyType() {
        return currentcyType;
    }
}
