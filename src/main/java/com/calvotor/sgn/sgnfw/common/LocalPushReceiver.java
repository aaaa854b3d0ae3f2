/*
 * Handles the alarms set by LocalPush. For each broadcast it posts a notification with the stored
 * message under the stored push id, then plays the stored sound if there is one. The notification
 * takes its tap target and small icon from LocalPush.InitForNotification, and its title and large
 * icon from the app's app_name string and app_icon drawable.
 */
package com.calvotor.sgn.sgnfw.common;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class LocalPushReceiver extends BroadcastReceiver {
	private static final String TAG = "LocalPushBroadRcv";

	@Override
	public void onReceive(Context context, Intent intent) {
		analyzeIntent(context, intent);
	}

	protected void analyzeIntent(Context context, Intent intent) {
		Bundle extras 		= intent.getExtras();
		String message 		= extras.getString(LocalPush.KEY_MESSAGE);
		String sound 		= extras.getString(LocalPush.KEY_SOUND);

		// 通知表示
		generateNotification(context, extras.getInt(LocalPush.KEY_PUSH_ID, 0), message);

		// アラーム音
		if(sound != null)
		{
			// lastIndexOf keeps every dot but the last, so "alarm.mp3" becomes "alarm" and
			// "a.b.wav" becomes "a.b"; a name with no dot is used as it is.
			int indexOfExtension = sound.lastIndexOf(".");
			String resourceName = (indexOfExtension != -1)?sound.substring(0, indexOfExtension):sound;

			// 拡張子を除いた名前でrawリソースを検索する
			int resourceId = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());

			if(resourceId != 0)
			{
				// create returns null when the sound can't be played. The player is released once it
				// has played.
				MediaPlayer mediaPlayer = MediaPlayer.create(context, resourceId);
				if(mediaPlayer != null)
				{
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					mediaPlayer.start();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private static void generateNotification(Context context, int id, String message) {
		try {
			// 通知に必要な情報を取得する
			LocalPush.ForNotification notificationData = LocalPush.InitForNotification(context);

			final int defaultIconId = context.getResources().getIdentifier(
					"app_icon", "drawable", context.getPackageName());
			// drawableフォルダ内のアイコンを取得する場合の書き方
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), defaultIconId);
			String appname = null;
			if (bitmap != null) {
				int iconId = notificationData.getSmallIconResource();
				if (iconId == 0) {
					iconId = defaultIconId;
				}
				appname = context.getString(context.getResources().getIdentifier(
						"app_name", "string", context.getPackageName()));
				Intent notificationIntent = new Intent(context,
						notificationData.getActivityClass());
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Request code 0 with FLAG_UPDATE_CURRENT means every notification from this
				// receiver shares one content PendingIntent, updated each time.
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				long when = System.currentTimeMillis();
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
				notificationBuilder.setContentTitle(appname)
						.setContentText(message)
						.setContentIntent(contentIntent)
						.setWhen(when)
						.setLargeIcon(bitmap)
						.setSmallIcon(iconId)
						.setAutoCancel(true);
				Notification notification = notificationBuilder.build();
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.notify(id, notification);
			} else {
				Log.e(TAG, "Bitmap for @drawable/app_icon not found.");
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception:" + e.toString());
		}
	}
}
