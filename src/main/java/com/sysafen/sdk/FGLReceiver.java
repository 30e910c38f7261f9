package com.sysafen.sdk;

/**
 * The lock field is final, so every holder synchronizes on the same object.
 */
public class FGLReceiver
{
	// SDK-wide lock: the networks and their callbacks synchronize on it
	public static final Object mSync = new Object();
}
