// Stand-in for the pay SDK's Google Play billing helper (the SDK can't be had here):
// the outcome of a billing operation, a response code and a message.
package com.netease.npsdk.pay.google;

public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return mMessage + " (response " + mResponse + ")";
    }
}
