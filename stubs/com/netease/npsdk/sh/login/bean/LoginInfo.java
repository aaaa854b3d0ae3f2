// Replacement for the pay SDK's session data (the SDK can't be had here): the pay channels
// that the last pay info offered.
package com.netease.npsdk.sh.login.bean;

import java.util.ArrayList;
import java.util.List;

public class LoginInfo {
    public static List<PayType> mListPayTypes = new ArrayList<>();
}
