// Billing stand-in for the Google Play in-app billing helper: answers from IabStore on the main looper.
package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class IabHelper
{
	// Billing response codes.
	static final int kResponseOk = 0;
	static final int kResponseUserCanceled = 1;
	static final int kResponseBillingUnavailable = 3;
	static final int kResponseItemNotOwned = 8;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private final Handler m_Handler = new Handler(Looper.getMainLooper());

	public IabHelper(Context context, String sBase64PublicKey)
	{
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		final IabResult result = new IabResult(IabStore.s_bAvailable ? kResponseOk : kResponseBillingUnavailable);
		m_Handler.post(() -> listener.onIabSetupFinished(result));
	}

	public void queryInventoryAsync(boolean bQuerySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener)
	{
		final Inventory inventory = new Inventory();
		for (String sSku : moreSkus)
		{
			if (bQuerySkuDetails && IabStore.s_Products.containsKey(sSku))
			{
				inventory.m_Details.put(sSku, IabStore.s_Products.get(sSku));
			}
		}
		inventory.m_Purchases.putAll(IabStore.s_Owned);
		m_Handler.post(() -> listener.onQueryInventoryFinished(new IabResult(kResponseOk), inventory));
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		final IabResult result = new IabResult(IabStore.s_Owned.values().remove(purchase) ? kResponseOk : kResponseItemNotOwned);
		m_Handler.post(() -> listener.onConsumeFinished(purchase, result));
	}

	/** The user's answer comes from the store: unpaid is a cancel, paid owns a new purchase. */
	public void launchPurchaseFlow(Activity activity, String sSku, int iRequestCode, final OnIabPurchaseFinishedListener listener)
	{
		final Purchase purchase = IabStore.s_bPays ? IabStore.Buy(sSku) : null;
		final IabResult result = new IabResult(null != purchase ? kResponseOk : kResponseUserCanceled);
		m_Handler.post(() -> listener.onIabPurchaseFinished(result, purchase));
	}

	/** The purchase flow here shows no activity, so no activity result is the helper's. */
	public boolean handleActivityResult(int iRequestCode, int iResultCode, Intent data)
	{
		return false;
	}

	/** Nothing is bound to a billing service here, so there is nothing to release. */
	public void dispose()
	{
	}
}
