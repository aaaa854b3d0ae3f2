/*
 * Main Unity activity that forwards its lifecycle callbacks to ActivityPluginHook, most of them
 * also to NEOnlineHelper, and offers methods the game calls for permissions, saved data, assets,
 * notifications, a web view and billing queries. onCreate binds the in-app billing service;
 * mService stays null until onServiceConnected runs, and QuerySkuCurrency answers with an empty
 * string until then. ActivityPluginHook.Create runs in onCreate, before any other callback calls
 * Instance(), and Destroy runs last in onDestroy. Scheduled notification alarms are delivered to
 * AndroidNotificator.
 */
package com.calvotor.testidola;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.boltrend.tool.BoltrendTool;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.calvotor.sgn.sgnfw.common.DebugLog;
import com.calvotor.sgn.sgnfw.common.actplugin.ActivityPluginHook;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends com.unity3d.player.UnityPlayerActivity
{
	private static String TAG = "UnityActivity";
	private Boolean isRequestPermission = false;

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	IInAppBillingService mService;
	ServiceConnection mServiceConn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DebugLog.d(TAG, "onCreate()----------");

		// Binding starts here and completes asynchronously in the connection callback; onDestroy
		// unbinds with the same mServiceConn.
		IabSetup();
		ActivityPluginHook.Create(this);
		ActivityPluginHook.Instance().onCreate(savedInstanceState);

		NEOnlineHelper.onCreate(this);
		DebugLog.d(TAG, "onCreate()+++++++++++");
	}

	/**
	 * Returns 0 when READ_PHONE_STATE is granted and 1 otherwise, giving the caller a plain int to
	 * test.
	 */
	public int CheckPhoneStatePermission(){
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
			return 0;
		}

		return 1;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only request code 1 is looked at: it is logged, and SaveData records that it came.
		switch (requestCode)
		{
			case 1:
			{
				// Set whether or not the permission was granted; it stays in memory only until
				// SaveData writes it.
				isRequestPermission = true;
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					Log.e(TAG, "onRequestPermissionsResult: success");
				}
				break;
			}
		}
	}

	public void SaveData()
	{
		SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isRequestPermission", isRequestPermission);
		// commit writes to disk synchronously on the calling thread.
		editor.commit();
	}

	public boolean GetData()
	{
		SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
		// Gives false until SaveData has run at least once.
		return preferences.getBoolean("isRequestPermission", false);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		DebugLog.d(TAG, "onStart()-------------");

		ActivityPluginHook.Instance().onStart();
		DebugLog.d(TAG, "onStart()++++++++++++");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		DebugLog.d(TAG, "onStop()-------------");

		ActivityPluginHook.Instance().onStop();

		NEOnlineHelper.onStop(this);
		DebugLog.d(TAG, "onStop()+++++++++++++");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		DebugLog.d(TAG, "onResume()-------------");

		ActivityPluginHook.Instance().onResume();

		Intent intent = getIntent();

		if (intent != null)
		{
			DebugLog.d(TAG, "onResume() : intent.Action=" + intent.getAction());
			// getIntent keeps returning the same intent until a new one arrives, so it is handed
			// over again on every resume.
			ActivityPluginHook.Instance().handleIntent(intent);
		}
		else
		{
			DebugLog.d(TAG, "onResume() : intent=NULL");
		}

		NEOnlineHelper.onResume(this);

		DebugLog.d(TAG, "onResume()+++++++++++++");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		DebugLog.d(TAG, "onPause()-------------");

		ActivityPluginHook.Instance().onPause();

		NEOnlineHelper.onPause(this);
		DebugLog.d(TAG, "onPause()+++++++++++++");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		DebugLog.d(TAG, "onRestart()-------------");

		ActivityPluginHook.Instance().onRestart();

		NEOnlineHelper.onRestart(this);
		DebugLog.d(TAG, "onRestart()+++++++++++++");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		DebugLog.d(TAG, "onDestroy()-------------");
		ActivityPluginHook.Instance().onDestroy();

		// プラグインを破棄します
		ActivityPluginHook.Destroy();

		NEOnlineHelper.onDestroy(this);
		unbindService(mServiceConn);
		DebugLog.d(TAG, "onDestroy()++++++++++++");
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		//
		// Keep the latest intent so that getIntent() returns it in onResume().
		//
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		DebugLog.d(TAG, "onActivityResult()-------------");
		// The plugin returns true when it has handled the result; only otherwise does the default
		// handling run.
		if (!ActivityPluginHook.Instance().onActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
		DebugLog.d(TAG, "onActivityResult()++++++++++++++");
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		DebugLog.d(TAG, "onLowMemory()-------------");

		ActivityPluginHook.Instance().onLowMemory();
		DebugLog.d(TAG, "onLowMemory()++++++++++++++");
	}

	/**
	 * Copies an asset file or a whole asset folder tree to pNewPath. list returns entries for a
	 * folder, which is created and walked recursively; no entries means a file, copied in
	 * 1024-byte chunks. For example, pOldPath "data" with entry "a.txt" copies "data/a.txt" to
	 * pNewPath + "/a.txt".
	 */
	public void CopyAsset(String pOldPath,String pNewPath,int pOverwrite)
	{
		boolean over = pOverwrite == 1;

		AssetManager assetManager = this.getAssets();
		try
		{
			String[] files = assetManager.list(pOldPath);
			if(files.length > 0)
			{
				new File(pNewPath).mkdirs();
				for(String file:files)
				{
					// At the asset root the child path is just the entry name, so no leading "/"
					// is added.
					if("".equals(pOldPath))
						CopyAsset(file,pNewPath + "/" + file,pOverwrite);
					else
						CopyAsset(pOldPath + "/" + file,pNewPath + "/" + file,pOverwrite);
				}
			}
			else
			{
				File file = new File(pNewPath);
				if(!over || !file.exists())
				{
					try(InputStream in = assetManager.open(pOldPath);
						FileOutputStream out = new FileOutputStream(file))
					{
						byte[] buffer = new byte[1024];
						int read;
						while((read = in.read(buffer)) != -1)
						{
							out.write(buffer,0,read);
						}
						out.flush();
					}
				}
			}
		}
		catch(IOException e)
		{
			Log.d("CopyAsset",e.toString());
			Log.d("CopyAsset","oldPath:" + pOldPath);
		}
	}

	public String GetRegion()
	{
		// Country code of the default locale, for example "US" for en_US.
		return Locale.getDefault().getCountry();
	}

	/**
	 * pNotificationID is the request code, so scheduling the same id again replaces the earlier
	 * alarm and its texts. pRepeat repeats the notification every day.
	 */
	public void ShowNotification(String pAppName,String pTitle,String pContent,int pDelaySecond,boolean pRepeat,int pNotificationID)
	{
		// Zero is allowed and schedules the alarm for now, so it fires at once.
		if(pDelaySecond < 0)
		{
			throw new IllegalArgumentException("The param: pDelaySecond < 0");
		}

		Intent intent = new Intent(this, AndroidNotificator.class);
		intent.putExtra("appname",pAppName);
		intent.putExtra("title",pTitle);
		intent.putExtra("content",pContent);
		intent.setAction("UNITY_NOTIFICATOR");
		// The action and extras are what AndroidNotificator reads; extras do not take part in
		// matching, so the id alone decides which earlier alarm is replaced.
		PendingIntent sender = PendingIntent.getBroadcast(this, pNotificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);

		Calendar calendar = Calendar.getInstance();
		// Adds the delay to the current wall-clock time, for example 3600 seconds gives now plus
		// 3,600,000 ms, which matches the RTC_WAKEUP time base.
		calendar.add(Calendar.SECOND, pDelaySecond);
		long triggerAtTime = calendar.getTimeInMillis();

		// From API 23 the alarm fires in Doze as well. From API 19 set() became inexact, so
		// setExact is used there. Older set() is exact. A repeating alarm is inexact from API 19.
		if (pRepeat) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, AlarmManager.INTERVAL_DAY, sender);
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
		}
	}

	public void ClearNotification()
	{
		Context context = UnityPlayer.currentActivity;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, including those from AndroidNotificator
		// and LocalPushReceiver.
		notificationManager.cancelAll();
	}

	public void ShowNPWebView(String url, String otId, int appId, String appName, int channel)
	{
		// Values are appended as given, without encoding, in this order after "/?token=", so they
		// must already be URL-safe.
		String openUrl = url + "/?token=" + NEOnlineHelper.getData(this, "userTicket", null) +
				"&otId=" + otId +
				"&appId="+ appId +
				"&appName="+ appName +
				"&channel=" + channel;
		BoltrendTool tool = new BoltrendTool.BuilderWebView(this)
				.create();
		tool.show(openUrl);
	}

	public void IabSetup()
	{
		// Returns early only once the service has connected; a call before that starts another
		// binding.
		if(mService != null)
		{
			return;
		}

		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.d("IabSetup:", "Billing service disconnected");

				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name,
										   IBinder service) {
				Log.d("IabSetup:", "Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// An explicit package is required for bindService from API 21 on.
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Always ends with exactly one UnitySendMessage to gameObjName.methodName: an empty string
	 * when the service is not connected, the response code is not 0, or any exception occurs;
	 * otherwise a JSON object mapping "0", "1", and so on to each SKU detail object in response
	 * order.
	 */
	public void QuerySkuCurrency(String skuListStr, String gameObjName, String methodName)
	{
		if(mService == null)
		{
			Log.d("QuerySkuCurrency", "mService is null");
			UnityPlayer.UnitySendMessage(gameObjName, methodName, "");
			return;
		}

		// Spaces are stripped before splitting, so "sku_a, sku_b" becomes ["sku_a", "sku_b"].
		List<String> strList = Arrays.asList(skuListStr.replace(" ","").split(","));
		ArrayList<String> itemIdList = new ArrayList<String>();
		for(String skuId : strList)
		{
			Log.d("QuerySkuCurrency Add", skuId);
			itemIdList.add(skuId);
		}
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", itemIdList);
		String str = "";
		try
		{
			// API version 3 and type "inapp" ask for one-time products; RESPONSE_CODE 0 means the
			// query succeeded.
			Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);

			int response = skuDetails.getInt("RESPONSE_CODE");
			if(response == 0)
			{
				ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
				int i = 0;
				JSONObject result = new JSONObject();
				for(String thisResponse : responseList)
				{
					JSONObject object = new JSONObject(thisResponse);
					result.put(Integer.toString(i), object);
					Log.d("QuerySkuCurrency", thisResponse);
					i++;
				}

				str = result.toString();
				Log.d("QuerySkuCurrency",str);
			}
		}
		catch(Exception e)
		{
			Log.d("QuerySkuCurrency", "exceptions");
		}

		UnityPlayer.UnitySendMessage(gameObjName, methodName, str);
	}

	private class Product
	{
		public String price;
		public String currency;
	}
}
