// Ad stand-in for Fyber: a request error.
package com.fyber.requesters;

public enum RequestError
{
	SDK_NOT_STARTED("The SDK has not been started");

	private final String m_sDescription;

	RequestError(String sDescription)
	{
		m_sDescription = sDescription;
	}

	public String getDescription()
	{
		return m_sDescription;
	}
}
