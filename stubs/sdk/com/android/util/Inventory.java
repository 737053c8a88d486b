// Billing stand-in: the products and purchases that a Google Play query returns.
package com.android.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory
{
	final Map<String, SkuDetails> m_Details = new LinkedHashMap<String, SkuDetails>();
	final Map<String, Purchase> m_Purchases = new LinkedHashMap<String, Purchase>();

	public boolean hasDetails(String sSku)
	{
		return m_Details.containsKey(sSku);
	}

	public SkuDetails getSkuDetails(String sSku)
	{
		return m_Details.get(sSku);
	}

	public boolean hasPurchase(String sSku)
	{
		return m_Purchases.containsKey(sSku);
	}

	public Purchase getPurchase(String sSku)
	{
		return m_Purchases.get(sSku);
	}

	public void erasePurchase(String sSku)
	{
		m_Purchases.remove(sSku);
	}

	public List<String> getAllOwnedSkus()
	{
		return new ArrayList<String>(m_Purchases.keySet());
	}
}
