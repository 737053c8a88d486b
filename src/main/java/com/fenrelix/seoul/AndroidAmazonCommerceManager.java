package com.fenrelix.seoul;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashSet;
import java.util.Map;

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

public class AndroidAmazonCommerceManager extends AndroidCommerceManager {

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  //
  //                Constructor Section
  //
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  public AndroidAmazonCommerceManager() {}

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  //
  //                Private Types
  //
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  private enum EState {
    kNotCreated,
    kStarting,
    kReady,
    kPendingOperation,
    kPendingOperationInterrupted,
    kStartError,
  }

  private class PurchasingObserver extends BasePurchasingObserver {
    PurchasingObserver(AndroidAmazonCommerceManager manager, Activity activity) {
      super(activity);
      m_Manager = manager;
    }

    @Override
    public void onSdkAvailable(final boolean isSandboxMode) {
    }

    @Override
    public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
      m_Manager.onGetUserIdResponse(getUserIdResponse);
    }

    @Override
    public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
      m_Manager.onItemDataResponse(itemDataResponse);
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
      m_Manager.onPurchaseResponse(purchaseResponse);
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
      m_Manager.onPurchaseUpdateResponse(purchaseUpdatesResponse);
    }

    private AndroidAmazonCommerceManager m_Manager = null;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  //
  //                Private Methods
  //
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  private void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
    synchronized (m_Mutex) {
      if (GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL == getUserIdResponse.getUserIdRequestStatus()) {
        // Successfully determined a user ID, proceed with requesting purchases.
        m_sCurrentUserID = getUserIdResponse.getUserId();
        // Fetch the user's full purchase history from the start; its response is what moves the
        // state from kStarting to kReady, so product refreshes and purchases stay blocked until it
        // arrives.
        PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
      } else {
        // Error case - error out.
        m_sCurrentUserID = null;
        // A failed user ID lookup is terminal: kStartError is only left through onDestroy, so
        // refreshes fail at once and purchases report a network error.
        m_eState = EState.kStartError;
      }
    }
  }

  private void onItemDataResponse(final ItemDataResponse itemDataResponse) {
    synchronized (m_Mutex) {
      // After Shutdown marked the request interrupted, the result is dropped without touching
      // inventory or notifying native code, though the state below still returns to kReady.
      if (EState.kPendingOperationInterrupted != m_eState) {
        // Cache success flag.
        final ItemDataResponse.ItemDataRequestStatus eStatus = itemDataResponse.getItemDataRequestStatus();
        // Responses with some unavailable SKUs still count as success; only the SKUs returned land
        // in the inventory.
        final boolean bSuccess = ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS == eStatus ||
                                 ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL == eStatus;

        // If successful, cache inventory otherwise clear it.
        if (bSuccess) {
          m_Inventory = itemDataResponse.getItemData();
        } else {
          m_Inventory = null;
        }

        // Notify our native system of completion.
        NativeReceiveProductInfo(bSuccess, "");
      }

      // Only operation states go back to kReady; a stray response while starting or in error
      // leaves the state alone.
      if (EState.kPendingOperation == m_eState || EState.kPendingOperationInterrupted == m_eState) {
        m_eState = EState.kReady;
      }

      // A deferred destroy wins over a deferred refresh, since tearing down clears
      // m_bWantsProductInfo anyway.
      if (m_bPendingDestroy) {
        onDestroy();
      } else if (m_bWantsProductInfo) {
        UnsynchronizedRefreshProductInfo();
      }
    }
  }

  private void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
    synchronized (m_Mutex) {
      final PurchaseResponse.PurchaseRequestStatus eResponseStatus = purchaseResponse.getPurchaseRequestStatus();
      final EPurchaseResult eResult = ToPurchaseResult(eResponseStatus);

      // Any non-success status reports the result mapped from that status with an empty order
      // token.
      if (PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL != eResponseStatus) {
        // Fail case.
        UnsynchronizedPurchaseComplete(m_sPendingProductID, "", eResult);
      } else {
        // Check to see if we actually received a successful order.
        final Receipt receipt = purchaseResponse.getReceipt();
        // A success status without a receipt is reported as a plain failure so native code never
        // gets an empty token on success.
        if (null == receipt) {
          UnsynchronizedPurchaseComplete(m_sPendingProductID, "", EPurchaseResult.kResultFailure);
        } else {
          // If the success, conjunct the user ID, the requestID, and the purchase
          // token to create an order token that can be validated.
          final String sVerificationString =
            purchaseResponse.getUserId() + "|" +
            purchaseResponse.getRequestId() + "|" +
            receipt.getPurchaseToken()
          ;
          // The token has the form "userId|requestId|purchaseToken", e.g. "u1|r7|t9"; whoever
          // verifies it must split on the same separator.
          UnsynchronizedPurchaseComplete(m_sPendingProductID, sVerificationString, eResult);
        }
      }
    }
  }

  /**
   * This also fires when no purchase update was requested beyond the start-up one, and it sets
   * kReady unconditionally, including from any pending operation state.
   */
  private void onPurchaseUpdateResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
    synchronized (m_Mutex) {
      // Advance to ready mode.
      m_eState = EState.kReady;

      if (m_bPendingDestroy) {
        onDestroy();
      } else if (m_bWantsProductInfo) {
        UnsynchronizedRefreshProductInfo();
      }
    }
  }

  /**
   * Shared completion path for purchases; the caller must hold m_Mutex. It runs deferred destroy
   * or refresh work once the operation slot is free.
   */
  private void UnsynchronizedPurchaseComplete(final String sProductID, final String sOrderToken, final EPurchaseResult eResult) {
    // Interrupted purchases still clear pending fields and return to kReady, but native code is
    // not told.
    if (EState.kPendingOperationInterrupted != m_eState) {
      NativePurchaseComplete(sProductID, sOrderToken, eResult.ordinal(), "");
    }

    m_sPendingRequestID = null;
    m_sPendingProductID = null;

    if (EState.kPendingOperation == m_eState || EState.kPendingOperationInterrupted == m_eState) {
      m_eState = EState.kReady;
    }

    if (m_bPendingDestroy) {
      onDestroy();
    } else if (m_bWantsProductInfo) {
      UnsynchronizedRefreshProductInfo();
    }
  }

  /**
   * The caller must hold m_Mutex and be in a state where starting a request is allowed. An empty
   * SKU set still sends a request.
   */
  private void UnsynchronizedRefreshProductInfo() {
    m_eState = EState.kPendingOperation;
    m_bWantsProductInfo = false;
    PurchasingManager.initiateItemDataRequest(m_Skus);
  }

  /**
   * Only SUCCESSFUL maps to success; every other status, including ALREADY_ENTITLED, is reported
   * as kResultFailure.
   */
  public static EPurchaseResult ToPurchaseResult(final PurchaseResponse.PurchaseRequestStatus eStatus) {
    // Convert to our enum encoding.
    EPurchaseResult eResult;
    switch (eStatus) {
    case SUCCESSFUL:
      eResult = EPurchaseResult.kResultSuccess;
      break;
    case FAILED:
      eResult = EPurchaseResult.kResultFailure;
      break;
    case INVALID_SKU:
      eResult = EPurchaseResult.kResultFailure;
      break;
    case ALREADY_ENTITLED:
      eResult = EPurchaseResult.kResultFailure;
      break;
    default:
      eResult = EPurchaseResult.kResultFailure;
      break;
    }

    return eResult;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  //
  //                Public Methods
  //
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  // AndroidCommerceManager
  public boolean onActivityResult(final int iRequestCode, final int iResultCode, final Intent data) {
    return false;
  }

  // AndroidCommerceManager
  public void onCreate(final Activity activity, Bundle savedInstanceState) {
    synchronized (m_Mutex) {
      // Do nothing if already created.
      if (EState.kNotCreated == m_eState) {
        // Cache activity and package name.
        m_Activity = activity;
        // The package name is cached here because every SKU lookup prefixes it; SKUs added before
        // onCreate get a "null." prefix.
        m_sPackageName = m_Activity.getPackageName();

        // Register with Amazon IAP callbacks with the purchasing service.
        m_PurchasingObserver = new PurchasingObserver(this, activity);

        // Mark as in the process of starting.
        m_eState = EState.kStarting;

        // Registration happens while still in kStarting; the user ID request is sent from
        // onResume, not here.
        PurchasingManager.registerObserver(m_PurchasingObserver);
      }
    }
  }

  // AndroidCommerceManager
  public void onDestroy() {
    synchronized (m_Mutex) {
      // Do nothing if already destroyed.
      if (EState.kNotCreated != m_eState) {
        // If an operation is pending, defer the destruction to complete that operation.
        if (EState.kStarting == m_eState || EState.kPendingOperation == m_eState || EState.kPendingOperationInterrupted == m_eState) {
          m_bPendingDestroy = true;
        } else {
          // Tear down.
          m_bWantsProductInfo = false;
          m_bPendingDestroy = false;
          m_sPendingProductID = null;
          m_sPendingRequestID = null;
          m_Inventory = null;
          // Registered SKUs are dropped too, so they must be added again after the next onCreate.
          m_Skus.clear();
          m_PurchasingObserver = null;
          m_sCurrentUserID = null;
          m_sPackageName = null;
          m_Activity = null;

          // Change to not created state.
          m_eState = EState.kNotCreated;
        }
      }
    }
  }

  // AndroidCommerceManager
  public void onResume() {
    synchronized (m_Mutex) {
      if (EState.kStarting == m_eState) {
        // Sent on every resume while starting, so several resumes before the response can issue
        // duplicate requests.
        PurchasingManager.initiateGetUserIdRequest();
      }
    }
  }

  // CommerceManager
  public void Initialize() {
    // Do nothing, initialization is deferred to onResume().
  }

  // CommerceManager
  public void Shutdown() {
    synchronized (m_Mutex) {
      // If operating, mark the operation as interrupted.
      if (EState.kPendingOperation == m_eState) {
        // Only a pending operation is marked; the state is not reset, so the outstanding callback
        // still completes it silently.
        m_eState = EState.kPendingOperationInterrupted;
      }
    }
  }

  // CommerceManager
  public void ClearProductSkus() {
    synchronized (m_Mutex) {
      m_Skus.clear();
    }
  }

  // CommerceManager
  public String GetItemDescription(String sItemSku) {
    synchronized (m_Mutex) {
      // In kReady state with valid inventory and inventory contains entry the given SKU.
      if (EState.kReady == m_eState && null != m_Inventory) {
        // Callers pass the short SKU; inventory keys carry the package-name prefix.
        final Item item = m_Inventory.get(GetItemSkuComplete(sItemSku));
        if (null != item) {
          return item.getDescription();
        }
      }

      return "";
    }
  }

  // CommerceManager
  public String GetItemName(String sItemSku) {
    synchronized (m_Mutex) {
      // In kReady state with valid inventory and inventory contains entry the given SKU.
      if (EState.kReady == m_eState && null != m_Inventory) {
        final Item item = m_Inventory.get(GetItemSkuComplete(sItemSku));
        if (null != item) {
          return item.getTitle();
        }
      }

      return "";
    }
  }

  // CommerceManager
  public String GetItemPrice(String sItemSku) {
    synchronized (m_Mutex) {
      // In kReady state with valid inventory and inventory contains entry the given SKU.
      if (EState.kReady == m_eState && null != m_Inventory) {
        final Item item = m_Inventory.get(GetItemSkuComplete(sItemSku));
        if (null != item) {
          return item.getPrice();
        }
      }

      return "";
    }
  }

  // CommerceManager
  public void AddProductSku(String sItemSku) {
    synchronized (m_Mutex) {
      // A duplicate SKU is ignored by the set.
      m_Skus.add(GetItemSkuComplete(sItemSku));
    }
  }

  // CommerceManager
  public void RefreshProductInfo() {
    synchronized (m_Mutex) {
      // Requests arriving while busy collapse into a single refresh run when the current operation
      // finishes.
      if (EState.kStarting == m_eState || EState.kPendingOperation == m_eState || EState.kPendingOperationInterrupted == m_eState) {
        // Defer if we're starting or doing an operation that won't trigger a product info refresh.
        m_bWantsProductInfo = true;
      } else if (EState.kReady != m_eState) {
        // Immediate failure - we're not ready for the operation.
        NativeReceiveProductInfo(false, "");
      } else {
        // Kick off a product data request.
        UnsynchronizedRefreshProductInfo();
      }
    }
  }

  // CommerceManager
  public void ConsumeItem(String sInProductID) {
    // Just kick the NativePurchaseComplete event immediately.
    NativePurchaseComplete(sInProductID, "", EPurchaseResult.kResultSuccess.ordinal(), "");
  }

  // CommerceManager
  public void PurchaseItem(String sInProductID) {
    synchronized (m_Mutex) {
      // Immediate failure case - we're not ready for a purchase.
      if (EState.kReady != m_eState) {
        // Not being ready is reported as a network error to native code, with this call's product
        // ID.
        NativePurchaseComplete(sInProductID, "", EPurchaseResult.kResultNetworkError.ordinal(), "");
      } else {
        // Start the purchase process. We will get a callback when the purchase is complete.
        m_eState = EState.kPendingOperation;
        m_sPendingProductID = sInProductID;
        // Only one purchase may be in flight; further calls fail until the response returns the
        // state to kReady.
        m_sPendingRequestID = PurchasingManager.initiatePurchaseRequest(GetItemSkuComplete(sInProductID));
      }
    }
  }

  // Prefixes the given SKU with the package name.
  public String GetItemSkuComplete(final String sItemSku) {
    // For example, package "a.b" and SKU "gem" give "a.b.gem".
    return m_sPackageName + "." + sItemSku;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  //
  //                Member Fields
  //
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  private Object      m_Mutex = new Object();
  /**
   * Moves kNotCreated, kStarting, kReady; kReady and kPendingOperation alternate per request; only
   * onDestroy returns to kNotCreated.
   */
  private EState      m_eState = EState.kNotCreated;

  // Core APIs.
  private Activity    m_Activity = null;
  private String      m_sPackageName = null;
  private PurchasingObserver m_PurchasingObserver = null;
  private String      m_sCurrentUserID = null;

  // Inventory.
  private HashSet<String> m_Skus = new HashSet<String>();
  /**
   * Null until a product data request succeeds and after a failed one; lookups then return empty
   * strings.
   */
  private Map<String, Item> m_Inventory = null;

  // Pending purchase tracking.
  private String      m_sPendingRequestID = null;
  private String      m_sPendingProductID = null;
  /**
   * Set when onDestroy arrives during a pending request; cleared by the teardown that follows.
   */
  private boolean     m_bPendingDestroy = false;
  private boolean     m_bWantsProductInfo = false;
} // class AndroidAmazonCommerceManager

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////
