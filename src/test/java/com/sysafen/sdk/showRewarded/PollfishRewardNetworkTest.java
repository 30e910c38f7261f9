/*
 * Robolectric tests of PollfishRewardNetwork that play Pollfish's part by calling the network's
 * Pollfish listener methods directly, such as onPollfishSurveyReceived and onPollfishClosed. Each
 * test gets a fresh activity, starts a network through start, and checks the listener callbacks
 * recorded by name in m_heard, AdsorbEvent lines trimmed by events, the network's own log lines
 * counted by networkLogs, and any AlertDialog shown.
 */
package com.sysafen.sdk.showRewarded;

import static com.sysafen.sdk.showRewarded.PollfishExample.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.sysafen.sdk.showRewarded.RewardNetwork.ChannelType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PollfishRewardNetworkTest
{
	Activity m_activity;
	/**
	 * Callback names in arrival order, such as "helperVideoReady". Tests clear it to see only what
	 * follows.
	 */
	final List<String> m_heard = new ArrayList<>();

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so dialogs can be shown on
		// it.
		m_activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * A null apiKey skips configuration, which is how the no-key case is tested. The listener is
	 * set before any lifecycle call, and onResume already runs once here.
	 */
	PollfishRewardNetwork start(String apiKey) {
		if (apiKey != null)
			PollfishExample.configure(m_activity, apiKey);
		PollfishRewardNetwork network = new PollfishRewardNetwork();
		network.setListener(PollfishExample.listener(m_heard::add));
		network.onCreate(m_activity);
		network.onResume(m_activity);
		return network;
	}

	/**
	 * Success, helper, neutral is the order the asserted callback lists expect.
	 */
	void loadAll(PollfishRewardNetwork network, boolean useGameGUI) {
		network.loadSuccessAd(m_activity, "Level up", "100 coins", useGameGUI);
		network.loadHelperAd(m_activity, "Stuck?", "Get help", "a hint", "Help me", useGameGUI);
		network.loadNeutralAd(m_activity, "Free gems", "Take a survey", useGameGUI);
	}

	static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	static List<String> events() {
		// Keeps the event and param part of each AdsorbEvent line: "helper_grant impression 3
		// (...)" becomes "helper_grant".
		return logs("FGLSDK::AdsorbEvent").stream().map(msg -> msg.substring(0, msg.indexOf(" impression"))).collect(Collectors.toList());
	}

	static long networkLogs(String msg) {
		// Counts exact matches only, so a message with extra text is not counted.
		return logs("FGLSDK::PollfishRewardNetwork").stream().filter(msg::equals).count();
	}

	// a survey received and the success slot shown, its offer accepted
	PollfishRewardNetwork showingSuccess(boolean useGameGUI) {
		PollfishRewardNetwork network = start("key");
		network.onPollfishSurveyReceived(false, 150);
		network.loadSuccessAd(m_activity, "Level up", "100 coins", useGameGUI);
		network.showSuccessAd(m_activity, "level_end");
		// With the game's GUI no offer dialog appears, so there is nothing to click.
		if (!useGameGUI)
			click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Drops the Ready callback so tests see only what the survey's end brings.
		m_heard.clear();
		return network;
	}

	@Test
	public void configuredNetworkStartsPollfishOnceAndLoadsWait() {
		PollfishRewardNetwork network = start("key");
		// A second resume must not start Pollfish again: one init log across both resumes.
		network.onResume(m_activity);
		assertEquals(1, networkLogs("initialize Pollfish"));
		loadAll(network, false);
		// Before Pollfish answers, loads stay pending with no callback.
		assertTrue(m_heard.isEmpty());
	}

	@Test
	public void withoutApiKeyEveryLoadIsUnavailableAtOnce() {
		PollfishRewardNetwork network = start(null);
		loadAll(network, false);
		assertEquals(Arrays.asList("successVideoUnavailable", "helperVideoUnavailable", "neutralVideoUnavailable"), m_heard);
		assertEquals(0, networkLogs("initialize Pollfish"));
	}

	@Test
	public void pendingLoadsAreAnsweredWhenPollfishAnswers() {
		PollfishRewardNetwork network = start("key");
		loadAll(network, false);
		// One received survey answers all three pending loads, in load order.
		network.onPollfishSurveyReceived(true, 100);
		assertEquals(Arrays.asList("successVideoReady", "helperVideoReady", "neutralVideoReady"), m_heard);

		m_heard.clear();
		network = start("key");
		loadAll(network, false);
		// On a fresh network the loads are pending again. "Not available" makes each one
		// Unavailable and logs a display_fail event with param Unavailable for each slot.
		network.onPollfishSurveyNotAvailable();
		assertEquals(Arrays.asList("successVideoUnavailable", "helperVideoUnavailable", "neutralVideoUnavailable"), m_heard);
		assertTrue(events().containsAll(Arrays.asList("reward_display_fail [Unavailable]", "helper_display_fail [Unavailable]", "neutral_display_fail [Unavailable]")));
	}

	@Test
	public void loadsAfterPollfishAnsweredAreAnsweredAtOnce() {
		PollfishRewardNetwork network = start("key");
		network.onPollfishSurveyReceived(false, 100);
		network.loadHelperAd(m_activity, "Stuck?", "Get help", "a hint", "Help me", false);
		// The latest answer decides: the helper load came after "received" and is Ready, and the
		// neutral load after "not available" is Unavailable.
		network.onPollfishSurveyNotAvailable();
		network.loadNeutralAd(m_activity, "Free gems", "Take a survey", false);
		assertEquals(Arrays.asList("helperVideoReady", "neutralVideoUnavailable"), m_heard);
		assertEquals("neutral_display_fail [Unavailable]", events().get(events().size() - 1));
	}

	@Test
	public void offerDialogShowsSlotTextAndItsButtonOpensTheSurvey() {
		PollfishRewardNetwork network = start("key");
		network.onPollfishSurveyReceived(false, 100);
		loadAll(network, false);
		network.showSuccessAd(m_activity, "level_end");
		network.showHelperAd(m_activity, "stuck");
		// The success offer was shown first, but the latest dialog is the helper's. The success
		// offer is never answered and adds no callback.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Stuck?", shadowOf(offer).getTitle().toString());
		// The message is built from strReward "a hint". The entice text "Get help" does not
		// appear.
		assertEquals("Fill in a short survey in a minute or less and get a hint!", shadowOf(offer).getMessage().toString());
		assertEquals("Help me", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Accepting logs helper_display_present with the show tag and opens the survey once.
		click(offer, DialogInterface.BUTTON_POSITIVE);
		assertTrue(events().contains("helper_display_present [stuck]"));
		assertEquals(1, networkLogs("onPollfishOpened"));

		network.showNeutralAd(m_activity, "gems");
		offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Free gems", shadowOf(offer).getTitle().toString());
		assertEquals("Take a survey", shadowOf(offer).getMessage().toString());
		click(offer, DialogInterface.BUTTON_NEGATIVE);
		network.showSuccessAd(m_activity, "level_end");
		offer = ShadowAlertDialog.getLatestAlertDialog();
		// The success message is built from strReward "100 coins".
		assertEquals("Want 100 coins? Fill in a short survey in a minute or less and it is yours.", shadowOf(offer).getMessage().toString());
		offer.cancel();
		// Cancel reaches its listener through the main looper, so the looper is idled before
		// checking. The cancel gives successVideoFailed, just as the declined neutral offer gave
		// neutralVideoFailed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("successVideoReady", "helperVideoReady", "neutralVideoReady", "neutralVideoFailed", "successVideoFailed"), m_heard);
		// Neither the declined offer nor the cancelled one opened the survey.
		assertEquals(1, networkLogs("onPollfishOpened"));
	}

	@Test
	public void gameGUISlotOpensTheSurveyWithoutDialog() {
		PollfishRewardNetwork network = start("key");
		network.onPollfishSurveyReceived(false, 100);
		network.loadNeutralAd(m_activity, "Free gems", "Take a survey", true);
		network.showNeutralAd(m_activity, "gems");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(events().contains("neutral_display_present [gems]"));
		assertEquals(1, networkLogs("onPollfishOpened"));
	}

	@Test
	public void showWithoutSurveyFails() {
		PollfishRewardNetwork network = start("key");
		loadAll(network, false);
		network.onPollfishSurveyNotAvailable();
		// Drops the Unavailable answers, so only the show results remain.
		m_heard.clear();
		network.showSuccessAd(m_activity, "a");
		network.showHelperAd(m_activity, "b");
		network.showNeutralAd(m_activity, "c");
		assertEquals(Arrays.asList("successVideoFailed", "helperVideoFailed", "neutralVideoFailed"), m_heard);
		// Each show without a survey fails at once, with no offer dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void completedSurveyRewardsTheShowingSlotOnceAndReportsIncome() {
		PollfishRewardNetwork network = start("key");
		// Price 150 is later recorded as 1.5 of ad income, the price divided by 100.
		network.onPollfishSurveyReceived(false, 150);
		loadAll(network, true);
		network.showHelperAd(m_activity, "stuck");
		network.onPollfishSurveyCompleted(false, 150);
		// A second completion for the same show must not grant or log again.
		network.onPollfishSurveyCompleted(false, 150);
		assertEquals(Arrays.asList("successVideoReady", "helperVideoReady", "neutralVideoReady", "helperVideoRewardGranted"), m_heard);
		assertEquals(1, events().stream().filter("helper_grant"::equals).count());
		assertEquals(1.5f, m_activity.getSharedPreferences("fgl_purchase", Context.MODE_PRIVATE).getFloat("ad_income", 0), 0.001f);
	}

	@Test
	public void closedAfterRewardDismissesTheSlot() {
		PollfishRewardNetwork network = showingSuccess(true);
		network.onPollfishSurveyCompleted(false, 150);
		// Completion before close gives a grant, then a dismissal with a reward_display_success
		// event, and no plea.
		network.onPollfishClosed();
		assertEquals(Arrays.asList("successVideoRewardGranted", "successVideoDismissed"), m_heard);
		assertTrue(events().contains("reward_display_success"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void closedWithoutRewardPleadsOnceAndCompletingOpensTheSurveyAgain() {
		PollfishRewardNetwork network = showingSuccess(false);
		network.onPollfishClosed();
		AlertDialog plea = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure?", shadowOf(plea).getTitle().toString());
		// The neutral button reopens the survey. That is the second onPollfishOpened, after the
		// offer's, with no callback and no new dialog.
		click(plea, DialogInterface.BUTTON_NEUTRAL);
		assertSame(plea, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, networkLogs("onPollfishOpened"));
		assertTrue(m_heard.isEmpty());

		// A second close without reward brings no second plea, and the slot is dismissed.
		network.onPollfishClosed();
		assertSame(plea, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("successVideoDismissed"), m_heard);
	}

	@Test
	public void pleaDeclinedOrCancelledDismissesTheSlot() {
		showingSuccess(true).onPollfishClosed();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("successVideoDismissed"), m_heard);

		// A new network, with m_heard cleared inside showingSuccess, so only its own dismissal is
		// seen.
		showingSuccess(true).onPollfishClosed();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("successVideoDismissed"), m_heard);
	}

	@Test
	public void userNotEligibleGetsNoPlea() {
		PollfishRewardNetwork network = showingSuccess(true);
		// A user who is not eligible gets no plea on close, only the dismissal.
		network.onUserNotEligible();
		network.onPollfishClosed();
		assertEquals(Arrays.asList("successVideoDismissed"), m_heard);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void describesItself() {
		PollfishRewardNetwork network = start("key");
		network.loadNeutralAd(m_activity, "Free gems", "Take a survey", true);
		assertEquals("pollfish", network.name());
		assertEquals("survey", network.type(ChannelType.Helper));
		assertEquals("highvalue", network.tags(ChannelType.Success));
		// providesGUI answers per channel: Success is true and Neutral false, even after a neutral
		// load with useGameGUI true.
		assertFalse(network.providesGUI(ChannelType.Neutral));
		assertTrue(network.providesGUI(ChannelType.Success));
	}
}
