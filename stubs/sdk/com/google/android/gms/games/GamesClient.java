// Sign-in stand-in for the Google Play Games client.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.example.games.basegameutils.GameHelper;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/** The signed-in player's unlocked achievements are kept on the device, per account. */
public class GamesClient
{
	public static final String kActionViewAchievements = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
	public static final String kExtraUnlocked = "unlocked";

	private final Context m_Context;

	public GamesClient(Context context)
	{
		m_Context = context;
	}

	/** The achievements screen, showing the player's unlocked achievements. */
	public Intent getAchievementsIntent()
	{
		return new Intent(kActionViewAchievements).putExtra(kExtraUnlocked, Unlocked().toArray(new String[0]));
	}

	public void unlockAchievement(String sAchievementId)
	{
		Set<String> unlocked = new HashSet<String>(Unlocked());
		unlocked.add(sAchievementId);
		// Unlocks stay in local preferences only, whereas the real client reports them to the Play
		// Games servers.
		Preferences().edit().putStringSet("achievements:" + getCurrentAccountName(), unlocked).commit();
	}

	public String getCurrentAccountName()
	{
		return Preferences().getString(GameHelper.kAccountKey, null);
	}

	private Set<String> Unlocked()
	{
		return new TreeSet<String>(Preferences().getStringSet("achievements:" + getCurrentAccountName(), new HashSet<String>()));
	}

	private SharedPreferences Preferences()
	{
		return m_Context.getSharedPreferences(GameHelper.kPreferences, Context.MODE_PRIVATE);
	}
}
