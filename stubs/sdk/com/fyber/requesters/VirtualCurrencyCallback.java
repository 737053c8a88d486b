// Ad stand-in for Fyber: the callback of a virtual currency request.
package com.fyber.requesters;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

public interface VirtualCurrencyCallback
{
	void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse);

	void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse);

	void onRequestError(RequestError requestError);
}
