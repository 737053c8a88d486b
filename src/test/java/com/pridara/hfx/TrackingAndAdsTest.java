/*
 * Robolectric tests for AppAndroid's bridges to AppsFlyer, install-tracking info, Chartboost,
 * Fyber and HockeyApp. The SDK classes used here report what they do as log lines under their own
 * tag; ShadowLog keeps these lines, and Logs(tag) reads them back, so tests compare those lines
 * alongside the engine calls kept by Engine. Each test launches through Start.Launch, calls the
 * bridge methods, and Settles so that main-looper work finishes before asserting. Tracking info is
 * fetched on its own executor, so that test waits with real sleeps as well as Settle.
 */
package com.pridara.hfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.fyber.requesters.VideoActivity;
import com.pridara.hfx.host.Engine;
import com.pridara.hfx.host.Start;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.hockeyapp.android.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackingAndAdsTest
{
	/**
	 * Preference keys in the "AndroidNativeActivity" file that hold the install attribution; tests
	 * seed them and read them back.
	 */
	private static final String kCampaign = "AndroidTrackingInfoCampaignInstallAttribution";
	private static final String kMediaSource = "AndroidTrackingInfoMediaSourceInstallAttribution";

	private static List<String> Logs(String sTag)
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(sTag))
		{
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Expected tracking reply: user data, campaign, media source "organic", an empty advertiser id
	 * and limited tracking set to true.
	 */
	private static String Info(long p, String sCampaign)
	{
		return "NativeTrackingInfoCallbackInvoke(" + p + ", \"" + sCampaign + "\", \"organic\", \"\", true)";
	}

	@Test
	public void AppsFlyerGivesTheInstallIdAndStoresTheAttribution()
	{
		AppAndroid activity = Start.Launch().get();
		SharedPreferences preferences = activity.getSharedPreferences("AndroidNativeActivity", Context.MODE_PRIVATE);
		preferences.edit().putString(kCampaign, "spring").commit();
		int iMark = Engine.Calls().size();
		activity.AppsFlyerInitialize("user7", "key", false, true);
		Start.Settle();
		// The only engine call after initializing hands over AppsFlyer's own UID for this context.
		assertEquals(Arrays.asList("NativeSetExternalTrackingUserID(\"" + AppsFlyerLib.getAppsFlyerUID(activity) + "\")"), Engine.CallsSince(iMark));
		// Organic data keeps a campaign set before and fills the media source never set.
		assertEquals("spring", preferences.getString(kCampaign, null));
		assertEquals("organic", preferences.getString(kMediaSource, null));

		activity.AppsFlyerTrackEvent("Level1");
		activity.AppsFlyerShutdown();
		activity.AppsFlyerTrackSessionStart();
		Start.Settle();
		List<String> logs = Logs("AppsFlyer");
		// Only the last four lines are compared, so any lines logged earlier don't matter: after
		// shutdown the key and user id are empty and the launch event is refused.
		assertEquals(Arrays.asList("event Level1 () sent for user user7", "key: ", "app user id: ", "no key: event Launch not sent"),
			logs.subList(logs.size() - 4, logs.size()));
	}

	@Test
	public void TrackingInfoAnswersAfterTheWaitThenFromTheCacheForAnHour() throws Exception
	{
		AppAndroid activity = Start.Launch().get();
		activity.AppsFlyerInitialize("user7", "key", false, false);
		Start.Settle();
		int iMark = Engine.Calls().size();
		activity.AsyncGetTrackingInfo(5);
		Start.Settle();
		// Settle returns well before the first fetch, which waits 10 s, so nothing has reached the
		// engine yet.
		assertTrue(Engine.CallsSince(iMark).isEmpty());
		// The code waits 10 s on its own executor before the first fetch.
		for (int i = 0; i < 150 && Engine.CallsSince(iMark).isEmpty(); ++i)
		{
			Thread.sleep(100);
		}
		// No Play services here: no advertising id, tracking limited.
		assertEquals(Arrays.asList(Info(5, "organic")), Engine.CallsSince(iMark));

		// Within the hour the cache answers at once, even after the attribution changed.
		activity.getSharedPreferences("AndroidNativeActivity", Context.MODE_PRIVATE).edit().putString(kCampaign, "autumn").commit();
		activity.AsyncGetTrackingInfo(6);
		// Index 1 because the first reply is at 0; the cache still answers "organic" although the
		// preferences now say "autumn".
		assertEquals(Info(6, "organic"), Engine.CallsSince(iMark).get(1));

		// After an hour the fetch runs again, at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
		activity.AsyncGetTrackingInfo(7);
		// At most 2 s: past the hour, the fetch starts without the 10 s wait.
		for (int i = 0; i < 20 && Engine.CallsSince(iMark).size() < 3; ++i)
		{
			Thread.sleep(100);
		}
		// The fresh fetch reads the campaign saved in the meantime.
		assertEquals(Arrays.asList(Info(5, "organic"), Info(6, "organic"), Info(7, "autumn")), Engine.CallsSince(iMark));
	}

	@Test
	public void ChartboostIsRefusedEveryAdAndFollowsTheSession()
	{
		AppAndroid activity = Start.Launch().get();
		activity.ChartboostInitialize("user7", "app", "signature", false);
		activity.ChartboostTrackEnterBackground();
		activity.ChartboostTrackLeaveBackground();
		activity.ChartboostTrackSessionEnd();
		activity.ChartboostTrackSessionStart();
		activity.ChartboostShutdown();
		Start.Settle();
		List<String> logs = Logs("Chartboost");
		String sRefused = "interstitial at Default not requested: the delegate refused";
		// The logs are cut at "create" to drop earlier lines; each session start asks for an
		// interstitial at Default, and each time the delegate refuses it.
		assertEquals(Arrays.asList("create", "session start", sRefused, "enter background", "leave background", "session end",
			"session start", sRefused, "shutdown"), logs.subList(logs.indexOf("create"), logs.size()));
	}

	@Test
	public void ChartboostPurchaseSplitsTheTokenAndFallsBackToTheProductId()
	{
		AppAndroid activity = Start.Launch().get();
		// The token is split at the first '|': the signature is "sig" and the data is the rest,
		// including its inner '|'; an empty title and description fall back to the product id.
		activity.ChartboostTrackPurchase("", "", "gems", "0.99", "sig|{\"id\":\"a|b\"}");
		activity.ChartboostTrackPurchase("Gems", "A bag", "gems", "1.99", "s|{}");
		// A token without '|' logs nothing, which is why only two lines are expected.
		activity.ChartboostTrackPurchase("Gems", "A bag", "gems", "2.99", "unsigned");
		Start.Settle();
		assertEquals(Arrays.asList(
			"purchase tracked: product gems, title gems, description gems, price 0.99 USD, data {\"id\":\"a|b\"}, signature sig",
			"purchase tracked: product gems, title Gems, description A bag, price 1.99 USD, data {}, signature s"), Logs("Chartboost"));
	}

	@Test
	public void FyberVideoPlaysOnceAndRewards()
	{
		AppAndroid activity = Start.Launch().get();
		activity.FyberInitialize("user7", "app", "token", false);
		activity.FyberRequestVideo();
		// Requests made while one is pending or a video is ready aren't repeated: only one
		// "rewarded video requested" line is expected.
		activity.FyberRequestVideo();
		Start.Settle();
		assertTrue(activity.FyberIsVideoReady());
		activity.FyberRequestVideo();
		activity.FyberPlayVideo();
		Start.Settle();
		// Playing uses up the ready video.
		assertFalse(activity.FyberIsVideoReady());
		assertEquals(1, Collections.frequency(Logs("Fyber"), "rewarded video requested"));
		ShadowActivity.IntentForResult video = shadowOf(activity).getNextStartedActivityForResult();
		// The video is started for a result with request code 4444, which the result handler is
		// expected to match.
		assertEquals(4444, video.requestCode);

		// The system runs the video and hands its result back.
		int iMark = Engine.Calls().size();
		// Creating the video activity lets it set its own result, which is then handed back as the
		// system would.
		Activity player = Robolectric.buildActivity(VideoActivity.class, video.intent).create().get();
		shadowOf(activity).receiveResult(video.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
		Start.Settle();
		shadowOf(activity).receiveResult(video.intent, Activity.RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_ABORTED"));
		// An engagement status of CLOSE_ABORTED gives the aborted callback, and ERROR gives the
		// failed one.
		shadowOf(activity).receiveResult(video.intent, Activity.RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", "ERROR"));
		List<String> calls = Engine.CallsSince(iMark);
		assertEquals(4, calls.size());
		assertEquals("NativeVideoSucceededInvoke()", calls.get(0));
		// The played video gives success and then a reward of 1 "coins", with a 36-character id
		// made of hex digits and dashes.
		assertTrue(calls.get(1), calls.get(1).matches("NativeRewardedVideoCurrencyInvoke\\(\"coins\", 1, \"[0-9a-f-]{36}\"\\)"));
		assertEquals(Arrays.asList("NativeVideoAbortedInvoke()", "NativeVideoFailedInvoke()"), calls.subList(2, 4));
	}

	@Test
	public void HockeyAppLeavesTheNativeDumpsForTheUser() throws Exception
	{
		AppAndroid activity = Start.Launch().get();
		// A native dump is placed in the files directory before HockeyApp is initialized.
		File dump = new File(activity.getFilesDir(), "engine.dmp");
		assertTrue(dump.createNewFile());
		activity.HockeyAppInitialize("0123456789abcdef0123456789abcdef");
		activity.HockeyAppSetUserID("user7");
		Start.Settle();
		activity.HockeyAppShutdown();
		// Initializing sets the SDK's package constant to the app's package.
		assertEquals("com.pridara.hfx", Constants.APP_PACKAGE);
		assertEquals(Arrays.asList("Would send native crash engine.dmp for user user7 to app 0123456789abcdef0123456789abcdef;"
			+ " no crash server here, left in place"), Logs("NativeCrashManager"));
		// Without a crash server the dump stays where it was.
		assertTrue(dump.exists());
	}
}
