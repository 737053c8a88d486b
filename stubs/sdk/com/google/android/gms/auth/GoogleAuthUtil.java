// Sign-in stand-in for Google's authentication tokens.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.example.games.basegameutils.GameHelper;

import java.io.IOException;
import java.util.UUID;

/** Makes a token for the account signed in through GameHelper; any other account fails. */
public final class GoogleAuthUtil
{
	private GoogleAuthUtil()
	{
	}

	public static String getToken(Context context, String sAccountName, String sScope) throws IOException, UserRecoverableAuthException, GoogleAuthException
	{
		String sSignedIn = context.getSharedPreferences(GameHelper.kPreferences, Context.MODE_PRIVATE).getString(GameHelper.kAccountKey, null);
		if (null == sAccountName || !sAccountName.equals(sSignedIn))
		{
			throw new GoogleAuthException("UnknownAccount: " + sAccountName);
		}

		return "local." + UUID.randomUUID().toString().replace("-", "");
	}
}
