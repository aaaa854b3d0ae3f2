package com.calvotor.sgn.sgnfw.common.actplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the lifecycle of the activity that created it. No plugin is registered in this
 * build, so every call does nothing.
 */
public class ActivityPluginHook
{
	private static ActivityPluginHook sInstance = null;

	/** Makes the one instance for this activity. */
	public static void Create(Activity activity)
	{
		sInstance = new ActivityPluginHook();
	}

	/** The instance made by Create, null before Create and after Destroy. */
	public static ActivityPluginHook Instance()
	{
		return sInstance;
	}

	public static void Destroy()
	{
		sInstance = null;
	}

	public void onCreate(Bundle savedInstanceState) {}

	public void onStart() {}

	public void onStop() {}

	public void onResume() {}

	public void handleIntent(Intent intent) {}

	public void onPause() {}

	public void onRestart() {}

	public void onDestroy() {}

	public void onLowMemory() {}

	/** Returns true when a plugin handled the result; none does here. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}
}
