// Engine stand-in for the native methods of AppAndroid (see Engine).
package com.pridara.hfx.host;

import com.pridara.hfx.AppAndroid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppAndroid.class)
public class ShadowAppAndroid extends ShadowAndroidNativeActivity
{
	@Implementation
	protected static boolean NativeShouldEnableDebugLog()
	{
		Engine.Record("NativeShouldEnableDebugLog");
		// A fixed false, without asking the engine.
		return false;
	}

	@Implementation
	protected static void NativeSetSubPlatform(int i)
	{
		Engine.Record("NativeSetSubPlatform", i);
	}

	@Implementation
	protected static void NativeSetDeviceString(String s)
	{
		Engine.Record("NativeSetDeviceString", s);
	}

	@Implementation
	protected static void NativeSetManufacturerString(String s)
	{
		Engine.Record("NativeSetManufacturerString", s);
	}

	@Implementation
	protected static void NativeSetModelString(String s)
	{
		Engine.Record("NativeSetModelString", s);
	}

	@Implementation
	protected static void NativeSetInternalStorageDirectory(String s)
	{
		Engine.Record("NativeSetInternalStorageDirectory", s);
	}

	@Implementation
	protected static void NativeSetExternalStorageDirectory(String s)
	{
		Engine.Record("NativeSetExternalStorageDirectory", s);
	}

	@Implementation
	protected static void NativeSetExternalStorageUUIDFilePath(String s)
	{
		Engine.Record("NativeSetExternalStorageUUIDFilePath", s);
	}

	@Implementation
	protected static void NativeSetCanPerformNativeStartup(boolean b)
	{
		Engine.Record("NativeSetCanPerformNativeStartup", b);
	}

	@Implementation
	protected static void NativeUpdateFacebookUserInfo(String sUserID)
	{
		Engine.Record("NativeUpdateFacebookUserInfo", sUserID);
	}

	@Implementation
	protected static void NativeSetUniqueDeviceIdentifier(String s)
	{
		Engine.Record("NativeSetUniqueDeviceIdentifier", s);
	}

	@Implementation
	protected static void NativeOnSignInFinished(boolean bSuccess, long pUserData)
	{
		Engine.Record("NativeOnSignInFinished", bSuccess, pUserData);
	}

	@Implementation
	protected static void NativeOnSessionEnd()
	{
		Engine.Record("NativeOnSessionEnd");
	}

	@Implementation
	protected static void NativeOnSessionStart()
	{
		Engine.Record("NativeOnSessionStart");
	}

	@Implementation
	protected static void NativeOnBackPressed()
	{
		Engine.Record("NativeOnBackPressed");
	}

	@Implementation
	protected static void NativeHandleLocalNotification(boolean bAlarmIntent, String sUserData)
	{
		Engine.Record("NativeHandleLocalNotification", bAlarmIntent, sUserData);
	}

	@Implementation
	protected static void NativeSetCommandline(String s)
	{
		Engine.Record("NativeSetCommandline", s);
	}

	@Implementation
	protected static void NativeHandleOpenURL(String s)
	{
		Engine.Record("NativeHandleOpenURL", s);
	}

	@Implementation
	protected static void NativeApplyText(String s)
	{
		Engine.Record("NativeApplyText", s);
	}

	@Implementation
	protected static void NativeStopEditing()
	{
		Engine.Record("NativeStopEditing");
	}

	@Implementation
	protected static void NativeOnFacebookLoginStatusChanged()
	{
		Engine.Record("NativeOnFacebookLoginStatusChanged");
	}

	@Implementation
	protected static void NativeOnReturnFriendsList(String sAllFriends)
	{
		Engine.Record("NativeOnReturnFriendsList", sAllFriends);
	}

	@Implementation
	protected static void NativeOnSentRequest(String sRequestID, String sRecipients, String sData)
	{
		Engine.Record("NativeOnSentRequest", sRequestID, sRecipients, sData);
	}

	@Implementation
	protected static void NativeOnGetBatchUserInfo(String sID, String sName)
	{
		Engine.Record("NativeOnGetBatchUserInfo", sID, sName);
	}

	@Implementation
	protected static void NativeOnGetBatchUserInfoFailed(String ID)
	{
		Engine.Record("NativeOnGetBatchUserInfoFailed", ID);
	}

	@Implementation
	protected static void NativeOnRegisteredForRemoteNotifications(long pUserData, String sDeviceToken)
	{
		Engine.Record("NativeOnRegisteredForRemoteNotifications", pUserData, sDeviceToken);
	}

	@Implementation
	protected static void NativeSetTouchSlop(int iTouchSlop)
	{
		Engine.Record("NativeSetTouchSlop", iTouchSlop);
	}
}
