// Ad stand-in for Fyber's video player: running it serves the ad; it finishes CLOSE_FINISHED and the currency requester answers.
package com.fyber.requesters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class VideoActivity extends Activity
{
	static final String kRequesterExtra = "com.fyber.requesters.VirtualCurrencyRequester";
	private static final Map<Integer, VirtualCurrencyRequester> s_Waiting = new HashMap<Integer, VirtualCurrencyRequester>();
	private static int s_iLastId = 0;

	/** Keeps a request's currency requester until its video is served; returns the id for the intent. */
	static synchronized int Keep(VirtualCurrencyRequester requester)
	{
		s_Waiting.put(++s_iLastId, requester);
		return s_iLastId;
	}

	private static synchronized VirtualCurrencyRequester Take(int iId)
	{
		return s_Waiting.remove(iId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i("Fyber", "rewarded video played to its end");
		setResult(RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED"));
		finish();

		VirtualCurrencyRequester requester = Take(getIntent().getIntExtra(kRequesterExtra, 0));
		if (requester != null)
		{
			requester.AdServed();
		}
	}
}
