// Replacement for the pay SDK's pay request (the SDK can't be had here), filled in by the game.
package com.netease.npsdk.helper;

public class NPPayInfo {
    public String mProductId;
    public String productName;
    /** In cents. */
    public int productPrice;
    public String orderid;
    public String callbackInfo;
    public String callbackURL;
    public String currentcyType;

    public String getCurrentcyType() {
        return currentcyType;
    }
}
