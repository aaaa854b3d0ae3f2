// Stand-in for the pay SDK's Google Play billing helper (the SDK can't be had here):
// talks to the store's in-app billing service (API 3, "inapp" items only).
package com.netease.npsdk.pay.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.List;

// Helper-side failure codes: -1001 remote exception, -1002 bad response,
// -1003 verification failed, -1004 launch failed, -1005 user cancelled.
public class IabHelper {

    private static final String TAG = "IabHelper";
    private static final String INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context mContext;
    private final String mPkg;
    private final String mKey;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebug;
    private IInAppBillingService mService;
    private String mAsyncOp; // null when idle
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener; // null when none pending

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mPkg = ctx.getPackageName();
        mKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebug = enable;
    }

    private void log(String msg) {
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                IabResult result = new IabResult(3, "Billing unavailable");
                try {
                    if (mService != null) {
                        result = new IabResult(mService.isBillingSupported(3, mPkg, INAPP), "Setup");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(-1001, "Setup failed");
                }
                log("Setup: " + result);
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        Intent i = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        i.setPackage("com.android.vending");
        if (!mContext.bindService(i, conn, Context.BIND_AUTO_CREATE)) {
            conn.onServiceConnected(null, null); // no service: code 3
        }
    }

    private void flagStartAsync(String op) throws IabAsyncInProgressException {
        if (mAsyncOp != null) {
            throw new IabAsyncInProgressException(mAsyncOp + " in progress");
        }
        mAsyncOp = op;
        log("Start " + op);
    }

    public void flagEndAsync() {
        log("End " + mAsyncOp);
        mAsyncOp = null;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("queryInventory");
        // The query then runs on the main thread when this posted task comes up. Google's public
        // IabHelper sample does this differently: it runs the query on a worker thread and posts
        // only the listener call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                IabResult result = queryPurchases(inv);
                flagEndAsync();
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    private IabResult queryPurchases(Inventory inv) {
        String token = null;
        try {
            do {
                Bundle b = mService.getPurchases(3, mPkg, INAPP, token);
                int code = b.getInt("RESPONSE_CODE");
                if (code != 0) {
                    return new IabResult(code, "Query failed");
                }
                List<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                List<String> sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                for (int i = 0; i < data.size(); i++) {
                    Purchase p = verified(data.get(i), sigs.get(i));
                    if (p != null) {
                        inv.addPurchase(p);
                    }
                }
                token = b.getString("INAPP_CONTINUATION_TOKEN");
            } while (token != null);
        } catch (RemoteException e) {
            return new IabResult(-1001, "Query failed");
        } catch (JSONException e) {
            return new IabResult(-1002, "Bad purchase data");
        }
        return new IabResult(0, "Inventory");
    }

    // The purchase if its signature checks out, else null (refused).
    private Purchase verified(String json, String sig) throws JSONException {
        if (Security.verifyPurchase(mKey, json, sig)) {
            return new Purchase(json, sig);
        }
        Log.w(TAG, "Bad signature, refused: " + json);
        return null;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        // The consume call to the store also runs on the main thread here. Google's public
        // IabHelper sample runs it on a worker thread and posts only the listener call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    result = new IabResult(mService.consumePurchase(3, mPkg, purchase.getToken()), "Consume");
                } catch (RemoteException e) {
                    result = new IabResult(-1001, "Consume failed");
                }
                flagEndAsync();
                if (listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            Bundle b = mService.getBuyIntent(3, mPkg, sku, INAPP, extraData);
            result = new IabResult(b.getInt("RESPONSE_CODE"), "Buy " + sku);
            if (result.isSuccess()) {
                PendingIntent pi = b.getParcelable("BUY_INTENT");
                act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                return;
            }
        } catch (IntentSender.SendIntentException | RemoteException e) {
            result = new IabResult(-1004, "Launch failed: " + e);
        }
        flagEndAsync();
        listener.onIabPurchaseFinished(result, null);
    }

    // False when the result is not for the pending purchase.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        if (requestCode != mRequestCode || listener == null) {
            return false;
        }
        mPurchaseListener = null;
        flagEndAsync();
        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(-1002, "No purchase data");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(-1005, "Purchase canceled");
        } else if (data.getIntExtra("RESPONSE_CODE", 0) != 0) {
            result = new IabResult(data.getIntExtra("RESPONSE_CODE", 0), "Purchase failed");
        } else {
            try {
                purchase = verified(data.getStringExtra("INAPP_PURCHASE_DATA"),
                        data.getStringExtra("INAPP_DATA_SIGNATURE"));
                result = new IabResult(purchase != null ? 0 : -1003, "Purchase");
            } catch (JSONException e) {
                result = new IabResult(-1002, "Bad purchase data");
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }
}
