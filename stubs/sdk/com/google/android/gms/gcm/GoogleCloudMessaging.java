// Messaging stand-in for Google Cloud Messaging (not served by a registry).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	private static final String ksExtraMessageType = "message_type";

	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging();
	}

	/** Blocks as the real call does; with no server here, the registration id is made locally. */
	public String register(String... aSenderIds) throws IOException
	{
		return UUID.randomUUID().toString();
	}

	/** A message carries no message_type extra; other kinds (e.g. deleted_messages) name theirs. */
	public String getMessageType(Intent intent)
	{
		String sType = intent.getStringExtra(ksExtraMessageType);
		return sType == null ? MESSAGE_TYPE_MESSAGE : sType;
	}
}
