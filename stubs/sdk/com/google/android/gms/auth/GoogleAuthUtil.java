// Sign-in stand-in for Google's authentication tokens.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil
{
	private GoogleAuthUtil()
	{
	}

	public static String getToken(Context context, String sAccountName, String sScope) throws IOException, UserRecoverableAuthException, GoogleAuthException
	{
		throw new GoogleAuthException("TODO");
	}
}
