package com.pridara.hfx;

import android.app.Activity;

import com.amazon.device.messaging.ADM;

/**
 * Registers with Amazon Device Messaging and reports the registration id to native code, with the
 * user data of the registration request.
 */
public class AppAndroidDeviceMessaging
{
	// Kept until the handler service reports the registration id, on its own thread.
	private static volatile long s_pUserData = 0;

	public static void RegisterForRemoteNotifications(Activity activity, long pUserData)
	{
		s_pUserData = pUserData;

		ADM adm = new ADM(activity);
		String sRegistrationId = adm.getRegistrationId();
		if (sRegistrationId == null)
		{
			// The id arrives later, through AppAndroidDeviceMessagingBroadcastReceiverHandler.onRegistered.
			adm.startRegister();
		}
		else
		{
			OnRegisteredForRemoteNotifications(sRegistrationId);
		}
	}

	public static void OnRegisteredForRemoteNotifications(String sRegistrationId)
	{
		AppAndroid.NativeOnRegisteredForRemoteNotifications(s_pUserData, sRegistrationId);
	}
}
