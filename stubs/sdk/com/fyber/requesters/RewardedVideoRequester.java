// Ad stand-in for Fyber: asks for a rewarded video; after the start one is available, as an intent for VideoActivity.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fyber.Fyber;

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
		Log.i("Fyber", "rewarded video requested");
		// Once started, a video is always available here, while the real requester asks Fyber's ad
		// network and can answer onAdNotAvailable.
		final Intent intent = !Fyber.IsStarted() ? null : new Intent(context, VideoActivity.class)
			.putExtra(VideoActivity.kRequesterExtra, VideoActivity.Keep(m_VirtualCurrencyRequester));
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (intent != null)
				{
					m_Callback.onAdAvailable(intent);
				}
				else
				{
					m_Callback.onRequestError(RequestError.SDK_NOT_STARTED);
				}
			}
		});
	}
}
