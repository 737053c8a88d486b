// Stand-in for HockeyApp's native crash manager (not in the SDK): logs each native dump it would send for the user, and leaves it.
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;

public class NativeCrashManager
{
	public static void handleDumpFiles(Activity activity, String sIdentifier, String sUserId)
	{
		// HockeySDK 5.2.0 keeps its crash files in the app's files directory (CrashManager looks
		// there); its Constants no longer name a files path.
		File[] aDumps = activity.getFilesDir().listFiles(new FilenameFilter()
		{
			@Override
			public boolean accept(File directory, String sName)
			{
				return sName.endsWith(".dmp");
			}
		});
		for (File dump : aDumps == null ? new File[0] : aDumps)
		{
			Log.i("NativeCrashManager", "Would send native crash " + dump.getName() + " for user " + sUserId
				+ " to app " + sIdentifier + "; no crash server here, left in place");
		}
	}
}
