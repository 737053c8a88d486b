package com.fenrelix.seoul;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/** Install attribution and advertising id, as AsyncGetTrackingInfo hands them to native code. */
public class AndroidTrackingInfo
{
	String m_sCampaign = "";
	String m_sMediaSource = "";
	String m_sAdvertiserId = "";
	boolean m_bLimitTracking = true;

	/**
	 * Blocks while Google Play services is asked for the advertising id, so it must not run on the
	 * UI thread. The attribution comes from the preferences that AppsFlyerInitialize's listener writes.
	 */
	public static AndroidTrackingInfo CreateTrackingInfoSlow(Activity activity)
	{
		AndroidTrackingInfo info = new AndroidTrackingInfo();

		SharedPreferences preferences = activity.getSharedPreferences(
			AndroidNativeActivity.class.getSimpleName(),
			Context.MODE_PRIVATE);
		info.m_sCampaign = preferences.getString("AndroidTrackingInfoCampaignInstallAttribution", "");
		info.m_sMediaSource = preferences.getString("AndroidTrackingInfoMediaSourceInstallAttribution", "");

		try
		{
			AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
			info.m_sAdvertiserId = advertisingIdInfo.getId();
			info.m_bLimitTracking = advertisingIdInfo.isLimitAdTrackingEnabled();
		}
		catch (Exception e)
		{
			// Without Google Play services (Amazon devices) there is no advertising id, and
			// tracking stays limited.
			Log.i("Seoul", "No advertising id: " + e);
		}

		return info;
	}
}
