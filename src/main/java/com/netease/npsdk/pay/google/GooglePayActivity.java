/*
 * Runs one Google Play in-app purchase for the SKU passed in the "SKU_GAS" intent extra, using the
 * IabHelper that NePayFragment owns. On start it queries the inventory: an unconsumed purchase of
 * that SKU is consumed first, and otherwise the purchase flow is launched. Outcomes are reported
 * by broadcasts whose actions end in the middle app id: a successful consume sends "ExitFragment_"
 * and then "Google_", and failures send "Google_Fail". The isSuccess and isFailSent flags let
 * onDestroy send a failure broadcast when the activity closes without having reported anything,
 * and onDestroy also releases the helper's async flag.
 */
package com.netease.npsdk.pay.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class GooglePayActivity extends BaseActivity {

    private IabHelper mHelper;
    /**
     * Static, so each onCreate overwrites the one SKU value shared by every instance.
     */
    private static String SKU_GAS = "";
    private String payload;
    private boolean isSuccess;
    private boolean isFailSent;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    int mTank;

    static final String TAG = GooglePayActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SKU_GAS = getIntent().getStringExtra("SKU_GAS");
        mHelper = NePayFragment.getHelper();
        // When Play billing setup has not succeeded, a toast is shown and the activity closes;
        // onDestroy then sends Google_Fail because neither flag is set.
        if (NPConst.IS_GOOGLE_PAY_SETUP) {

            try {
                // This default stays in place when no account of type com.google is listed.
                payload = "sample_sdk_test_01";
                // Use the first Google account name as developer payload, if any
                Account[] accounts = AccountManager.get(this).getAccounts();
                for (Account account : accounts) {
                    LogHelper.log("account+++++" + account.name);
                    LogHelper.log("account+++++" + account.toString());
                    LogHelper.log("account+++++" + account.type);
                    if (account.type.equalsIgnoreCase("com.google")) {
                        payload = account.name;
                        break;
                    }
                }

                LogHelper.log("payload++++++" + payload);
                Security.sIndex = 1;
                mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        Log.d(TAG, "Query inventory finished." + result.toString());

                        // Have we been disposed of in the meantime? If so, quit.
                        if (mHelper == null) return;

                        // Is it a failure?
                        if (result.isFailure()) {
                            // A failed query closes the activity without a broadcast here;
                            // onDestroy sends Google_Fail instead.
                            finish();
                            return;
                        }

                        Log.d(TAG, "Query inventory was successful.");
                        // An owned but unconsumed item blocks buying the same SKU again, so it is
                        // consumed and no purchase is launched in this pass.
                        Purchase gasPurchase = inventory.getPurchase(SKU_GAS);
                        if (gasPurchase != null) {
                            Log.d(TAG, "We have gas. Consuming it.");
                            try {
                                mHelper.consumeAsync(inventory.getPurchase(SKU_GAS), mConsumeFinishedListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                            }
                            return;
                        }
                        onPay();
                        Log.d(TAG, "Initial inventory query finished; enabling main UI.");
                    }
                });

            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), "toastmsg_google_play_service_error"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void onPay() {
        try {
            // RC_REQUEST lets onActivityResult match this flow's result, and payload travels with
            // the purchase as its developer payload.
            mHelper.launchPurchaseFlow(this, SKU_GAS, RC_REQUEST, mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null) return;

        // Results the helper does not recognise go to the default handler; a result the helper
        // handles closes the activity.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            finish();
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
            if (purchase != null) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            }
            if (result.isFailure()) {
                LogHelper.log("Purchase++++++++" + result);
                Intent intent = new Intent();
                // The app id is appended straight after "Google_Fail", so app id 1234 gives
                // "Google_Fail1234"; receivers must register that exact string.
                intent.setAction("Google_Fail" + IUtils.getMiddleAppid());
                sendBroadcast(intent);
                // Marking the failure stops onDestroy from sending a second failure broadcast.
                isFailSent = true;
            } else {
                isSuccess = true;
                Log.d(TAG, "Purchase successful.");
                if (purchase.getSku().equals(SKU_GAS)) {
                    Log.d(TAG, "Purchase is gas. Starting gas consumption.");
                    try {
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {

                    }
                }
            }

        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
                    if (mHelper == null) return;

                    if (result.isSuccess()) {
                        isSuccess = true;
                        Log.d(TAG, "Consumption successful. Provisioning.");
                        Intent intent = new Intent();
                        // The same Intent is sent twice: first as "ExitFragment_<id>", then, after
                        // its action is changed, as "Google_<id>".
                        intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
                        sendBroadcast(intent);
                        intent.setAction("Google_" + IUtils.getMiddleAppid());
                        sendBroadcast(intent);
                        GooglePayActivity.this.finish();
                    } else {
                        LogHelper.log("consuming++++++++" + result);
                        Intent intent = new Intent();
                        intent.setAction("Google_Fail" + IUtils.getMiddleAppid());
                        sendBroadcast(intent);
                        // A consume failure is reported, but the activity is left open.
                        isFailSent = true;
                    }
                    Log.d(TAG, "End consumption flow.");
                }
            };


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Covers exits where no outcome was broadcast, such as a failed inventory query or billing
        // not being set up.
        if (!isSuccess && !isFailSent) {
            LogHelper.log("onDestroy++++++++" + isSuccess);
            Intent intent = new Intent();
            intent.setAction("Google_Fail" + IUtils.getMiddleAppid());
            sendBroadcast(intent);
        }
        // Clears the helper's in-progress marker, so the next purchase or consume on the shared
        // helper is not refused as already running.
        mHelper.flagEndAsync();
        super.onDestroy();
    }
}
