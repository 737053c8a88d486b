// Ad stand-in for Chartboost: logs its calls and asks its delegate before any ad (no ad server here).
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;

public final class Chartboost
{
	private static final String kTag = "Chartboost";
	private static final String kLocationDefault = "Default";
	private static ChartboostDelegate s_Delegate = null;

	private Chartboost()
	{
	}

	/**
	 * Only logs here, while the real Chartboost SDK starts its session with Chartboost's servers,
	 * which then cache and show ads.
	 */
	public static void startWithAppId(Activity activity, String sAppId, String sAppSignature)
	{
		Log.i(kTag, "started with app id " + sAppId + ", signature " + sAppSignature);
	}

	public static void setLoggingLevel(CBLogging.Level eLevel)
	{
		Log.i(kTag, "logging level " + eLevel);
	}

	public static void setCustomId(String sCustomId)
	{
		Log.i(kTag, "custom id " + sCustomId);
	}

	public static void setAutoCacheAds(boolean bAutoCache)
	{
		Log.i(kTag, "auto cache ads " + bAutoCache);
	}

	public static void setShouldPrefetchVideoContent(boolean bPrefetch)
	{
		Log.i(kTag, "prefetch video content " + bPrefetch);
	}

	public static void setDelegate(ChartboostDelegate delegate)
	{
		s_Delegate = delegate;
		Log.i(kTag, "delegate set");
	}

	public static void onCreate(Activity activity)
	{
		Log.i(kTag, "create");
	}

	/** A session starts: the delegate is asked before an interstitial is requested. */
	public static void onStart(Activity activity)
	{
		Log.i(kTag, "session start");
		if (s_Delegate != null && !s_Delegate.shouldRequestInterstitial(kLocationDefault))
		{
			Log.i(kTag, "interstitial at " + kLocationDefault + " not requested: the delegate refused");
		}
		else
		{
			Log.i(kTag, "interstitial at " + kLocationDefault + " requested: no ad server here, none loaded");
		}
	}

	public static void onResume(Activity activity)
	{
		Log.i(kTag, "leave background");
	}

	public static void onPause(Activity activity)
	{
		Log.i(kTag, "enter background");
	}

	public static void onStop(Activity activity)
	{
		Log.i(kTag, "session end");
	}

	public static void onDestroy(Activity activity)
	{
		Log.i(kTag, "shutdown");
	}
}
