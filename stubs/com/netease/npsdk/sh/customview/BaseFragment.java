// Replacement for the pay SDK's base dialog (the SDK can't be had here): it passes a click on
// unless it follows the last one too closely, and converts sizes to pixels.
package com.netease.npsdk.sh.customview;

import android.app.DialogFragment;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;

public abstract class BaseFragment extends DialogFragment implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL_MS = 500;
    private long mLastClickTime;

    public abstract void onNoDoubleClick(View view);

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime == 0 || now - mLastClickTime >= MIN_CLICK_INTERVAL_MS) {
            mLastClickTime = now;
            onNoDoubleClick(view);
        }
    }

    public int dip2pixel(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    public float sp2pixel(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
