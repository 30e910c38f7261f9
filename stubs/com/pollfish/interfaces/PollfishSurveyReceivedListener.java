// Stand-in for Pollfish's survey SDK (not served by any registry here): see README.md
package com.pollfish.interfaces;

public interface PollfishSurveyReceivedListener
{
	void onPollfishSurveyReceived(boolean shortSurveys, int surveyPrice);
}
