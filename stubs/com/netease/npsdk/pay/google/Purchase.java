// Stand-in for the pay SDK's Google Play billing helper (the SDK can't be had here):
// one in-app purchase, read from the store's purchase JSON.
package com.netease.npsdk.pay.google;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String mJson;
    private final String mSignature;
    private final String mSku;
    private final String mPayload;
    private final String mToken;
    private final boolean mAutoRenewing;

    public Purchase(String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        mJson = json;
        mSignature = signature;
        mSku = o.optString("productId");
        mPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
        mAutoRenewing = o.optBoolean("autoRenewing");
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mPayload;
    }

    public boolean isAutoRenewing() {
        return mAutoRenewing;
    }

    String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "Purchase: " + mJson + " signature: " + mSignature;
    }
}
