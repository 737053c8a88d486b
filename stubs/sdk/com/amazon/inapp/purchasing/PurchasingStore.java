// Billing stand-in: the Amazon store that PurchasingManager answers from. It holds no product and
// pays for nothing until a test's own call adds a product or sets it to pay.
package com.amazon.inapp.purchasing;

import java.util.HashMap;
import java.util.Map;

public final class PurchasingStore
{
	static final Map<String, Item> s_Products = new HashMap<String, Item>();
	static boolean s_bPays = false;

	private PurchasingStore()
	{
	}

	/** Tests only: puts a product on sale. */
	public static void AddProduct(String sSku, String sTitle, String sDescription, String sPrice)
	{
		s_Products.put(sSku, new Item(sTitle, sDescription, sPrice));
	}

	/** Tests only: whether the user pays for a purchase or it fails. */
	public static void SetPays(boolean bPays)
	{
		s_bPays = bPays;
	}
}
