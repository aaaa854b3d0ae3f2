// Replacement for the pay SDK's device description (the SDK can't be had here), from the
// Android APIs through the context that NPPayInterface.init handed on.
package com.netease.npsdk.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.netease.npsdk.utils.AndroidUtils;

import java.net.NetworkInterface;

public class DeviceInfo {
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getScreenWidth() {
        return AndroidUtils.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AndroidUtils.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** Total memory in bytes. */
    public static long getMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) AndroidUtils.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    /** "" where the platform does not give it to this app. */
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) AndroidUtils.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address, "" where the platform does not give it. */
    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
