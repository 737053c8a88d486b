// Sign-in stand-in for an authentication failure that the user can resolve.
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException
{
	public UserRecoverableAuthException(String sMessage)
	{
		super(sMessage);
	}
}
