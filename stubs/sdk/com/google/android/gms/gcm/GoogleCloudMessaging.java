// Messaging stand-in for Google Cloud Messaging (not served by a registry).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging
{
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging();
	}

	public String register(String... aSenderIds) throws IOException
	{
		throw new IOException("TODO");
	}

	public String getMessageType(Intent intent)
	{
		return null;
	}
}
