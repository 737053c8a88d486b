/*
 * Connects native code running in this activity to Android services and to the AppsFlyer,
 * Chartboost, Fyber and HockeyApp libraries: clock, locale, URL and battery queries, a message
 * box, attribution and tracking info, ad-session and purchase tracking, rewarded videos and crash
 * reporting. Most entry points post their work to the UI thread with runOnUiThread and return at
 * once, so their results come back later through static native methods, often carrying an opaque
 * pUserData from the caller. Tracking info is cached in instance fields, guarded by a lock on the
 * executor object and refreshed on that executor's single thread. Fyber video state lives in
 * static fields: FyberRequestVideo fills s_FyberVideoIntent, FyberIsVideoReady polls it,
 * FyberPlayVideo consumes it, and onActivityResult turns the finished video's status into a native
 * callback. HockeyAppSetUserID reads the app ID cached by HockeyAppInitialize, so that call comes
 * first.
 */
package com.fenrelix.seoul;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Tracking.CBAnalytics;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.fyber.utils.FyberLogger;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.NativeCrashManager;

public class AndroidNativeActivity extends NativeActivity
{
	/**
	 * The ordinal of each constant is what NativeMessageBoxCallbackInvoke sends to native code, so
	 * reordering or inserting constants changes the numbers the native side receives.
	 */
	public enum EMessageBoxButton
	{
	    kMessageBoxButtonOK, // Default, single button "OK", no numbering.
	    kMessageBoxButtonYes,
	    kMessageBoxButtonNo,
	    kMessageBoxButton1,
	    kMessageBoxButton2,
	    kMessageBoxButton3
	}

	/**
	 * Nanoseconds since boot, including deep sleep. Before API 17 the millisecond clock is scaled
	 * instead, so resolution drops to whole milliseconds: 1234 ms becomes 1,234,000,000 ns.
	 */
	public long GetElapsedRealtimeNanos()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			return SystemClock.elapsedRealtimeNanos();
		}
		else
		{
			return 1000000L * SystemClock.elapsedRealtime();
		}
	}

	/**
	 * Three-letter ISO 639-2 code of the default locale, e.g. "eng" for an English locale.
	 */
	public String GetLanguageIso3Code()
	{
		return Locale.getDefault().getISO3Language();
	}

	/**
	 * Country of the default locale; Locale returns an empty string when the locale has no
	 * country.
	 */
	public String GetLanguageCountryCode()
	{
		return Locale.getDefault().getCountry();
	}

	/**
	 * Language code of the default locale, e.g. "en", as opposed to the three-letter form above.
	 */
	public String GetLanguageCode()
	{
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Returns false when parsing or startActivity throws, for example when no installed app
	 * handles the URI. True only means the view intent was started.
	 */
	public boolean OpenURL(String sURL)
	{
		try
        {
			Uri uri = Uri.parse(sURL);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
        catch (Exception e)
        {
			return false;
		}
		return true;
	}

	public float QueryBatteryLevel()
	{
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// With a null receiver nothing is registered; the call just returns the sticky
		// ACTION_BATTERY_CHANGED intent holding the latest battery state.
		Intent batteryLevelIntent = registerReceiver(null, filter);

		int iLevel = batteryLevelIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int iScale = batteryLevelIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Level over scale gives a fraction, e.g. level 45 with scale 100 returns 0.45.
		return ((float)iLevel) / iScale;
	}

	/**
	 * Returns before the dialog appears; the pressed button arrives later through
	 * NativeMessageBoxCallbackInvoke. Labels 2 and 3 must be non-null, and an empty label leaves
	 * that button out.
	 */
	public void ShowMessageBox(final String sMessage, final String sTitle, final long pUserData, final String sButtonLabel1, final String sButtonLabel2, final String sButtonLabel3)
	{
		// Need to run on UI thread for the display to work properly.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Label 1 is always counted, plus each non-empty extra label: labels "Yes", "",
				// "No" give a count of 2.
				final int iButtonCount = 1 + (sButtonLabel2.isEmpty() ? 0 : 1) + (sButtonLabel3.isEmpty() ? 0 : 1);

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(AndroidNativeActivity.this);
				alertDialog.setMessage(sMessage);
				alertDialog.setTitle(sTitle);
				// With cancel turned off, back or an outside touch cannot close the dialog, so
				// every close goes through onClick and reports a button.
				alertDialog.setCancelable(false);

				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
				{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							EMessageBoxButton eButtonPressed;
							// One button reports OK, two report Yes or No, three report 1, 2 or 3
							// by the positive, neutral or negative slot.
							if (iButtonCount == 1)
							{
								eButtonPressed = EMessageBoxButton.kMessageBoxButtonOK;
							}
							else if (iButtonCount == 2)
							{
								// With two buttons the second is neutral or negative depending on
								// which extra label was set; both cases map to No.
								if (which == DialogInterface.BUTTON_POSITIVE)
								{
									eButtonPressed = EMessageBoxButton.kMessageBoxButtonYes;
								}
								else
								{
									eButtonPressed = EMessageBoxButton.kMessageBoxButtonNo;
								}
							}
							else
							{
								if (which == DialogInterface.BUTTON_POSITIVE)
								{
									eButtonPressed = EMessageBoxButton.kMessageBoxButton1;
								}
								else if (which == DialogInterface.BUTTON_NEUTRAL)
								{
									eButtonPressed = EMessageBoxButton.kMessageBoxButton2;
								}
								else
								{
									eButtonPressed = EMessageBoxButton.kMessageBoxButton3;
								}
							}

							// A zero pUserData means no native callback is wanted; the dialog is
							// still dismissed.
							if (pUserData != 0)
							{
								NativeMessageBoxCallbackInvoke(pUserData, eButtonPressed.ordinal());
							}

							// Release the dialog.
							dialog.dismiss();
						}
				};

				// Label 1 always takes the positive slot, label 2 the neutral slot and label 3 the
				// negative slot; one listener serves all three and tells them apart by which.
				alertDialog.setPositiveButton(sButtonLabel1, onClickListener);

				if (!sButtonLabel2.isEmpty())
				{
					alertDialog.setNeutralButton(sButtonLabel2, onClickListener);
				}

				if (!sButtonLabel3.isEmpty())
				{
					alertDialog.setNegativeButton(sButtonLabel3, onClickListener);
				}

				alertDialog.create().show();
			}
		});
	}

	/**
	 * Sends a named event with an empty value; any exception is printed and not passed back to the
	 * caller.
	 */
	public void AppsFlyerTrackEvent(final String sEventID)
	{
		final AndroidNativeActivity activity = this;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					AppsFlyerLib.sendTrackingWithEvent(activity.getApplicationContext(), sEventID, "");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Configures the library, registers the attribution listener, starts tracking, passes the
	 * AppsFlyer device ID to native code and then sends a "Launch" event, all on the UI thread in
	 * that order.
	 */
	public void AppsFlyerInitialize(final String sUniqueUserID, final String sID, final boolean bIsUpdate, final boolean bEnableDebugLogging)
	{
		final AndroidNativeActivity activity = this;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The library's flag disables logging, so it takes the inverse of the debug
					// flag.
					AppsFlyerProperties.getInstance().disableLogOutput(!bEnableDebugLogging);
					AppsFlyerLib.setIsUpdate(bIsUpdate);
					AppsFlyerLib.setCollectAndroidID(true);
					AppsFlyerLib.setCollectIMEI(false);
					AppsFlyerLib.setCollectMACAddress(false);
					AppsFlyerLib.setAppUserId(sUniqueUserID);
					AppsFlyerLib.setAppsFlyerKey(sID);

					AppsFlyerLib.registerConversionListener(activity, new AppsFlyerConversionListener()
					{
						// Stores campaign and media source in this class's private preferences
						// file. A missing value keeps whatever is stored and writes "organic" only
						// when nothing is stored yet: a first install without a campaign stores
						// "organic", and a later app-open carrying a campaign overwrites it.
						void handleData(Map<String, String> tData)
						{
							String sCampaign = tData.get("campaign");
							String sMediaSource = tData.get("media_source");

							SharedPreferences preferences = activity.getSharedPreferences(
								AndroidNativeActivity.class.getSimpleName(),
								Context.MODE_PRIVATE);
							final SharedPreferences.Editor editor = preferences.edit();

							if (sCampaign != null)
							{
								editor.putString("AndroidTrackingInfoCampaignInstallAttribution", sCampaign);
							}
							else if (!preferences.contains("AndroidTrackingInfoCampaignInstallAttribution"))
							{
								editor.putString("AndroidTrackingInfoCampaignInstallAttribution", "organic");
							}

							if (sMediaSource != null)
							{
								editor.putString("AndroidTrackingInfoMediaSourceInstallAttribution", sMediaSource);
							}
							else if (!preferences.contains("AndroidTrackingInfoMediaSourceInstallAttribution"))
							{
								editor.putString("AndroidTrackingInfoMediaSourceInstallAttribution", "organic");
							}

							// apply queues the write and returns without waiting for it to reach
							// disk.
							editor.apply();
						}

						@Override
						public void onInstallConversionDataLoaded(Map<String, String> tConversionData)
						{
							handleData(tConversionData);
						}

						// A failed lookup leaves the stored attribution values as they were.
						@Override
						public void onInstallConversionFailure(String sErrorMessage)
						{
						}

						@Override
						public void onAppOpenAttribution(Map<String, String> tAttributionData)
						{
							handleData(tAttributionData);
						}

						@Override
						public void onAttributionFailure(String sErrorMessage)
						{
						}
					});
					AppsFlyerLib.sendTracking(activity.getApplicationContext());

					// Hands the library's own device ID to native code as the external tracking
					// user ID.
					NativeSetExternalTrackingUserID(AppsFlyerLib.getAppsFlyerUID(activity.getApplicationContext()));

					AppsFlyerLib.sendTrackingWithEvent(activity.getApplicationContext(), "Launch", "");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Clears the key and user ID by setting them to empty strings.
	 */
	public void AppsFlyerShutdown()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					AppsFlyerLib.setAppsFlyerKey("");
					AppsFlyerLib.setAppUserId("");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Records a session start as another "Launch" event, the same event AppsFlyerInitialize sends.
	 */
	public void AppsFlyerTrackSessionStart()
	{
		final AndroidNativeActivity activity = this;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					AppsFlyerLib.sendTrackingWithEvent(activity.getApplicationContext(), "Launch", "");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public void ChartboostInitialize(final String sUniqueUserID, final String sID, final String sSignature, final boolean bEnableDebugLogging)
	{
		final AndroidNativeActivity activity = this;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The app ID and signature go to the library before logging level, custom ID and
				// caching options are set.
				Chartboost.startWithAppId(activity, sID, sSignature);
				Chartboost.setLoggingLevel(bEnableDebugLogging ? CBLogging.Level.ALL : CBLogging.Level.NONE);
				Chartboost.setCustomId(sUniqueUserID);
				// Ad auto-caching and video prefetch are switched off, so no ad content is fetched
				// ahead of time.
				Chartboost.setAutoCacheAds(false);
				Chartboost.setShouldPrefetchVideoContent(false);

				// Each of the five delegate methods returns false, declining every interstitial,
				// more-apps and rewarded-video request and display, so from this class Chartboost
				// is driven only for session and purchase tracking.
				Chartboost.setDelegate(new ChartboostDelegate()
				{
					@Override
					public boolean shouldRequestInterstitial(String sLocation)
					{
						return false;
					}

					@Override
					public boolean shouldDisplayInterstitial(String sLocation)
					{
						return false;
					}

					@Override
					public boolean shouldRequestMoreApps(String sLocation)
					{
						return false;
					}

					@Override
					public boolean shouldDisplayMoreApps(String sLocation)
					{
						return false;
					}

					@Override
					public boolean shouldDisplayRewardedVideo(String sLocation)
					{
						return false;
					}
				});

				// Initialization runs after the activity already exists, so the create and start
				// callbacks are replayed here by hand.
				Chartboost.onCreate(activity);
				Chartboost.onStart(activity);
			}
		});
	}

	public void ChartboostShutdown()
	{
		final AndroidNativeActivity activity = this;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Chartboost.onDestroy(activity);
			}
		});
	}

	/**
	 * Empty title or description falls back to the product ID, e.g. title "" with product
	 * "gems_100" reports "gems_100". This runs on the caller's thread before posting.
	 */
	public void ChartboostTrackPurchase(String sInTitle, String sInDescription, final String sProductId, final String sUSDPrice, final String sOrderToken)
	{
		final String sTitle = sInTitle.isEmpty() ? sProductId : sInTitle;
		final String sDescription = sInDescription.isEmpty() ? sProductId : sInDescription;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Order token is "<signature>|<original JSON>".
				int iSignatureEnd = sOrderToken.indexOf('|');
				// A token without '|' is not tracked. For "sig|{json}" the signature is "sig" and
				// the original JSON is "{json}"; the price is always reported in USD.
				if (iSignatureEnd >= 0)
				{
					String sSignature = sOrderToken.substring(0, iSignatureEnd);
					String sOriginalJson = sOrderToken.substring(iSignatureEnd + 1);
					CBAnalytics.trackInAppGooglePlayPurchaseEvent(sTitle, sDescription, sUSDPrice, "USD", sProductId, sOriginalJson, sSignature);
				}
			}
		});
	}

	/**
	 * Session start, session end, background entry and leaving the background map to the library's
	 * onStart, onStop, onPause and onResume.
	 */
	public void ChartboostTrackSessionStart()
	{
		final AndroidNativeActivity activity = this;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Chartboost.onStart(activity);
			}
		});
	}

	public void ChartboostTrackSessionEnd()
	{
		final AndroidNativeActivity activity = this;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Chartboost.onStop(activity);
			}
		});
	}

	public void ChartboostTrackLeaveBackground()
	{
		final AndroidNativeActivity activity = this;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Chartboost.onResume(activity);
			}
		});
	}

	public void ChartboostTrackEnterBackground()
	{
		final AndroidNativeActivity activity = this;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Chartboost.onPause(activity);
			}
		});
	}

	/**
	 * One worker thread, so scheduled fetches run one after another. The same object is the lock
	 * guarding m_TrackingInfo and its timestamp.
	 */
	ScheduledExecutorService m_TrackingInfoScheduledExecutorService = Executors.newScheduledThreadPool(1);

	AndroidTrackingInfo m_TrackingInfo = null;
	/**
	 * Wall-clock time of the last stored fetch; zero until the first fetch completes.
	 */
	long m_iTrackingInfoLastUpdateTimeInMilliseconds = 0;
	/**
	 * 1000 * 60 * 60 = 3,600,000 ms between refreshes.
	 */
	private static final long kiTrackingInfoUpdateFrequencyInMilliseconds = 1000 * 60 * 60; // 1 hour
	/**
	 * Delay before the first fetch; later refreshes are scheduled with no delay.
	 */
	private static final long kiTrackingInfoWaitTimeInSeconds = 10; // 10 seconds

	/**
	 * Answers through NativeTrackingInfoCallbackInvoke, either right away on the caller's thread
	 * from cached values or later from the executor thread. Two calls made before a fetch finishes
	 * each schedule their own fetch.
	 */
	public void AsyncGetTrackingInfo(final long pUserData)
	{
		final AndroidNativeActivity activity = this;

		boolean bDoSlowTrackingInfo = false;
		long iReadyTimeInSeconds = kiTrackingInfoWaitTimeInSeconds;
		String sCampaign = null;
		String sMediaSource = null;
		String sAdvertiserId = null;
		boolean bLimitTracking = true;
		synchronized(m_TrackingInfoScheduledExecutorService)
		{
			// Refresh if there is no info yet or sufficient time has elapsed.
			long iDeltaTimeInMilliseconds = System.currentTimeMillis() - m_iTrackingInfoLastUpdateTimeInMilliseconds;
			// A cache 2 hours old is refreshed with a 0 s delay; with no cache the first fetch
			// waits 10 s. While a refresh is pending, callers get no cached values and schedule
			// fetches too.
			if (m_TrackingInfo == null || iDeltaTimeInMilliseconds > kiTrackingInfoUpdateFrequencyInMilliseconds)
			{
				bDoSlowTrackingInfo = true;
				if (m_TrackingInfo != null)
				{
					iReadyTimeInSeconds = 0L;
				}
			}
			else
			{
				// Values are copied under the lock so the callback, made outside it, sees one
				// consistent set.
				sCampaign = m_TrackingInfo.m_sCampaign;
				sMediaSource = m_TrackingInfo.m_sMediaSource;
				sAdvertiserId = m_TrackingInfo.m_sAdvertiserId;
				bLimitTracking = m_TrackingInfo.m_bLimitTracking;
			}
		}

		// Do async since this may take a while.
		if (bDoSlowTrackingInfo)
		{
			try
			{
				// schedule can throw, e.g. RejectedExecutionException once the executor is shut
				// down; the catch below then reports the fallback values.
				m_TrackingInfoScheduledExecutorService.schedule(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							String sCampaign;
							String sMediaSource;
							String sAdvertiserId;
							boolean bLimitTracking;
							// The slow fetch runs on the single executor thread, never on the
							// caller's thread, and outside the lock, so a concurrent caller never
							// waits on it. The new info and its timestamp are stored together.
							AndroidTrackingInfo trackingInfo = AndroidTrackingInfo.CreateTrackingInfoSlow(activity);
							synchronized (m_TrackingInfoScheduledExecutorService)
							{
								m_TrackingInfo = trackingInfo;
								m_iTrackingInfoLastUpdateTimeInMilliseconds = System.currentTimeMillis();

								sCampaign = m_TrackingInfo.m_sCampaign;
								sMediaSource = m_TrackingInfo.m_sMediaSource;
								sAdvertiserId = m_TrackingInfo.m_sAdvertiserId;
								bLimitTracking = m_TrackingInfo.m_bLimitTracking;
							}

							// Called after the lock is released, so native code runs without
							// holding it.
							NativeTrackingInfoCallbackInvoke(pUserData, sCampaign, sMediaSource, sAdvertiserId, bLimitTracking);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							// Any failure in the fetch reports empty strings with limit tracking
							// set, and the cache keeps its previous contents.
							NativeTrackingInfoCallbackInvoke(pUserData, "", "", "", true); // default to the safe behavior
						}
					}
				}, iReadyTimeInSeconds, TimeUnit.SECONDS);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				NativeTrackingInfoCallbackInvoke(pUserData, "", "", "", true); // default to the safe behavior
			}
		}
		else
		{
			// Fresh cache path: the callback runs on the caller's thread before this method
			// returns.
			NativeTrackingInfoCallbackInvoke(pUserData, sCampaign, sMediaSource, sAdvertiserId, bLimitTracking);
		}
	}

	/**
	 * Set while a rewarded-video request is in flight; cleared by each of the three request
	 * outcomes.
	 */
	static boolean s_bFyberIsRequestingVideo = false;
	/**
	 * Volatile because FyberIsVideoReady reads it from whatever thread calls it, while the UI
	 * thread and request callbacks write it.
	 */
	static volatile Intent s_FyberVideoIntent = null;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult to pick out
	 * the video's result.
	 */
	private static final int s_iFyberPlayVideoRequestCode = 4444;

	public void FyberInitialize(final String sUniqueUserID, final String sAppID, final String sSecurityToken, final boolean bEnableDebugLogging)
	{
		final AndroidNativeActivity activity = this;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					FyberLogger.enableLogging(bEnableDebugLogging);
					Fyber.with(sAppID, activity)
						.withSecurityToken(sSecurityToken)
						.withUserId(sUniqueUserID)
						.start();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public void FyberRequestVideo()
	{
		final AndroidNativeActivity activity = this;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// A new request starts only when none is in flight and no video is waiting;
					// otherwise the call does nothing.
					if (!s_bFyberIsRequestingVideo && s_FyberVideoIntent == null)
					{
						s_bFyberIsRequestingVideo = true;

						class VirtualCurrencyRequestCallback implements VirtualCurrencyCallback
						{
							@Override
							public void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse)
							{
								FyberLogger.d("RewardedVideo", "VCS error received - " + virtualCurrencyErrorResponse.getErrorMessage());
							}

							@Override
							public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse)
							{
								FyberLogger.d("RewardedVideo", "VCS coins received - " + virtualCurrencyResponse.getDeltaOfCoins());
								// The reward sent to native code is at least 1, so a reported
								// delta of 0 or less becomes 1.
								NativeRewardedVideoCurrencyInvoke(
									virtualCurrencyResponse.getCurrencyId(),
									Math.max(1, (int)virtualCurrencyResponse.getDeltaOfCoins()),
									virtualCurrencyResponse.getLatestTransactionId());
							}

							@Override
							public void onRequestError(RequestError requestError)
							{
								FyberLogger.d("RewardedVideo", "VCS - Request Error: " + requestError.getDescription());
							}
						}

						class VideoRequestCallback implements RequestCallback
						{
							@Override
							public void onAdAvailable(Intent intent)
							{
								FyberLogger.d("RewardedVideo", "RVR - Ad available");
								// Each outcome clears the in-flight flag, so the next
								// FyberRequestVideo can start a new request.
								s_FyberVideoIntent = intent;
								s_bFyberIsRequestingVideo = false;
							}

							@Override
							public void onAdNotAvailable(AdFormat adFormat)
							{
								FyberLogger.d("RewardedVideo", "RVR - No ad available");
								s_FyberVideoIntent = null;
								s_bFyberIsRequestingVideo = false;
							}

							@Override
							public void onRequestError(RequestError requestError)
							{
								FyberLogger.d("RewardedVideo", "RVR - Request Error: " + requestError.getDescription());
								s_FyberVideoIntent = null;
								s_bFyberIsRequestingVideo = false;
							}
						}

						// Chaining the currency requester makes coin rewards earned from the video
						// arrive through VirtualCurrencyRequestCallback.
						RewardedVideoRequester.create(new VideoRequestCallback())
							.withVirtualCurrencyRequester(VirtualCurrencyRequester.create(new VirtualCurrencyRequestCallback()))
							.request(activity.getApplicationContext());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public void FyberPlayVideo()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (s_FyberVideoIntent != null)
					{
						AndroidNativeActivity.this.startActivityForResult(s_FyberVideoIntent, s_iFyberPlayVideoRequestCode);
						// The intent is cleared once launched, so each fetched video plays once
						// and the next one needs a new request.
						s_FyberVideoIntent = null;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public boolean FyberIsVideoReady()
	{
		return (s_FyberVideoIntent != null);
	}

	/**
	 * Cached so the dump upload in HockeyAppSetUserID and the listener can read them later.
	 */
	static String s_sHockeyAppID = null;
	static String s_sHockeyAppUserID = null;
	/**
	 * getUserID reads the static at call time, so a later HockeyAppSetUserID changes the ID
	 * reported with crashes.
	 */
	static final CrashManagerListener s_kCrashManagerListener = new CrashManagerListener()
	{
		// Returning true uploads pending crash reports without asking the user.
		public boolean shouldAutoUploadCrashes()
		{
			return true;
		}

		public String getUserID()
		{
			return s_sHockeyAppUserID;
		}
	};

	public void HockeyAppInitialize(final String sHockeyAppID)
	{
		// Cache.
		s_sHockeyAppID = sHockeyAppID;

		final AndroidNativeActivity activity = this;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Loads the library's constants from this context before the crash manager is
					// initialized.
					Constants.loadFromContext(activity);
					CrashManager.initialize(activity, sHockeyAppID, s_kCrashManagerListener);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public void HockeyAppShutdown()
	{
	}

	public void HockeyAppSetUserID(String sUserID)
	{
		// Cache.
		s_sHockeyAppUserID = sUserID;

		final AndroidNativeActivity activity = this;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Processes native crash dump files with the cached app ID and user ID, then
					// runs the crash check with the same listener.
					NativeCrashManager.handleDumpFiles(activity, s_sHockeyAppID, s_sHockeyAppUserID);

					CrashManager.execute(activity, s_kCrashManagerListener);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int iRequestCode, int iResultCode, Intent data)
	{
		// Only a RESULT_OK result for the video request code is handled; any other status string
		// produces no native callback.
		if (iResultCode == RESULT_OK && iRequestCode == s_iFyberPlayVideoRequestCode)
		{
			String sEngagementResult = data.getStringExtra("ENGAGEMENT_STATUS");
			if (sEngagementResult.equals("CLOSE_FINISHED"))
			{
				NativeVideoSucceededInvoke();
			}
			else if (sEngagementResult.equals("CLOSE_ABORTED"))
			{
				NativeVideoAbortedInvoke();
			}
			else if (sEngagementResult.equals("ERROR"))
			{
				NativeVideoFailedInvoke();
			}
		}
	}

	// Native Invocations
	private static native void NativeMessageBoxCallbackInvoke(long pUserData, int eButtonPressed);
	/**
	 * Receives the tracking fields, together with the pUserData that was passed to
	 * AsyncGetTrackingInfo.
	 */
	private static native void NativeTrackingInfoCallbackInvoke(long pUserData, String sCampaign, String sMediaSource, String sAdvertiserId, boolean bLimitTracking);

	// Video callbacks
	private static native void NativeVideoSucceededInvoke();
	private static native void NativeVideoFailedInvoke();
	private static native void NativeVideoAbortedInvoke();
	/**
	 * Currency ID, reward count (at least 1) and transaction ID from a successful currency
	 * response.
	 */
	private static native void NativeRewardedVideoCurrencyInvoke(String sCurrencyId, int iDeltaOfCoins, String sTransactionId);
	/**
	 * Receives the library's device ID during AppsFlyerInitialize.
	 */
	private static native void NativeSetExternalTrackingUserID(String sUserID);
}
