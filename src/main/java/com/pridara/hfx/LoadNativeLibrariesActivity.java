package com.pridara.hfx;

/** Loads the engine's native libraries once, when this class is first initialized. */
public class LoadNativeLibrariesActivity
{
	static
	{
		System.loadLibrary("fmodex");
		System.loadLibrary("AppAndroid");
	}

	/** Does nothing itself; calling it runs the static initializer above. */
	public static void forceStaticInit()
	{
	}
}
