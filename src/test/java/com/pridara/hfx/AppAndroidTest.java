/*
 * Tests the activity as the engine sees it: the startup values it hands over, lifecycle effects on
 * sessions, audio and commerce, intents, build type, device queries, message boxes, the text-entry
 * dialog and its character filter, and URL and store launching. Calls() advances the shared
 * m_iMark, so each engine call is returned at most once, and a bare Calls() discards what came
 * before. Most tests launch through Start.Launch and settle pending work before reading calls or
 * dialogs.
 */
package com.pridara.hfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pridara.hfx.host.Engine;
import com.pridara.hfx.host.Start;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppAndroidTest
{
	/**
	 * JUnit builds a new instance for each test, so the mark starts at the number of calls
	 * recorded by earlier tests.
	 */
	private int m_iMark = Engine.Calls().size();

	/**
	 * Settles first so posted work has reported, then moves the mark past what it returns; two
	 * calls in a row return disjoint slices.
	 */
	private List<String> Calls()
	{
		Start.Settle();
		List<String> calls = Engine.CallsSince(m_iMark);
		m_iMark += calls.size();
		return calls;
	}

	/**
	 * Audio transitions are read back from messages logged under the FMOD tag.
	 */
	private static List<String> AudioStates()
	{
		return ShadowLog.getLogsForTag("FMOD").stream().map(log -> log.msg).toList();
	}

	@Test
	public void LaunchHandsTheEngineItsStartup()
	{
		// The command line arrives URL-decoded: "-level%20two" becomes "-level two".
		AppAndroid activity = Start.Launch(new Intent().putExtra("commandline", "-level%20two")).get();

		String sExternal = Environment.getExternalStorageDirectory().toString();
		List<String> calls = Calls();
		assertEquals(Arrays.asList(
			"NativeSetSubPlatform(3)",
			"NativeSetCommandline(\"-level two\")",
			"NativeSetInternalStorageDirectory(\"" + activity.getFilesDir().getAbsolutePath() + "\")",
			"NativeSetExternalStorageDirectory(\"" + sExternal + "/Android/obb/com.pridara.hfx\")",
			"NativeSetExternalStorageUUIDFilePath(\"" + sExternal + "/Data/com.pridara.hfx.save.bak\")",
			"NativeSetTouchSlop(16)",
			"NativeSetCanPerformNativeStartup(true)"),
			calls.subList(calls.indexOf("NativeSetSubPlatform(3)"), calls.indexOf("NativeSetCanPerformNativeStartup(true)") + 1));

		// The static initializer ran once, when the class was first loaded (on whatever device a
		// test had set up then).
		List<String> all = Engine.Calls();
		// All calls ever recorded are searched because the static initializer reported only once.
		// The manufacturer is matched loosely since an earlier test may have set it, and the
		// identifier has 36 hex digits and dashes, the length of a UUID string.
		int i = all.indexOf("NativeShouldEnableDebugLog()");
		assertEquals("NativeSetDeviceString(\"" + android.os.Build.DEVICE + "\")", all.get(i + 1));
		assertTrue(all.get(i + 2).matches("NativeSetManufacturerString\\(\".+\"\\)"));
		assertEquals("NativeSetModelString(\"" + android.os.Build.MODEL + "\")", all.get(i + 3));
		assertTrue(all.get(i + 4).matches("NativeSetUniqueDeviceIdentifier\\(\"[0-9a-f-]{36}\"\\)"));
	}

	@Test
	public void LifecycleDrivesSessionsAudioAndCommerce()
	{
		ActivityController<AppAndroid> controller = Start.Launch();
		assertEquals(Arrays.asList("Audio running: true"), AudioStates());

		// Audio stops when either focus bit is set and starts again only when both are clear.
		controller.windowFocusChanged(false);
		controller.pause();
		controller.windowFocusChanged(true);
		assertEquals(Arrays.asList("Audio running: true", "Audio running: false"), AudioStates());
		controller.resume();
		assertEquals(Arrays.asList("Audio running: true", "Audio running: false", "Audio running: true"), AudioStates());

		// Clears pending calls so the next Calls() holds only what stop produces.
		Calls();
		controller.pause().stop();
		assertTrue(Calls().contains("NativeOnSessionEnd()"));
		controller.restart();
		assertTrue(Calls().contains("NativeOnSessionStart()"));

		// Once destroyed, the commerce manager has no helper left to ask.
		controller.resume().pause().stop().destroy();
		// After destroy the refresh is answered at once with failure.
		Calls();
		controller.get().AndroidCommerceManagerRefreshProductInfo();
		assertEquals(Arrays.asList("NativeReceiveProductInfo(false, \"\")"), Calls());
	}

	@Test
	public void BackGoesToTheEngineThenToTheDefault()
	{
		AppAndroid activity = Start.Launch().get();
		Calls();

		// Back goes to the engine first and does not finish the activity by itself.
		activity.onBackPressed();
		assertEquals(Arrays.asList("NativeOnBackPressed()"), Calls());
		assertFalse(activity.isFinishing());

		activity.OnInvokeDefaultBackButtonHandling();
		// Used for its Settle, so the default handling has run before isFinishing is checked.
		Calls();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void NewIntentsOpenUrlsAndTappedNotifications()
	{
		ActivityController<AppAndroid> controller = Start.Launch();
		Calls();

		// A view intent passes its whole URI string, and an intent with the notification extras
		// passes its UserData string.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hfx://gift?id=12")));
		controller.newIntent(new Intent().putExtra("IsNotification", true).putExtra("UserData", "daily"));
		assertEquals(Arrays.asList(
			"NativeHandleOpenURL(\"hfx://gift?id=12\")",
			"NativeHandleLocalNotification(false, \"daily\")"),
			Calls());
	}

	@Test
	public void BuildTypeComesFromTheLiveAssetOrTheManufacturer() throws Exception
	{
		AppAndroid activity = Start.Launch().get();
		// A plain launch, with no marker asset and no Amazon manufacturer, is the development
		// Google Play build.
		assertEquals(AppAndroid.EBuildType.kGooglePlayDevelopment, activity.GetBuildType());
		assertFalse(activity.IsAmazonBuild() || activity.IsLiveBuild());

		// The shadow manufacturer stays set for the rest of this test, including the live launch
		// below.
		ShadowBuild.setManufacturer("Amazon");
		activity = Start.Launch().get();
		assertTrue(Calls().contains("NativeSetSubPlatform(1)"));
		assertTrue(activity.IsAmazonBuild());
		assertFalse(activity.IsLiveBuild());

		// A live build ships the marker asset, whatever the device.
		File apk = File.createTempFile("live", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk)))
		{
			zip.putNextEntry(new ZipEntry("assets/Data/" + AppAndroid.ksGooglePlayLiveFilename));
		}
		RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());
		activity = Start.Launch().get();
		assertEquals(AppAndroid.EBuildType.kGooglePlayLive, activity.GetBuildType());
		assertTrue(activity.IsLiveBuild());
		assertFalse(activity.IsAmazonBuild());
	}

	@Test
	public void AppInfo()
	{
		AppAndroid activity = Start.Launch().get();
		// These values come from the test manifest and the Robolectric build.
		assertEquals("1.0", activity.GetAppVersion());
		assertEquals(1, activity.GetAppVersionCode());
		assertEquals("Android OS", activity.GetOSName());
		assertEquals(android.os.Build.VERSION.RELEASE, activity.GetOSVersion());
		assertEquals("com.pridara.hfx", activity.GetPackageName());
	}

	@Test
	@Config(qualifiers = "fr-rFR")
	public void DeviceInfo()
	{
		AppAndroid activity = Start.Launch().get();
		assertEquals("fr", activity.GetLanguageCode());
		assertEquals("fra", activity.GetLanguageIso3Code());
		assertEquals("FR", activity.GetLanguageCountryCode());

		// The level is read from the sticky battery broadcast as level over scale: 45 / 50 = 0.9.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
			.putExtra(BatteryManager.EXTRA_LEVEL, 45)
			.putExtra(BatteryManager.EXTRA_SCALE, 50));
		assertEquals(0.9f, activity.QueryBatteryLevel(), 1e-6f);

		long iBefore = activity.GetElapsedRealtimeNanos();
		// Advancing the shadow clock 1500 ms moves the value by 1,500,000,000 ns, and it matches
		// SystemClock.elapsedRealtimeNanos directly.
		ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
		assertEquals(1500000000L, activity.GetElapsedRealtimeNanos() - iBefore);
		assertEquals(SystemClock.elapsedRealtimeNanos(), activity.GetElapsedRealtimeNanos());

		assertEquals('a', activity.GetUnicodeChar(KeyEvent.KEYCODE_A, 0));
		// The meta state is applied, so shift turns KEYCODE_A into 'A'.
		assertEquals('A', activity.GetUnicodeChar(KeyEvent.KEYCODE_A, KeyEvent.META_SHIFT_ON));
	}

	/**
	 * Shows a message box with up to three button labels, settles and returns the dialog, which
	 * must be showing.
	 */
	private AlertDialog ShowMessageBox(AppAndroid activity, long pUserData, String sLabel2, String sLabel3)
	{
		activity.ShowMessageBox("Quit?", "Game", pUserData, "One", sLabel2, sLabel3);
		Start.Settle();
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Clicks a button, settles so the callback runs, and checks that the dialog was dismissed.
	 */
	private void Click(AlertDialog dialog, int iButton)
	{
		dialog.getButton(iButton).performClick();
		Start.Settle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void MessageBoxReportsTheButtonByTheButtonCount()
	{
		AppAndroid activity = Start.Launch().get();
		Calls();

		// The value reported depends on the button count: one button gives 0, two give 1 and 2,
		// and three give 3, 4 and 5 for positive, neutral and negative.
		Click(ShowMessageBox(activity, 7, "", ""), DialogInterface.BUTTON_POSITIVE);
		Click(ShowMessageBox(activity, 7, "Two", ""), DialogInterface.BUTTON_POSITIVE);
		Click(ShowMessageBox(activity, 7, "Two", ""), DialogInterface.BUTTON_NEUTRAL);
		Click(ShowMessageBox(activity, 7, "Two", "Three"), DialogInterface.BUTTON_POSITIVE);
		Click(ShowMessageBox(activity, 7, "Two", "Three"), DialogInterface.BUTTON_NEUTRAL);
		Click(ShowMessageBox(activity, 7, "Two", "Three"), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList(
			"NativeMessageBoxCallbackInvoke(7, 0)",
			"NativeMessageBoxCallbackInvoke(7, 1)",
			"NativeMessageBoxCallbackInvoke(7, 2)",
			"NativeMessageBoxCallbackInvoke(7, 3)",
			"NativeMessageBoxCallbackInvoke(7, 4)",
			"NativeMessageBoxCallbackInvoke(7, 5)"),
			Calls());

		// No one listens for pUserData 0.
		Click(ShowMessageBox(activity, 0, "", ""), DialogInterface.BUTTON_POSITIVE);
		// With pUserData 0 the click reaches no native callback.
		assertEquals(Arrays.asList(), Calls());
	}

	/**
	 * Opens the text-entry dialog, discards the calls it made, checks its title and returns its
	 * edit field.
	 */
	private EditText ShowVirtualKeyboard(AppAndroid activity, String sText, int iMaxCharacters, String sRestrict)
	{
		activity.ShowVirtualKeyboard(sText, "Your name", iMaxCharacters, sRestrict);
		Calls();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Your name", ((TextView)dialog.findViewById(R.id.title)).getText().toString());
		return (EditText)dialog.findViewById(R.id.textEntry);
	}

	@Test
	public void VirtualKeyboardFiltersAndHandsOnTheText()
	{
		AppAndroid activity = Start.Launch().get();

		EditText field = ShowVirtualKeyboard(activity, "ab", 5, "a-z");
		assertEquals("ab", field.getText().toString());
		// With a limit of 5 and "a-z", appending "C1de" keeps only "de" (giving "abde"), and
		// appending "fg" keeps only "f", which fills the fifth place.
		field.getText().append("C1de");
		field.getText().append("fg");
		assertEquals("abdef", field.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		// OK applies the text and then reports NativeStopEditing twice.
		assertEquals(Arrays.asList("NativeApplyText(\"abdef\")", "NativeStopEditing()", "NativeStopEditing()"), Calls());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ShowVirtualKeyboard(activity, "x", 0, "");
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
		// Cancel applies nothing but still reports NativeStopEditing twice.
		assertEquals(Arrays.asList("NativeStopEditing()", "NativeStopEditing()"), Calls());

		field = ShowVirtualKeyboard(activity, "sent", 0, null);
		// The send editor action works like OK.
		field.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals(Arrays.asList("NativeApplyText(\"sent\")", "NativeStopEditing()", "NativeStopEditing()"), Calls());

		ShowVirtualKeyboard(activity, "gone", 0, null);
		activity.HideVirtualKeyboard();
		// Hiding from the engine side reports NativeStopEditing only once.
		assertEquals(Arrays.asList("NativeStopEditing()"), Calls());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A new request while a dialog is open replaces it: the old dialog's dismissal leaves the
		// new one editing, with its keyboard up.
		ShowVirtualKeyboard(activity, "one", 0, null);
		activity.ShowVirtualKeyboard("two", "Your name", 0, null);
		// Replacing an open dialog reports nothing, and the keyboard stays up for the new one.
		assertEquals(Arrays.asList(), Calls());
		assertTrue(shadowOf((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
	}

	@Test
	public void AllowedCharacterRules()
	{
		// A null or empty rule allows every character.
		assertTrue(AppAndroid.IsAllowedCharacter(null, 'x'));
		assertTrue(AppAndroid.IsAllowedCharacter("", 'x'));
		// Ranges and single characters.
		assertTrue(AppAndroid.IsAllowedCharacter("a-z_", 'm'));
		assertTrue(AppAndroid.IsAllowedCharacter("a-z_", '_'));
		assertFalse(AppAndroid.IsAllowedCharacter("a-z_", 'M'));
		// A range without an end is its start alone.
		assertTrue(AppAndroid.IsAllowedCharacter("a-", 'a'));
		assertFalse(AppAndroid.IsAllowedCharacter("a-", 'b'));
		// An escape takes the next character literally.
		assertTrue(AppAndroid.IsAllowedCharacter("a\\-z", '-'));
		assertFalse(AppAndroid.IsAllowedCharacter("a\\-z", 'b'));
		assertTrue(AppAndroid.IsAllowedCharacter("\\^", '^'));
		// A leading ^ allows everything not listed; every ^ toggles; the last match wins.
		assertFalse(AppAndroid.IsAllowedCharacter("^0-9", '5'));
		assertTrue(AppAndroid.IsAllowedCharacter("^0-9", 'a'));
		assertFalse(AppAndroid.IsAllowedCharacter("a-z^q", 'q'));
		// For 'n' in "a-z^m-n^n", a-z allows it, ^m-n denies it and ^n allows it again, so the
		// last match allows it; 'm' is last matched by the denying ^m-n.
		assertTrue(AppAndroid.IsAllowedCharacter("a-z^m-n^n", 'n'));
		assertFalse(AppAndroid.IsAllowedCharacter("a-z^m-n^n", 'm'));
	}

	@Test
	public void UrlsStoreAndAttribution()
	{
		AppAndroid activity = Start.Launch().get();

		// OpenURL starts an ACTION_VIEW intent for the URL and returns true.
		assertTrue(activity.OpenURL("https://example.com/news"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/news", intent.getDataString());

		// No store installed: the message shows instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.ShowAppStoreToRateThisApp("No store here");
		assertEquals("No store here", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pridara.hfx"));
		// Once a market details intent for the package resolves, that intent is started.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
		activity.ShowAppStoreToRateThisApp("No store here");
		assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());

		// No attribution is available here, so the result is null.
		assertNull(activity.GetInstallAttribution());
	}
}
