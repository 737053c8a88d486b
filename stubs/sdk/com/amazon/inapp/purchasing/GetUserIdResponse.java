// Billing stand-in for Amazon in-app purchasing: the answer to a user id request.
package com.amazon.inapp.purchasing;

public class GetUserIdResponse
{
	public enum GetUserIdRequestStatus
	{
		SUCCESSFUL,
		FAILED
	}

	private final GetUserIdRequestStatus m_eStatus;
	private final String m_sUserId;

	GetUserIdResponse(GetUserIdRequestStatus eStatus, String sUserId)
	{
		m_eStatus = eStatus;
		m_sUserId = sUserId;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus()
	{
		return m_eStatus;
	}

	public String getUserId()
	{
		return m_sUserId;
	}
}
