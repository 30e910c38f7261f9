// Stand-in for Pollfish's survey SDK (not served by any registry here): see README.md
// No survey server runs here: surveys, prices and completions come only from whoever calls the listeners.
package com.pollfish.main;

import android.app.Activity;

import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;

public class PollFish
{
	private static PollfishOpenedListener s_openedListener;

	/**
	 * This stub ignores apiKey, position and padding. Pollfish uses them to register the app and
	 * place its panel.
	 */
	public static void customInit(Activity activity, String apiKey, Position position, int padding,
		PollfishSurveyReceivedListener receivedListener, PollfishSurveyNotAvailableListener notAvailableListener,
		PollfishSurveyCompletedListener completedListener, PollfishUserNotEligibleListener notEligibleListener,
		PollfishOpenedListener openedListener, PollfishClosedListener closedListener) {
		s_openedListener = openedListener;
	}

	// Opens the survey panel
	public static void show() {
		if (s_openedListener != null)
			s_openedListener.onPollfishOpened();
	}

	// Takes the panel away: there is none to take here
	public static void hide() {
	}
}
