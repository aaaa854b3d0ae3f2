// Stand-in for the online SDK's session helper (a sign-in service, not part of this project):
// the lifecycle calls keep nothing, and getData reads what the session stored in its preferences.
package com.netease.nusdk.helper;

import android.app.Activity;
import android.content.Context;

public class NEOnlineHelper {
    public static final String PREFERENCES = "NEOnlineHelper";

    public static String getData(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void onCreate(Activity activity) {}

    public static void onResume(Activity activity) {}

    public static void onPause(Activity activity) {}

    public static void onStop(Activity activity) {}

    public static void onRestart(Activity activity) {}

    public static void onDestroy(Activity activity) {}
}
