// Billing stand-in for Amazon in-app purchasing: a product's data.
package com.amazon.inapp.purchasing;

public class Item
{
	private final String m_sTitle;
	private final String m_sDescription;
	private final String m_sPrice;

	Item(String sTitle, String sDescription, String sPrice)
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
