// Attribution stand-in for AppsFlyer's properties: whether it logs.
package com.appsflyer;

public class AppsFlyerProperties
{
	private static final AppsFlyerProperties s_Instance = new AppsFlyerProperties();

	boolean m_bLogOutput = true;

	public static AppsFlyerProperties getInstance()
	{
		return s_Instance;
	}

	public void disableLogOutput(boolean bDisable)
	{
		m_bLogOutput = !bDisable;
	}
}
