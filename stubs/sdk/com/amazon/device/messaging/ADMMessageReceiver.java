// Messaging stand-in for Amazon Device Messaging's receiver: hands each intent to the handler
// service.
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver
{
	private final Class<?> m_HandlerClass;

	public ADMMessageReceiver(Class<?> handlerClass)
	{
		m_HandlerClass = handlerClass;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		context.startService(new Intent(intent).setClass(context, m_HandlerClass));
	}
}
