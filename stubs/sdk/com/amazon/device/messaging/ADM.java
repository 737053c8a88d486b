// Messaging stand-in for Amazon Device Messaging: registration makes an id, keeps it and delivers
// it, like messages, through the app's declared receiver to its handler service.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class ADM
{
	static final String ksActionRegistration = "com.amazon.device.messaging.intent.REGISTRATION";
	static final String ksActionReceive = "com.amazon.device.messaging.intent.RECEIVE";
	static final String ksExtraRegistrationId = "registration_id";

	private final Context m_Context;

	public ADM(Context context)
	{
		m_Context = context.getApplicationContext();
	}

	// The device keeps the id per app; here the app's own preferences hold it.
	private SharedPreferences Preferences()
	{
		return m_Context.getSharedPreferences(ADM.class.getName(), Context.MODE_PRIVATE);
	}

	/** The id of a finished registration, or null before one. */
	public String getRegistrationId()
	{
		return Preferences().getString(ksExtraRegistrationId, null);
	}

	/** Registers later on the main looper, then broadcasts the id to the app's receiver. */
	public void startRegister()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				String sRegistrationId = UUID.randomUUID().toString();
				Preferences().edit().putString(ksExtraRegistrationId, sRegistrationId).apply();

				String sPackage = m_Context.getPackageName();
				m_Context.sendBroadcast(new Intent(ksActionRegistration)
					.addCategory(sPackage)
					.setPackage(sPackage)
					.putExtra(ksExtraRegistrationId, sRegistrationId));
			}
		});
	}
}
