// Billing stand-in for Amazon in-app purchasing: the observer that receives its responses.
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver
{
	public BasePurchasingObserver(Context context)
	{
	}

	public void onSdkAvailable(boolean bIsSandboxMode)
	{
	}

	public void onGetUserIdResponse(GetUserIdResponse response)
	{
	}

	public void onItemDataResponse(ItemDataResponse response)
	{
	}

	public void onPurchaseResponse(PurchaseResponse response)
	{
	}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response)
	{
	}
}
