// Ad stand-in for Fyber: the currency requester; after each ad served it answers with the ad's coins and a transaction id it makes.
package com.fyber.requesters;

import android.os.Handler;
import android.os.Looper;

import com.fyber.currency.VirtualCurrencyResponse;

import java.util.UUID;

public class VirtualCurrencyRequester
{
	private static final double kdCoinsPerVideo = 1.0;
	private static final String kCurrencyId = "coins";

	final VirtualCurrencyCallback m_Callback;

	private VirtualCurrencyRequester(VirtualCurrencyCallback callback)
	{
		m_Callback = callback;
	}

	public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback)
	{
		return new VirtualCurrencyRequester(callback);
	}

	void AdServed()
	{
		final VirtualCurrencyResponse response = new VirtualCurrencyResponse(kdCoinsPerVideo, kCurrencyId, UUID.randomUUID().toString());
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				m_Callback.onSuccess(response);
			}
		});
	}
}
