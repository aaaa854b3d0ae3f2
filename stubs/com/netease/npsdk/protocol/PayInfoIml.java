// Stand-in for the pay SDK's pay-info server (not part of this project): the pay channels are
// the ones that the app's setting "npsdk_pay_channels" lists, comma separated.
package com.netease.npsdk.protocol;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.PayType;
import com.netease.npsdk.utils.IUtils;

import java.util.ArrayList;
import java.util.List;

public class PayInfoIml {
    private static final PayInfoIml sInstance = new PayInfoIml();

    public static PayInfoIml instance() {
        return sInstance;
    }

    public void getPayInfo(Activity activity, NPInfoListener listener) {
        String channels = IUtils.getMetaData("npsdk_pay_channels");
        if (TextUtils.isEmpty(channels)) {
            listener.onCallBack(1, "no pay channel");
            return;
        }
        List<PayType> payTypes = new ArrayList<>();
        for (String channel : channels.split(",")) {
            payTypes.add(new PayType(Integer.parseInt(channel.trim())));
        }
        LoginInfo.mListPayTypes = payTypes;
        listener.onCallBack(0, "");
    }
}
