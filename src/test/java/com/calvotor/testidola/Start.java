package com.calvotor.testidola;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;
import com.calvotor.sgn.sgnfw.common.LocalPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start under Robolectric, its host: the launcher starts MainActivity with the
 * store's stand-in bound as the billing service, then the game's scripts make a few calls.
 * Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // Set first so that every log line from the launch onward goes to standard output.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        StandInBillingService store = new StandInBillingService();
        // Only gems is known to the store, so the final query for "gems, coins" gets details for
        // gems alone.
        store.addSkuDetails("gems", "{\"productId\":\"gems\",\"price\":\"$0.99\",\"price_currency_code\":\"USD\"}");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "StandInBillingService"), store);

        // The launch intent is the manifest's launcher entry for this package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs the posted service connection so the store is bound before the calls below.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("GetRegion() = \"" + activity.GetRegion() + "\"");
        System.out.println("CheckPhoneStatePermission() = " + activity.CheckPhoneStatePermission());
        activity.ShowNotification("testidola", "Stamina", "Your stamina is full.", 60, false, 1);
        // The printed trigger time is the clock at the call plus 60 s, 60000 ms.
        System.out.println("ShowNotification: alarm at " + shadowOf(activity.getSystemService(android.app.AlarmManager.class)).getNextScheduledAlarm().triggerAtTime);
        LocalPush.registerLocalPush(2, "Come back!", System.currentTimeMillis() + 3600000L, null);
        activity.QuerySkuCurrency("gems, coins", "Shop", "OnSkuCurrency");
    }
}
