/*
 * One rewarded-ad network with three slots, Success, Helper and Neutral. Each slot is loaded with
 * its texts and useGameGUI, then shown with a tag. Results come back through the listener handed
 * to setListener. The host forwards its activity lifecycle calls. name, type, providesGUI and tags
 * describe the network per channel.
 */
package com.sysafen.sdk.showRewarded;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public interface RewardNetwork
{
	enum ChannelType { Success, Helper, Neutral }

	String name();
	String type(ChannelType what);
	boolean providesGUI(ChannelType what);
	String tags(ChannelType what);

	void onCreate(final Activity activity);
	void onDestroy(final Activity activity);
	void onPause(final Activity activity);
	void onResume(final Activity activity);
	boolean onBackPressed(final Activity activity);
	void onConfigurationChanged(final Activity activity, final Configuration conf);
	void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data);

	void setListener(RewardNetworkListener listener);

	void loadSuccessAd(final Activity activity, final String strAchievement, final String strReward, final boolean useGameGUI);
	void loadHelperAd(final Activity activity, final String strCaption, final String strEnticeText, final String strReward, final String strButtonLabel, final boolean useGameGUI);
	void loadNeutralAd(final Activity activity, final String strCaption, final String strBody, final boolean useGameGUI);

	void showSuccessAd(final Activity activity, final String tag);
	void showHelperAd(final Activity activity, final String tag);
	void showNeutralAd(final Activity activity, final String tag);
}
