/*
 * Keeps a set of purchase strings in the "GoogleConfigs" SharedPreferences file, behind a
 * singleton built on first use. addPurchase merges a new non-empty value into the stored set and
 * commits it synchronously; getPurchase reads the set back.
 */
package com.netease.npsdk.pay.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class GoogleConfigs {

    public volatile static GoogleConfigs sGoogleConfigs;
    public static  String CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";
    public static boolean isGooglePay=false;

    private Set<String> mPurchase = new HashSet<String>();


    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private GoogleConfigs(Context context) {
        mSharedPreferences = context.getSharedPreferences("GoogleConfigs", Context.MODE_APPEND);
        mEditor = mSharedPreferences.edit();
    }

    public static GoogleConfigs getInstance(Context context) {
        if (sGoogleConfigs == null) {
            synchronized (GoogleConfigs.class) {
                if (sGoogleConfigs == null) {
                    // Keeps the application context, so the static field does not hold an Activity
                    // alive.
                    sGoogleConfigs = new GoogleConfigs(context.getApplicationContext());
                }
            }
        }
        return sGoogleConfigs;
    }


    public void addPurchase(String purchase) {
        if (TextUtils.isEmpty(purchase)) {
            return;
        }
        // A fresh copy is needed because the set returned by getStringSet must not be modified in
        // place; adding a value that is already there changes nothing, since it is a set.
        mPurchase = new HashSet<String>(getPurchase());
        mPurchase.add(purchase);
        mEditor.putStringSet("purchase", mPurchase);
        mEditor.commit();
    }

    public Set<String> getPurchase() {
        // Returns the in-memory set when nothing has been stored yet.
        return mSharedPreferences.getStringSet("purchase", mPurchase);
    }

}
