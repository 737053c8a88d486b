// Attribution stand-in for AppsFlyer.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib
{
	public static void setIsUpdate(boolean bIsUpdate)
	{
	}

	public static void setCollectAndroidID(boolean bCollect)
	{
	}

	public static void setCollectIMEI(boolean bCollect)
	{
	}

	public static void setCollectMACAddress(boolean bCollect)
	{
	}

	public static void setAppUserId(String sUserId)
	{
	}

	public static void setAppsFlyerKey(String sKey)
	{
	}

	public static void registerConversionListener(Context context, AppsFlyerConversionListener listener)
	{
	}

	public static void sendTracking(Context context)
	{
	}

	public static void sendTrackingWithEvent(Context context, String sEventName, String sEventValue)
	{
	}

	public static String getAppsFlyerUID(Context context)
	{
		return null;
	}
}
