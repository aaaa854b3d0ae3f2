// Stand-in for the pay SDK's native encoder (its native library can't be had here): the bytes
// pass unchanged.
package com.netease.npsdk.code;

public class NPSDK {
    public static byte[] NPEncode(byte[] data) {
        return data;
    }
}
