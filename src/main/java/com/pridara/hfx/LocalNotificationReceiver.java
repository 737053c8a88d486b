/*
 * Builds and posts a notification from the typed extras of the received intent, with optional
 * sound and an optional tap-through to AppAndroid that carries UserData.
 */
package com.pridara.hfx;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class LocalNotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null)
		{
			String sMessage = intent.getStringExtra("LocalizedMessage");
			// Unlike the push handlers, flags and id arrive as typed extras, so nothing is parsed;
			// absent values give false and 0.
			boolean bHasActionButton = intent.getBooleanExtra("bHasActionButton", false);
			String sLocalizedActionButtonText = intent.getStringExtra("LocalizedActionButtonText");
			boolean bShouldPlaySound = intent.getBooleanExtra("bPlaySound", false);
			String sUserData = intent.getStringExtra("UserData");
			// The default is 0, so notifications sent without an ID replace each other.
			int iNotificationID = intent.getIntExtra("ID", 0);
			
	        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
	        notificationBuilder.setContentText(sMessage);
	        // The action-button text becomes the title and the message becomes the body.
	        notificationBuilder.setContentTitle(sLocalizedActionButtonText);
	        notificationBuilder.setSmallIcon(R.drawable.notification_icon);
	        if (bShouldPlaySound)
	        {
	        	Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);
		        notificationBuilder.setSound(soundUri);
	        }
	        // BigTextStyle shows the full message when the notification is expanded.
	        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(sMessage));
	        
	        if (bHasActionButton)
	        {
	        	Intent notificationIntent = new Intent(context, AppAndroid.class);
	        	notificationIntent.putExtra("UserData", sUserData);
	        	notificationIntent.putExtra("IsNotification", true);
	        	notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

	        	// The id doubles as the request code, and FLAG_UPDATE_CURRENT updates UserData on
	        	// a matching existing PendingIntent.
	        	PendingIntent pendingIntent = PendingIntent.getActivity(context, iNotificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        notificationBuilder.setContentIntent(pendingIntent); 
	        }
	        
	        Notification notification = notificationBuilder.getNotification();
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        
	        notificationManager.notify(iNotificationID, notification);
		}
	}
}
