// Engine stand-in for the native methods of AndroidCommerceManager (see Engine).
package com.pridara.hfx.host;

import com.fenrelix.seoul.AndroidCommerceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * These shadows only record the call; the real native methods run engine code.
 */
@Implements(AndroidCommerceManager.class)
public class ShadowAndroidCommerceManager
{
	@Implementation
	protected static void NativePurchaseComplete(String sProductID, String sOrderToken, int eResult, String sDetail)
	{
		Engine.Record("NativePurchaseComplete", sProductID, sOrderToken, eResult, sDetail);
	}

	@Implementation
	protected static void NativeReceiveProductInfo(boolean bSuccess, String sDetail)
	{
		Engine.Record("NativeReceiveProductInfo", bSuccess, sDetail);
	}
}
