// Sign-in stand-in for the Google Play Games sign-in helper.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.games.GamesClient;

/**
 * A user-initiated sign-in signs the local player in at once (no server here). The signed-in
 * account is remembered on the device until sign-out, so the helper connects again on each start.
 * The result of a sign-in resolution screen (kRequestResolve) that comes back without RESULT_OK
 * ends the sign-in and reports failure. Listener calls arrive on the main looper.
 */
public class GameHelper
{
	public static final int CLIENT_GAMES = 0x01;

	/** Request code of a sign-in resolution screen; its result comes back through onActivityResult. */
	public static final int kRequestResolve = 9001;

	/** Where the signed-in account is kept (read by GamesClient and GoogleAuthUtil too). */
	public static final String kPreferences = "com.google.android.gms.games";
	public static final String kAccountKey = "account";
	static final String kLocalPlayer = "player@local";

	public interface GameHelperListener
	{
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final Handler m_MainHandler = new Handler(Looper.getMainLooper());
	private final Activity m_Activity;
	private GameHelperListener m_Listener;
	private int m_iClients;
	private boolean m_bDebugLog;
	private String m_sTag = "GameHelper";
	private GamesClient m_GamesClient;
	private boolean m_bConnected;
	private String m_sSignInError;

	public GameHelper(Activity activity)
	{
		m_Activity = activity;
	}

	public void enableDebugLog(boolean bEnabled, String sTag)
	{
		m_bDebugLog = bEnabled;
		m_sTag = sTag;
	}

	public void setup(GameHelperListener listener, int iClientsToUse)
	{
		m_Listener = listener;
		m_iClients = iClientsToUse;
		m_GamesClient = new GamesClient(m_Activity);
	}

	public void onStart(Activity activity)
	{
		// A player who signed in before is connected again without asking.
		if (null != Account())
		{
			Connect();
		}
	}

	public void onStop()
	{
		m_bConnected = false;
	}

	public void onActivityResult(int iRequestCode, int iResponseCode, Intent intent)
	{
		if (iRequestCode != kRequestResolve)
		{
			return;
		}

		if (iResponseCode == Activity.RESULT_OK)
		{
			beginUserInitiatedSignIn();
			return;
		}

		// Cancelled by the user (no error), or the resolution failed.
		m_sSignInError = (iResponseCode == Activity.RESULT_CANCELED ? null : "Sign-in resolution failed, response " + iResponseCode);
		m_bConnected = false;
		Remember(null);
		Notify(false);
	}

	public boolean isSignedIn()
	{
		return m_bConnected;
	}

	public GamesClient getGamesClient()
	{
		return m_GamesClient;
	}

	public String getScopes()
	{
		return (m_iClients & CLIENT_GAMES) != 0 ? "oauth2:https://www.googleapis.com/auth/games" : "";
	}

	public boolean hasSignInError()
	{
		return null != m_sSignInError;
	}

	public String getSignInError()
	{
		return m_sSignInError;
	}

	public void beginUserInitiatedSignIn()
	{
		Remember(kLocalPlayer);
		Connect();
	}

	public void signOut()
	{
		m_bConnected = false;
		Remember(null);
		Log("Signed out");
	}

	private void Connect()
	{
		m_bConnected = true;
		m_sSignInError = null;
		Log("Signed in as " + Account());
		Notify(true);
	}

	private void Notify(final boolean bSucceeded)
	{
		m_MainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (bSucceeded)
				{
					m_Listener.onSignInSucceeded();
				}
				else
				{
					m_Listener.onSignInFailed();
				}
			}
		});
	}

	private SharedPreferences Preferences()
	{
		return m_Activity.getSharedPreferences(kPreferences, Context.MODE_PRIVATE);
	}

	private String Account()
	{
		return Preferences().getString(kAccountKey, null);
	}

	private void Remember(String sAccount)
	{
		Preferences().edit().putString(kAccountKey, sAccount).commit();
	}

	private void Log(String sMessage)
	{
		if (m_bDebugLog)
		{
			Log.d(m_sTag, sMessage);
		}
	}
}
