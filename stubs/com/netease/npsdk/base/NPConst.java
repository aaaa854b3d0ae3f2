// Replacement for the pay SDK's shared flags (the SDK can't be had here).
package com.netease.npsdk.base;

import java.util.Locale;

public class NPConst {
    /** Whether the SDK's floating account button may show. */
    public static boolean IS_SHOW_FLOAT = true;
    /** Whether the Google Play billing helper finished its setup. */
    public static boolean IS_GOOGLE_PAY_SETUP = false;
    /** The language sent with a web-pay request. */
    public static String LANG = Locale.getDefault().getLanguage();
}
