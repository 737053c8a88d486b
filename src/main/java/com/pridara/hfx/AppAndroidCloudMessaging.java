/*
 * Obtains a Google Cloud Messaging registration id and reports it to native code, reusing an id
 * cached in the supplied SharedPreferences while it is still usable. The constructor reads the
 * cache through QueryRegistrationId, which rejects an empty id, an id stored under another app
 * version, or one past its stored expiry time. When no usable id remains, Register requests a new
 * one on a background AsyncTask and caches it with UpdateRegistrationId. Native code then gets the
 * id, or an empty string on failure.
 */
package com.pridara.hfx;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class AppAndroidCloudMessaging
{
	// Milliseconds in one week.
	public static final long kRegistrationExpiryTimeInMilliseconds = 604800000;

	// Property used when storing values.
	public static final String ksPropertyRegistrationId = "gcm_registration_id";
	/**
	 * Wall-clock time in milliseconds after which the cached id counts as expired.
	 */
	private static final String ksPropertyOnServerExpirationTime = "gcm_on_server_expiration_time_ms";
	/**
	 * Version code of the app at the time the cached id was stored.
	 */
	private static final String ksPropertyAppVersion = "gcm_app_version";
	static final String ksSenderId = "YOUR_GCM_SENDER_ID";
	
	String                    m_sRegistrationId;
	GoogleCloudMessaging      m_GoogleCloudMessaging;
	final SharedPreferences   m_Preferences;
	Context                   m_Context;
	/**
	 * Opaque value handed back unchanged with every native registration callback.
	 */
	long                      m_pUserData;
	
	/**
	 * Returns the installed package's versionCode, or 0 if the package lookup fails.
	 */
	private int GetAppVersion()
	{
		int iVersionCode = 0;
		
		try
		{
			PackageInfo packageInfo = m_Context.getPackageManager().getPackageInfo(m_Context.getPackageName(), 0);
			iVersionCode = packageInfo.versionCode;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			Log.e("Seoul", "Failed getting version info");
		}
		
		return iVersionCode;
	}
	
	private boolean IsRegistrationExpired()
	{
		boolean bIsExpired = true;
		
		try
		{
			// A missing entry reads as -1, which is always in the past, so a missing time means
			// expired; with a stored 1000, now 999 keeps the id and now 1001 drops it.
			long iExpirationTime = m_Preferences.getLong(ksPropertyOnServerExpirationTime, -1);
			if (System.currentTimeMillis() <= iExpirationTime)
			{
				// Registration is still valid.
				bIsExpired = false;
			}
		}
		catch(ClassCastException e)
		{
			// A non-long value under this key leaves the result as expired.
			Log.e("Seoul", "Error checking expiration time " + e.getMessage());
		}

		return bIsExpired;
	}
	
	private String QueryRegistrationId()
	{
		String sRegistrationId = "";
		
		try
		{
			sRegistrationId = m_Preferences.getString(ksPropertyRegistrationId, "");
			if (sRegistrationId.length() == 0)
			{
				Log.v("Seoul", "Google Cloud Messaging, no existing registration id.");
				sRegistrationId = "";
			}
			else
			{
				// Registration id identifies the registered app. Verifies that the app 
				// hasn't been updated which could mean that the registration id won't 
				// be compatible or that the old id has been compromised (intent of 
				// update could be to force re-registration with a new id)
				int iRegisteredAppVersion = m_Preferences.getInt(ksPropertyAppVersion, Integer.MIN_VALUE);
				int iAppVersion = GetAppVersion();
				// A missing stored version reads as Integer.MIN_VALUE and so counts as a mismatch
				// unless the current version code equals it.
				if (iRegisteredAppVersion != iAppVersion)
				{
					// Version has changed, request new registration id.
					Log.v("Seoul", "Google Cloud Messaging, new app version, requesting new registration id."); 
					sRegistrationId = "";
				}
				else
				{
					if (IsRegistrationExpired())
					{
						Log.v("Seoul", "Google Cloud Messaging, registration has expired.");
						sRegistrationId = "";
					}
				}
			}
		} 
		catch(ClassCastException castError)
		{
			// A stored value of the wrong type is handled like a missing id.
			Log.e("Seoul", "Error checking for registration id " + castError.getMessage());
			sRegistrationId = "";
		}
		
		return sRegistrationId;
	}
	
	/**
	 * The three keys go into one edit and apply() writes them asynchronously; any exception here
	 * is only logged, so a new id may go uncached.
	 */
	private void UpdateRegistrationId(String sNewRegistrationId)
	{
		try
		{
			int iAppVersion = GetAppVersion();
	
			SharedPreferences.Editor propertyEditor = m_Preferences.edit();
			propertyEditor.putString(ksPropertyRegistrationId, sNewRegistrationId);
			propertyEditor.putInt(ksPropertyAppVersion, iAppVersion);
			
			// Expire the registration after one week.
			long iExpirationTime = System.currentTimeMillis() + kRegistrationExpiryTimeInMilliseconds;
			
			// Registering at 1,000,000 ms stores 605,800,000 ms, one week later.
			propertyEditor.putLong(ksPropertyOnServerExpirationTime, iExpirationTime);
			propertyEditor.apply();
		}
		catch(Exception error)
		{
			Log.e("Seoul", "Error updating registration id: " + error.getMessage());
		}
	}
	
	private void Register(final Activity activity)
	{
		// The AsyncTask is created and executed from the UI thread, as older Android releases
		// require.
		activity.runOnUiThread(new Runnable() {
			@Override 
			public void run() 
			{
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params)
					{
						try
						{
							// register blocks on the network, so it runs in doInBackground; it
							// also overwrites the id the constructor read.
							m_sRegistrationId = m_GoogleCloudMessaging.register(ksSenderId);
							UpdateRegistrationId(m_sRegistrationId);
						}
						catch(IOException e)
						{
							Log.e("Seoul", "Registration failed: " + e);
							// An empty id tells native code that registration failed.
							AppAndroid.NativeOnRegisteredForRemoteNotifications(m_pUserData, "");
							return false;
						}
						
						AppAndroid.NativeOnRegisteredForRemoteNotifications(m_pUserData, m_sRegistrationId);
						return true;
					}
				}.execute(null, null, null);
			}
		});		
	}
	
	public AppAndroidCloudMessaging(Activity activity, SharedPreferences preferences, long pUserData)
	{
		m_Context = activity;
		m_Preferences = preferences;
		m_sRegistrationId = this.QueryRegistrationId();
		m_GoogleCloudMessaging = GoogleCloudMessaging.getInstance(m_Context);
		// Assigned before Register so the background task passes this value to native code.
		m_pUserData = pUserData;

		// An empty string is QueryRegistrationId's signal that no cached id can be reused.
		if (m_sRegistrationId.length() == 0)
		{
			this.Register(activity);
		}
		else
		{
			// The registration id is a credential; only log it in debug builds.
			if (BuildConfig.DEBUG)
				Log.v("Seoul", "GCM registration ID: " + m_sRegistrationId);
			// A reused id is reported synchronously inside the constructor, while a fresh one
			// arrives later from the background task.
			AppAndroid.NativeOnRegisteredForRemoteNotifications(m_pUserData, m_sRegistrationId);
		}
	}
}
