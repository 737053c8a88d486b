// Billing stand-in: the result of a Google Play billing operation.
package com.android.util;

public class IabResult
{
	private final int m_iResponse;

	public IabResult(int iResponse)
	{
		m_iResponse = iResponse;
	}

	public int getResponse()
	{
		return m_iResponse;
	}

	public boolean isSuccess()
	{
		return m_iResponse == 0;
	}
}
