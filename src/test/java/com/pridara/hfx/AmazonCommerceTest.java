/*
 * Drives the activity's commerce manager against the PurchasingStore test store on a device that
 * reports an Amazon manufacturer, and checks the native calls it makes. Each test sets the store
 * up, launches, takes the size of Engine.Calls() as a mark and compares only later calls, so calls
 * made during launch are left out.
 */
package com.pridara.hfx;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.PurchasingStore;
import com.pridara.hfx.host.Engine;
import com.pridara.hfx.host.Start;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AmazonCommerceTest
{
	/**
	 * The manufacturer is set before launching because the activity reads it while starting;
	 * AppAndroidTest shows an Amazon manufacturer changing the sub-platform from 3 to 1.
	 */
	private static ActivityController<AppAndroid> Launch()
	{
		ShadowBuild.setManufacturer("Amazon");
		return Start.Launch();
	}

	@Test
	public void RefreshGivesProductInfo() throws Exception
	{
		// The store keys the product by the package-qualified id while the engine asks for the
		// bare "gem", so the lookups below pass only if the manager adds the package name.
		PurchasingStore.AddProduct("com.pridara.hfx.gem", "Gem", "A shiny gem", "$0.99");
		ActivityController<AppAndroid> controller = Launch();
		AppAndroid app = controller.get();
		int iMark = Engine.Calls().size();
		app.AndroidCommerceManagerAddProductSku("gem");
		app.AndroidCommerceManagerAddProductSku("rock");
		Start.Run(controller, "AndroidCommerceManagerRefreshProductInfo");
		// There is one success report for the whole refresh; "rock", unknown to the store, does
		// not fail it and reads back as empty strings.
		assertEquals(asList("NativeReceiveProductInfo(true, \"\")"), Engine.CallsSince(iMark));
		assertEquals("Gem", app.AndroidCommerceManagerGetItemName("gem"));
		assertEquals("A shiny gem", app.AndroidCommerceManagerGetItemDescription("gem"));
		assertEquals("$0.99", app.AndroidCommerceManagerGetItemPrice("gem"));
		assertEquals("", app.AndroidCommerceManagerGetItemName("rock"));
	}

	@Test
	public void UnpaidPurchaseFails() throws Exception
	{
		PurchasingStore.SetPays(false);
		ActivityController<AppAndroid> controller = Launch();
		int iMark = Engine.Calls().size();
		Start.Run(controller, "AndroidCommerceManagerPurchaseItem gem");
		assertEquals(asList("NativePurchaseComplete(\"gem\", \"\", 1, \"\")"), Engine.CallsSince(iMark));
	}

	@Test
	public void PaidPurchaseGivesToken() throws Exception
	{
		ActivityController<AppAndroid> controller = Launch();
		int iMark = Engine.Calls().size();
		PurchasingStore.SetPays(true);
		Start.Run(controller, "AndroidCommerceManagerPurchaseItem gem");
		PurchasingStore.SetPays(false);
		List<String> calls = Engine.CallsSince(iMark);
		assertEquals(1, calls.size());
		// The token is three non-empty fields joined by "|", none holding "|" or a quote.
		assertTrue(calls.get(0), calls.get(0).matches("NativePurchaseComplete\\(\"gem\", \"[^|\"]+\\|[^|\"]+\\|[^|\"]+\", 0, \"\"\\)"));
	}

	@Test
	public void ConsumeSucceedsAtOnce()
	{
		AppAndroid app = Launch().get();
		int iMark = Engine.Calls().size();
		// Consuming is answered synchronously, with no Settle or Run first.
		app.AndroidCommerceManagerConsumeItem("gem");
		assertEquals(asList("NativePurchaseComplete(\"gem\", \"\", 0, \"\")"), Engine.CallsSince(iMark));
	}

	@Test
	public void PurchaseWhenNotReadyIsANetworkError()
	{
		PurchasingStore.SetPays(false);
		AppAndroid app = Launch().get();
		int iMark = Engine.Calls().size();
		app.AndroidCommerceManagerPurchaseItem("gem");
		app.AndroidCommerceManagerPurchaseItem("rock");
		Start.Settle();
		// The rock request, made while gem is still open, is answered at once with code 3, so it
		// comes first; gem's result arrives only after Settle.
		assertEquals(asList("NativePurchaseComplete(\"rock\", \"\", 3, \"\")", "NativePurchaseComplete(\"gem\", \"\", 1, \"\")"), Engine.CallsSince(iMark));
	}

	@Test
	public void RequestsWaitForTheOperationOrAreInterrupted()
	{
		PurchasingStore.SetPays(false);
		ActivityController<AppAndroid> controller = Launch();
		AppAndroid app = controller.get();
		int iMark = Engine.Calls().size();
		app.AndroidCommerceManagerPurchaseItem("gem");
		app.AndroidCommerceManagerRefreshProductInfo();
		Start.Settle();
		app.AndroidCommerceManagerRefreshProductInfo();
		app.AndroidCommerceManagerShutdown();
		Start.Settle();
		app.AndroidCommerceManagerPurchaseItem("rock");
		controller.pause().stop().destroy();
		Start.Settle();
		app.AndroidCommerceManagerRefreshProductInfo();
		// The refresh during the purchase waits and reports after it, and the refresh cut off by
		// Shutdown reports nothing. NativeOnSessionEnd comes from stop, rock still ends with code
		// 1 after destroy, and the last refresh fails at once.
		assertEquals(asList(
			"NativePurchaseComplete(\"gem\", \"\", 1, \"\")",
			"NativeReceiveProductInfo(true, \"\")",
			"NativeOnSessionEnd()",
			"NativePurchaseComplete(\"rock\", \"\", 1, \"\")",
			"NativeReceiveProductInfo(false, \"\")"), Engine.CallsSince(iMark));
	}
}
