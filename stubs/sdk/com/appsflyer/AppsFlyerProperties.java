// Attribution stand-in for AppsFlyer's properties.
package com.appsflyer;

public class AppsFlyerProperties
{
	private static final AppsFlyerProperties s_Instance = new AppsFlyerProperties();

	public static AppsFlyerProperties getInstance()
	{
		return s_Instance;
	}

	public void disableLogOutput(boolean bDisable)
	{
	}
}
