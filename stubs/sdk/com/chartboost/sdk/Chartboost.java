// Ad stand-in for Chartboost.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;

public final class Chartboost
{
	private Chartboost()
	{
	}

	public static void startWithAppId(Activity activity, String sAppId, String sAppSignature)
	{
	}

	public static void setLoggingLevel(CBLogging.Level eLevel)
	{
	}

	public static void setCustomId(String sCustomId)
	{
	}

	public static void setAutoCacheAds(boolean bAutoCache)
	{
	}

	public static void setShouldPrefetchVideoContent(boolean bPrefetch)
	{
	}

	public static void setDelegate(ChartboostDelegate delegate)
	{
	}

	public static void onCreate(Activity activity)
	{
	}

	public static void onStart(Activity activity)
	{
	}

	public static void onResume(Activity activity)
	{
	}

	public static void onPause(Activity activity)
	{
	}

	public static void onStop(Activity activity)
	{
	}

	public static void onDestroy(Activity activity)
	{
	}
}
