// Sign-in stand-in for Google's authentication failure.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception
{
	public GoogleAuthException(String sMessage)
	{
		super(sMessage);
	}
}
