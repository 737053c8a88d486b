// Ad stand-in for Fyber: the SDK's start; its requesters answer with an error before it.
package com.fyber;

import android.app.Activity;
import android.util.Log;

public class Fyber
{
	private static volatile boolean s_bStarted = false;

	private final String m_sAppId;
	private String m_sSecurityToken = "";
	private String m_sUserId = "";

	private Fyber(String sAppId)
	{
		m_sAppId = sAppId;
	}

	public static Fyber with(String sAppId, Activity activity)
	{
		return new Fyber(sAppId);
	}

	public Fyber withSecurityToken(String sSecurityToken)
	{
		m_sSecurityToken = sSecurityToken;
		return this;
	}

	public Fyber withUserId(String sUserId)
	{
		m_sUserId = sUserId;
		return this;
	}

	public void start()
	{
		s_bStarted = true;
		Log.i("Fyber", "started: app " + m_sAppId + ", user " + m_sUserId + ", token " + m_sSecurityToken);
	}

	/** For the stand-in's requesters: whether start() has run. */
	public static boolean IsStarted()
	{
		return s_bStarted;
	}
}
