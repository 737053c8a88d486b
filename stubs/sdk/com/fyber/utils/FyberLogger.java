// Ad stand-in for Fyber's logger.
package com.fyber.utils;

import android.util.Log;

public final class FyberLogger
{
	private static boolean s_bEnabled = false;

	private FyberLogger()
	{
	}

	public static void enableLogging(boolean bEnabled)
	{
		s_bEnabled = bEnabled;
	}

	public static void d(String sTag, String sMessage)
	{
		if (s_bEnabled)
		{
			Log.d(sTag, sMessage);
		}
	}
}
