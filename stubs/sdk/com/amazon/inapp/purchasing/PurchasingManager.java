// Billing stand-in for Amazon in-app purchasing: the purchasing service.
package com.amazon.inapp.purchasing;

import java.util.Set;

public final class PurchasingManager
{
	private PurchasingManager()
	{
	}

	public static void registerObserver(BasePurchasingObserver observer)
	{
	}

	public static String initiateGetUserIdRequest()
	{
		return null;
	}

	public static String initiatePurchaseUpdatesRequest(Offset offset)
	{
		return null;
	}

	public static String initiateItemDataRequest(Set<String> skus)
	{
		return null;
	}

	public static String initiatePurchaseRequest(String sSku)
	{
		return null;
	}
}
