package com.fenrelix.seoul;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Inventory;
import com.android.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class AndroidGooglePlayCommerceManager extends AndroidCommerceManager {    
	// Internal states.
    private enum EState
    {
        kNotCreated,
        kStarting,
        kReady,
        kPendingOperation,
        kPendingOperationInterrupted,
        kStartError
    };
    
	// Response identifer range (unique per concurrent
    // communication with the billing server).
    private static final int kMinResponseIdentifier = 160845939;
    private static final int kMaxResponseIdentifier = 160846939;

    // C++/Java interop variables.
	private String m_sGooglePlayPublicKey = "";
	
	// Thread synchronization.
	private Object m_Mutex = new Object();

	// Mutated state.
	private EState m_eState = EState.kNotCreated;
	private Activity m_Activity = null;
	private IabHelper m_InAppPurchasesHelper = null;
	private ArrayList<String> m_Skus = new ArrayList<String>();
	private Inventory m_Inventory = null;
	private boolean m_bPendingDestroy = false;
	private boolean m_bWantsProductInfo = false;
	private int m_iResponseIdentifier = kMinResponseIdentifier;
	
	public AndroidGooglePlayCommerceManager(String sGooglePlayPublicKey)
	{
		m_sGooglePlayPublicKey = sGooglePlayPublicKey;
	}
	
	private void UnsynchronizedConsumeItem(final String sProductID, final Purchase finalInfo)
	{
		// Make this subcall in a runOnUiThread() block, because the
        // IabHelper class is not thread safe (otherwise its methods
        // will not be atomic).
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
                // Consume this item.
				m_InAppPurchasesHelper.consumeAsync(
					finalInfo,
					new IabHelper.OnConsumeFinishedListener() {
						@Override
						public void onConsumeFinished(Purchase purchase, IabResult result)
						{
                            synchronized (m_Mutex)
                            {
                                EPurchaseResult eResult = ToPurchaseResult(result);
                                if (EPurchaseResult.kResultSuccess == eResult && null != m_Inventory)
                                {
                                    m_Inventory.erasePurchase(sProductID);
                                }
                                
                                // Final state.
                                UnsynchronizedPurchaseComplete(sProductID, purchase, eResult);
                            }
						}
					});
			}
		});
	}
	
	/// Unsynchronized report of the purchase result, then return
    /// to Ready and flush any pending destroy request, or else
    /// any RefreshProductInfo request that has been pended.
    private void UnsynchronizedPurchaseComplete(
        String sProductID, 
        Purchase purchase, 
        EPurchaseResult eResult)
    {
        // While interrupted, nothing is reported to native code, but the state reset and pending
        // destroy or refresh below still run so the manager does not stay stuck in a pending
        // state.
        if (EState.kPendingOperationInterrupted != m_eState)
        {
            String sOriginalJSON = "";
            if (null != purchase)
            {
                sOriginalJSON = purchase.getOriginalJson();
            }
            
            String sSignature = "";
            if (null != purchase)
            {
                sSignature = purchase.getSignature();
            }
            	   
            String sPendingIncompletePurchaseItemID = "";
	  	    // Only the first owned sku is reported, so with several unconsumed purchases the
	  	    // others surface on later refreshes or completions.
	  	    if (null != m_Inventory && 
	  		    (EState.kPendingOperation == m_eState || 
	  		    EState.kPendingOperationInterrupted == m_eState))
		    {
		  	    List<String> ownedPurchases = m_Inventory.getAllOwnedSkus();
		  	    if (!ownedPurchases.isEmpty())
		  	    {
		  		    sPendingIncompletePurchaseItemID = ownedPurchases.get(0);
		  	    }
            }
            
            // The payload is "signature|json"; with no purchase an empty string is sent instead,
            // so "|" alone never reaches native code.
            NativePurchaseComplete(sProductID, 
                null != purchase ?
                String.format("%s|%s", sSignature, sOriginalJSON) :
                "",
                eResult.ordinal(),
                sPendingIncompletePurchaseItemID);
        }

	    if (EState.kPendingOperation == m_eState || 
		    EState.kPendingOperationInterrupted == m_eState)
	    {
		    // Ready must be restored before the flush below, because onDestroy defers while
		    // pending and the refresh check requires kReady.
		    m_eState = EState.kReady;
	    }
	    
	    if (m_bPendingDestroy)
	    {
		    // onDestroy re-enters the already held m_Mutex, which Java monitors allow.
		    onDestroy();
	    }
	    else if (m_bWantsProductInfo)
	    {
		    if (EState.kReady == m_eState)
		    {
			    UnsynchronizedRefreshProductInfo();
		    }
	    }
    }
    
    private void UnsynchronizedRefreshProductInfo()
    {
    	// The state is set under the caller's lock before the UI thread runs the query, so another
    	// request arriving in between is pended rather than run concurrently.
    	m_eState = EState.kPendingOperation;
    	// Cleared now so a request made while this query runs sets it again and triggers one more
    	// refresh on completion.
    	m_bWantsProductInfo = false;
    	
    	// Make this subcall in a runOnUiThread() block, because the
        // IabHelper class is not thread safe (otherwise its methods
        // will not be atomic).
    	m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
		        // Query the list of products available for sale.
				m_InAppPurchasesHelper.queryInventoryAsync(
					true, 
					m_Skus,
					new IabHelper.QueryInventoryFinishedListener() {
						@Override
						public void onQueryInventoryFinished(IabResult result, Inventory inventory)
						{
                            synchronized (m_Mutex)
                            {
                                // If interrupted, skip processing.
                                if (EState.kPendingOperationInterrupted != m_eState)
                                {
                                    // The inventory is replaced even on failure, so after a failed
                                    // query it may be null and the item getters return empty
                                    // strings.
                                    m_Inventory = inventory;

                                    boolean bSuccess = result.isSuccess();
                                    String sPendingIncompletePurchaseItemID = "";
                                    if (bSuccess && null != m_Inventory)
                                    {
                                        List<String> ownedPurchases = m_Inventory.getAllOwnedSkus();
                                        if (!ownedPurchases.isEmpty())
                                        {
                            	            sPendingIncompletePurchaseItemID = ownedPurchases.get(0);
                                        }					
                                    }    

                                    // Query complete.
                                    NativeReceiveProductInfo(
                                        bSuccess,
                                        sPendingIncompletePurchaseItemID);
                                }

						        // Finalize.
					            if (EState.kPendingOperation == m_eState || 
						            EState.kPendingOperationInterrupted == m_eState)
					            {
						            // This finalize block runs whether or not the query was
						            // interrupted, mirroring UnsynchronizedPurchaseComplete.
						            m_eState = EState.kReady;
					            }
					            
					            if (m_bPendingDestroy)
					            {
						            onDestroy();
					            }
					            else if (m_bWantsProductInfo)
					            {
						            if (EState.kReady == m_eState)
						            {
							            UnsynchronizedRefreshProductInfo();
						            }
					            }
                            }
						}
					});
			}
    	});
	}

    /// Starts the asynchronous process for setting up an IabHelper.
    void UnsynchronizedStartSetup()
    {
    	// kStarting makes onDestroy and RefreshProductInfo defer until the setup listener runs.
    	m_eState = EState.kStarting;
    	
    	// Perform the initial startup for Google Play's
        // in app purchasing.
    	m_InAppPurchasesHelper = new IabHelper(m_Activity, m_sGooglePlayPublicKey);
    	
        // Commence setup of Google Play's in app purchasing. Note that 
        // setup will be asynchronous - the OnIabSetupFinishedListener
        // will be invoked once setup is complete.
        m_InAppPurchasesHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            @Override
            public void onIabSetupFinished(IabResult result)
            {
                synchronized (m_Mutex)
                {	        		
	                // Determine the current state of the environment, and
                    // transition into the appropriate state.
	                if (result.isSuccess())
	                {
	                    m_eState = EState.kReady;
	                }
	                else
	                {
	                    m_eState = EState.kStartError;
	                }
	            
	                // Check for shutdown.
	                if (m_bPendingDestroy)
	                {
	                    onDestroy();
	                }
                    // If we're ready, do any pending info request.
	                else if (m_bWantsProductInfo)
		            {
			            if (EState.kReady == m_eState)
			            {
				            UnsynchronizedRefreshProductInfo();
			            }
			            else
			            {
				            // Setup failed, so the pending refresh is answered with a failure
				            // rather than left waiting; a later RefreshProductInfo retries setup
				            // from kStartError.
				            m_bWantsProductInfo = false;
	
				            // Report error.
				            NativeReceiveProductInfo(
					            false,
					            "");
			            }
		            }                
                }
            }
        });            	
    }
    
    public static EPurchaseResult ToPurchaseResult(IabResult result)
    {
    	// Map the billing response code to a purchase result.
    	switch (result.getResponse())
	    {
	    // Response codes 0 and 7 both map to success, so a purchase of an already owned item
	    // proceeds to the consume step.
	    case 0:
		    return EPurchaseResult.kResultSuccess;
	    case 1:
		    return EPurchaseResult.kResultCanceled;
	    // Response code 2 is not listed and falls through to kResultFailure.
	    case 3:
		    return EPurchaseResult.kResultNetworkError;
	    case 4:
		    return EPurchaseResult.kResultProductUnavailable;
	    case 5:
		    return EPurchaseResult.kResultCantMakePayments;
	    case 6:
		    return EPurchaseResult.kResultFailure;
	    case 7:
		    return EPurchaseResult.kResultSuccess;
    	case 8:
    		return EPurchaseResult.kResultItemNotOwned;
	    default:
		    return EPurchaseResult.kResultFailure;
	    }
    }

    @Override
	public boolean onActivityResult(int iRequestCode, int iResultCode, Intent data)
	{
    	// Acquire the lock before allowing activity result pass-through.
    	synchronized (m_Mutex)
    	{
        	// Forward activity results.
        	boolean bReturn = false;
        	// The helper is only non-null and set up in these states; in kStarting or kStartError
        	// results are not forwarded and false is returned.
        	if (EState.kReady == m_eState ||
        		EState.kPendingOperation == m_eState ||     	
        		EState.kPendingOperationInterrupted == m_eState)
	    	{
		     	bReturn = m_InAppPurchasesHelper.handleActivityResult(iRequestCode, iResultCode, data);
	    	}
	    	return bReturn;    		
    	}
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		// Acquire the lock before Create().
		synchronized (m_Mutex)
		{
			// Early out.
			if (EState.kNotCreated != m_eState)
			{
				return;
			}
			
			// Cache the activity.
	        m_Activity = activity;
	        
	        // Setup in app purchases.
	        UnsynchronizedStartSetup();
		}
	}

	@Override
	public void onDestroy()
	{
		// Acquire the lock before allowing Destroy().
		synchronized (m_Mutex)
		{
			// Early out.
			if (EState.kNotCreated == m_eState)
			{
				return;
			}
			
			// We are pending a mutation on to the mutable state,
            // need to wait for it to finish before we can continue
            // the destruction process.
			if (EState.kStarting == m_eState || 
				EState.kPendingOperation == m_eState ||
				EState.kPendingOperationInterrupted == m_eState)
			{
				m_bPendingDestroy = true;
				return;
			}
			
			// Clear all mutable state.
			m_bWantsProductInfo = false;
			// When this runs from a completion handler, the pending flag is cleared here so
			// destroy is not repeated.
			m_bPendingDestroy = false;
			m_Inventory = null;
			m_Skus.clear();
			// Safe to reach only outside kNotCreated, where UnsynchronizedStartSetup has always
			// assigned the helper.
			m_InAppPurchasesHelper.dispose();
			m_InAppPurchasesHelper = null;
			m_Activity = null;
			
			// Final state.
			m_eState = EState.kNotCreated;
		}
	}

	@Override
	public void onResume()
	{
		
	}

	@Override
	public void Initialize()
	{
		// No-op, initialization is performed in onCreate()
		// on Android.
	}

	@Override
	public void Shutdown()
	{
		// Acquire lock on mutation of mutable state.
		synchronized (m_Mutex)
		{
			// Mark any pending operation as interrupted.
			if (EState.kPendingOperation == m_eState)
            {
                // Only kPendingOperation is marked; an operation in kStarting is not interrupted
                // and its setup listener still runs normally.
                m_eState = EState.kPendingOperationInterrupted;
            }		
		}
	}

	@Override
	public void ClearProductSkus()
	{
		// Remove all product skus that have been added.
		synchronized (m_Mutex)
		{
			m_Skus.clear();
		}
	}

	@Override
	public String GetItemDescription(String sItemSku)
	{
		synchronized (m_Mutex)
    	{
    		// There's no data to check unless the state
    		// is usable and we currently have an
    		// inventory with details for this sku.
    		if ((EState.kReady != m_eState && EState.kStarting != m_eState && EState.kPendingOperation != m_eState) ||
    			null == m_Inventory ||
    			!m_Inventory.hasDetails(sItemSku))
    		{
    			return "";
    		}
    		
    		return m_Inventory.getSkuDetails(sItemSku).getDescription();
    	}
	}

	@Override
	public String GetItemName(String sItemSku)
	{
		synchronized (m_Mutex)
    	{
    		// There's no data to check unless the state
    		// is usable and we currently have an
    		// inventory with details for this sku.
    		if ((EState.kReady != m_eState && EState.kStarting != m_eState && EState.kPendingOperation != m_eState) ||
    			null == m_Inventory ||
    			!m_Inventory.hasDetails(sItemSku))
    		{
    			return "";
    		}
    		
    		return m_Inventory.getSkuDetails(sItemSku).getTitle();
    	}
	}

	@Override
	public String GetItemPrice(String sItemSku)
	{
    	synchronized (m_Mutex)
    	{
    		// There's no data to check unless the state
    		// is usable and we currently have an
    		// inventory with details for this sku.
    		if ((EState.kReady != m_eState && EState.kStarting != m_eState && EState.kPendingOperation != m_eState) ||
    			null == m_Inventory ||
    			!m_Inventory.hasDetails(sItemSku))
    		{
    			return "";
    		}
    		
    		return m_Inventory.getSkuDetails(sItemSku).getPrice();
    	}
	}

	@Override
	public void AddProductSku(String sItemSku)
	{
		// Add a product sku.
		synchronized (m_Mutex)
		{
			m_Skus.add(sItemSku);
		}
	}

	@Override
	public void RefreshProductInfo()
	{
        // Acquire the lock before requesting an async
        // update of the product information.
		synchronized (m_Mutex)
		{
            // If starting or pending, pend the refresh
            // until the current operation is complete.
            if (EState.kStarting == m_eState ||
                EState.kPendingOperation == m_eState||
				EState.kPendingOperationInterrupted == m_eState)
            {
	            // Pend the refresh request until the IabHelper
                // is ready.
	            m_bWantsProductInfo = true;
            }
            // If StartError, attempt a restart.
            else if (EState.kStartError == m_eState)
            {
                // Pend the refresh request until the IabHelper
                // is ready.
	            m_bWantsProductInfo = true; 
	            
	            // Cleanup state before the restart.
	            m_Inventory = null;
				// The sku list is cleared on restart, so callers must add skus again before the
				// pended refresh runs, or it queries an empty list.
				m_Skus.clear();
				m_InAppPurchasesHelper.dispose();
				m_InAppPurchasesHelper = null;
	            
	            // Restart.
				UnsynchronizedStartSetup();
            }
            // If not ready, just report an error.
            else if (EState.kReady != m_eState)
            {
	            // Reached only from kNotCreated, where no helper exists to query.
	            NativeReceiveProductInfo(
		            false,
		            "");
            }
            // If we're ready, do an immedate fetch.
            else
		    {
			    UnsynchronizedRefreshProductInfo();
		    }            
		}
	}

	@Override
	public void ConsumeItem(String sInProductID)
	{
        // Buffer product ID.
        final String sProductID = sInProductID;
        
    	// Acquire the lock before requesting an async
        // update of the post purchase state information.
		synchronized (m_Mutex)
		{
            // If ready and the item is actually in our inventory, 
            // attempt a consume.
            if (EState.kReady == m_eState &&
				null != m_Inventory &&
				m_Inventory.hasPurchase(sProductID))
            {
                // Mutating state, set ourselves to a pending state.
				m_eState = EState.kPendingOperation;
				
				// Get the purchase info for this item.
				final Purchase finalInfo = m_Inventory.getPurchase(sProductID);

                // Perform the consume.
				UnsynchronizedConsumeItem(sProductID, finalInfo);					
            }
            // Not ready or not an item we own.
            else
            {
                // Final state.
                UnsynchronizedPurchaseComplete(
					sProductID,
					null,
					EPurchaseResult.kResultNetworkError);
            }            
		}
	}

	@Override
	public void PurchaseItem(String sInProductID)
	{
		// Acquire the lock before requesting a purchase
        // launch.
		synchronized (m_Mutex)
		{
            // Cache for access in the later purchase complete
            // handling.
			final String sProductID = sInProductID;

			// Cache the current activity.
			final Activity activity = m_Activity;
			
            // If not ready, exit immediately.
            if (EState.kReady != m_eState)
            {
                // Final state.
                UnsynchronizedPurchaseComplete(
					sProductID,
					null,
					EPurchaseResult.kResultNetworkError);

            }
            // Otherwise, launch.
            else
		    {
	            // Set the component to Working state.
			    m_eState = EState.kPendingOperation;

	            // Increment the request identifier, wrapping it
                // around to stay within its range.
			    m_iResponseIdentifier++;
			    // The identifier is bumped before launch, so the first purchase uses
			    // kMinResponseIdentifier + 1; after kMaxResponseIdentifier it wraps back to
			    // kMinResponseIdentifier, cycling through 1001 values.
			    if ( m_iResponseIdentifier > kMaxResponseIdentifier )
			    {
				    m_iResponseIdentifier = kMinResponseIdentifier;
			    }

	            // Launch the purchase asynchronously and return.
			    
                // Make this subcall in a runOnUiThread() block, because the
                // IabHelper class is not thread safe (otherwise its methods
                // will not be atomic).
				m_Activity.runOnUiThread(new Runnable() {
					public void run()
					{
                        // Start the purchase.
				        m_InAppPurchasesHelper.launchPurchaseFlow(
					        activity, 
					        sProductID,
					        m_iResponseIdentifier, 
					        new IabHelper.OnIabPurchaseFinishedListener() {
						        public void onIabPurchaseFinished(IabResult result, Purchase info)
						        {
							        synchronized (m_Mutex)
							        {
                                        EPurchaseResult eResult = ToPurchaseResult(result);
								        if (EPurchaseResult.kResultSuccess != eResult)
								        {
                                            // Final state.
                                            UnsynchronizedPurchaseComplete(
                                                sProductID,
                                                null,
                                                eResult);                                        
								        }
								        else if (EState.kPendingOperationInterrupted == m_eState)
								        {
									        UnsynchronizedPurchaseComplete(
										        sProductID,
										        null,
										        eResult);
								        }
                                        else 
                                        {
                                            // A successful result may arrive without
                                            // an accompanying purchase.
                                            if (null == info)
                                            {
                                                // Attempt to retrieve the purchase info from
                                                // our inventory.
                                                if (null != m_Inventory &&
                                                    m_Inventory.hasPurchase(sProductID))
                                                {
                                                    info = m_Inventory.getPurchase(sProductID);
                                                }	
								
                                                if (null == info)
                                                {
                                                    // Final state.
                                                    UnsynchronizedPurchaseComplete(
                                                        sProductID, 
                                                        null,
                                                        EPurchaseResult.kResultFailure);
                                                    // Returning here is only valid because
                                                    // UnsynchronizedPurchaseComplete has already
                                                    // restored kReady and flushed pending requests.
                                                    return;
                                                }
                                            }
								
                                            // Now consume the item.
                                            final Purchase finalInfo = info;
                                            // A successful purchase is always consumed
                                            // immediately, so the final report to native code
                                            // comes from the consume listener, not from this
                                            // listener.
                                            UnsynchronizedConsumeItem(sProductID, finalInfo);	
                                        }
							        }
						        }
					        }
				        );
					}
				});
		    }
		}    
	}

}
