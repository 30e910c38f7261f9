package com.sysafen.sdk.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PurchaseManager
{
	private static final	String CLASS_TAG = "FGLSDK::PurchaseManager";

	// Adds income earned from an ad, in dollars, to the user's total ad income
	public static void reportAdIncome(final Activity activity, final double amount) {
		SharedPreferences prefs = activity.getSharedPreferences("fgl_purchase", Context.MODE_PRIVATE);
		// A missing total reads as 0. The sum is a float, so it keeps about seven significant
		// digits.
		float total = prefs.getFloat("ad_income", 0) + (float) amount;
		// apply() writes to disk in the background, but the next getFloat already sees the new
		// total.
		prefs.edit().putFloat("ad_income", total).apply();
		Log.d(CLASS_TAG, "reportAdIncome: " + amount + ", total ad income: " + total);
	}
}
