/*
 * Application subclass that adds nothing to the platform's default startup.
 */
package com.pridara.hfx;

import android.app.Application;

public class AppAndroidApplication extends Application 
{
	public AppAndroidApplication()
	{
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}
