// Stand-in for the pay SDK's gift-code server (not part of this project): it refuses every code.
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;

import com.netease.npsdk.helper.NPInfoListener;

public class GiftInfoIml {
    private static final GiftInfoIml sInstance = new GiftInfoIml();

    public static GiftInfoIml instance() {
        return sInstance;
    }

    public void checkGiftCode(Activity activity, String code, NPInfoListener listener) {
        listener.onCallBack(1, "gift code refused: no gift server");
    }
}
