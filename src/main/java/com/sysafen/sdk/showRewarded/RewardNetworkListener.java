/*
 * Five callbacks per slot, as the Pollfish tests use them: Ready or Unavailable answer a load, and
 * Failed, RewardGranted and Dismissed follow a show. Each passes its network, so one listener can
 * serve several networks.
 */
package com.sysafen.sdk.showRewarded;

// Handed in by the SDK or the game with RewardNetwork.setListener.
public interface RewardNetworkListener
{
	void successVideoReady(RewardNetwork network);
	void successVideoUnavailable(RewardNetwork network);
	void successVideoFailed(RewardNetwork network);
	void successVideoRewardGranted(RewardNetwork network);
	void successVideoDismissed(RewardNetwork network);

	void helperVideoReady(RewardNetwork network);
	void helperVideoUnavailable(RewardNetwork network);
	void helperVideoFailed(RewardNetwork network);
	void helperVideoRewardGranted(RewardNetwork network);
	void helperVideoDismissed(RewardNetwork network);

	void neutralVideoReady(RewardNetwork network);
	void neutralVideoUnavailable(RewardNetwork network);
	void neutralVideoFailed(RewardNetwork network);
	void neutralVideoRewardGranted(RewardNetwork network);
	void neutralVideoDismissed(RewardNetwork network);
}
