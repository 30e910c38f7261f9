// Stand-in for Pollfish's survey SDK (not served by any registry here): see README.md
package com.pollfish.interfaces;

public interface PollfishSurveyNotAvailableListener
{
	void onPollfishSurveyNotAvailable();
}
