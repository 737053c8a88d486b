// Billing stand-in for the Google Play in-app billing helper.
package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class IabHelper
{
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

	public IabHelper(Context context, String sBase64PublicKey)
	{
	}

	public void startSetup(OnIabSetupFinishedListener listener)
	{
	}

	public void queryInventoryAsync(boolean bQuerySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener)
	{
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
	}

	public void launchPurchaseFlow(Activity activity, String sSku, int iRequestCode, OnIabPurchaseFinishedListener listener)
	{
	}

	public boolean handleActivityResult(int iRequestCode, int iResultCode, Intent data)
	{
		return false;
	}

	public void dispose()
	{
	}
}
