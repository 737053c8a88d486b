// Engine stand-in: the C++ engine is not part of this repository. The shadows in this package
// answer the activity's native methods; each call is printed as one line and kept in order.
package com.pridara.hfx.host;

import java.util.ArrayList;
import java.util.List;

public final class Engine
{
	private static final List<String> s_Calls = new ArrayList<String>();

	private Engine()
	{
	}

	/** Prints and keeps one native call, e.g. NativeMessageBoxCallbackInvoke(7, 1). */
	static void Record(String sName, Object... aArgs)
	{
		StringBuilder sCall = new StringBuilder(sName).append('(');
		for (int i = 0; i < aArgs.length; ++i)
		{
			sCall.append(i == 0 ? "" : ", ").append(Format(aArgs[i]));
		}
		String sLine = sCall.append(')').toString();
		synchronized (s_Calls)
		{
			s_Calls.add(sLine);
		}
		System.out.println(sLine);
	}

	static String Format(Object value)
	{
		return value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
	}

	/** All native calls so far, oldest first. */
	public static List<String> Calls()
	{
		synchronized (s_Calls)
		{
			return new ArrayList<String>(s_Calls);
		}
	}

	/** The native calls made after the first iFrom calls. */
	public static List<String> CallsSince(int iFrom)
	{
		List<String> calls = Calls();
		return calls.subList(Math.min(iFrom, calls.size()), calls.size());
	}
}
