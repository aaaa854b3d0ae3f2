// Stand-in for the pay SDK's signed-in user, which belongs to its sign-in service (not part of
// this project): nobody is signed in.
package com.netease.npsdk.usercenter.info;

public class UserInfo {
    public static long getUserId() {
        return 0;
    }

    public static String getExtend() {
        return "";
    }
}
