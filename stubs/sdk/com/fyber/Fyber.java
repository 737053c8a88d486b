// Ad stand-in for Fyber: the SDK's start.
package com.fyber;

import android.app.Activity;

public class Fyber
{
	private final String m_sAppId;
	private final Activity m_Activity;

	private Fyber(String sAppId, Activity activity)
	{
		m_sAppId = sAppId;
		m_Activity = activity;
	}

	public static Fyber with(String sAppId, Activity activity)
	{
		return new Fyber(sAppId, activity);
	}

	public Fyber withSecurityToken(String sSecurityToken)
	{
		return this;
	}

	public Fyber withUserId(String sUserId)
	{
		return this;
	}

	public void start()
	{
	}
}
