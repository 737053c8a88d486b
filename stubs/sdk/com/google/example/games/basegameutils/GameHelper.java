// Sign-in stand-in for the Google Play Games sign-in helper.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.GamesClient;

public class GameHelper
{
	public static final int CLIENT_GAMES = 0x01;

	public interface GameHelperListener
	{
		void onSignInFailed();

		void onSignInSucceeded();
	}

	public GameHelper(Activity activity)
	{
	}

	public void enableDebugLog(boolean bEnabled, String sTag)
	{
	}

	public void setup(GameHelperListener listener, int iClientsToUse)
	{
	}

	public void onStart(Activity activity)
	{
	}

	public void onStop()
	{
	}

	public void onActivityResult(int iRequestCode, int iResponseCode, Intent intent)
	{
	}

	public boolean isSignedIn()
	{
		return false;
	}

	public GamesClient getGamesClient()
	{
		return null;
	}

	public String getScopes()
	{
		return "";
	}

	public boolean hasSignInError()
	{
		return false;
	}

	public String getSignInError()
	{
		return null;
	}

	public void beginUserInitiatedSignIn()
	{
	}

	public void signOut()
	{
	}
}
