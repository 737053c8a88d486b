// Messaging stand-in for Amazon Device Messaging's handler service: dispatches registration and
// message intents to the app's callbacks.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService
{
	protected ADMMessageHandlerBase(String sName)
	{
		super(sName);
	}

	protected abstract void onRegistered(String sRegistrationId);

	protected abstract void onUnregistered(String sRegistrationId);

	protected abstract void onRegistrationError(String sErrorId);

	protected abstract void onMessage(Intent intent);

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String sAction = intent.getAction();
		if (ADM.ksActionRegistration.equals(sAction))
		{
			onRegistered(intent.getStringExtra(ADM.ksExtraRegistrationId));
		}
		else if (ADM.ksActionReceive.equals(sAction))
		{
			onMessage(intent);
		}
	}
}
