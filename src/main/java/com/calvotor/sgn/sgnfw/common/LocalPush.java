/*
 * Schedules and cancels local notifications through AlarmManager, and reads the manifest meta-data
 * that LocalPushReceiver needs to build them. registerLocalPush packs the id, message and optional
 * sound into a broadcast for LocalPushReceiver and sets a wake-up alarm; unregisterLocalPush
 * rebuilds the PendingIntent for the same id and cancels it. Both run on the UI thread of
 * UnityPlayer.currentActivity, so that activity must exist when they are called.
 * InitForNotification is called by the receiver when an alarm fires.
 */
package com.calvotor.sgn.sgnfw.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class LocalPush
{
	/**
	 * Extra keys written here and read back by LocalPushReceiver.
	 */
	static final String KEY_PUSH_ID = "push_id";
	static final String KEY_MESSAGE = "message";
	static final String KEY_SOUND = "sound";

	public static void registerLocalPush(final int pushId, final String message, final long registerUnixTime, final String sound) {
		final Activity activity = UnityPlayer.currentActivity;

		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Intent receiverIntent = new Intent(activity.getApplicationContext(), LocalPushReceiver.class);
				receiverIntent.putExtra(KEY_PUSH_ID, pushId);
				receiverIntent.putExtra(KEY_MESSAGE, message);
				if(sound != null)
				{
					receiverIntent.putExtra(KEY_SOUND, sound);
				}

				// pushId is the request code, so each id gets its own PendingIntent. Extras do not
				// take part in matching; FLAG_UPDATE_CURRENT puts this call's extras in it.
				PendingIntent sender = PendingIntent.getBroadcast(activity.getApplicationContext(), pushId, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
				// RTC_WAKEUP compares the trigger time with System.currentTimeMillis, so
				// registerUnixTime must be in milliseconds since the epoch; a time already past
				// fires at once.
				alarmManager.set(AlarmManager.RTC_WAKEUP, registerUnixTime, sender);
			}
		});
	}

	public static void unregisterLocalPush(final int pushId)
	{
		final Activity activity = UnityPlayer.currentActivity;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent receiverIntent = new Intent(activity.getApplicationContext(), LocalPushReceiver.class);

				AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
				// Extras play no part in matching, so the same receiver class and pushId yield the
				// PendingIntent made by registerLocalPush; flag 0 creates one if none exists, so
				// the cancel calls below still run.
				PendingIntent sender = PendingIntent.getBroadcast(activity.getApplicationContext(), pushId, receiverIntent, 0);
				sender.cancel();
				alarmManager.cancel(sender);
			}
		});
	}

	/** 通知用の情報をまとめたデータ */
	public static class ForNotification
	{
		/** 通知をタップしたときに起動するActivityのクラス */
		private Class<?> activityClass;
		/** スモールアイコンのリソースID */
		private int smallIconResource;

		public Class<?> getActivityClass() {
			return activityClass;
		}

		public void setActivityClass(Class<?> activityClass) {
			this.activityClass = activityClass;
		}

		public int getSmallIconResource() {
			return smallIconResource;
		}

		public void setSmallIconResource(int smallIconResource) {
			this.smallIconResource = smallIconResource;
		}
	}

	/**
	 * 通知に必要なデータを集めるメソッド
	 * <p>
	 * AndroidManifest.xmlの値を取得して返す
	 * </p>
	 */
	public static ForNotification InitForNotification(Context applicationContext) throws ClassNotFoundException {
		ForNotification result = new ForNotification();

		PackageManager packageManager = applicationContext.getPackageManager();

		try {
			// AndroidManifestのパッケージ，アクティビティ等の情報を検索
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
			// そこからメタデータを取得
			if(applicationInfo != null)
			{
				Bundle metaData = applicationInfo.metaData;

				if(metaData != null)
				{
					// 通知用にタップした際に起動するアクティビティを指定する
					String activityClassName = metaData.getString("jp.co.sega.sgn.common.local_push.launch_activity");

					if(activityClassName == null)
					{
						// Thrown before any field is set and caught below, so the caller gets an
						// object with a null activity class and a zero icon.
						throw new PackageManager.NameNotFoundException("Launch Activity name not found in meta-data");
					}

					// A ClassNotFoundException from here is not caught in this method; it goes to
					// the caller, as the signature declares.
					result.setActivityClass(Class.forName(activityClassName));


					// スモールアイコンのアイコンデータを指定する
					int iconResId = metaData.getInt("jp.co.sega.sgn.common.local_push.small_icon", 0);

					result.setSmallIconResource(iconResId);
				}
			}
        } catch (PackageManager.NameNotFoundException e)
		{
			// The lookup of this package's own info also lands here on failure; whatever fields
			// were set so far are returned.
			e.printStackTrace();
        }

		return result;
	}
}
