// Billing stand-in for Amazon in-app purchasing: the observer that receives its responses.
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver
{
	private final Context m_Context;

	public BasePurchasingObserver(Context context)
	{
		m_Context = context;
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
