// Ad stand-in for Chartboost's purchase tracking: logs each purchase it tracks.
package com.chartboost.sdk.Tracking;

import android.util.Log;

public final class CBAnalytics
{
	private CBAnalytics()
	{
	}

	/**
	 * Only logs here, while the real call reports the purchase to Chartboost for tracking.
	 */
	public static void trackInAppGooglePlayPurchaseEvent(String sTitle, String sDescription, String sPrice, String sCurrency, String sProductId, String sPurchaseData, String sPurchaseSignature)
	{
		Log.i("Chartboost", "purchase tracked: product " + sProductId + ", title " + sTitle + ", description "
			+ sDescription + ", price " + sPrice + " " + sCurrency + ", data " + sPurchaseData + ", signature " + sPurchaseSignature);
	}
}
