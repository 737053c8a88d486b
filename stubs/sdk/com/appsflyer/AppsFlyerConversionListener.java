// Attribution stand-in for AppsFlyer: the listener for install conversion data.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener
{
	void onInstallConversionDataLoaded(Map<String, String> tConversionData);

	void onInstallConversionFailure(String sErrorMessage);

	void onAppOpenAttribution(Map<String, String> tAttributionData);

	void onAttributionFailure(String sErrorMessage);
}
