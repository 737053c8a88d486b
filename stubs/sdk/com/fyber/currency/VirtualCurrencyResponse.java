// Ad stand-in for Fyber: a virtual currency answer.
package com.fyber.currency;

public class VirtualCurrencyResponse
{
	private final double m_dDeltaOfCoins;
	private final String m_sCurrencyId;
	private final String m_sLatestTransactionId;

	public VirtualCurrencyResponse(double dDeltaOfCoins, String sCurrencyId, String sLatestTransactionId)
	{
		m_dDeltaOfCoins = dDeltaOfCoins;
		m_sCurrencyId = sCurrencyId;
		m_sLatestTransactionId = sLatestTransactionId;
	}

	public double getDeltaOfCoins()
	{
		return m_dDeltaOfCoins;
	}

	public String getCurrencyId()
	{
		return m_sCurrencyId;
	}

	public String getLatestTransactionId()
	{
		return m_sLatestTransactionId;
	}
}
