package com.sysafen.adsorb.tracking;

// One ad impression: every event logged with this tracker carries its id
public class ImpressionTracker
{
	private static int s_lastId = 0;

	public final int id;
	public final String adType;
	public final String network;

	public ImpressionTracker(String adType, String network) {
		// The lock keeps ids unique across threads. They count up from 1 for the whole process.
		synchronized (ImpressionTracker.class) {
			id = ++s_lastId;
		}
		this.adType = adType;
		this.network = network;
	}
}
