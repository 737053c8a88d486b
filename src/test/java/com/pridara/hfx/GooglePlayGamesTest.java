/*
 * Tests the Google Play Games sign-in and achievement paths through the activity's game helper.
 * The lifecycle is driven with stop and restart so the helper reconnects, and results come back
 * through callOnActivityResult. Engine calls are compared from a mark taken after launch.
 */
package com.pridara.hfx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.example.games.basegameutils.GameHelper;
import com.pridara.hfx.host.Engine;
import com.pridara.hfx.host.Start;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesTest
{
	@Test
	public void SignInReportsItsUserDataOnceAndACancelledSignInFails()
	{
		ActivityController<AppAndroid> controller = Start.Launch();
		AppAndroid activity = controller.get();
		int iMark = Engine.Calls().size();
		// The request's user data 7 is reported only with the sign-in it asked for.
		activity.GooglePlayGamesSignIn(7);
		Start.Settle();
		// The helper connects again on the next start: a sign-in event without a new request.
		controller.stop().restart();
		Start.Settle();
		activity.GooglePlayGamesSignOut();
		// After sign-out, restart gives no sign-in event, only the session calls.
		controller.stop().restart();
		Start.Settle();
		// The sign-in resolution screen comes back cancelled.
		shadowOf(activity).callOnActivityResult(GameHelper.kRequestResolve, Activity.RESULT_CANCELED, null);
		Start.Settle();
		assertEquals(Arrays.asList("NativeOnSignInFinished(true, 7)", "NativeOnSessionEnd()", "NativeOnSessionStart()",
			"NativeOnSignInFinished(true, 0)", "NativeOnSessionEnd()", "NativeOnSessionStart()",
			"NativeOnSignInFinished(false, 0)"), Engine.CallsSince(iMark));
	}

	@Test
	public void AchievementsUnlockAndShowOnlyWhenSignedIn()
	{
		AppAndroid activity = Start.Launch().get();
		ShadowActivity shadow = shadowOf(activity);
		// Unlocking returns true even before sign-in, but showing the list starts nothing.
		assertTrue(activity.UnlockAchievement("first"));
		activity.DisplayAchievementUI();
		assertNull(shadow.getNextStartedActivityForResult());

		activity.GooglePlayGamesSignIn(1);
		Start.Settle();
		assertTrue(activity.UnlockAchievement("second"));
		activity.DisplayAchievementUI();
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(1048576, started.requestCode);
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started.intent.getAction());
		// Only "second" is listed: "first" was unlocked before sign-in and is not carried.
		assertArrayEquals(new String[] { "second" }, started.intent.getStringArrayExtra("unlocked"));
	}

	@Test
	public void ResetThatCannotReachTheEndpointShowsTheFailure()
	{
		AppAndroid activity = Start.Launch().get();
		activity.GooglePlayGamesSignIn(1);
		Start.Settle();
		activity.ResetAchievements();
		// The endpoint's host cannot be resolved here: the connection fails at once.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; ++i)
		{
			Start.Settle();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Failed to reset achievements, see log for details", shadowOf(dialog).getMessage().toString());
	}
}
