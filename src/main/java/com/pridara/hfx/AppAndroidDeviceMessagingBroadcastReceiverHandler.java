/*
 * Handles Amazon Device Messaging callbacks for the same notification payload the Google Cloud
 * Messaging receiver reads. onRegistered forwards the new registration id to
 * AppAndroidDeviceMessaging. onMessage builds and posts a notification from the intent's string
 * extras, using id 1024 when none parses and opening AppAndroid on tap when bHasActionButton is
 * "true". The nested receiver class binds ADM broadcasts to this handler.
 */
package com.pridara.hfx;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;

public class AppAndroidDeviceMessagingBroadcastReceiverHandler  extends ADMMessageHandlerBase 
{
	public static final int kDefaultNotificationID = 1024;
	
	private static boolean parseBoolean(String sBooleanString)
	{
		// Only "true", ignoring case, gives true; null and all other text give false.
		return Boolean.parseBoolean(sBooleanString);
	}
	
	private static int parseInt(String sIntegerString, int iDefault)
	{
		int iValue = iDefault;
		
		try
		{
			// Null or unparsable text falls back to iDefault: "42" gives 42, while "4x" gives the
			// default.
			iValue = Integer.parseInt(sIntegerString);
		}
		catch(NumberFormatException e)
		{
			// Do nothing, just return default.
		}
		
		return iValue;
	}

	@Override
	protected void onRegistered(String sNewRegistrationID)
	{
		AppAndroidDeviceMessaging.OnRegisteredForRemoteNotifications(sNewRegistrationID);
	}

	@Override
	protected void onUnregistered(String sNewRegistrationID)
	{
	}

	@Override
	protected void onRegistrationError(String sErrorID)
	{
		
	}

	@Override  
	protected void onMessage(Intent intent)
	{
		// The handler runs as a service, so the application context supplies system services and
		// resources.
		Context context = getApplicationContext();
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager == null)
			return ;

		String sMessage = intent.getStringExtra("LocalizedMessage");
		// A missing LocalizedMessage falls back to mp_message; a payload with neither is dropped.
		if (sMessage == null)
			sMessage = intent.getStringExtra("mp_message");
		if (sMessage == null)
			return ;
		
		boolean bHasActionButton = parseBoolean(intent.getStringExtra("bHasActionButton"));
		String sLocalizedActionButtonText = intent.getStringExtra("LocalizedActionButtonText");
		String sUserData = intent.getStringExtra("UserData");
		int iNotificationID = parseInt(intent.getStringExtra("ID"), kDefaultNotificationID);
		boolean bShouldPlaySound = parseBoolean(intent.getStringExtra("bPlaySound"));
			
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
		if (sLocalizedActionButtonText != null)
			notificationBuilder.setContentText(sLocalizedActionButtonText);
		notificationBuilder.setContentTitle(sMessage);
		notificationBuilder.setSmallIcon(R.drawable.notification_icon);
		if (bShouldPlaySound)
		{
			Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);
			notificationBuilder.setSound(soundUri);
		}
			
		if (bHasActionButton)
		{
			Intent notificationIntent = new Intent(context, AppAndroid.class);
			notificationIntent.putExtra("UserData", sUserData);
			notificationIntent.putExtra("IsNotification", true);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// Using the notification id as request code keeps one PendingIntent per id, and
			// FLAG_UPDATE_CURRENT refreshes its extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, iNotificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.setContentIntent(pendingIntent); 
		}

		Notification notification = notificationBuilder.getNotification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		notificationManager.notify(iNotificationID, notification);
	}

	public AppAndroidDeviceMessagingBroadcastReceiverHandler()
	{
		// The base class takes a name string, here the handler's class name.
		super(AppAndroidDeviceMessagingBroadcastReceiverHandler.class.getName());
	}

	public static class AppAndroidDeviceMessagingBroadcastReceiver extends ADMMessageReceiver
	{
		public AppAndroidDeviceMessagingBroadcastReceiver()
		{
			// Points the ADM receiver at this handler class so received intents reach onMessage
			// and onRegistered.
			super(AppAndroidDeviceMessagingBroadcastReceiverHandler.class);
		}
	}	
}
