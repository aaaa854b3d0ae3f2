/*
 * Brings MainActivity forward when a notification from AndroidNotificator is tapped. CLEAR_TOP
 * with SINGLE_TOP reuses a running MainActivity, which then gets the intent through onNewIntent
 * instead of being recreated.
 */
package com.calvotor.testidola;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotifivationReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NotifivationReceiver", "receive");
        Intent newintent = new Intent(context, MainActivity.class);
        newintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        newintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting an activity from a receiver context needs a new task
        newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newintent);
    }
}
