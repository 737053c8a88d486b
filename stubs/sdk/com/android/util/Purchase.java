// Billing stand-in: a Google Play purchase.
package com.android.util;

public class Purchase
{
	private final String m_sOriginalJson;
	private final String m_sSignature;

	/**
	 * Unlike the Google sample helper's Purchase, this one does not parse the JSON into fields.
	 */
	public Purchase(String sOriginalJson, String sSignature)
	{
		m_sOriginalJson = sOriginalJson;
		m_sSignature = sSignature;
	}

	public String getOriginalJson()
	{
		return m_sOriginalJson;
	}

	public String getSignature()
	{
		return m_sSignature;
	}
}
