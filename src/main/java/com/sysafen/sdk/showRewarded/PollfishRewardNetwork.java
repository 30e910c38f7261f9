/*
 * Adapts the Pollfish survey SDK to the app's rewarded-ad channel contract, so one survey can be
 * offered as a success, helper or neutral reward. onCreate reads an API key from manifest
 * metadata, onResume initializes the SDK once, and the SDK's received and not-available callbacks
 * record whether a survey exists. Load calls answer the listener at once when availability is
 * already known; otherwise they set a per-channel pending flag that those callbacks later resolve.
 * Show calls put up a confirmation dialog and then call PollFish.show(). Before that call they
 * record the active channel in m_showingAs, which the completed and closed callbacks read to route
 * the reward, the dismissal and a one-time "are you sure" plea. Most state changes happen inside
 * the FGLReceiver.mSync lock.
 */
package com.sysafen.sdk.showRewarded;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.sysafen.adsorb.tracking.ImpressionTracker;
import com.sysafen.sdk.AdsorbEvent;
import com.sysafen.sdk.AdsorbUtils;
import com.sysafen.sdk.FGLReceiver;
import com.sysafen.sdk.purchase.PurchaseManager;
import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;
import com.pollfish.main.PollFish;

/**
 * One instance serves as the reward network and as all six Pollfish listeners, so customInit can
 * pass this object for every callback slot.
 */
public class PollfishRewardNetwork implements RewardNetwork, PollfishSurveyReceivedListener,
	PollfishSurveyNotAvailableListener, PollfishSurveyCompletedListener,
		PollfishUserNotEligibleListener, PollfishOpenedListener, PollfishClosedListener
{
	@Override
	public String name() { return "pollfish"; }

	@Override
	public String type(ChannelType what) { return "survey"; }

	/**
	 * Returns the inverse of the useGameGUI flag stored by the matching load call; any channel
	 * other than Neutral or Helper uses the success flag, and before any load the flags are false,
	 * so the result is true.
	 */
	@Override
	public boolean providesGUI(ChannelType what) {
		if (what == ChannelType.Neutral)
			return !m_neutralVideoUsesGameGUI;
		if (what == ChannelType.Helper)
			return !m_helperVideoUsesGameGUI;
		return !m_successVideoUsesGameGUI;
	}

	/**
	 * Every channel currently reports "highvalue"; a channel outside the three known ones gets an
	 * empty string.
	 */
	@Override
	public String tags(ChannelType what) {
		if (what == ChannelType.Success)
			return m_successTags;
		if (what == ChannelType.Helper)
			return m_helperTags;
		if (what == ChannelType.Neutral)
			return m_neutralTags;
		return "";
	}

	String m_successTags = "highvalue";
	String m_helperTags = "highvalue";
	String m_neutralTags = "highvalue";
	/**
	 * Stays null when the manifest lacks the key; then onResume never initializes the SDK and
	 * every load reports unavailable.
	 */
	String m_apiKey = null;
	private static final	String CLASS_TAG = "FGLSDK::PollfishRewardNetwork";

	Activity	m_activity = null;
	boolean m_initialized;
	/**
	 * Reset on each show so that the closed callback is handled only once per show.
	 */
	boolean m_resultReported;
	/**
	 * Reset on each show so that a completed survey grants the reward once; it also tells the
	 * closed callback whether to offer the plea.
	 */
	boolean m_rewardReported;
	boolean m_showingSurvey;
	@Override
	public void onCreate(final Activity activity) {
		Log.d(CLASS_TAG, "onCreate");
		m_activity = activity;
		String api_key = null;
		try {
			// If the manifest has no meta-data, metaData is null and getString throws, which the
			// catch swallows, leaving api_key null.
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
			api_key = ai.metaData.getString("fgl.pollfish.api_key");
		} catch (Exception ex) {
		}
		if (api_key != null) {
			m_apiKey = api_key;
			Log.d(CLASS_TAG, "configured");
		} else {
			Log.d(CLASS_TAG, "missing parameters in manifest, error");
			// Without a key availability counts as known, and m_surveyAvailable stays false.
			m_surveyAvailabilityKnown = true;
		}
	}
	@Override
	public void onDestroy(final Activity activity)
	{
	}

	@Override
	public void onPause(final Activity activity)
	{
	}
	@Override
	public void onResume(final Activity activity) {
		Log.d(CLASS_TAG, "onResume");
		m_activity = activity;
		// Initialization runs at most once, on the first resume that finds a key; the flag is set
		// before customInit so later resumes skip it.
		if (m_apiKey != null && m_initialized == false) {
			Log.d(CLASS_TAG, "initialize Pollfish");
			m_initialized = true;
			PollFish.customInit(activity, m_apiKey,Position.BOTTOM_LEFT, 50, this,this, this, this, this, this);
			// Unless m_showingSurvey is set, the SDK is hidden right after init, so the survey
			// surfaces through the PollFish.show() calls in the show methods.
			synchronized (FGLReceiver.mSync) {
					if (!m_showingSurvey)
						PollFish.hide();
			}
		}
	}

	@Override
	public boolean onBackPressed(final Activity activity) {
		return false;
	}

	@Override
	public void onConfigurationChanged(final Activity activity, final Configuration conf)
	{
		Log.d(CLASS_TAG, "onConfigurationChanged");

	}

	@Override
	public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {

	}

	RewardNetworkListener m_listener;
	@Override
	public void setListener(RewardNetworkListener	listener) {
		m_listener = listener;
	}

	ImpressionTracker successImpressionTracker = null;
	String m_strSuccessAchievement;
	String m_strSuccessReward;
	boolean m_successVideoUsesGameGUI;
	/**
	 * Null texts become empty strings, so the dialog message never contains "null". Each
	 * configured load logs a new impression and replaces the previous tracker. The result is
	 * ready, unavailable (also logging reward_display_fail), or pending until a Pollfish
	 * availability callback arrives. Without a key only the listener is told, and no tracker is
	 * created.
	 */
	@Override
	public void loadSuccessAd(final Activity activity, final String strAchievement, final String strReward, final boolean useGameGUI) {
		synchronized (FGLReceiver.mSync) {
			if (m_apiKey != null) {
				m_strSuccessAchievement = strAchievement;
				if (m_strSuccessAchievement == null)
					m_strSuccessAchievement = "";
				m_strSuccessReward = strReward;
				if (m_strSuccessReward == null)
					m_strSuccessReward = "";
				m_successVideoUsesGameGUI = useGameGUI;
				successImpressionTracker = AdsorbEvent.logImpression("rewarded", "pollfish");
				if (m_surveyAvailabilityKnown) {
					m_successSurveyLoadPending = false;
					if (m_surveyAvailable) {
						Log.d(CLASS_TAG, "loadSuccessAd: survey ready");
						if (m_listener != null)
							m_listener.successVideoReady(this);
					} else {
						Log.d(CLASS_TAG, "loadSuccessAd: survey not ready");
						if (m_listener != null)
							m_listener.successVideoUnavailable(this);
						AdsorbEvent.logEvent(successImpressionTracker, "reward_display_fail", "Unavailable");
					}
				} else {
					Log.d(CLASS_TAG, "service not started yet, wait on service to load success video");
					m_successSurveyLoadPending = true;
				}
			} else {
				if (m_listener != null) {
					Log.d(CLASS_TAG, "loadSuccessAd: not configured");
					m_listener.successVideoUnavailable(this);

				}
			}
		}
	}

	ImpressionTracker helperImpressionTracker = null;
	String m_strHelperCaption;
	String m_strHelperEnticeText;
	String m_strHelperReward;
	String m_strHelperButtonLabel;
	boolean m_helperVideoUsesGameGUI;
	/**
	 * Same flow as loadSuccessAd for the helper channel: four texts default to "", a fresh tracker
	 * is logged, and the listener hears ready, unavailable or nothing yet (pending).
	 */
	@Override
	public void loadHelperAd(final Activity activity,final String strCaption, final String strEnticeText, final String strReward, final String strButtonLabel, final boolean useGameGUI) {
		synchronized (FGLReceiver.mSync) {
			if (m_apiKey != null) {
				m_strHelperCaption = strCaption;
				if (m_strHelperCaption == null)
					m_strHelperCaption = "";
				m_strHelperEnticeText = strEnticeText;
				if (m_strHelperEnticeText == null)
					m_strHelperEnticeText = "";
				m_strHelperReward = strReward;
				if (m_strHelperReward == null)
					m_strHelperReward = "";
				m_strHelperButtonLabel = strButtonLabel;
				if (m_strHelperButtonLabel == null)
					m_strHelperButtonLabel = "";
				m_helperVideoUsesGameGUI = useGameGUI;
				helperImpressionTracker = AdsorbEvent.logImpression("rewarded", "pollfish");
				if (m_surveyAvailabilityKnown) {
					m_helperSurveyLoadPending = false;
					if (m_surveyAvailable) {
						Log.d(CLASS_TAG, "loadHelperAd: survey ready");
						if (m_listener != null)
							m_listener.helperVideoReady(this);
					} else {
						Log.d(CLASS_TAG, "loadHelperAd: survey not ready");
						if (m_listener != null)
							m_listener.helperVideoUnavailable(this);
						AdsorbEvent.logEvent(helperImpressionTracker, "helper_display_fail", "Unavailable");
					}
				} else {
					Log.d(CLASS_TAG, "service not started yet, wait on service to load helper video");
					m_helperSurveyLoadPending = true;
				}
			} else {
				if (m_listener != null) {
					Log.d(CLASS_TAG, "loadHelperAd: not configured");
					m_listener.helperVideoUnavailable(this);
				}
			}
		}
	}

	String m_strNeutralCaption;
	String m_strNeutralBody;
	boolean m_neutralVideoUsesGameGUI;
	ImpressionTracker neutralImpressionTracker = null;
	/**
	 * Same flow as loadSuccessAd for the neutral channel, with caption and body defaulting to "".
	 */
	@Override
	public void loadNeutralAd(final Activity activity, final String strCaption, final String strBody, final boolean useGameGUI) {
		synchronized (FGLReceiver.mSync) {
			if (m_apiKey != null) {
				m_strNeutralCaption = strCaption;
				if (m_strNeutralCaption == null)
					m_strNeutralCaption = "";
				m_strNeutralBody = strBody;
				if (m_strNeutralBody == null)
					m_strNeutralBody = "";
				m_neutralVideoUsesGameGUI = useGameGUI;
				neutralImpressionTracker = AdsorbEvent.logImpression("rewarded", "pollfish");
				if (m_surveyAvailabilityKnown) {
					m_neutralSurveyLoadPending = false;
					if (m_surveyAvailable) {
						Log.d(CLASS_TAG, "loadNeutralAd: survey ready");
						if (m_listener != null)
							m_listener.neutralVideoReady(this);
					} else {
						Log.d(CLASS_TAG, "loadNeutralAd: survey not ready");
						if (m_listener != null)
							m_listener.neutralVideoUnavailable(this);
						AdsorbEvent.logEvent(neutralImpressionTracker, "neutral_display_fail", "Unavailable");
					}
				} else {
					Log.d(CLASS_TAG, "service not started yet, wait on service to load neutral video");
					m_neutralSurveyLoadPending = true;
				}
			} else {
				if (m_listener != null) {
					Log.d(CLASS_TAG, "loadNeutralAd: not configured");
					m_listener.neutralVideoUnavailable(this);
				}
			}
		}
	}


	/**
	 * Set by the plea's "Complete the survey!" button. The next show call reads and clears it,
	 * then ORs it with that channel's useGameGUI flag to form the last argument of
	 * showRewardedAdDialog.
	 */
	boolean m_bypassGUIForPlea;

	/**
	 * Checks only m_surveyAvailable, not the key, and fails immediately without one. With reward
	 * "100 coins" the message starts "Want 100 coins? ...". The first runnable runs when the user
	 * accepts, the second when they opt out.
	 */
	@Override
	public void showSuccessAd(final Activity activity, final String tag) {
		synchronized (FGLReceiver.mSync) {
			if (m_surveyAvailable) {
				Log.d(CLASS_TAG, "showSuccessAd: survey available, show");
				final boolean bypassGUI = m_bypassGUIForPlea;
				m_bypassGUIForPlea = false;
				// The flag is copied and cleared before the dialog opens, so the plea's bypass
				// applies only to this single show.
				AdsorbUtils.showRewardedAdDialog(activity, m_strSuccessAchievement, "Want " + m_strSuccessReward + "? Fill in a short survey in a minute or less and it is yours.", "Ok", new Runnable() {
					@Override
					public void run() {
						synchronized (FGLReceiver.mSync) {
							try {
								Log.d(CLASS_TAG, "showSuccessAd: PollFish.show()");
								m_showingSurvey = true;
								// These one-shot flags are cleared so the closed and completed
								// callbacks for this new show are each handled once.
								m_resultReported = false;
								m_rewardReported = false;
								m_showingSurvey = false;
								// The tag and channel must be stored before PollFish.show(),
								// because the completed and closed callbacks read m_showingAs, and
								// the plea's retry reuses the tag.
								m_successTag = tag;
								m_showingAs = ChannelType.Success;
								AdsorbEvent.logEvent(successImpressionTracker, "reward_display_present", tag);
								PollFish.show();
							} catch (Exception ex) {
								Log.d(CLASS_TAG, "showSuccessAd: exception attempting to show survey: " + ex.toString());
								if (m_listener != null)
									m_listener.successVideoFailed(PollfishRewardNetwork.this);
							}
						}
					}
				}, new Runnable() {
					// Opting out reports failure to the listener but logs no tracker event.
					@Override
					public void run() {
						Log.e(CLASS_TAG, "user opted out");
						if (m_listener != null)
							m_listener.successVideoFailed(PollfishRewardNetwork.this);
					}
				}, m_successVideoUsesGameGUI || bypassGUI);
			} else {
				Log.d(CLASS_TAG, "showSuccessAd: no survey available");
				if (m_listener != null)
					m_listener.successVideoFailed(this);
			}
		}
	}

	/**
	 * Mirrors showSuccessAd for the neutral channel, using the caller's caption and body unchanged
	 * as the dialog text.
	 */
	@Override
	public void showNeutralAd(final Activity activity, final String tag) {
		synchronized (FGLReceiver.mSync) {
			if (m_surveyAvailable) {
				Log.d(CLASS_TAG, "showNeutralAd: survey available, show");
				final boolean bypassGUI = m_bypassGUIForPlea;
				m_bypassGUIForPlea = false;
				AdsorbUtils.showRewardedAdDialog(activity, m_strNeutralCaption, m_strNeutralBody, "Ok", new Runnable() {
					@Override
					public void run() {
						synchronized (FGLReceiver.mSync) {
							try {
								Log.d(CLASS_TAG, "showNeutralAd: PollFish.show()");
								m_showingSurvey = true;
								m_resultReported = false;
								m_rewardReported = false;
								m_showingSurvey = false;
								m_neutralTag = tag;
								// Routes the later completed or closed callback to the neutral
								// branch.
								m_showingAs = ChannelType.Neutral;
								AdsorbEvent.logEvent(neutralImpressionTracker, "neutral_display_present", tag);
								PollFish.show();
							} catch (Exception ex) {
								Log.d(CLASS_TAG, "showNeutralAd: exception attempting to show survey: " + ex.toString());
								if (m_listener != null)
									m_listener.neutralVideoFailed(PollfishRewardNetwork.this);
							}
						}
					}
				}, new Runnable() {
					@Override
					public void run() {
						Log.e(CLASS_TAG, "user opted out");
						if (m_listener != null)
							m_listener.neutralVideoFailed(PollfishRewardNetwork.this);
					}
				}, m_neutralVideoUsesGameGUI || bypassGUI);
			} else {
				Log.d(CLASS_TAG, "showNeutralAd: no survey available");
				if (m_listener != null)
					m_listener.neutralVideoFailed(this);
			}
		}
	}



	/**
	 * Mirrors showSuccessAd for the helper channel; the dialog uses the caller's button label and
	 * embeds the reward text in its message.
	 */
	@Override
	public void showHelperAd(final Activity activity, final String tag) {
		synchronized (FGLReceiver.mSync) {
			if (m_surveyAvailable) {
				Log.d(CLASS_TAG, "showHelperAd: survey available, show");
				final boolean bypassGUI = m_bypassGUIForPlea;
				m_bypassGUIForPlea = false;
				AdsorbUtils.showRewardedAdDialog(activity, m_strHelperCaption, "Fill in a short survey in a minute or less and get " + m_strHelperReward + "!", m_strHelperButtonLabel, new Runnable() {
					@Override
					public void run() {
						synchronized (FGLReceiver.mSync) {
							try {
								Log.d(CLASS_TAG, "showHelperAd: PollFish.show()");
								m_showingSurvey = true;
								m_resultReported = false;
								m_rewardReported = false;
								m_showingSurvey = false;
								m_helperTag = tag;
								// Routes the later completed or closed callback to the helper
								// branch.
								m_showingAs = ChannelType.Helper;
								AdsorbEvent.logEvent(helperImpressionTracker, "helper_display_present", tag);
								PollFish.show();
							} catch (Exception ex) {
								Log.d(CLASS_TAG, "showHelperAd: exception attempting to show survey: " + ex.toString());
								if (m_listener != null)
									m_listener.helperVideoFailed(PollfishRewardNetwork.this);
							}
						}
					}
				}, new Runnable() {
					@Override
					public void run() {
						Log.e(CLASS_TAG, "user opted out");
						if (m_listener != null)
							m_listener.helperVideoFailed(PollfishRewardNetwork.this);
					}
				}, m_helperVideoUsesGameGUI || bypassGUI);
			} else {
				Log.d(CLASS_TAG, "showHelperAd: no survey available");
				if (m_listener != null)
					m_listener.helperVideoFailed(this);
			}
		}
	}

	/**
	 * False until an availability callback arrives, or until onCreate finds no key; while it is
	 * false, loads only set their pending flag.
	 */
	boolean	m_surveyAvailabilityKnown;
	/**
	 * Pending flags record which channels loaded before availability was known; each is cleared
	 * when it is answered.
	 */
	boolean	m_successSurveyLoadPending;
	boolean	m_helperSurveyLoadPending;
	boolean	m_neutralSurveyLoadPending;
	/**
	 * Set by the received callback and cleared by the not-available and completed callbacks; the
	 * show methods check it.
	 */
	boolean	m_surveyAvailable;
	@Override
	public void onPollfishSurveyReceived(boolean shortSurveys, int surveyPrice) {
		Log.d(CLASS_TAG, "onPollfishSurveyReceived - Short survey: " + shortSurveys + " with price: " + surveyPrice);
		synchronized (FGLReceiver.mSync) {
			m_surveyAvailable = true;
			m_surveyAvailabilityKnown = true;
			if (m_successSurveyLoadPending) {
				Log.d(CLASS_TAG, "dispatch pending event: success video ready");
				m_successSurveyLoadPending = false;
				if (m_listener != null)
					m_listener.successVideoReady(this);
			}
			if (m_helperSurveyLoadPending) {
				Log.d(CLASS_TAG, "dispatch pending event: helper video ready");
				m_helperSurveyLoadPending = false;
				if (m_listener != null)
					m_listener.helperVideoReady(this);
			}
			if (m_neutralSurveyLoadPending) {
				Log.d(CLASS_TAG, "dispatch pending event: neutral video ready");
				m_neutralSurveyLoadPending = false;
				if (m_listener != null)
					m_listener.neutralVideoReady(this);
			}
		}
	}

	@Override
	public void onPollfishSurveyNotAvailable() {
		Log.d(CLASS_TAG, "onPollfishSurveyNotAvailable");
		synchronized (FGLReceiver.mSync) {
			m_surveyAvailable = false;
			m_surveyAvailabilityKnown = true;
			if (m_successSurveyLoadPending) {
				Log.d(CLASS_TAG, "dispatch pending event: success video unavailable");
				m_successSurveyLoadPending = false;
				if (m_listener != null)
					m_listener.successVideoUnavailable(this);
				AdsorbEvent.logEvent(successImpressionTracker, "reward_display_fail", "Unavailable");
			}
			if (m_helperSurveyLoadPending) {
				Log.d(CLASS_TAG, "dispatch pending event: helper video unavailable");
				m_helperSurveyLoadPending = false;
				if (m_listener != null)
					m_listener.helperVideoUnavailable(this);
				AdsorbEvent.logEvent(helperImpressionTracker, "helper_display_fail", "Unavailable");
			}
			if (m_neutralSurveyLoadPending) {
				Log.d(CLASS_TAG, "dispatch pending event: neutral video unavailable");
				m_neutralSurveyLoadPending = false;
				if (m_listener != null)
					m_listener.neutralVideoUnavailable(this);
				AdsorbEvent.logEvent(neutralImpressionTracker, "neutral_display_fail", "Unavailable");
			}
		}
	}

	/**
	 * Null until the first show; a null value falls into the success branches of the completed and
	 * closed callbacks.
	 */
	ChannelType m_showingAs;
	String m_successTag;
	String m_helperTag;
	String m_neutralTag;

	@Override
	public void onPollfishSurveyCompleted(boolean shortSurveys, int surveyPrice) {
		Log.d(CLASS_TAG, "onPollfishSurveyCompleted - Short survey: " + shortSurveys + " with price: " + surveyPrice);
		synchronized (FGLReceiver.mSync) {
			if (m_rewardReported == false) {
				m_rewardReported = true;

				if (m_showingAs == ChannelType.Helper) {
					Log.d(CLASS_TAG, "grant reward for helper video");
					if (m_listener != null)
						m_listener.helperVideoRewardGranted(this);
					AdsorbEvent.logEvent(helperImpressionTracker, "helper_grant");
				} else if (m_showingAs == ChannelType.Neutral) {
					Log.d(CLASS_TAG, "grant reward for neutral video");
					if (m_listener != null)
						m_listener.neutralVideoRewardGranted(this);
					AdsorbEvent.logEvent(neutralImpressionTracker, "neutral_grant");
				} else {
					Log.d(CLASS_TAG, "grant reward for success video");
					if (m_listener != null)
						m_listener.successVideoRewardGranted(this);
					AdsorbEvent.logEvent(successImpressionTracker, "reward_grant");
				}
				// The price is divided by 100.0 before reporting, so a surveyPrice of 150 reports
				// 1.5.
				PurchaseManager.reportAdIncome(m_activity, surveyPrice / 100.0);
			}
			// After any completion, shows fail until a new received callback sets availability
			// again.
			m_surveyAvailable = false;
		}
	}

	/**
	 * Once true, the plea is not offered again. It is set when the plea is shown, when a dismissal
	 * is reported directly, or when the user is not eligible. Nothing in this class resets it.
	 */
	boolean	m_pleaDone;
	@Override
	public void onUserNotEligible() {
		Log.d(CLASS_TAG, "onUserNotEligible");
		m_pleaDone = true;
	}

	@Override
	public void onPollfishOpened() {
		Log.d(CLASS_TAG, "onPollfishOpened");
	}


	@Override
	public void onPollfishClosed() {
		Log.d(CLASS_TAG, "onPollfishClosed");
		synchronized (FGLReceiver.mSync) {
			m_showingSurvey = false;
			if (m_resultReported == false) {
				m_resultReported = true;

				// Reports the dismissal to the listener and logs display_success for the channel
				// in m_showingAs. It is built here so the direct path and both plea buttons share
				// it.
				final Runnable dismissRunnable = new Runnable() {
					@Override
					public void run() {
						if (m_showingAs == ChannelType.Helper) {
							if (m_listener != null)
								m_listener.helperVideoDismissed(PollfishRewardNetwork.this);
							AdsorbEvent.logEvent(helperImpressionTracker, "helper_display_success");
						} else if (m_showingAs == ChannelType.Neutral) {
							if (m_listener != null)
								m_listener.neutralVideoDismissed(PollfishRewardNetwork.this);
							AdsorbEvent.logEvent(neutralImpressionTracker, "neutral_display_success");
						} else {
							if (m_listener != null)
								m_listener.successVideoDismissed(PollfishRewardNetwork.this);
							AdsorbEvent.logEvent(successImpressionTracker, "reward_display_success");
						}
					}
				};

				// Closed without a reward: ask once whether the user wants to go back to the survey
				if (m_rewardReported == false && m_pleaDone == false && m_activity != null) {
					// Set before the dialog is posted, so this instance shows the plea at most
					// once.
					m_pleaDone = true;
					// The callback may arrive off the UI thread, so the dialog is built and shown
					// through runOnUiThread.
					m_activity.runOnUiThread(new Runnable() {
						public void run() {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(m_activity);
							alertbox.setTitle("Are you sure?");
							alertbox.setMessage("Did you really mean to dismiss the survey without completing it? The reward will not be granted. You may need to scroll down the survey to complete some answers.");
							alertbox.setNeutralButton("Complete the survey!", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									Log.d(CLASS_TAG, "user elected to take the survey again");
									// The retry goes through the normal show method, which still
									// needs m_surveyAvailable and consumes the bypass flag. This
									// path never runs dismissRunnable, so no dismissal is reported
									// for the earlier show.
									m_bypassGUIForPlea = true;
									if (m_showingAs == ChannelType.Helper) {
										showHelperAd(m_activity, m_helperTag);
									} else if (m_showingAs == ChannelType.Neutral) {
										showNeutralAd(m_activity, m_neutralTag);
									} else {
										showSuccessAd(m_activity, m_successTag);
									}
								}
							});
							// Cancelling, for example with the back key, counts the same as "Maybe
							// later" and reports the dismissal.
							alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialogInterface) {
									Log.d(CLASS_TAG, "user confirmed the dismissal");
									m_activity.runOnUiThread(dismissRunnable);
								}
							});
							alertbox.setNegativeButton("Maybe later", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									Log.d(CLASS_TAG, "user confirmed the dismissal");
									m_activity.runOnUiThread(dismissRunnable);
								}
							});
							final AlertDialog alertDialog = alertbox.create();
							// Touching outside does not cancel, so only the two buttons or a
							// back-key cancel close the plea.
							alertDialog.setCanceledOnTouchOutside(false);
							alertDialog.show();
						}
					});
				} else {
					// Taken when a reward was granted, the plea was already used, or no activity
					// is set. The dismissal is then reported right away, on the callback's thread
					// and inside the lock.
					m_pleaDone = true;
					dismissRunnable.run();
				}
			}
		}
	}
}
