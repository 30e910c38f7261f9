// Stand-in for Pollfish's survey SDK (not served by any registry here): see README.md
package com.pollfish.interfaces;

public interface PollfishSurveyCompletedListener
{
	void onPollfishSurveyCompleted(boolean shortSurveys, int surveyPrice);
}
