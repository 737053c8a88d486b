package com.pridara.hfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pridara.hfx.host.Engine;
import com.pridara.hfx.host.Start;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void LaunchTellsTheEngine()
	{
		int iMark = Engine.Calls().size();
		Start.Launch();
		List<String> calls = Engine.CallsSince(iMark);
		assertEquals("NativeSetSubPlatform(3)", calls.get(0));
		assertEquals("NativeSetCanPerformNativeStartup(true)", calls.get(calls.size() - 1));
		assertTrue(Engine.Calls().contains("NativeSetManufacturerString(\"robolectric\")"));
	}
}
