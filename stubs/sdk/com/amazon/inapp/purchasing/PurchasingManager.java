// Billing stand-in for Amazon in-app purchasing: the purchasing service. It answers each request
// from PurchasingStore through the registered observer on the main looper.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingManager
{
	private static final String s_sUserId = UUID.randomUUID().toString();
	private static BasePurchasingObserver s_Observer = null;

	private PurchasingManager()
	{
	}

	public static void registerObserver(BasePurchasingObserver observer)
	{
		s_Observer = observer;
	}

	public static String initiateGetUserIdRequest()
	{
		final BasePurchasingObserver observer = s_Observer;
		new Handler(Looper.getMainLooper()).post(() -> observer.onGetUserIdResponse(
			new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, s_sUserId)));
		return UUID.randomUUID().toString();
	}

	/** No purchase is kept past its response here, so the updates bring no receipts. */
	public static String initiatePurchaseUpdatesRequest(Offset offset)
	{
		final BasePurchasingObserver observer = s_Observer;
		new Handler(Looper.getMainLooper()).post(() -> observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse()));
		return UUID.randomUUID().toString();
	}

	public static String initiateItemDataRequest(Set<String> skus)
	{
		final Map<String, Item> itemData = new HashMap<String, Item>();
		for (String sSku : skus)
		{
			if (PurchasingStore.s_Products.containsKey(sSku))
			{
				itemData.put(sSku, PurchasingStore.s_Products.get(sSku));
			}
		}
		final ItemDataResponse response = new ItemDataResponse(itemData.size() == skus.size() ?
			ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL :
			ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS, itemData);
		final BasePurchasingObserver observer = s_Observer;
		new Handler(Looper.getMainLooper()).post(() -> observer.onItemDataResponse(response));
		return UUID.randomUUID().toString();
	}

	/** Unpaid, the purchase fails; paid, it succeeds with a receipt that holds a new purchase token. */
	public static String initiatePurchaseRequest(String sSku)
	{
		final String sRequestId = UUID.randomUUID().toString();
		final PurchaseResponse response = PurchasingStore.s_bPays ?
			new PurchaseResponse(sRequestId, s_sUserId, PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, new Receipt(UUID.randomUUID().toString())) :
			new PurchaseResponse(sRequestId, s_sUserId, PurchaseResponse.PurchaseRequestStatus.FAILED, null);
		final BasePurchasingObserver observer = s_Observer;
		new Handler(Looper.getMainLooper()).post(() -> observer.onPurchaseResponse(response));
		return sRequestId;
	}
}
