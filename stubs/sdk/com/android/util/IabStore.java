// Billing stand-in: the Google Play store that IabHelper answers from. It holds no product, owns
// nothing and pays for nothing until a test's own call adds a product or sets it to pay.
package com.android.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class IabStore
{
	static final Map<String, SkuDetails> s_Products = new HashMap<String, SkuDetails>();
	static final Map<String, Purchase> s_Owned = new LinkedHashMap<String, Purchase>();
	static boolean s_bPays = false;
	static boolean s_bAvailable = true;
	private static int s_iOrders = 0;

	private IabStore()
	{
	}

	/** Tests only: puts a product on sale. */
	public static void AddProduct(String sSku, String sTitle, String sDescription, String sPrice)
	{
		s_Products.put(sSku, new SkuDetails(sTitle, sDescription, sPrice));
	}

	/** Tests only: whether the user pays for a purchase or cancels it. */
	public static void SetPays(boolean bPays)
	{
		s_bPays = bPays;
	}

	/** Tests only: whether billing is available on this device (setup fails where it is not). */
	public static void SetAvailable(boolean bAvailable)
	{
		s_bAvailable = bAvailable;
	}

	/** Makes a paid purchase of sSku and owns it until it is consumed. */
	static Purchase Buy(String sSku)
	{
		String sJson = String.format("{\"orderId\":\"GPA.%04d\",\"productId\":\"%s\",\"purchaseToken\":\"%s\"}",
			++s_iOrders, sSku, UUID.randomUUID());
		try
		{
			// No signing key here: the signature is the digest of the purchase data.
			byte[] aDigest = MessageDigest.getInstance("SHA-256").digest(sJson.getBytes());
			Purchase purchase = new Purchase(sJson, Base64.encodeToString(aDigest, Base64.NO_WRAP));
			s_Owned.put(sSku, purchase);
			return purchase;
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
