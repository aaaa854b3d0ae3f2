// Replacement for the pay SDK's base activity (the SDK can't be had here).
package com.netease.npsdk.sh.customview;

import android.app.Activity;

public class BaseActivity extends Activity {
}
