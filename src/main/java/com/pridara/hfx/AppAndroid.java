package com.pridara.hfx;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrelix.seoul.AndroidAmazonCommerceManager;
import com.fenrelix.seoul.AndroidCommerceManager;
import com.fenrelix.seoul.AndroidGooglePlayCommerceManager;
import com.fenrelix.seoul.AndroidNativeActivity;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.example.games.basegameutils.GameHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.UUID;

import org.fmod.FMODAudioDevice;

/** Main java entry point for the native engine. */
public class AppAndroid
extends AndroidNativeActivity
{
	/** Enumeration of possible build types on Android */
	public static enum EBuildType
	{
        kUnknown,
        kAmazonDevelopment,
		kAmazonLive,
        kGooglePlayDevelopment,
        kGooglePlayLive,
	};

	/** Native method, implemented in C++ in the engine library. */
	private static native boolean NativeShouldEnableDebugLog();
	private static native void NativeSetSubPlatform(int i);
	private static native void NativeSetDeviceString(String s);
	private static native void NativeSetManufacturerString(String s);
	private static native void NativeSetModelString(String s);
	private static native void NativeSetInternalStorageDirectory(String s);
	private static native void NativeSetExternalStorageDirectory(String s);
    private static native void NativeSetExternalStorageUUIDFilePath(String s);
	private static native void NativeSetCanPerformNativeStartup(boolean b);
	private static native void NativeUpdateFacebookUserInfo(String sUserID);
	private static native boolean NativeIsFirstRun();
    private static native void NativeSetUniqueDeviceIdentifier(String s);
	private static native void NativeOnSignInFinished(boolean bSuccess, long pUserData);
	private static native void NativeOnSessionEnd();
	private static native void NativeOnSessionStart();
	private static native void NativeOnBackPressed();
	private static native void NativeHandleLocalNotification(boolean bAlarmIntent, String sUserData);
	private static native void NativeSetCommandline(String s);
	private static native void NativeHandleOpenURL(String s);
	public static native void NativeApplyText(String s);
	public static native void NativeStopEditing();
	private static native void NativeOnFacebookLoginStatusChanged();
	private static native void NativeOnReturnFriendsList(String sAllFriends);
	private static native void NativeOnSentRequest(String sRequestID, String sRecipients, String sData);
	private static native void NativeOnGetBatchUserInfo(String sID, String sName);
	private static native void NativeOnGetBatchUserInfoFailed(String ID);
    public static native void NativeOnRegisteredForRemoteNotifications(long pUserData, String sDeviceToken);
    private static native void NativeSetTouchSlop(int iTouchSlop);

	/** Focus level bits: the window has lost focus, or the activity is paused. */
	public static final int LEVEL_UNFOCUSED = 1;
	public static final int LEVEL_PAUSED = 2;

	/** Flag set from native configuration data that determines if we enable debug logs in the Seoul framework source. */
	private static final boolean s_bEnableDebugLog;

	/** Path prefix to where Google Play stores expansion files on the device's external storage. */
	public static final String EXP_PATH = File.separator + "Android" + File.separator + "obb" + File.separator;

	public static final String ksAmazonLiveFilename = "a03e8f09bd0bf96e2255f82d794afd90b526c1781f74b41b03dcc7ebab199db1";
	public static final String ksGooglePlayLiveFilename = "a219f49e3c2cd2d29c21da4a93c4b587724ea7d209a51d946019de699841d141";

	// RSA public key used by Google Play in-app billing to verify purchase data.
	public static final String ksGooglePlayPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxiHdRoRtIzrw07Bpz0EBrg+GITI4HVxTSHFwme7qfSNdMz2RtBttpAuZ2Otyq3sPAhubCR72uOmrvWL1HNJZXSurmFqTGatRXsNpxjx9JOK0CHhGVg4y6co/w3Has6Y78u+cN3kUz2Spvus4UjlIzMafOdwBTX7KDDBqgS2g9sYWQ5bJaYiHA5vOcM1M3Fk8hvefwyoizwdZSggqnxUM/FTBrDh5x7RBKFqfM8MsQF8aZUyni+jE3VAPnSqO+Ze+bdQMt2DOlr3yWWLmBwOC1gftjBmGeTf0y42gGEffvQIjLB0tLy+9ZYuBIFqXJDlrPudAf1Y8f1uvPTZ44nn98wIDAQAB";

	/** Global loading logic, triggers loading of additional native libraries. */
	static
	{
		// Triggers static intialization of the LoadNativeLibraries java class.
		// Required for library loading to fully work.
		LoadNativeLibrariesActivity.forceStaticInit();

		s_bEnableDebugLog = NativeShouldEnableDebugLog();
	}

	/** Static initialization, passes through various constants to the native engine. */
	static
	{
		NativeSetDeviceString(android.os.Build.DEVICE);
		NativeSetManufacturerString(android.os.Build.MANUFACTURER);
		NativeSetModelString(android.os.Build.MODEL);

		// Generate a random, UUID-format string to support UDID deployment targetting.
        NativeSetUniqueDeviceIdentifier(UUID.randomUUID().toString());
	}

	/**
	 * Retrieve the build type of this application - either live or
	 * development. */
    public EBuildType GetBuildType()
	{
        // The result is cached, so the asset probes run at most once per activity instance. Later
        // calls return the stored value.
        if (m_eBuildType == EBuildType.kUnknown)
        {
            try
            {
                // Attempting to open the following asset file, absence
                // of the file means that we are not building a "live" build for Amazon.
                InputStream inputStream = getAssets().open("Data/" + ksAmazonLiveFilename);
                inputStream.close();
                m_eBuildType = EBuildType.kAmazonLive;
            }
            catch (IOException unused)
            {
                // The second try is used to check for the Google Play live file
                try
                {
                    // Attempting to open the following asset file, absence
                    // of the file means that we are not building a "live" build for Google Play.
                    InputStream inputStream = getAssets().open("Data/" + ksGooglePlayLiveFilename);
                    inputStream.close();
                    m_eBuildType = EBuildType.kGooglePlayLive;
                }
                catch (IOException ex)
                {
                    // We ARE NOT on a "live" build. So determine if this is the Amazon or GooglePlay build
                    // from the device manufacturer.
                    if (android.os.Build.MANUFACTURER.equals("Amazon"))
                    {
                        m_eBuildType = EBuildType.kAmazonDevelopment;
                    }
                    else
                    {
                        m_eBuildType = EBuildType.kGooglePlayDevelopment;
                    }
                }
            }
		}

        return m_eBuildType;
	}

    public boolean IsAmazonBuild()
    {
        EBuildType eBuildType = GetBuildType();

        return (EBuildType.kAmazonDevelopment == eBuildType ||
          EBuildType.kAmazonLive == eBuildType);
    }

	public boolean IsLiveBuild()
	{
		EBuildType eBuildType = GetBuildType();

		return (EBuildType.kAmazonLive == eBuildType || EBuildType.kGooglePlayLive == eBuildType);
	}
	public String GetAppVersion()
	{
		// Returns an empty string if the package lookup fails, so callers never get null from this
		// path.
		String sRet = "";
		try
        {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			sRet = packageInfo.versionName;
		}
        catch (PackageManager.NameNotFoundException e)
        {
			Log.e("Seoul", "Failed getting version info");
		}

		return sRet;
	}

	public int GetAppVersionCode()
	{
		// Returns 0 if the package lookup fails.
		int iRet = 0;
		try
        {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			iRet = packageInfo.versionCode;
		}
        catch (PackageManager.NameNotFoundException e)
        {
			Log.e("Seoul", "Failed getting version info");
		}

		return iRet;
	}

	public String GetOSName()
	{
		return "Android OS";
	}

	public String GetOSVersion()
	{
		return Build.VERSION.RELEASE;
	}

	public String GetPackageName()
	{
		return this.getPackageName();
	}

	/** Routes activity results to the commerce manager, Facebook, or Google Play Games. */
	@Override
    protected void onActivityResult(int iRequestCode, int iResultCode, Intent data)
	{
		super.onActivityResult(iRequestCode, iResultCode, data);

        // Handlers are tried in a fixed order: commerce, then Facebook, then achievements or the
        // game helper. The first handler that claims the result stops the chain, so the commerce
        // request codes must not collide with Facebook's.
        if (null != m_CommerceManager && m_CommerceManager.onActivityResult(iRequestCode, iResultCode, data))
        {
            return;
        }

		Session session = Session.getActiveSession();
		if (session != null && session.onActivityResult(this, iRequestCode, iResultCode, data))
		{
			return;
		}

        // Achievement results bypass the game helper entirely, which is why kRequestIDAchievements
        // must differ from any request code the helper uses.
        if (iRequestCode == kRequestIDAchievements)
        {
            HandleAchievementsResult(iResultCode, data);
        }
        else
        {
            m_GameHelper.onActivityResult(iRequestCode, iResultCode, data);
        }
	}

	/** Back button handling is deferred to the engine. */
	@Override
    public void onBackPressed()
	{
		// Hide the Android IME any time back is pressed.
		HideVirtualKeyboard();

		// Invoke into the engine.
		NativeOnBackPressed();
	}

	/** Invoke from the engine if the back button was pressed and the engine determined it should not be handled. */
	public void OnInvokeDefaultBackButtonHandling()
	{
		// The engine calls this off the UI thread, so the super's back handling is posted to the
		// UI thread rather than run inline.
		final AppAndroid activity = this;
		runOnUiThread
		(
			new Runnable()
			{
				public void run()
				{
					activity.UIThread_InvokeDefaultBackButtonHandling();
				}
			}
		);
	}

	/** Must be called from the UI thread - invokes the super's back button handling. Called from AppAndroid.OnInvokeDefaultBackButtonHandling(). */
	public void UIThread_InvokeDefaultBackButtonHandling()
	{
		super.onBackPressed();
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

        // Set the subplatform - so that the engine knows which build type is active.
        NativeSetSubPlatform(GetBuildType().ordinal());

		// Initialize Amazon/Google Play Billing commerce manager class.
		if (!IsAmazonBuild())
        {
            // The commerce manager must exist before m_CommerceManager.onCreate below and before
            // any lifecycle callback that dereferences it.
            m_CommerceManager = new AndroidGooglePlayCommerceManager(ksGooglePlayPublicKey);
        }
        else
        {
            m_CommerceManager = new AndroidAmazonCommerceManager();
        }

		m_iAppVersionCode = GetAppVersionCode();

		// Are we handling a commandline for this startup?
		if (this.getIntent() != null && this.getIntent().getStringExtra("commandline") != null)
		{
			// The commandline extra arrives URI-encoded, for example "a%20b" decodes to "a b".
			NativeSetCommandline(Uri.decode(this.getIntent().getStringExtra("commandline")));
		}

		NativeSetInternalStorageDirectory(getFilesDir().getAbsolutePath());
		// Example result: "<external>/Android/obb/<package>", the Google Play expansion file
		// folder for this package.
		NativeSetExternalStorageDirectory(Environment.getExternalStorageDirectory().toString() + EXP_PATH + this.getPackageName());
		NativeSetExternalStorageUUIDFilePath(Environment.getExternalStorageDirectory() + File.separator + "Data" + File.separator + this.getPackageName() + ".save.bak");

		NativeSetTouchSlop(ViewConfiguration.get(this).getScaledTouchSlop());

		// Let the commerce manager do any setup that it needs.
        m_CommerceManager.onCreate(this, savedInstanceState);

		// Create the layout.
        m_ViewGroup = new RelativeLayout(this);
        setContentView(m_ViewGroup);

		// Initialize backend stuff.
		m_GameHelper = new GameHelper(this);
		// Enable or disable logging from the Google Play Services to logcat.
		m_GameHelper.enableDebugLog(s_bEnableDebugLog, "Seoul");

		final AppGameHelperListener listener = new AppGameHelperListener();
		m_GameHelper.setup
		(
			listener,
			GameHelper.CLIENT_GAMES
		);

		// This is the last step, so native startup is only allowed once storage paths, the
		// commerce manager, the layout and the game helper are all set up.
		NativeSetCanPerformNativeStartup(true);
	}

	@Override
    public void onDestroy()
	{
		m_CommerceManager.onDestroy();

		super.onDestroy();
	}

	@Override
    protected void onStart()
	{
		// The game helper starts before the super call and stops before super.onStop, so it always
		// sits inside the activity's started window.
		m_GameHelper.onStart(this);

		super.onStart();
	}

	@Override
    protected void onStop()
	{
		m_GameHelper.onStop();

		super.onStop();

		// A session ends on every stop but starts again only in onRestart. The first launch
		// therefore raises no NativeOnSessionStart from here.
		NativeOnSessionEnd();
	}

	@Override
    protected void onRestart()
	{
		super.onRestart();

		NativeOnSessionStart();
	}

	@Override
    protected void onResume()
    {
		super.onResume();

		m_CommerceManager.onResume();

		// Priority 2 lets this receiver run ahead of lower-priority receivers for the same ordered
		// broadcast, which it then aborts.
		IntentFilter filter = new IntentFilter(LocalNotificationService.BROADCAST);
		filter.setPriority(2);
		// Registration must pair with the unregisterReceiver in onPause. Registering twice without
		// pausing in between would leave a second registration.
		registerReceiver(m_OnNotification, filter);

		// Update focus.
	    m_iFocusLevel &= ~LEVEL_PAUSED;
		applyFocusLevel();

		// Sends logs to Facebook for use in App Insights/App Events.
		AppEventsLogger.activateApp(this);
    }

	@Override
    protected void onPause()
    {
		super.onPause();

		unregisterReceiver(m_OnNotification);

	    m_iFocusLevel |= LEVEL_PAUSED;
		applyFocusLevel();

		if (m_TextInput != null)
		{
			HideVirtualKeyboard();
		}
    }

	@Override
    public void onWindowFocusChanged(boolean bHasFocus)
	{
		if (bHasFocus)
		{
		    m_iFocusLevel &= ~LEVEL_UNFOCUSED;
			applyFocusLevel();
		}
		else
		{
		    m_iFocusLevel |= LEVEL_UNFOCUSED;
			applyFocusLevel();
		}
	}

	/** Starts or stops FMOD audio when the activity moves between foreground and background. */
	private void applyFocusLevel()
	{
		// m_bInBackground starts true, so audio never plays until the first moment both focus bits
		// are clear. The start and stop calls only fire on a transition, never twice in a row.
		if (m_bInBackground)
		{
			if (m_iFocusLevel == 0)
            {
				m_FMODAudioDevice.start();
				m_bInBackground = false;
			}
		}
		else
		{
			if (m_iFocusLevel != 0)
			{
				m_FMODAudioDevice.stop();
				m_bInBackground = true;
			}
		}
	}

	@Override
    public void onNewIntent(Intent intent)
    {
		super.onNewIntent(intent);

		if (intent != null)
		{
			Uri uri = intent.getData();
			if (uri != null)
			{
				NativeHandleOpenURL(uri.toString());
			}

			// This is sent for notifications to the service.
			if (intent.getBooleanExtra("IsNotification", false))
			{
				String sUserData = intent.getStringExtra("UserData");
				// false marks this as coming from a tapped notification intent; the broadcast
				// receiver below passes true for the alarm path.
				NativeHandleLocalNotification(false, sUserData);
			}
		}
    }

    /** Menus not supported on Android. */
    @Override
	public boolean onPrepareOptionsMenu (Menu menu)
	{
		return false;
	}

	private void DebugLog(String message)
	{
		if (s_bEnableDebugLog)
		{
			Log.i("Seoul", message);
		}
	}

	private class AppGameHelperListener implements GameHelper.GameHelperListener
	{
		@Override
		public void onSignInFailed()
		{
			if (m_GameHelper.hasSignInError())
			{
				DebugLog("AppGameHelperListener.onSignInFailed(): " + m_GameHelper.getSignInError());
			}
			else
			{
				DebugLog("AppGameHelperListener.onSignInFailed(): No sign-in error");
			}

			OnSignInFinished(false);
		}

		@Override
		public void onSignInSucceeded()
		{
			OnSignInFinished(true);
		}

		private void OnSignInFinished(boolean bSignedIn)
		{
			// The stored user data is handed back exactly once and then zeroed, so a later sign-in
			// event without a new request reports 0.
			NativeOnSignInFinished(bSignedIn, m_lSignInUserData);
			m_lSignInUserData = 0;
		}
	}

    /**
     * Queries the Facebook app's attribution ID provider for install attribution data.
     * @return The attribution ID or null.
     */
    public String GetInstallAttribution()
	{
		String sAttribution = null;
        Uri attributionUri = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
        String columnName = "aid";
        String[] columns = { columnName };

        Cursor queryResult = getApplicationContext().getContentResolver().query(attributionUri, columns, null, null, null);
        if (queryResult != null)
		{
            if (queryResult.moveToFirst())
			{
                // Returns null when the provider is absent, has no rows, or the cursor is empty.
                sAttribution = queryResult.getString(queryResult.getColumnIndex(columnName));
            }

            queryResult.close();
        }

		return sAttribution;
    }

    /**
     * Schedules a local notification which will be shown to the user at the appointed time.
     * @param iNotificationID Unique numeric identifier for the notification so we know which one
     * has been triggered.
     * @param iFireInSeconds The Unix timestamp (in seconds) for when the notification is supposed to hit.
     * @param bIsWallClockTime Is this time based on the device's clock time or time elapsed? Currently unused.
     * @param sLocalizedMessage Localized message content.
     * @param bHasActionButton Does this notification have an action button?
     * @param sLocalizedActionButtonText Localized action button content.
     * @param bPlaySound Does this notification have a sound?
     * @param sUserData User data so we know the type of notification.
     * @return Whether or not we were able to schedule the notification.
     */
    public boolean ScheduleLocalNotification(int iNotificationID, long iFireInSeconds, boolean bIsWallClockTime, String sLocalizedMessage, boolean bHasActionButton, String sLocalizedActionButtonText, boolean bPlaySound, String sUserData)
    {
        boolean bRet = true;

        AlarmManager alarm = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        if (null != alarm)
        {
            Intent intent = new Intent(this, LocalNotificationService.class);
            intent.putExtra("LocalizedMessage", sLocalizedMessage);
            intent.putExtra("bHasActionButton", bHasActionButton);
            intent.putExtra("LocalizedActionButtonText", sLocalizedActionButtonText);
            intent.putExtra("bPlaySound", bPlaySound);
            intent.putExtra("UserData", sUserData);
            intent.putExtra("ID", iNotificationID);
            // The notification ID is the request code, so scheduling again with the same ID
            // replaces the earlier alarm, since FLAG_UPDATE_CURRENT overwrites the extras.
            PendingIntent pendingIntent = PendingIntent.getService(this, iNotificationID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // Multiplying a long avoids int overflow. For example, a value of 1700000000 seconds
            // becomes 1700000000000 ms.
            long msec = 1000;
            msec *= iFireInSeconds;

            // All notifications are in wall clock time.
			alarm.set(AlarmManager.RTC_WAKEUP, msec, pendingIntent);
        }
        else
        {
            bRet = false;
        }

        return bRet;
    }

    /**
     * Used to cancel a previously scheduled local notification.
     * @param iNotificationId ID of previously sent notification.
     * @return Whether or not we were able to cancel the notification.
     */
    public boolean CancelLocalNotification(int iNotificationId)
    {
        boolean bRet = true;
        AlarmManager alarm = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        if (null != alarm)
        {
            // The cancel must build a PendingIntent matching the one from scheduling: same service
            // component and same request code. Extras do not take part in that match.
            alarm.cancel(PendingIntent.getService(this, iNotificationId, new Intent(this, LocalNotificationService.class), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        else
        {
            bRet = false;
        }

        return bRet;
    }

	/**
	 * Skips a single backslash so the next character is taken literally. For example, in "\-",
	 * position 0 moves to 1.
	 */
	static int NextCharacterPosition(int iInput, String sRestrict)
	{
		int iReturn = iInput;

		// Essentially skip any escape characters to find the
		// "current" actual character.
		if (iReturn < sRestrict.length() && '\\' == sRestrict.charAt(iReturn))
		{
			++iReturn;
		}

		// Return.
		return iReturn;
	}

	/**
	 * Returns true if iChar is "allowed" given sRestrict
	 */
	static boolean IsAllowedCharacter(String sRestrict, char iChar)
	{
		// No restrictions.
		if (null == sRestrict || sRestrict.isEmpty())
		{
			return true;
		}

		// A leading ^ inverts the filter, so unlisted characters are permitted.
		boolean bResult = ('^' == sRestrict.charAt(0));

		// Toggled by every ^ in the restriction list.
		boolean bPermittedCharacter = true;

		int i = 0;

		// Loop over all characters in the
		// restriction list. The last matching entry wins.
		while (i < sRestrict.length())
		{
			// Every ^, not just a leading one, flips whether later entries allow or forbid. For
			// example, "a-z^q" allows a to z except q.
			if ('^' == sRestrict.charAt(i))
			{
				bPermittedCharacter = !bPermittedCharacter;
				++i;
				continue;
			}

			char iRangeStart = 0;
			char iRangeEnd = 0;

			// Essentially skip any escape characters to find the
			// "current" actual character.
			i = NextCharacterPosition(i, sRestrict);

			if (i < sRestrict.length())
			{
				iRangeStart = sRestrict.charAt(i);
			}
			else
			{
				iRangeStart = 0;
			}

			if (i < sRestrict.length())
			{
				++i;
			}

			// Check for a range. a-Z for instance.
			if ((i < sRestrict.length()) && ('-' == sRestrict.charAt(i)))
			{
				// Advance to the next character.
				i++;

				// Essentially skip any escape characters to find the
				// "current" actual character.
				i = NextCharacterPosition(i, sRestrict);

				if (i < sRestrict.length())
				{
					iRangeEnd = sRestrict.charAt(i);
				}
				else
				{
					iRangeEnd = 0;
				}

				if (i < sRestrict.length())
				{
					++i;
				}

				// Scan for characters in the range, or a single character if the range has no end.
				if (0 != iRangeEnd ? (iChar >= iRangeStart && iChar <= iRangeEnd) : iChar == iRangeStart)
				{
					bResult = bPermittedCharacter;
				}
			}
			// Single character.
			else if (iChar == iRangeStart)
			{
				bResult = bPermittedCharacter;
			}
		}

		return bResult;
	}

    public void ShowVirtualKeyboard(final String sText, final String sDescription, final int iMaxCharacters, final String sRestrict)
    {
    	runOnUiThread(new Runnable()
		{
	        public void run()
	        {
	        	if (null != m_TextInput)
	        	{
	        		m_TextInput.dismiss();
	        		m_TextInput = null;
	        	}

	    		// Any earlier dialog was dismissed above. Only the newest dialog is tracked in
	    		// m_TextInput.
	    		m_TextInput = new Dialog(AppAndroid.this);
	    		m_TextInput.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    		m_TextInput.setContentView(R.layout.textinput);
	    		m_TextInput.setCancelable(false);
	            m_TextInput.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

	            // Listeners capture this specific dialog, so closing an older dialog never clears
	            // a newer one; the onDismiss check below relies on this.
	            final Dialog self = m_TextInput;

			    TextView title = (TextView)self.findViewById(R.id.title);
			    title.setText(sDescription);

			    final EditText field = (EditText)self.findViewById(R.id.textEntry);

			    Button okButton = (Button)self.findViewById(R.id.okButton);
			    okButton.setOnClickListener(new Button.OnClickListener()
	    		{
					@Override
		            public void onClick(View view)
					{
						// Native code receives the text before the stop-editing call. The dismiss
						// listener then calls NativeStopEditing a second time.
						NativeApplyText(field.getText().toString());
						NativeStopEditing();
                        self.dismiss();
					}
	    		});

			    Button cancelButton = (Button)self.findViewById(R.id.cancelButton);
			    cancelButton.setOnClickListener(new Button.OnClickListener()
			    {
					@Override
		            public void onClick(View view)
					{
						NativeStopEditing();
                        self.dismiss();
					}
			    });

			    field.setText(sText);
			    field.setOnEditorActionListener(new EditText.OnEditorActionListener()
			    {
					@Override
		            public boolean onEditorAction(TextView target, int actionID, KeyEvent event)
					{
						if (actionID == EditorInfo.IME_ACTION_SEND)
						{
							NativeApplyText(target.getText().toString());
							NativeStopEditing();
                            self.dismiss();
                            return true;
						}

						return false;
					}
			    });

			    field.addTextChangedListener(new TextWatcher()
			    {
			    	int m_iStart = 0;
			    	int m_iEnd = 0;
			    	AllowedCharacterInputFilter m_AllowedCharacterFilter = new AllowedCharacterInputFilter(sRestrict);
			    	InputFilter.LengthFilter m_LengthFilter = new InputFilter.LengthFilter(iMaxCharacters);

			    	void ApplyFilter(Editable s, InputFilter filter)
			    	{
			    		// m_iStart and m_iEnd mark the span just changed by the edit, as recorded
			    		// in onTextChanged. Only that span is filtered.
			    		CharSequence changedChars = s.subSequence(m_iStart, m_iEnd);
			    		CharSequence replacement = filter.filter(changedChars, 0, changedChars.length(), s, m_iStart, m_iEnd);

			    		if (null != replacement)
			    		{
			    			int iStart = m_iStart;
			    			int iEnd = m_iEnd;

			    			// Factor in the length differential caused
			    			// by this replacement before actually doing it.
			    			m_iEnd += replacement.length() - changedChars.length();

			    			// Do the replacement.
			    			s.replace(iStart, iEnd, replacement.toString());
			    		}
			    	}

            		@Override
			    	public void beforeTextChanged(CharSequence s, int start, int count, int after)
            		{
			    		// No-op
			    	}

			    	@Override
			    	public void onTextChanged(CharSequence s, int start, int before, int count)
			    	{
			    		m_iStart = start;
			    		m_iEnd = start + count;
			    	}

			    	public void	afterTextChanged(Editable s)
			    	{
			    		if (null != sRestrict && !sRestrict.isEmpty())
			    		{
			    			ApplyFilter(s, m_AllowedCharacterFilter);
			    		}

			    		// A non-positive maximum means no length limit.
			    		if (0 < iMaxCharacters)
			    		{
			    			ApplyFilter(s, m_LengthFilter);
			    		}
			    	}
			    });

                self.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    public void onDismiss(DialogInterface dialog)
                    {
                        // Stop editing and hide the IME when the dialog goes away, unless a newer
                        // dialog has already replaced it: the editing and the IME are then its own.
                        if (null == m_TextInput || self == m_TextInput)
                        {
                            NativeStopEditing();
                            HideIME();
                        }

                        // Only clears the field if this dialog is still the current one, because a
                        // newer dialog may already have replaced it.
                        if (self == m_TextInput)
                        {
                            m_TextInput = null;
                        }
                    }
                });

			    AppAndroid.this.m_Focus = field;

	            m_TextInput.show();

				if (m_Focus.requestFocus())
				{
					InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (mgr != null)
					{
						mgr.showSoftInput(m_Focus, InputMethodManager.SHOW_IMPLICIT);
					}
				}
	        }
    	});
    }

    public void HideVirtualKeyboard()
    {
    	runOnUiThread(new Runnable()
		{
	        public void run()
	        {
	        	HideIME();

	        	if (null != m_TextInput)
	        	{
	        		m_TextInput.dismiss();
	        		m_TextInput = null;
	        	}
	        }
        });
    }

    private void HideIME()
	{
		if (m_Focus != null)
		{
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (mgr != null)
			{
				// The focus reference is dropped after hiding, so a second call does nothing.
				mgr.hideSoftInputFromWindow(m_Focus.getWindowToken(), 0);
			}

			m_Focus = null;
		}
	}

    /**
     * Creates a key event for the given key code and returns the unicode character it produces
     * with the given meta state, based on the device's key map.
     */
    public int GetUnicodeChar(int iKeyCode, int iMetaState)
    {
    	KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, iKeyCode);
    	return event.getUnicodeChar(iMetaState);
    }

    // Commerce manager forwarding functions.
    public void AndroidCommerceManagerInitialize()
    {
        m_CommerceManager.Initialize();
    }
    public void AndroidCommerceManagerShutdown()
    {
        m_CommerceManager.Shutdown();
    }
    public String AndroidCommerceManagerGetItemDescription(String sItemSku)
    {
        return m_CommerceManager.GetItemDescription(sItemSku);
    }
    public String AndroidCommerceManagerGetItemName(String sItemSku)
    {
        return m_CommerceManager.GetItemName(sItemSku);
    }
    public String AndroidCommerceManagerGetItemPrice(String sItemSku)
    {
        return m_CommerceManager.GetItemPrice(sItemSku);
    }
    public void AndroidCommerceManagerAddProductSku(String sItemSku)
    {
        m_CommerceManager.AddProductSku(sItemSku);
    }
    public void AndroidCommerceManagerClearProductSkus()
    {
        m_CommerceManager.ClearProductSkus();
    }
    public void AndroidCommerceManagerRefreshProductInfo()
    {
        m_CommerceManager.RefreshProductInfo();
    }
    public void AndroidCommerceManagerConsumeItem(String sInProductID)
    {
        m_CommerceManager.ConsumeItem(sInProductID);
    }
    public void AndroidCommerceManagerPurchaseItem(String sInProductID)
    {
        m_CommerceManager.PurchaseItem(sInProductID);
    }

    /**
     * Registers this device for remote notifications, with Amazon Device Messaging or Google Cloud Messaging.
     * @param pUserData User data passed back to the engine when registration completes.
     */
    public void RegisterForRemoteNotifications(long pUserData)
    {
    	if (IsAmazonBuild())
		{
    		AppAndroidDeviceMessaging.RegisterForRemoteNotifications(this, pUserData);
		}
    	else
		{
			// Each call builds a new cloud messaging object, replacing any earlier one.
			m_CloudMessaging = new AppAndroidCloudMessaging(this, getSharedPreferences(AppAndroid.class.getSimpleName(), Context.MODE_PRIVATE), pUserData);
		}
    }

	public void ShowAppStoreToRateThisApp(String sPlayStoreNotFoundMessage)
	{
		try
		{
			String sLink = "market://details?id=" + this.getPackageName();

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sLink));

			startActivity(intent);
		}
		catch (ActivityNotFoundException ex)
		{
			Toast.makeText(this, sPlayStoreNotFoundMessage, Toast.LENGTH_LONG).show();
		}
	}

	private long m_lSignInUserData;
	public void GooglePlayGamesSignIn(long pUserData)
	{
		// Stored before posting to the UI thread, so the listener can find it when sign-in
		// completes. A second call before completion overwrites it.
		m_lSignInUserData = pUserData;

		runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
				m_GameHelper.beginUserInitiatedSignIn();
            }
        });
	}

	public void GooglePlayGamesSignOut()
	{
		// Unlike sign-in, this runs on the calling thread.
		m_GameHelper.signOut();
	}

	/** Launch an activity flow to allow the user to view their achievements */
	public void DisplayAchievementUI()
	{
		if (m_GameHelper.isSignedIn())
		{
			startActivityForResult(m_GameHelper.getGamesClient().getAchievementsIntent(), kRequestIDAchievements);
		}
		else
		{
			DebugLog("DisplayAchievementsUI: User is not signed in");
		}
	}

	private void HandleAchievementsResult(int iResultCode, Intent data)
	{
	}

	/* Unlocks the specified achievement through Google Play Game Services, if the user is signed in.
	 * @Param: sAchievementID is a unique identifier for the achievement to unlock.
 	 */
	public boolean UnlockAchievement(String sAchievementID)
	{
		// Send the achievement unlock to Google Play Game Services.
		if (m_GameHelper.isSignedIn())
		{
			m_GameHelper.getGamesClient().unlockAchievement(sAchievementID);
		}
		else
		{
			DebugLog("UnlockAchievement: User is not signed in");
		}

		// Always returns true, even when the user is not signed in.
		return true;
	}

	/**
	 * Developer function to reset all achievements that the player has unlocked on their Google Play Game Services account.
	 */
	public void ResetAchievements()
	{
		if (m_GameHelper.isSignedIn())
		{
			String sAccountName = m_GameHelper.getGamesClient().getCurrentAccountName();
			String sScopes = m_GameHelper.getScopes();

			// Exchange for an OAuth 2.0 access token.
			String sAuthToken = null;
			try
			{
				// GoogleAuthUtil.getToken blocks, so ResetAchievements must not be called on the
				// UI thread.
				sAuthToken = GoogleAuthUtil.getToken(this, sAccountName, sScopes);
			}
			catch (UserRecoverableAuthException e)
			{
				Log.e("Seoul", "Failed to get Google Play Games Services auth token", e);
			}
			catch (GoogleAuthException e)
			{
				Log.e("Seoul", "Failed to get Google Play Games Services auth token", e);
			}
			catch (IOException e)
			{
				Log.e("Seoul", "Failed to get Google Play Games Services auth token", e);
			}

			if (!TextUtils.isEmpty(sAuthToken))
			{
				final String sFinalAuthToken = sAuthToken;
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params)
					{
						InternalResetAchievements(sFinalAuthToken);
						return null;
					}
				}.execute((Void)null);
			}
		}
	}

	private void InternalResetAchievements(String sAuthToken)
	{
		HttpURLConnection urlConnection = null;

		boolean bSucceeded = false;

		URL url;

		// Connect to the achievements reset endpoint.
		try
		{
			// The token goes in the query string without encoding.
			url = new URL("https://www.googleapis.com/games/v1management/achievements/reset?access_token=" + sAuthToken);
		}
		catch (MalformedURLException e)
		{
			Log.e("Seoul", "InternalResetAchievements: MalformedURLException", e);
			return;
		}

		try
		{
			urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setDoOutput(true);
			// An empty POST body: setDoOutput together with a zero fixed length makes the request
			// a POST.
			urlConnection.setFixedLengthStreamingMode(0);

			int iStatusCode = urlConnection.getResponseCode();

			// getInputStream throws IOException on error statuses, so in practice a failed request
			// is reported through the catch block.
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			StringBuilder sResponse = new StringBuilder();

			String sInputLine;
			while ((sInputLine = reader.readLine()) != null)
			{
				sResponse.append(sInputLine);
			}

			bSucceeded = (iStatusCode == HttpURLConnection.HTTP_OK);

			if (s_bEnableDebugLog)
			{
				Log.i("Seoul", "InternalResetAchievements: status=" + iStatusCode);
				Log.i("Seoul", "Response body:\n" + sResponse);
			}
		}
		catch (IOException e)
		{
			Log.e("Seoul", "InternalResetAchievements: IOException", e);
		}
		finally
		{
			if (null != urlConnection)
			{
				urlConnection.disconnect();
			}
		}

		// Show message box for success or failure.
		if (bSucceeded)
		{
			ShowMessageBox("Successfully reset achievements", "Achievements Reset", 0, getResources().getString(android.R.string.ok), "", "");
		}
		else
		{
			ShowMessageBox("Failed to reset achievements, see log for details", "Warning", 0, getResources().getString(android.R.string.ok), "", "");
		}
    }

	public void FacebookLogin(String[] aRequestedPermissions)
	{
		Session.OpenRequest openRequest = new Session.OpenRequest(this);
		openRequest.setPermissions(Arrays.asList(aRequestedPermissions));
		openRequest.setCallback(new Session.StatusCallback()
		{
			@Override
			public void call(Session session, SessionState state, Exception exception)
			{
				// Once opened, request the user's info to get their ID.
				if (state.isOpened() && session.isOpened())
				{
					final Session uiThreadSession = session;

					runOnUiThread(new Runnable()
					{
						public void run()
						{
							Request request = Request.newMeRequest
							(
								uiThreadSession,
								new Request.GraphUserCallback()
								{
									@Override
									public void onCompleted(GraphUser graphUser, Response response)
									{
										if (graphUser != null)
										{
											NativeUpdateFacebookUserInfo(graphUser.getId());
										}
										else
										{
											NativeUpdateFacebookUserInfo("");
										}

										// The user ID is updated before the error is logged, so
										// native code always receives either an ID or "".
										if (response.getError() != null)
										{
											Log.e("Seoul", "FacebookLogin Request Error: " + response.getError().toString());
										}
									}
								}
							);
							request.executeAsync();
						}
					});
				}
				else
				{
					NativeUpdateFacebookUserInfo("");
				}

				NativeOnFacebookLoginStatusChanged();
			}
		});

		Session session = new Session.Builder(this).build();
		Session.setActiveSession(session);

		// A new session replaces any active one on each login call.
		session.openForRead(openRequest);
	}

	public void FacebookCloseSession()
	{
		Session session = Session.getActiveSession();
		if (session != null)
		{
			session.close();
		}
	}

	public void FacebookLogOff()
	{
		Session session = Session.getActiveSession();
		if (session != null)
		{
			session.closeAndClearTokenInformation();
		}
	}

	public boolean FacebookIsLoggedIn()
	{
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	public String FacebookGetAuthToken()
	{
		Session session = Session.getActiveSession();
		return session != null ? session.getAccessToken() : "";
	}

	public void FacebookGetFriendsList(final String sFields, final int iLimit)
	{
		final Session session = Session.getActiveSession();

		if (session != null && session.isOpened())
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					String sGraphPathString = "me/friends";

					// Extra GET parameters may be included in the last argument.
					Bundle params = new Bundle();
					params.putString("fields", sFields);
					if (iLimit > 0)
					{
						params.putInt("limit", iLimit);
					}

					Request request = new Request(session, sGraphPathString, params, HttpMethod.GET,
					    new Request.Callback()
					    {
					        @Override
					        public void onCompleted(Response response)
					        {
					            // Every outcome reports back to native code; failures pass "".
					            if (response != null && response.getGraphObject() != null && response.getError() == null)
					            {
									String sResult = response.getGraphObject().getInnerJSONObject().toString();
									NativeOnReturnFriendsList(sResult);
					            }
					            else if (response != null && response.getError() != null)
					            {
					            	Log.e("Seoul", "GraphPath Request Error: " + response.getError().toString());
					            	NativeOnReturnFriendsList("");
					            }
					            else
					            {
					            	Log.e("Seoul", "Unknown GraphPath Request Error");
					            	NativeOnReturnFriendsList("");
					            }
					        }
					    }
					);

					RequestAsyncTask task = new RequestAsyncTask(request);
					task.execute();
				}
			});
		}
		else
		{
			NativeOnReturnFriendsList("");
		}
	}

	public void FacebookSendRequest(String sMessage, String sTitle, final String sRecipients, String sSuggestedFriends, final String sData)
	{
		Bundle params = new Bundle();

		// Body of the request message.
		if (!sMessage.isEmpty())
		{
 			params.putString("message", sMessage);
		}

		// Title of the request.
		if (!sTitle.isEmpty())
		{
			params.putString("title", sTitle);
		}

		// Explicit recipients take precedence over suggested friends.
		if (!sRecipients.isEmpty())
		{
			params.putString("to", sRecipients);
		}
		else if (!sSuggestedFriends.isEmpty())
		{
			params.putString("suggestions", sSuggestedFriends);
		}

		if (!sData.isEmpty())
		{
			// Gets sent back with the request.
			params.putString("data", sData);
		}

		// Always added, whatever the other parameters.
		params.putString("frictionless", "1");

		// Launch the facebook dialog.
		showRequestDialog(params, sRecipients, sData);
	}

	public void FacebookDeleteRequest(final String sRequestID)
	{
		final Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					Request request = Request.newDeleteObjectRequest(session, sRequestID, null);
					request.executeAsync();
				}
			});
		}
	}

	private void showRequestDialog(final Bundle params, final String sRecipients, final String sData)
	{
		final Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
		{
			final AppAndroid activity = this;

			runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Create the request dialog builder.
					WebDialog dialog = (new WebDialog.RequestsDialogBuilder(activity, session, params))
						.setOnCompleteListener(new WebDialog.OnCompleteListener()
					{
						@Override
						public void onComplete(Bundle values, FacebookException error)
						{
							// Cancellation is silent. Any other error is only logged, and native
							// code is not told about it.
							if (error != null && !(error instanceof FacebookOperationCanceledException))
							{
								Log.e("Seoul", "Send Request Error: " + error.toString());
							}
							else if (!(error instanceof FacebookOperationCanceledException))
							{
								// A null values bundle would throw here, and error is null on this
								// path.
								String sRequestID = values.getString("request");
								NativeOnSentRequest(sRequestID, sRecipients, sData);
							}
						}
					}).build();

					Window window = dialog.getWindow();
					window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

					// Show the request dialog
					dialog.show();
				}
			});
		}
	}

	public void FacebookRequestBatchUserInfo(final String[] aUserIDs)
	{
		final Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					RequestBatch requestBatch = new RequestBatch();
					for (final String userId : aUserIDs)
					{
						// Builds one request per ID, all sent in a single batch. Each ID gets its
						// own success or failure callback.
						requestBatch.add(new Request(session, userId, null, null, new Request.Callback()
						{
							@Override
							public void onCompleted(Response response)
							{
								GraphObject graphObject = response.getGraphObject();
								if (graphObject != null && graphObject.getProperty("id") != null)
								{
									// Only "id" is null-checked. A response with an id but no name
									// would throw here.
									NativeOnGetBatchUserInfo(graphObject.getProperty("id").toString(), graphObject.getProperty("name").toString());
								}
								else
								{
									NativeOnGetBatchUserInfoFailed(userId);
								}
							}}));
					}

					requestBatch.executeAsync();
				}
			});
		}
	}

    private EBuildType m_eBuildType = EBuildType.kUnknown;
	private AppAndroidCloudMessaging m_CloudMessaging = null;

	/** Fmod audio device that allows us to stop and start fmod */
	private FMODAudioDevice m_FMODAudioDevice = new FMODAudioDevice();
	private int m_iAppVersionCode = 0;

	/**
	 * Billing manager for in-app billing.
	 * Google Play or Amazon commerce manager.
	 */
	private AndroidCommerceManager m_CommerceManager = null;
	private Dialog m_TextInput;
	private GameHelper m_GameHelper;
	/**
	 * This request code must not collide with the commerce, Facebook or game helper request codes
	 * handled in onActivityResult.
	 */
	private static final int kRequestIDAchievements = 1048576;
	private ViewGroup m_ViewGroup;
	private View m_Focus;

	// Bitfield of LEVEL_UNFOCUSED and LEVEL_PAUSED; zero when the activity is in the foreground.
	private int m_iFocusLevel = 0;
	/**
	 * Starts true because audio is not started until focus first settles at zero.
	 */
	private boolean m_bInBackground = true;
	private BroadcastReceiver m_OnNotification = new BroadcastReceiver()
	{
		public void onReceive(Context ctx, Intent i)
		{
			String sUserData = i.getStringExtra("UserData");
			NativeHandleLocalNotification(true, sUserData);
			// Stops the ordered broadcast from reaching lower-priority receivers while the
			// activity is resumed.
			this.abortBroadcast();
		}
	};

	static class AllowedCharacterInputFilter implements InputFilter
	{
		String m_sRestrict;

		public AllowedCharacterInputFilter(String sRestrict)
		{
			m_sRestrict = sRestrict;
		}

		@Override
		public CharSequence filter(CharSequence source, int iStart, int iEnd, Spanned spanned, int iDestStart, int iDestEnd)
		{
			// Editing in place must walk backwards so deletions do not shift indices that are
			// still to be visited.
			if (source instanceof SpannableStringBuilder)
			{
				boolean bChanged = false;

				// Iterate over the characters and remove the disallowed ones
				// in place, from the end backwards.
				SpannableStringBuilder s = (SpannableStringBuilder)source;
				for (int i = iEnd - 1; i >= iStart; --i)
				{
					if (!IsAllowedCharacter(m_sRestrict, source.charAt(i)))
					{
						s.delete(i, i + 1);
						bChanged = true;
					}
				}

				// Return null if no change, return the
				// SpannableStringBuilder otherwise.
				source = (bChanged ? s : null);
			}
			else
			{
				// Slower generic fallback operation.
				boolean bChanged = false;
				StringBuilder s = new StringBuilder();
				for (int i = iStart; i < iEnd; ++i)
				{
					char iChar = source.charAt(i);
					if (IsAllowedCharacter(m_sRestrict, iChar))
					{
						s.append(iChar);
					}
					else
					{
						bChanged = true;
					}
				}

				// Return null if no change, return the
				// filtered string otherwise.
				source = (bChanged ? s.toString() : null);
			}

			return source;
		}
	}
}
