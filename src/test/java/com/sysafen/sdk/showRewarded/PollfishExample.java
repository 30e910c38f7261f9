package com.sysafen.sdk.showRewarded;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// The host's part, as the SDK or a game does it, under Robolectric; Pollfish's part is played
// by calling the network's Pollfish callbacks. Started alone by the README's start command.
@RunWith(RobolectricTestRunner.class)
public class PollfishExample
{
	// The game's manifest meta-data: Robolectric reads none without a resource apk
	static void configure(Activity activity, String apiKey) {
		Bundle metaData = new Bundle();
		metaData.putString("fgl.pollfish.api_key", apiKey);
		// Puts the key where the network's meta-data lookup finds it. Without this call the
		// network runs with no key.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
	}

	// The SDK's listener: hands on the name of each callback it hears
	static RewardNetworkListener listener(final Consumer<String> heard) {
		// One dynamic proxy answers all fifteen callbacks. Returning null is enough because every
		// callback returns void.
		return (RewardNetworkListener) Proxy.newProxyInstance(RewardNetworkListener.class.getClassLoader(),
			new Class<?>[] { RewardNetworkListener.class }, (proxy, method, args) -> {
				heard.accept(method.getName());
				return null;
			});
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The dialog delivers button clicks through the main looper. Idling the looper runs the
		// listener before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() {
		// Prints the SDK's log lines next to the ">>>" lines.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		configure(activity, "example-api-key");
		PollfishRewardNetwork network = new PollfishRewardNetwork();
		network.setListener(listener(name -> System.out.println(">>> listener heard: " + name)));
		network.onCreate(activity);
		network.onResume(activity);

		network.loadSuccessAd(activity, "Level complete!", "100 coins", false);
		System.out.println(">>> Pollfish: survey received");
		// The stub never calls a listener itself, so Pollfish's answers are played by hand.
		network.onPollfishSurveyReceived(false, 120);
		network.showSuccessAd(activity, "level_end");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println(">>> offer dialog: " + shadowOf(offer).getTitle() + ": " + shadowOf(offer).getMessage() + " - clicking " + offer.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// Accepting opens the survey, which shows in the log as onPollfishOpened.
		click(offer, DialogInterface.BUTTON_POSITIVE);
		System.out.println(">>> Pollfish: survey completed");
		network.onPollfishSurveyCompleted(false, 120);
		System.out.println(">>> Pollfish: survey closed");
		network.onPollfishClosed();
	}
}
