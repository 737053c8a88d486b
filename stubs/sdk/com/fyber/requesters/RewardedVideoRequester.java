// Ad stand-in for Fyber: asks for a rewarded video.
package com.fyber.requesters;

import android.content.Context;

public class RewardedVideoRequester
{
	private final RequestCallback m_Callback;
	private VirtualCurrencyRequester m_VirtualCurrencyRequester;

	private RewardedVideoRequester(RequestCallback callback)
	{
		m_Callback = callback;
	}

	public static RewardedVideoRequester create(RequestCallback callback)
	{
		return new RewardedVideoRequester(callback);
	}

	public RewardedVideoRequester withVirtualCurrencyRequester(VirtualCurrencyRequester requester)
	{
		m_VirtualCurrencyRequester = requester;
		return this;
	}

	public void request(Context context)
	{
	}
}
