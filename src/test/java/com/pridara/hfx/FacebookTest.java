/*
 * Tests the Facebook SDK paths of the activity without a server. LogIn opens a real session by
 * answering the SDK's login activity with a token result built through reflection, since its
 * factory is private. Graph requests then fail in the background, so tests wait through Await,
 * whose bounded loop settles until the expected number of engine calls has arrived.
 */
package com.pridara.hfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.LoggingBehavior;
import com.facebook.Settings;
import com.facebook.widget.WebDialog;
import com.pridara.hfx.host.Engine;
import com.pridara.hfx.host.Start;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest
{
	/** Logs in; the login screen hands back a token as it does on success. Returns the engine calls. */
	static List<String> LogIn(AppAndroid activity) throws Exception
	{
		// The SDK keeps its session and token cache across tests.
		activity.FacebookLogOff();
		// Settles so calls made while logging off are done before the mark is taken.
		Start.Settle();
		int iMark = Engine.Calls().size();
		activity.FacebookLogin(new String[] { "public_profile" });
		Start.Settle();
		// Login starts the SDK's LoginActivity for a result and holds its request in the "request"
		// extra.
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.facebook.LoginActivity", login.intent.getComponent().getClassName());
		Serializable request = login.intent.getSerializableExtra("request");
		AccessToken token = AccessToken.createFromExistingAccessToken("token1", null, null, AccessTokenSource.WEB_VIEW, Arrays.asList("public_profile"));
		// The result factory is private, so it is made accessible and invoked with the request and
		// a "token1" token that carries public_profile.
		Method result = Class.forName("com.facebook.AuthorizationClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
		result.setAccessible(true);
		// The result goes back with RESULT_OK under the key that LoginActivity uses, which opens
		// the session.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
			new Intent().putExtra("com.facebook.LoginActivity:Result", (Serializable)result.invoke(null, request, token)));
		// Four calls: the user info and status before and after the session opens, as the first
		// test lists.
		return Await(iMark, 4);
	}

	/** Settles until the engine has had iCount calls since iMark (requests fail in the background). */
	static List<String> Await(int iMark, int iCount)
	{
		// At most 100 settles, so a missing call fails the assertion instead of hanging; all calls
		// since the mark are returned, even if there are more than iCount.
		for (int i = 0; i < 100 && Engine.CallsSince(iMark).size() < iCount; ++i)
		{
			Start.Settle();
		}
		return Engine.CallsSince(iMark);
	}

	@Test
	public void LoginOpensTheSessionAndAsksForTheUser() throws Exception
	{
		// Opening, then opened; the me request reaches no server here.
		assertEquals(Arrays.asList("NativeUpdateFacebookUserInfo(\"\")", "NativeOnFacebookLoginStatusChanged()",
			"NativeOnFacebookLoginStatusChanged()", "NativeUpdateFacebookUserInfo(\"\")"), LogIn(Start.Launch().get()));
	}

	@Test
	public void SessionStateFollowsLoginCloseAndLogOff() throws Exception
	{
		AppAndroid activity = Start.Launch().get();
		LogIn(activity);
		assertTrue(activity.FacebookIsLoggedIn());
		assertEquals("token1", activity.FacebookGetAuthToken());
		activity.FacebookCloseSession();
		// Closing the session clears the token to an empty string.
		assertFalse(activity.FacebookIsLoggedIn());
		assertEquals("", activity.FacebookGetAuthToken());
		// Logging in again after a close works because LogIn logs off first.
		LogIn(activity);
		activity.FacebookLogOff();
		assertFalse(activity.FacebookIsLoggedIn());
	}

	@Test
	public void FriendsListAnswersEmptyWithoutSessionAndOnError() throws Exception
	{
		AppAndroid activity = Start.Launch().get();
		activity.FacebookCloseSession();
		int iMark = Engine.Calls().size();
		activity.FacebookGetFriendsList("id,name", 10);
		// With no session the empty list is answered synchronously.
		assertEquals(Arrays.asList("NativeOnReturnFriendsList(\"\")"), Engine.CallsSince(iMark));
		LogIn(activity);
		iMark = Engine.Calls().size();
		activity.FacebookGetFriendsList("id,name", 10);
		// With a session the request fails in the background, answers an empty list and logs a
		// GraphPath error under the Seoul tag.
		assertEquals(Arrays.asList("NativeOnReturnFriendsList(\"\")"), Await(iMark, 1));
		assertTrue(ShadowLog.getLogsForTag("Seoul").stream().anyMatch(log -> log.msg.startsWith("GraphPath Request Error")));
	}

	@Test
	public void RequestDialogCarriesTheParametersAndDeleteIsSent() throws Exception
	{
		AppAndroid activity = Start.Launch().get();
		LogIn(activity);
		activity.FacebookSendRequest("Join", "Hi", "1,2", "3", "gift");
		activity.FacebookSendRequest("Join", "", "", "3", "");
		Start.Settle();
		// The dialog's web view is private, so it is reached through reflection.
		Method getWebView = WebDialog.class.getDeclaredMethod("getWebView");
		getWebView.setAccessible(true);
		WebView first = (WebView)getWebView.invoke(ShadowDialog.getShownDialogs().get(0));
		Uri url = Uri.parse(shadowOf(first).getLastLoadedUrl());
		assertTrue(url.getPath().endsWith("/dialog/apprequests"));
		// With a to list given, the suggestions "3" are left out of the URL, and frictionless is
		// "1".
		assertEquals("[Join, Hi, 1,2, null, gift, 1]", Arrays.asList(url.getQueryParameter("message"), url.getQueryParameter("title"),
			url.getQueryParameter("to"), url.getQueryParameter("suggestions"), url.getQueryParameter("data"), url.getQueryParameter("frictionless")).toString());
		Uri second = Uri.parse(shadowOf((WebView)getWebView.invoke(ShadowDialog.getLatestDialog())).getLastLoadedUrl());
		// Empty title and data are left out, and with no to list the suggestions are sent.
		assertEquals("[null, 3, null]", Arrays.asList(second.getQueryParameter("title"), second.getQueryParameter("suggestions"), second.getQueryParameter("data")).toString());

		// The page redirects when the user has sent the request.
		int iMark = Engine.Calls().size();
		// The success redirect carries the request id; the report pairs it with the first
		// request's to list and data.
		shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "fbconnect://success?request=77");
		Start.Settle();
		assertEquals(Arrays.asList("NativeOnSentRequest(\"77\", \"1,2\", \"gift\")"), Engine.CallsSince(iMark));

		// Request logging is turned on so the DELETE shows in the logs, and debug is turned off
		// again after.
		Settings.setIsDebugEnabled(true);
		Settings.addLoggingBehavior(LoggingBehavior.REQUESTS);
		activity.FacebookDeleteRequest("77");
		Start.Settle();
		Settings.setIsDebugEnabled(false);
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("/77?") && log.msg.contains("Method:\tDELETE")));
	}

	@Test
	public void BatchUserInfoAnswersEachId() throws Exception
	{
		AppAndroid activity = Start.Launch().get();
		LogIn(activity);
		int iMark = Engine.Calls().size();
		// Each id gets its own failure call, in the order the ids were given.
		activity.FacebookRequestBatchUserInfo(new String[] { "4", "5" });
		// No server answers here: each id fails.
		assertEquals(Arrays.asList("NativeOnGetBatchUserInfoFailed(\"4\")", "NativeOnGetBatchUserInfoFailed(\"5\")"), Await(iMark, 2));
	}
}
