// Billing stand-in: a Google Play product's details.
package com.android.util;

public class SkuDetails
{
	private final String m_sTitle;
	private final String m_sDescription;
	private final String m_sPrice;

	/**
	 * Built from fields here, while the sample helper parses its details from JSON.
	 */
	public SkuDetails(String sTitle, String sDescription, String sPrice)
	{
		m_sTitle = sTitle;
		m_sDescription = sDescription;
		m_sPrice = sPrice;
	}

	public String getTitle()
	{
		return m_sTitle;
	}

	public String getDescription()
	{
		return m_sDescription;
	}

	public String getPrice()
	{
		return m_sPrice;
	}
}
