package com.fenrelix.seoul;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

/// Provides a cross platform wrapper for the in-app billing support on Android.
public abstract class AndroidCommerceManager {
  ////////////////////////////////////////////////////////////////////////////////////////////////////
  //
  //                Constructor Section
  //
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  public AndroidCommerceManager() {}

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  //
  //                Public Types
  //
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  // NOTE: Passed to native code by ordinal, so the order must match the native enum exactly!
  public enum EPurchaseResult {
    kResultSuccess,
    kResultFailure,
    kResultCanceled,
    kResultNetworkError,
    kResultNotSignedInOnline,
    kResultSteamNotRunning,
    kResultSteamOverlayDisabled,
    kResultCantMakePayments,
    kResultProductUnavailable,
    kResultItemNotOwned,
    kResultClientInvalid,
    kResultPaymentInvalid,
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  //
  //                Native Methods
  //
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  /// Called when a purchase has been completed. The sProductID is the id of the purchase that
  /// was requested. sOrderToken is set to a string uniquely identifying the purchase for
  /// server verification in success cases, sOrderToken is set to the empty string in error
  /// cases. eResult contains an EPurchaseResult enum value, encoded as an int. Finally, sDetail
  /// contains any extra information/debug information regarding the result.
  protected native static void NativePurchaseComplete(String sProductID, String sOrderToken, int eResult, String sDetail);

  /// Called when product info has been received - bSuccess is true on success.
  /// sDetail is a string that contains information about product data retrieved from
  /// the vending system.
  protected native static void NativeReceiveProductInfo(boolean bSuccess, String sDetail);

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  //
  //                Public Methods
  //
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  public abstract boolean onActivityResult(final int iRequestCode, final int iResultCode, final Intent data);

  public abstract void onCreate(final Activity activity, Bundle savedInstanceState);

  public abstract void onDestroy();

  /**
   * Subclasses may use this as their real start point, since Initialize can be a no-op.
   */
  public abstract void onResume();

  public abstract void Initialize();

  /**
   * Shutdown does not tear down; onDestroy does, and may defer it until a pending request
   * completes.
   */
  public abstract void Shutdown();

  public abstract void ClearProductSkus();
  public abstract String GetItemDescription(String sItemSku);
  public abstract String GetItemName(String sItemSku);
  public abstract String GetItemPrice(String sItemSku);
  public abstract void AddProductSku(String sItemSku);

  /**
   * Completion is reported later through NativeReceiveProductInfo, or right away when the manager
   * cannot start a request.
   */
  public abstract void RefreshProductInfo();

  public abstract void ConsumeItem(String sInProductID);
  /**
   * The outcome always arrives through NativePurchaseComplete, including immediate failures.
   */
  public abstract void PurchaseItem(String sInProductID);
} // class AndroidCommerceManager

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////
