/*
 * Drives the commerce manager against the IabStore test store on the default device and checks the
 * native calls. Tests mark Engine.Calls() after launch and toggle IabStore's paying and
 * availability flags around the requests they test. They cover refresh, purchase outcomes,
 * requests made during an operation, Shutdown and destroy while a purchase is open, and setup that
 * fails.
 */
package com.pridara.hfx;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.util.IabStore;
import com.pridara.hfx.host.Engine;
import com.pridara.hfx.host.Start;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayCommerceTest
{
	// "signature|json" of a paid purchase of gem.
	private static final String kPaidGem = "NativePurchaseComplete\\(\"gem\", \"[^|\"]+\\|\\{.*\"productId\":\"gem\".*\\}\", 0, \"\"\\)";

	@Test
	public void RefreshGivesProductInfo() throws Exception
	{
		// Here the store id is the bare sku, with no package prefix.
		IabStore.AddProduct("gem", "Gem", "A shiny gem", "$0.99");
		ActivityController<AppAndroid> controller = Start.Launch();
		AppAndroid app = controller.get();
		int iMark = Engine.Calls().size();
		app.AndroidCommerceManagerAddProductSku("gem");
		app.AndroidCommerceManagerAddProductSku("rock");
		Start.Run(controller, "AndroidCommerceManagerRefreshProductInfo");
		assertEquals(asList("NativeReceiveProductInfo(true, \"\")"), Engine.CallsSince(iMark));
		assertEquals("Gem", app.AndroidCommerceManagerGetItemName("gem"));
		assertEquals("A shiny gem", app.AndroidCommerceManagerGetItemDescription("gem"));
		assertEquals("$0.99", app.AndroidCommerceManagerGetItemPrice("gem"));
		assertEquals("", app.AndroidCommerceManagerGetItemName("rock"));
	}

	@Test
	public void UnpaidPurchaseIsCanceled() throws Exception
	{
		IabStore.SetPays(false);
		ActivityController<AppAndroid> controller = Start.Launch();
		int iMark = Engine.Calls().size();
		Start.Run(controller, "AndroidCommerceManagerPurchaseItem gem");
		// An unpaid purchase ends with code 2 here, not the 1 of the Amazon store.
		assertEquals(asList("NativePurchaseComplete(\"gem\", \"\", 2, \"\")"), Engine.CallsSince(iMark));
	}

	@Test
	public void PaidPurchaseIsConsumed() throws Exception
	{
		ActivityController<AppAndroid> controller = Start.Launch();
		int iMark = Engine.Calls().size();
		IabStore.SetPays(true);
		Start.Run(controller, "AndroidCommerceManagerPurchaseItem gem");
		// Paying is enabled only around this one purchase.
		IabStore.SetPays(false);
		List<String> calls = Engine.CallsSince(iMark);
		assertEquals(1, calls.size());
		assertTrue(calls.get(0), calls.get(0).matches(kPaidGem));
	}

	@Test
	public void RequestsDuringAnOperationWaitOrFail() throws Exception
	{
		IabStore.SetPays(false);
		ActivityController<AppAndroid> controller = Start.Launch();
		AppAndroid app = controller.get();
		int iMark = Engine.Calls().size();
		app.AndroidCommerceManagerPurchaseItem("gem");
		app.AndroidCommerceManagerRefreshProductInfo();
		Start.Settle();
		app.AndroidCommerceManagerConsumeItem("gem");
		// The refresh made during the purchase waits and then succeeds; ConsumeItem on the unpaid
		// gem is answered at once with code 3, with no Settle.
		assertEquals(asList(
			"NativePurchaseComplete(\"gem\", \"\", 2, \"\")",
			"NativeReceiveProductInfo(true, \"\")",
			"NativePurchaseComplete(\"gem\", \"\", 3, \"\")"), Engine.CallsSince(iMark));
	}

	@Test
	public void ShutdownInterruptsSilently() throws Exception
	{
		ActivityController<AppAndroid> controller = Start.Launch();
		AppAndroid app = controller.get();
		int iMark = Engine.Calls().size();
		IabStore.SetPays(true);
		app.AndroidCommerceManagerPurchaseItem("gem");
		// Shutdown while the paid purchase is open makes the purchase report nothing.
		app.AndroidCommerceManagerShutdown();
		Start.Settle();
		IabStore.SetPays(false);
		// Nothing was reported, the manager is ready again and the paid gem is still owned.
		Start.Run(controller, "AndroidCommerceManagerRefreshProductInfo");
		Start.Run(controller, "AndroidCommerceManagerConsumeItem gem");
		List<String> calls = Engine.CallsSince(iMark);
		assertEquals(2, calls.size());
		// The refresh after Shutdown names "gem" in its second argument, since the store still
		// holds it as bought.
		assertEquals("NativeReceiveProductInfo(true, \"gem\")", calls.get(0));
		// Consuming the gem then reports the purchase as a paid one.
		assertTrue(calls.get(1), calls.get(1).matches(kPaidGem));
	}

	@Test
	public void DestroyWaitsForTheOperation() throws Exception
	{
		ActivityController<AppAndroid> controller = Start.Launch();
		controller.pause().stop();
		int iMark = Engine.Calls().size();
		IabStore.SetPays(true);
		controller.get().AndroidCommerceManagerPurchaseItem("gem");
		// Destroying while the paid purchase is open still lets it report its result; the refresh
		// after destroy fails at once.
		controller.destroy();
		Start.Settle();
		IabStore.SetPays(false);
		controller.get().AndroidCommerceManagerRefreshProductInfo();
		List<String> calls = Engine.CallsSince(iMark);
		assertEquals(2, calls.size());
		assertTrue(calls.get(0), calls.get(0).matches(kPaidGem));
		assertEquals("NativeReceiveProductInfo(false, \"\")", calls.get(1));
	}

	@Test
	public void FailedSetupAnswersRefreshWithFailure() throws Exception
	{
		IabStore.SetAvailable(false);
		ActivityController<AppAndroid> controller = Start.Launch();
		int iMark = Engine.Calls().size();
		// Each refresh after a failed setup sets up again.
		Start.Run(controller, "AndroidCommerceManagerRefreshProductInfo");
		IabStore.SetAvailable(true);
		Start.Run(controller, "AndroidCommerceManagerRefreshProductInfo");
		// The first refresh fails because setup failed; the second refresh tries setup again and
		// succeeds.
		assertEquals(asList("NativeReceiveProductInfo(false, \"\")", "NativeReceiveProductInfo(true, \"\")"), Engine.CallsSince(iMark));
	}
}
