// Ad stand-in for Chartboost's logging levels.
package com.chartboost.sdk.Libraries;

public class CBLogging
{
	public enum Level
	{
		NONE,
		ALL
	}
}
