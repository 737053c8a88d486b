package com.pridara.hfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.pridara.hfx.host.Engine;
import com.pridara.hfx.host.Start;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest
{
	/**
	 * In seconds: the alarm is expected at kFireAt * 1000 ms, so 1900000000 becomes 1900000000000.
	 */
	private static final long kFireAt = 1900000000L;
	/**
	 * The receive actions of the two push channels; Push sends one of them so that the matching
	 * receiver in the app handles the message.
	 */
	private static final String ksGcm = "com.google.android.c2dm.intent.RECEIVE";
	private static final String ksAdm = "com.amazon.device.messaging.intent.RECEIVE";

	private static Context App()
	{
		return RuntimeEnvironment.getApplication();
	}

	private static ShadowAlarmManager Alarms()
	{
		return shadowOf((AlarmManager)App().getSystemService(Context.ALARM_SERVICE));
	}

	private static ShadowNotificationManager Posted()
	{
		return shadowOf((NotificationManager)App().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Runs the next started IntentService's work as its worker thread would, then settles. */
	private static void RunStartedService() throws Exception
	{
		// Takes the next intent that the app passed to startService, which Robolectric records but
		// does not run.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// asSubclass throws ClassCastException if the started component is not an IntentService.
		Class<? extends IntentService> service = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
		// onHandleIntent is protected on IntentService, so it is looked up there and made
		// accessible; invoke still dispatches to the subclass override.
		Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		// create() runs the service's onCreate before the work, which then runs on the test thread
		// and not on a worker thread.
		handle.invoke(Robolectric.buildService(service, intent).create().get(), intent);
		Start.Settle();
	}

	/** The system fires the alarm: its PendingIntent starts LocalNotificationService. */
	private static void FireAlarm() throws Exception
	{
		// Firing sends the alarm's PendingIntent, which only starts the service; RunStartedService
		// then does its work.
		Alarms().fireAlarm(Alarms().peekNextScheduledAlarm());
		RunStartedService();
	}

	/** A pushed message as its channel delivers it: string extras, sent ordered. */
	private static void Push(String sAction, String... aExtras)
	{
		Intent intent = new Intent(sAction).addCategory(App().getPackageName());
		// Extras come as name/value pairs and are all strings, so ("ID", "3") puts the string "3";
		// an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < aExtras.length; i += 2)
		{
			intent.putExtra(aExtras[i], aExtras[i + 1]);
		}
		App().sendOrderedBroadcast(intent, null);
		Start.Settle();
	}

	private static void AssertPosted(int iID, String sTitle, String sText, String sUserData)
	{
		Notification notification = Posted().getNotification(iID);
		assertEquals(sTitle, String.valueOf(shadowOf(notification).getContentTitle()));
		assertEquals(sText, String.valueOf(shadowOf(notification).getContentText()));
		assertEquals(R.drawable.notification_icon, notification.icon);
		// The sound must be the app's raw "notification" resource, addressed by package name and
		// resource id.
		assertEquals(Uri.parse("android.resource://com.pridara.hfx/" + R.raw.notification), notification.sound);
		// getSavedIntent gives the intent wrapped by the tap PendingIntent.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AppAndroid.class.getName(), tap.getComponent().getClassName());
		assertEquals(sUserData, tap.getStringExtra("UserData"));
		assertTrue(tap.getBooleanExtra("IsNotification", false));
	}

	@Test
	public void LocalNotificationInForegroundGoesToTheEngine() throws Exception
	{
		ActivityController<AppAndroid> controller = Start.Launch();
		assertTrue(controller.get().ScheduleLocalNotification(5, kFireAt, true, "Come back", true, "Play", true, "ud5"));
		ShadowAlarmManager.ScheduledAlarm alarm = Alarms().peekNextScheduledAlarm();
		// RTC_WAKEUP: the alarm is set in wall-clock time and wakes the device.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(kFireAt * 1000, alarm.getTriggerAtMs());

		int iMark = Engine.Calls().size();
		FireAlarm();
		// While the activity is resumed, the fired alarm reaches the engine with true and the user
		// data, and nothing is posted.
		assertEquals(Arrays.asList("NativeHandleLocalNotification(true, \"ud5\")"), Engine.CallsSince(iMark));
		assertEquals(0, Posted().size());
	}

	@Test
	public void LocalNotificationInBackgroundIsPosted() throws Exception
	{
		ActivityController<AppAndroid> controller = Start.Launch();
		// Pausing puts the activity in the background, which turns the same alarm into a posted
		// notification.
		controller.pause();
		controller.get().ScheduleLocalNotification(5, kFireAt, true, "Come back", true, "Play", true, "ud5");

		int iMark = Engine.Calls().size();
		FireAlarm();
		assertEquals(0, Engine.CallsSince(iMark).size());
		// For a local notification the expected title is the sixth argument ("Play") and the text
		// is the message ("Come back").
		AssertPosted(5, "Play", "Come back", "ud5");
	}

	@Test
	public void LocalNotificationIsReplacedByItsIDThenCancelled()
	{
		AppAndroid activity = Start.Launch().get();
		activity.ScheduleLocalNotification(5, kFireAt, true, "First", false, "", false, "");
		activity.ScheduleLocalNotification(5, kFireAt + 60, true, "Second", false, "", false, "");
		List<ShadowAlarmManager.ScheduledAlarm> alarms = Alarms().getScheduledAlarms();
		// Scheduling ID 5 again leaves one alarm, now at (1900000000 + 60) * 1000 ms and carrying
		// the second message.
		assertEquals(1, alarms.size());
		assertEquals((kFireAt + 60) * 1000, alarms.get(0).getTriggerAtMs());
		assertEquals("Second", shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra("LocalizedMessage"));

		assertTrue(activity.CancelLocalNotification(5));
		// Cancelling by ID removes that alarm.
		assertEquals(0, Alarms().getScheduledAlarms().size());
	}

	@Test
	public void CloudMessagingRegistrationIsNewThenCachedThenRenewedOnExpiry()
	{
		AppAndroid activity = Start.Launch().get();
		SharedPreferences preferences = activity.getSharedPreferences("AppAndroid", Context.MODE_PRIVATE);
		int iMark = Engine.Calls().size();
		activity.RegisterForRemoteNotifications(7);
		// Registration runs in the background, so Settle is needed before the id can be read from
		// the preferences.
		Start.Settle();
		String sID = preferences.getString(AppAndroidCloudMessaging.ksPropertyRegistrationId, "");
		assertEquals(Arrays.asList("NativeOnRegisteredForRemoteNotifications(7, \"" + sID + "\")"), Engine.CallsSince(iMark));
		assertNotEquals("", sID);
		assertEquals(1, preferences.getInt("gcm_app_version", 0));
		long iExpiry = ShadowSystem.currentTimeMillis() + AppAndroidCloudMessaging.kRegistrationExpiryTimeInMilliseconds;
		// The stored expiry is checked against now plus the expiry constant, within 60000 ms,
		// because it was taken during registration.
		assertEquals(iExpiry, preferences.getLong("gcm_on_server_expiration_time_ms", 0), 60000);

		// Cached: answered at once, before any background work.
		iMark = Engine.Calls().size();
		// No Settle before the check: a cached, unexpired id is answered at once.
		activity.RegisterForRemoteNotifications(8);
		assertEquals(Arrays.asList("NativeOnRegisteredForRemoteNotifications(8, \"" + sID + "\")"), Engine.CallsSince(iMark));

		// An expiry 1 ms in the past makes the cached id stale, so the next request fetches a new
		// one.
		preferences.edit().putLong("gcm_on_server_expiration_time_ms", ShadowSystem.currentTimeMillis() - 1).commit();
		iMark = Engine.Calls().size();
		activity.RegisterForRemoteNotifications(9);
		Start.Settle();
		String sNewID = preferences.getString(AppAndroidCloudMessaging.ksPropertyRegistrationId, "");
		assertNotEquals(sID, sNewID);
		assertEquals(Arrays.asList("NativeOnRegisteredForRemoteNotifications(9, \"" + sNewID + "\")"), Engine.CallsSince(iMark));
	}

	@Test
	public void DeviceMessagingRegistrationReachesTheEngineThroughTheHandler() throws Exception
	{
		// With the manufacturer "Amazon" the device-messaging path is taken, and its result
		// arrives through a started service.
		ShadowBuild.setManufacturer("Amazon");
		AppAndroid activity = Start.Launch().get();
		int iMark = Engine.Calls().size();
		activity.RegisterForRemoteNotifications(7);
		Start.Settle();
		RunStartedService();
		List<String> calls = Engine.CallsSince(iMark);
		assertEquals(1, calls.size());
		// The id can't be known beforehand, so the pattern accepts any non-empty id that has no
		// quote.
		assertTrue(calls.get(0), calls.get(0).matches("NativeOnRegisteredForRemoteNotifications\\(7, \"[^\"]+\"\\)"));

		// Registered: the kept id is answered at once.
		iMark = Engine.Calls().size();
		activity.RegisterForRemoteNotifications(8);
		// Only the user data changes; the same id comes back at once.
		assertEquals(Arrays.asList(calls.get(0).replace("(7,", "(8,")), Engine.CallsSince(iMark));
	}

	@Test
	public void CloudMessagePostsANotification()
	{
		Start.Launch();
		Push(ksGcm, "LocalizedMessage", "Gift", "LocalizedActionButtonText", "Open", "bHasActionButton", "true",
			"bPlaySound", "true", "UserData", "g3", "ID", "3");
		// For a pushed message the expected title is LocalizedMessage and the text is the button
		// text, the reverse of the local case.
		AssertPosted(3, "Gift", "Open", "g3");
	}

	@Test
	public void DeviceMessagePostsANotification() throws Exception
	{
		Start.Launch();
		Push(ksAdm, "LocalizedMessage", "Gift", "LocalizedActionButtonText", "Open", "bHasActionButton", "true",
			"bPlaySound", "true", "UserData", "a3", "ID", "3");
		// Device messages are posted only after the started service has been run.
		RunStartedService();
		AssertPosted(3, "Gift", "Open", "a3");
	}

	@Test
	public void MessageTextAndIDFallBack()
	{
		Start.Launch();
		// "x" is not a number, so the notification falls back to ID 1024; when both texts are
		// present, LocalizedMessage wins over mp_message.
		Push(ksGcm, "LocalizedMessage", "Localized", "mp_message", "Plain", "ID", "x");
		assertEquals("Localized", String.valueOf(shadowOf(Posted().getNotification(1024)).getContentTitle()));
		// Without LocalizedMessage, mp_message becomes the title.
		Push(ksGcm, "mp_message", "Plain", "ID", "4");
		assertEquals("Plain", String.valueOf(shadowOf(Posted().getNotification(4)).getContentTitle()));
		// A message with no text posts nothing; deleted_messages posts nothing even with text.
		Push(ksGcm, "ID", "6");
		Push(ksGcm, "message_type", "deleted_messages", "LocalizedMessage", "Gone", "ID", "8");
		assertNull(Posted().getNotification(6));
		assertNull(Posted().getNotification(8));
		// Exactly 2 posted: IDs 1024 and 4.
		assertEquals(2, Posted().size());
	}
}
