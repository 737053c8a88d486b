/*
 * Turns incoming Google Cloud Messaging data messages into status-bar notifications. onReceive
 * checks the message type and passes ordinary messages to issueNotification. That method reads
 * string extras from the payload, parses the flag and id values, and posts a notification that can
 * reopen AppAndroid with the payload's UserData. Every broadcast is acknowledged with RESULT_OK
 * whatever its type.
 */
package com.pridara.hfx;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class AppAndroidCloudMessagingBroadcastReceiver extends BroadcastReceiver 
{
	public static final int kDefaultNotificationID = 1024;
	
	private static boolean parseBoolean(String sBooleanString)
	{
		// True only for the text "true" in any letter case; null or anything else gives false.
		return Boolean.parseBoolean(sBooleanString);
	}
	
	private static int parseInt(String sIntegerString, int iDefault)
	{
		int iValue = iDefault;
		
		try
		{
			// Null, non-numeric or out-of-range text throws NumberFormatException, so "abc" or
			// "9999999999" yields the default.
			iValue = Integer.parseInt(sIntegerString);
		}
		catch(NumberFormatException e)
		{
			// Do nothing, just return default.
		}
		
		return iValue;
	}
	
	private void issueNotification(Context context, Intent intent)
	{
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager == null)
			return ;

		// LocalizedMessage takes precedence over mp_message; with neither present nothing is
		// shown.
		String sMessage = intent.getStringExtra("LocalizedMessage");
		if (sMessage == null)
			sMessage = intent.getStringExtra("mp_message");
		if (sMessage == null)
			return ;
		
		boolean bHasActionButton = parseBoolean(intent.getStringExtra("bHasActionButton"));
		String sLocalizedActionButtonText = intent.getStringExtra("LocalizedActionButtonText");
		String sUserData = intent.getStringExtra("UserData");
		// Without a valid ID every notification uses 1024 and replaces the previous one.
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

			// The notification id doubles as the request code, and FLAG_UPDATE_CURRENT refreshes
			// UserData on an existing matching PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, iNotificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.setContentIntent(pendingIntent); 
		}

		Notification notification = notificationBuilder.getNotification();
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		notificationManager.notify(iNotificationID, notification);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		String sMessageType = gcm.getMessageType(intent);
		
		// Other message types, such as send errors or deleted-message notices, post nothing.
		if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(sMessageType))
		{
			// Process message.
			issueNotification(context, intent);
		}
		
		// Reported back to the ordered broadcast.
		setResultCode(Activity.RESULT_OK);
	}
}
