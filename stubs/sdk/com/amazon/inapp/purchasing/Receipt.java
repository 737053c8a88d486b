// Billing stand-in for Amazon in-app purchasing: the receipt of a paid purchase.
package com.amazon.inapp.purchasing;

public class Receipt
{
	private final String m_sPurchaseToken;

	Receipt(String sPurchaseToken)
	{
		m_sPurchaseToken = sPurchaseToken;
	}

	public String getPurchaseToken()
	{
		return m_sPurchaseToken;
	}
}
