// Attribution stand-in for AppsFlyer: logs what it is told; tracking hands the listener organic conversion data; a per-install id.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib
{
	private static final String kTag = "AppsFlyer";
	private static String s_sKey = "";
	private static String s_sAppUserId = "";
	private static AppsFlyerConversionListener s_Listener = null;

	static void Log(String sMessage)
	{
		if (AppsFlyerProperties.getInstance().m_bLogOutput)
		{
			Log.i(kTag, sMessage);
		}
	}

	public static void setIsUpdate(boolean bIsUpdate)
	{
		Log("is update: " + bIsUpdate);
	}

	public static void setCollectAndroidID(boolean bCollect)
	{
		Log("collect Android id: " + bCollect);
	}

	public static void setCollectIMEI(boolean bCollect)
	{
		Log("collect IMEI: " + bCollect);
	}

	public static void setCollectMACAddress(boolean bCollect)
	{
		Log("collect MAC address: " + bCollect);
	}

	public static void setAppUserId(String sUserId)
	{
		s_sAppUserId = sUserId;
		Log("app user id: " + sUserId);
	}

	public static void setAppsFlyerKey(String sKey)
	{
		s_sKey = sKey;
		Log("key: " + sKey);
	}

	public static void registerConversionListener(Context context, AppsFlyerConversionListener listener)
	{
		s_Listener = listener;
		Log("conversion listener registered");
	}

	/** Starts tracking: without a key nothing is sent; with one, the listener gets the install's data. */
	public static void sendTracking(Context context)
	{
		if (s_sKey.isEmpty())
		{
			Log("no key: tracking not sent");
			return;
		}
		Log("tracking sent for user " + s_sAppUserId + ", install " + getAppsFlyerUID(context));

		final AppsFlyerConversionListener listener = s_Listener;
		if (listener != null)
		{
			// No attribution server here: every install is organic, with no campaign or media source.
			final Map<String, String> tConversionData = new HashMap<String, String>();
			tConversionData.put("af_status", "Organic");
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					listener.onInstallConversionDataLoaded(tConversionData);
				}
			});
		}
	}

	public static void sendTrackingWithEvent(Context context, String sEventName, String sEventValue)
	{
		Log(s_sKey.isEmpty()
			? "no key: event " + sEventName + " not sent"
			: "event " + sEventName + " (" + sEventValue + ") sent for user " + s_sAppUserId);
	}

	/** The install's id: made on first use and kept in the app's preferences. */
	public static synchronized String getAppsFlyerUID(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
		String sUID = preferences.getString("uid", null);
		if (sUID == null)
		{
			sUID = System.currentTimeMillis() + "-" + UUID.randomUUID();
			preferences.edit().putString("uid", sUID).commit();
		}
		return sUID;
	}
}
