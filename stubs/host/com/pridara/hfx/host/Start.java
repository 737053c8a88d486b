// The start: launches AppAndroid in Robolectric and stands in for the engine. It reads one engine
// call per line from standard input (a public method of the activity and its arguments), runs it
// on the main thread and prints its return value and the native calls that followed. The words
// pause, resume, stop, restart and destroy drive the lifecycle.
package com.pridara.hfx.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.pridara.hfx.AppAndroid;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Start
{
	private static final Pattern kToken = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)");

	public static void main(String[] aArgs)
	{
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures())
		{
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	public static ActivityController<AppAndroid> Launch()
	{
		return Launch(null);
	}

	/** Launches the activity with the given intent as the system would: create, start, resume, window focus. */
	public static ActivityController<AppAndroid> Launch(Intent intent)
	{
		// A device always holds the sticky battery broadcast; this host's battery is full.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
			.putExtra(BatteryManager.EXTRA_LEVEL, 100)
			.putExtra(BatteryManager.EXTRA_SCALE, 100));
		ActivityController<AppAndroid> controller = Robolectric.buildActivity(AppAndroid.class, intent);
		controller.create().start().resume().visible().windowFocusChanged(true);
		Settle();
		return controller;
	}

	/** Runs the main looper until it and the background work have been quiet for a while. */
	public static void Settle()
	{
		int iQuietRounds = 0;
		int iCalls = Engine.Calls().size();
		while (iQuietRounds < 10)
		{
			boolean bBusy = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				return;
			}
			int iNow = Engine.Calls().size();
			iQuietRounds = (bBusy || iNow != iCalls) ? 0 : iQuietRounds + 1;
			iCalls = iNow;
		}
	}

	/** Runs one line: a lifecycle word, or an engine call; returns what it prints. */
	public static String Run(ActivityController<AppAndroid> controller, String sLine) throws Exception
	{
		List<String> tokens = new ArrayList<String>();
		Matcher matcher = kToken.matcher(sLine);
		while (matcher.find())
		{
			tokens.add(matcher.group(1) != null ? matcher.group(1).replaceAll("\\\\(.)", "$1") : matcher.group(2));
		}
		if (tokens.isEmpty())
		{
			return null;
		}

		String sName = tokens.get(0);
		switch (sName)
		{
		case "pause": controller.pause(); break;
		case "resume": controller.resume(); break;
		case "stop": controller.stop(); break;
		case "restart": controller.restart(); break;
		case "destroy": controller.destroy(); break;
		default:
			Method method = Find(controller.get(), sName, tokens.size() - 1);
			Class<?>[] aTypes = method.getParameterTypes();
			Object[] aValues = new Object[aTypes.length];
			for (int i = 0; i < aTypes.length; ++i)
			{
				aValues[i] = Convert(aTypes[i], tokens.get(i + 1));
			}
			Object result = method.invoke(controller.get(), aValues);
			Settle();
			return method.getReturnType() == void.class ? null : "= " + Engine.Format(result);
		}
		Settle();
		return null;
	}

	private static Method Find(Object activity, String sName, int iArgs)
	{
		for (Method method : activity.getClass().getMethods())
		{
			if (method.getName().equals(sName) && method.getParameterCount() == iArgs)
			{
				return method;
			}
		}
		throw new IllegalArgumentException("No public method " + sName + " with " + iArgs + " arguments");
	}

	private static Object Convert(Class<?> type, String sValue)
	{
		if (type == String.class)
		{
			return sValue;
		}
		if (type == String[].class)
		{
			return sValue.isEmpty() ? new String[0] : sValue.split(",");
		}
		if (type == long.class)
		{
			return Long.parseLong(sValue);
		}
		if (type == int.class)
		{
			return Integer.parseInt(sValue);
		}
		if (type == boolean.class)
		{
			return Boolean.parseBoolean(sValue);
		}
		throw new IllegalArgumentException("Cannot pass " + sValue + " as " + type.getSimpleName());
	}

	@Test
	public void Serve() throws Exception
	{
		ActivityController<AppAndroid> controller = Launch();
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String sLine;
		while ((sLine = reader.readLine()) != null)
		{
			try
			{
				String sResult = Run(controller, sLine);
				if (sResult != null)
				{
					System.out.println(sResult);
				}
			}
			catch (Exception e)
			{
				Throwable cause = e.getCause() != null ? e.getCause() : e;
				System.out.println("! " + cause);
			}
		}
	}
}
