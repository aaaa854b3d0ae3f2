/*
 * Acts as the app-wide payment entry point: it starts a purchase or a recharge and sends failures
 * to the caller's listener. pay records the order through NomOrderInfo and also queues it as an
 * OrderInfo in BoltrendOrder. It then asks PayInfoIml for payment info, and when that callback
 * reports code 0 it hides the float view and attaches a NePayFragment to the activity. The
 * listener is kept in one shared field that each call overwrites, and the async callbacks read
 * that field when they fire, so the listener from the latest call is the one that receives
 * payFail.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;

import com.netease.npsdk.base.BoltrendOrder;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.protocol.PayInfoIml;
import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.npsdk.usercenter.protocol.GiftInfoIml;
import com.netease.npsdk.utils.LogHelper;

public class NPPayCenter implements PayManager {
    private static NPPayCenter instance;
    private NPPayListener mPayListener;
    private NPPayInfo mPayInfo;

    public static final String ACCOUNT_NAME = "ACCOUNT_NAME";

    private NPPayCenter() {

    }

    /**
     * Builds the single instance on first use; synchronized so two concurrent first calls cannot
     * create two instances.
     */
    public static synchronized NPPayCenter instance() {
        if (instance == null) {
            instance = new NPPayCenter();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        NPPayInterface.instance().init(context);
    }

    @Override
    public void pay(final Activity activity, final NPPayInfo payItem, NPPayListener listener) {
        // Stored before any async work starts, so the callback and getPayListener can reach it
        // while the flow runs.
        mPayListener = listener;
        LogHelper.log("OrderInfo++++++++++++init+++++++" + payItem.orderid);
        NomOrderInfo.init(0, payItem.mProductId, payItem.productName, payItem.productPrice, payItem.orderid, payItem.callbackInfo, payItem.callbackURL, payItem.getCurrentcyType());
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.init(0, payItem.mProductId, payItem.productName, payItem.productPrice, payItem.orderid, payItem.callbackInfo, payItem.callbackURL, payItem.getCurrentcyType());
        // PayParameters.generate reads back the order BoltrendOrder holds, so the order has to be
        // queued here before the payment UI starts.
        BoltrendOrder.getInstance(activity).addOrderInfo(orderInfo);
        PayInfoIml.instance().getPayInfo(activity, new NPInfoListener() {
            @Override
            public void onCallBack(int code, String msg) {
                if (code == 0) {
                    NPSDKHelper.hideFloatView(activity);
                    // The tag lookup stops a repeated pay call from stacking a second fragment
                    // while one is still attached; the fragment has no container, so it is added
                    // by tag only.
                    Fragment fragment = activity.getFragmentManager().findFragmentByTag("NePayFragment");
                    if (fragment == null) {
                        NePayFragment nePayFragment = new NePayFragment();
                        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
                        fragmentTransaction.add(nePayFragment, "NePayFragment");
                        // commitAllowingStateLoss does not throw if the activity has already saved
                        // its state, but the add can be lost if that saved state is later
                        // restored.
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                } else {
                    // Any nonzero code is reported as failure code 4, along with the message from
                    // the callback.
                    mPayListener.payFail(4, msg);
                }
            }
        });
    }

    public NPPayListener getPayListener() {
        return mPayListener;
    }

    public void setPayInfo(NPPayInfo payInfo) {
        this.mPayInfo = payInfo;
    }

    public NPPayInfo getPayInfo() {
        return mPayInfo;
    }

    public void setPayListener(NPPayListener mPayListener) {
        this.mPayListener = mPayListener;
    }


    public void checkGiftCode(final Activity activity, final String code, final NPInfoListener mCallBack) {
        GiftInfoIml.instance().checkGiftCode(activity, code, mCallBack);
    }


    @Override
    public void rechargeCurrency(final Activity activity, final String orderid, NPPayListener listener) {
        mPayListener = listener;
        PayInfoIml.instance().getPayInfo(activity, new NPInfoListener() {
            @Override
            public void onCallBack(int code, String msg) {
                // Only failure is reported here; on code 0 this class does nothing more.
                if (code != 0) {
                    mPayListener.payFail(4, msg);
                }
            }
        });
    }

    @Override
    public void rechargeWallet(final Activity activity, final String orderid, NPPayListener listener) {
        mPayListener = listener;
        PayInfoIml.instance().getPayInfo(activity, new NPInfoListener() {
            @Override
            public void onCallBack(int code, String msg) {
                // Same handling as rechargeCurrency: code 0 is silent, and any other code becomes
                // payFail(4, msg).
                if (code != 0) {
                    mPayListener.payFail(4, msg);
                }
            }
        });
    }
}
