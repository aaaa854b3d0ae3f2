package com.calvotor.sgn.sgnfw.common.unityactivity;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name=0x7f0b001d;
        private string() {}
    }
}
