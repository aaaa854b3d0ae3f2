// Replacement for the pay SDK's order list (the SDK can't be had here): this run's orders, the
// last one added being the current one.
package com.netease.npsdk.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BoltrendOrder {
    private static BoltrendOrder sInstance;
    private final List<OrderInfo> mOrders = new ArrayList<>();

    public static synchronized BoltrendOrder getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BoltrendOrder();
        }
        return sInstance;
    }

    public void addOrderInfo(OrderInfo orderInfo) {
        mOrders.add(orderInfo);
    }

    /** The current order, null when there is none. */
    public OrderInfo getOrderInfo() {
        return mOrders.isEmpty() ? null : mOrders.get(mOrders.size() - 1);
    }

    public List<OrderInfo> getOrderList() {
        return mOrders;
    }

    /** Drops the current order. */
    public void deleteOrder() {
        if (!mOrders.isEmpty()) {
            mOrders.remove(mOrders.size() - 1);
        }
    }
}
