/*
 * Drives MainActivity under Robolectric and checks what it hands to Android and to the game's
 * scripts: hook lifecycle calls, permission answers, asset copying, region, timed notifications,
 * the ticketed web view, store price queries and local pushes. Each test starts the activity with
 * launch(), acts on it, then reads the outcome back through Robolectric shadows: scheduled alarms
 * from the alarm manager, posted notifications from the notification manager, and script messages
 * from the log. Work posted to the main looper only runs when idle() is called, so tests idle
 * after firing an alarm or pending intent and before asserting.
 */
package com.calvotor.testidola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.StandInBillingService;
import com.calvotor.sgn.requestspermissions.PermissionRequester;
import com.calvotor.sgn.sgnfw.common.LocalPush;
import com.calvotor.sgn.sgnfw.common.actplugin.ActivityPluginHook;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Robolectric's runner supplies the Android framework and a fresh application for each test, which
 * the app field below reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The same application the activity runs in, so the system services and preferences read here
     * are the ones the activity used.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start, postCreate, resume and visible, so every test gets an activity
     * that is already resumed.
     */
    private ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Runs every task queued on the main looper so far; broadcast deliveries, pending-intent sends
     * and posted callbacks wait there until this is called.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextScheduledAlarm on this shadow gives null when no alarm is set, which the local push
     * test relies on.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    /**
     * Script messages are read from the log under the tag UnityPlayer, and this returns the
     * newest; with nothing logged, get(-1) throws IndexOutOfBoundsException.
     */
    private String lastUnityMessage() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void launchRunsTheLifecycleThroughTheHook() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // Creating the activity must publish it as UnityPlayer.currentActivity and make the hook
        // instance.
        assertSame(activity, UnityPlayer.currentActivity);
        assertNotNull(ActivityPluginHook.Instance());

        Intent intent = new Intent("NEW");
        // newIntent delivers onNewIntent; the activity has to adopt the intent, or getIntent would
        // still return the launch intent.
        controller.pause().newIntent(intent).resume();
        assertSame(intent, activity.getIntent());
        activity.onLowMemory();
        // A result for request code 5 runs through onActivityResult; the hook answers false to
        // every result, so this only checks that nothing throws.
        activity.startActivityForResult(new Intent("PICK"), 5);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);

        // Only ActivityPluginHook.Destroy sets the instance back to null, so this proves destroy
        // reached it.
        controller.pause().stop().restart().destroy();
        assertNull(ActivityPluginHook.Instance());
    }

    /**
     * Robolectric grants no permission until grantPermissions is called, so the check reads 1
     * while READ_PHONE_STATE is missing and 0 once granted.
     */
    @Test
    public void phoneStatePermission() {
        MainActivity activity = launch().get();
        assertEquals(1, activity.CheckPhoneStatePermission());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(0, activity.CheckPhoneStatePermission());
    }

    /**
     * A result for request code 2 leaves GetData false; one for code 1 makes it true even though
     * it was denied, so GetData tells whether that answer came, not what it said.
     */
    @Test
    public void getDataTellsWhetherTheRequestCode1ResultCame() {
        MainActivity activity = launch().get();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        activity.SaveData();
        assertFalse(activity.GetData());

        activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        activity.SaveData();
        assertTrue(activity.GetData());
    }

    /**
     * Copying the folder "data" must copy each file under it; the last argument 1 keeps a file
     * that already exists, 0 overwrites it.
     */
    @Test
    public void copyAssetCopiesFoldersAndKeepsFilesWhenAsked() throws Exception {
        MainActivity activity = launch().get();
        File to = new File(activity.getFilesDir(), "data");
        activity.CopyAsset("data", to.getPath(), 0);
        File a = new File(to, "a.txt");
        assertEquals("a\n", read(a));
        assertEquals("b\n", read(new File(to, "b.txt")));

        // Writing "old" into a.txt shows which of the two later copies touched it.
        Files.write(a.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        activity.CopyAsset("data/a.txt", a.getPath(), 1);
        assertEquals("old", read(a));
        activity.CopyAsset("data/a.txt", a.getPath(), 0);
        assertEquals("a\n", read(a));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Locale.JAPAN carries country JP, Locale.JAPANESE only a language, so its region is empty;
     * the finally restores the JVM-wide default so later tests don't inherit Japanese.
     */
    @Test
    public void regionIsTheDefaultLocalesCountry() {
        MainActivity activity = launch().get();
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.JAPAN);
            assertEquals("JP", activity.GetRegion());
            Locale.setDefault(Locale.JAPANESE);
            assertEquals("", activity.GetRegion());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void timedNotificationPostsAndItsTapBringsTheActivityBack() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        long before = System.currentTimeMillis();
        // Both calls use id 7, so the 30 s alarm must be replaced by the 90 s one; had it stayed,
        // it would come back as the next alarm here.
        activity.ShowNotification("game", "Stamina", "Half full", 30, false, 7);
        activity.ShowNotification("game", "Stamina", "Full again", 90, false, 7);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // A repeating call must be scheduled with a one-day interval.
        activity.ShowNotification("game", "Daily", "Come play", 60, true, 9);
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().getNextScheduledAlarm().interval);
        // The delay is in seconds: 90 becomes 90000 ms added to the clock read around the call,
        // hence the window from before to now.
        assertTrue(alarm.triggerAtTime >= before + 90000 && alarm.triggerAtTime <= System.currentTimeMillis() + 90000);
        // A negative delay must throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> activity.ShowNotification("game", "t", "c", -1, false, 8));

        // Sending the alarm's pending intent and idling delivers it, which must post the second
        // call's text on channel1.
        alarm.operation.send();
        idle();
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("channel1", notification.getChannelId());
        assertEquals("Stamina", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Full again", notification.extras.getString(Notification.EXTRA_TEXT));

        // Tapping the notification must start MainActivity; newIntent then hands that intent back
        // to the running activity.
        notification.contentIntent.send();
        idle();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back);
        assertSame(back, activity.getIntent());

        // ClearNotification must remove every posted notification, leaving none.
        activity.ClearNotification();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void webViewOpensTheUrlWithTheUserTicket() {
        MainActivity activity = launch().get();
        // commit writes the ticket before the call reads it.
        app.getSharedPreferences(NEOnlineHelper.PREFERENCES, 0).edit().putString("userTicket", "T1").commit();
        activity.ShowNPWebView("https://game.test", "ot", 5, "name", 2);
        // The web view is the only child of the latest dialog's content view.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        // The ticket T1 becomes the token parameter, followed by otId, appId, appName and channel,
        // after a slash added to the base URL.
        assertEquals("https://game.test/?token=T1&otId=ot&appId=5&appName=name&channel=2", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void skuCurrencyIsEmptyWithoutTheStore() {
        // With no billing service bound the scripts still get an answer, with an empty argument;
        // idle lets any posted answer run first.
        launch().get().QuerySkuCurrency("a", "Shop", "OnPrices");
        idle();
        assertEquals("UnitySendMessage(Shop, OnPrices, )", lastUnityMessage());
    }

    @Test
    public void skuCurrencyIsKeyedByPosition() {
        StandInBillingService store = new StandInBillingService();
        store.addSkuDetails("a", "{\"productId\":\"a\"}");
        store.addSkuDetails("b", "{\"productId\":\"b\"}");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Store"), store);
        MainActivity activity = launch().get();
        // Lets the service connection callback run so the store is bound before the query.
        idle();
        activity.QuerySkuCurrency("a, b", "Shop", "OnPrices");
        // Details are keyed by each SKU's position in the list: "a, b" gives keys "0" and "1".
        assertEquals("UnitySendMessage(Shop, OnPrices, {\"0\":{\"productId\":\"a\"},\"1\":{\"productId\":\"b\"}})", lastUnityMessage());
    }

    @Test
    public void localPushIsScheduledPostedAndCancelled() throws Exception {
        launch();
        long at = System.currentTimeMillis() + 60000;
        // Two registrations with id 3: only the later time, at, may remain scheduled.
        LocalPush.registerLocalPush(3, "Stamina is full", at - 1000, null);
        LocalPush.registerLocalPush(3, "Come back", at, "missing.ogg");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(at, alarm.triggerAtTime);

        alarm.operation.send();
        idle();
        Notification notification = shadowOf(notifications()).getNotification(3);
        // The title is the app's label; a sound file that does not exist must not stop the
        // notification, which also carries a large icon.
        assertEquals("testidola", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());

        // Unregistering id 3 cancels its alarm, leaving none.
        LocalPush.unregisterLocalPush(3);
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void cameraPermissionReachesTheListener() {
        MainActivity activity = launch().get();
        final List<Boolean> results = new ArrayList<>();
        // Each answer becomes one entry in results, in the order it arrives.
        PermissionRequester.Listener listener = results::add;
        new PermissionRequester(activity, listener);
        idle();
        // The camera permission is asked for by starting the system request activity, whose intent
        // names the permissions.
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // Answered denied here, then cancelled with no data below; each must reach the listener as
        // false.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED}));
        new PermissionRequester(activity, listener);
        idle();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        // Once CAMERA is granted, a third requester must report true, making three entries in all.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        new PermissionRequester(activity, listener);
        idle();
        assertEquals(3, results.size());
        assertFalse(results.get(0));
        assertFalse(results.get(1));
        assertTrue(results.get(2));
    }
}
