// Ad stand-in for Fyber: asks for the virtual currency that the user earned.
package com.fyber.requesters;

public class VirtualCurrencyRequester
{
	final VirtualCurrencyCallback m_Callback;

	private VirtualCurrencyRequester(VirtualCurrencyCallback callback)
	{
		m_Callback = callback;
	}

	public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback)
	{
		return new VirtualCurrencyRequester(callback);
	}
}
