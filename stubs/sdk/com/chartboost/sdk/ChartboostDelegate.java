// Ad stand-in for Chartboost: the delegate asked before any ad.
package com.chartboost.sdk;

public abstract class ChartboostDelegate
{
	public boolean shouldRequestInterstitial(String sLocation)
	{
		return true;
	}

	public boolean shouldDisplayInterstitial(String sLocation)
	{
		return true;
	}

	public boolean shouldRequestMoreApps(String sLocation)
	{
		return true;
	}

	public boolean shouldDisplayMoreApps(String sLocation)
	{
		return true;
	}

	public boolean shouldDisplayRewardedVideo(String sLocation)
	{
		return true;
	}
}
