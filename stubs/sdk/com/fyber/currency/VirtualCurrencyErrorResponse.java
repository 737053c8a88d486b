// Ad stand-in for Fyber: a failed virtual currency answer.
package com.fyber.currency;

public class VirtualCurrencyErrorResponse
{
	private final String m_sErrorMessage;

	public VirtualCurrencyErrorResponse(String sErrorMessage)
	{
		m_sErrorMessage = sErrorMessage;
	}

	public String getErrorMessage()
	{
		return m_sErrorMessage;
	}
}
