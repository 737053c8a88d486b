package com.pridara.hfx;

public final class BuildConfig 
{
	public final static boolean DEBUG = false;
}
