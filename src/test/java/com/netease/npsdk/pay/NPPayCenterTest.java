package com.netease.npsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.calvotor.testidola.MainActivity;
import com.netease.npsdk.base.BoltrendOrder;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.pay.channel.webpay.PayParameters;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.pay.google.GooglePayActivity;
import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.npsdk.sh.pay.NeSmart2PayActivity;
import com.netease.npsdk.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class NPPayCenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final NPPayListener listener = new NPPayListener() {
        @Override
        public void paySuccess(String orderId) {
            results.add("success " + orderId);
        }

        @Override
        public void payFail(int code, String msg) {
            results.add(code + " " + msg);
        }
    };
    private MainActivity activity;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StandInBillingService bindStore(StandInBillingService store) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Store"), store);
        return store;
    }

    private NePayFragment pay(String orderId) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NPPayCenter.instance().init(activity);
        NPPayInfo info = new NPPayInfo();
        info.mProductId = "gems";
        info.productName = "Gems";
        info.productPrice = 1234;
        info.orderid = orderId;
        NPPayCenter.instance().pay(activity, info, listener);
        idle();
        return (NePayFragment) activity.getFragmentManager().findFragmentByTag("NePayFragment");
    }

    private View view(NePayFragment fragment, String id) {
        return fragment.getView().findViewById(ResourceUtils.getResourceId(activity, id));
    }

    /** Picks the pay channel in that row, then presses OK. */
    private void payWith(NePayFragment fragment, int row) {
        ((ViewGroup) view(fragment, "sdk_pay_button")).getChildAt(row).performClick();
        view(fragment, "ok").performClick();
        idle();
    }

    private boolean hasOrder(String orderId) {
        for (OrderInfo order : BoltrendOrder.getInstance(app).getOrderList()) {
            if (orderId.equals(order.getOrderId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void payShowsAmountProductAndChannels() {
        NePayFragment fragment = pay("o1");
        assertTrue(fragment.getDialog().isShowing());
        assertEquals("12.34", ((TextView) view(fragment, "pay_amount")).getText().toString());
        assertEquals("Gems", ((TextView) view(fragment, "product_name")).getText().toString());
        assertEquals(6, ((ViewGroup) view(fragment, "sdk_pay_button")).getChildCount());
    }

    @Test
    public void withoutPayInfoPayAndRechargeFail() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("npsdk_pay_channels", "");
        assertNull(pay("o2"));
        NPPayCenter.instance().rechargeCurrency(activity, "o2", listener);
        NPPayCenter.instance().rechargeWallet(activity, "o2", listener);
        assertEquals(Collections.nCopies(3, "4 no pay channel"), results);
    }

    @Test
    public void cancelAndBackCancelThePayment() {
        NePayFragment fragment = pay("o3");
        view(fragment, "cancle").performClick();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("NePayFragment"));
        pay("o4").getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Collections.nCopies(2, "2 pay canceled."), results);
    }

    @Test
    public void webPayAndSmart2PayAnswerUnpaid() {
        payWith(pay("o5"), 0);
        payWith(pay("o6"), 4);
        payWith(pay("o7"), 3);
        Intent alipay = shadowOf(app).getNextStartedActivity();
        assertEquals(NeSmart2PayActivity.class.getName(), alipay.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(NeSmart2PayActivity.class, alipay).create().get().isFinishing());
        assertEquals("3 web pay unavailable: no pay server", results.get(0));
        assertEquals(Collections.nCopies(2, "3 Smart2Pay unavailable: no pay server"), results.subList(1, 3));
    }

    @Test
    public void googleBroadcastsReachTheListener() {
        pay("o8");
        app.sendBroadcast(new Intent("Google_1"));
        idle();
        pay("o9");
        app.sendBroadcast(new Intent("Google_Fail1"));
        idle();
        assertEquals("success Pay success", results.get(0));
        assertEquals("3 Google Fail", results.get(1));
        assertFalse(hasOrder("o9"));
    }

    @Test
    public void giftCodeIsRefused() {
        pay("o10");
        final List<Integer> codes = new ArrayList<>();
        NPPayCenter.instance().checkGiftCode(activity, "GIFT", (code, msg) -> codes.add(code));
        assertEquals(1, codes.size());
        assertNotEquals(0, (int) codes.get(0));
    }

    @Test
    public void googlePlayPurchaseEndsUnpaidAndRefusesUnsignedPurchases() throws Exception {
        StandInBillingService store = bindStore(new StandInBillingService());
        store.addPurchase("gems", "tok", "{\"productId\":\"gems\",\"purchaseToken\":\"tok\"}", "c2lnbmF0dXJl");
        payWith(pay("o11"), 2);
        Intent google = shadowOf(app).getNextStartedActivity();
        assertEquals("gems", google.getStringExtra("SKU_GAS"));
        Robolectric.buildActivity(GooglePayActivity.class, google).create();
        idle();
        assertEquals("3 Google Fail", results.get(0));
        assertFalse(hasOrder("o11"));
        assertEquals(Collections.singletonList("gems"),
                store.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
    }

    @Test
    public void googlePlayWithoutBillingShowsAToastAndFinishes() {
        payWith(pay("o12"), 2);
        GooglePayActivity google = Robolectric.buildActivity(GooglePayActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
        assertEquals("Google Play billing is not available.", ShadowToast.getTextOfLatestToast());
        assertTrue(google.isFinishing());
    }

    @Test
    public void googlePlayInventoryFailureFinishesUnpaid() {
        bindStore(new StandInBillingService() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle error = new Bundle();
                error.putInt("RESPONSE_CODE", 6);
                return error;
            }
        });
        payWith(pay("o15"), 2);
        ActivityController<GooglePayActivity> google = Robolectric.buildActivity(GooglePayActivity.class, shadowOf(app).getNextStartedActivity()).create();
        idle();
        assertTrue(google.get().isFinishing());
        google.destroy();
        idle();
        assertEquals(Collections.singletonList("3 Google Fail"), results);
    }

    @Test
    public void purchasesUpdatedQueriesTheInventory() {
        bindStore(new StandInBillingService());
        pay("o13");
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle();
        boolean queried = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(NePayFragment.class.getName())) {
            queried |= item.msg.equals("Query inventory was successful.");
        }
        assertTrue(queried);
    }

    @Test
    public void googleConfigsKeepPurchasesAcrossInstances() {
        GoogleConfigs.sGoogleConfigs = null;
        GoogleConfigs.getInstance(app).addPurchase("p1");
        GoogleConfigs.getInstance(app).addPurchase("");
        GoogleConfigs.sGoogleConfigs = null;
        assertEquals(Collections.singleton("p1"), GoogleConfigs.getInstance(app).getPurchase());
        GoogleConfigs.sGoogleConfigs = null;
        GoogleConfigs.getInstance(app).addPurchase("p2");
        assertEquals(new HashSet<>(Arrays.asList("p1", "p2")), GoogleConfigs.getInstance(app).getPurchase());
    }

    @Test
    public void webPayRequestPacksTheOrderAndTheSim() {
        pay("o14");
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        ByteBuffer withoutSim = request();
        String text = new String(withoutSim.array(), StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("\u0003o14") && text.contains("\u0004Gems") && text.contains("\u0004Game"));

        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSubscriberId("460011234");
        ByteBuffer withSim = request();
        assertEquals(withoutSim.getShort(8) + 3, withSim.getShort(8));
        assertTrue(new String(withSim.array(), StandardCharsets.ISO_8859_1).contains("\u0015\u0000\u0009460011234"));
    }

    /** A web-pay request for the current order, its length and magic checked. */
    private ByteBuffer request() {
        String request = new PayParameters().generate(activity, 2, 1000L, new Random(), 2, "Game");
        ByteBuffer buffer = ByteBuffer.wrap(Base64.getUrlDecoder().decode(request)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(buffer.remaining() - 4, buffer.getInt(0));
        assertEquals(PayParameters.MAGIC, buffer.getInt(4));
        return buffer;
    }
}
