// Messaging stand-in for Amazon Device Messaging.
package com.amazon.device.messaging;

import android.content.Context;

public class ADM
{
	private final Context m_Context;

	public ADM(Context context)
	{
		m_Context = context;
	}

	public String getRegistrationId()
	{
		return null;
	}

	public void startRegister()
	{
	}
}
