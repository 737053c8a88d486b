// Stand-in for HockeyApp's native crash manager, which the SDK does not ship.
package net.hockeyapp.android;

import android.app.Activity;

public class NativeCrashManager
{
	public static void handleDumpFiles(Activity activity, String sIdentifier, String sUserId)
	{
	}
}
