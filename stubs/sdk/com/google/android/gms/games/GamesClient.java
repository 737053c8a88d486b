// Sign-in stand-in for the Google Play Games client.
package com.google.android.gms.games;

import android.content.Intent;

public class GamesClient
{
	public Intent getAchievementsIntent()
	{
		return new Intent();
	}

	public void unlockAchievement(String sAchievementId)
	{
	}

	public String getCurrentAccountName()
	{
		return null;
	}
}
