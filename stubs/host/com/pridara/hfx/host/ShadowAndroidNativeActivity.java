// Engine stand-in for the native methods of AndroidNativeActivity (see Engine).
package com.pridara.hfx.host;

import com.fenrelix.seoul.AndroidNativeActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * These shadows only record the call and return; no engine code runs.
 */
@Implements(AndroidNativeActivity.class)
public class ShadowAndroidNativeActivity extends ShadowNativeActivity
{
	@Implementation
	protected static void NativeMessageBoxCallbackInvoke(long pUserData, int eButtonPressed)
	{
		Engine.Record("NativeMessageBoxCallbackInvoke", pUserData, eButtonPressed);
	}

	@Implementation
	protected static void NativeTrackingInfoCallbackInvoke(long pUserData, String sCampaign, String sMediaSource, String sAdvertiserId, boolean bLimitTracking)
	{
		Engine.Record("NativeTrackingInfoCallbackInvoke", pUserData, sCampaign, sMediaSource, sAdvertiserId, bLimitTracking);
	}

	@Implementation
	protected static void NativeVideoSucceededInvoke()
	{
		Engine.Record("NativeVideoSucceededInvoke");
	}

	@Implementation
	protected static void NativeVideoFailedInvoke()
	{
		Engine.Record("NativeVideoFailedInvoke");
	}

	@Implementation
	protected static void NativeVideoAbortedInvoke()
	{
		Engine.Record("NativeVideoAbortedInvoke");
	}

	@Implementation
	protected static void NativeRewardedVideoCurrencyInvoke(String sCurrencyId, int iDeltaOfCoins, String sTransactionId)
	{
		Engine.Record("NativeRewardedVideoCurrencyInvoke", sCurrencyId, iDeltaOfCoins, sTransactionId);
	}

	@Implementation
	protected static void NativeSetExternalTrackingUserID(String sUserID)
	{
		Engine.Record("NativeSetExternalTrackingUserID", sUserID);
	}
}
