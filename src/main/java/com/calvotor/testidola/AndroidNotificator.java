/*
 * Posts a notification when an alarm set by MainActivity.ShowNotification fires, using the "title"
 * and "content" extras of that alarm. Tapping it broadcasts to NotifivationReceiver, which brings
 * MainActivity forward. From API 26 it first creates the channel "channel1" that the builder posts
 * to.
 */
package com.calvotor.testidola;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.calvotor.testidola.splash.R;

public class AndroidNotificator extends BroadcastReceiver
{
    /**
     * Static counter starting at 1 and reset with the process; each post takes a new id, so
     * earlier notifications stay shown.
     */
    private static int m_nLastID = 1;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("AndroidNotificator", "receive");

        Intent unityIntent = new Intent(context,NotifivationReceiver.class);
        unityIntent.setAction("UNITY_NOTIFRECEIVE");
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, unityIntent, 0);

        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel1","channelname",NotificationManager.IMPORTANCE_HIGH);
            // Calling this on every receive is harmless: creating a channel whose id already
            // exists keeps the existing channel.
            mgr.createNotificationChannel(channel);
        }

        Bundle extras = intent.getExtras();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel1");
        builder.setContentTitle((String) extras.get("title"))
                .setContentText((String) extras.get("content"))
                .setTicker("新通知提醒")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(contentIntent)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(true);
        mgr.notify(m_nLastID, builder.build());
        m_nLastID++;
    }
}
