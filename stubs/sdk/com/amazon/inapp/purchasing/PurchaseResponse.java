// Billing stand-in for Amazon in-app purchasing: the answer to a purchase request.
package com.amazon.inapp.purchasing;

public class PurchaseResponse
{
	public enum PurchaseRequestStatus
	{
		SUCCESSFUL,
		FAILED,
		INVALID_SKU,
		ALREADY_ENTITLED
	}

	private final String m_sRequestId;
	private final String m_sUserId;
	private final PurchaseRequestStatus m_eStatus;
	private final Receipt m_Receipt;

	PurchaseResponse(String sRequestId, String sUserId, PurchaseRequestStatus eStatus, Receipt receipt)
	{
		m_sRequestId = sRequestId;
		m_sUserId = sUserId;
		m_eStatus = eStatus;
		m_Receipt = receipt;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus()
	{
		return m_eStatus;
	}

	public Receipt getReceipt()
	{
		return m_Receipt;
	}

	public String getUserId()
	{
		return m_sUserId;
	}

	public String getRequestId()
	{
		return m_sRequestId;
	}
}
