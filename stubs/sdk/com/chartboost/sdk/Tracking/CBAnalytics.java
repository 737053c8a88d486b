// Ad stand-in for Chartboost's purchase tracking.
package com.chartboost.sdk.Tracking;

public final class CBAnalytics
{
	private CBAnalytics()
	{
	}

	public static void trackInAppGooglePlayPurchaseEvent(String sTitle, String sDescription, String sPrice, String sCurrency, String sProductId, String sPurchaseData, String sPurchaseSignature)
	{
	}
}
