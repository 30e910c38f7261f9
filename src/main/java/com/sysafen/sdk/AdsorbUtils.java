/*
 * Offers a rewarded ad in a yes/no dialog and runs onAccept or onDecline. With skipDialog set,
 * onAccept runs at once on the calling thread.
 */
package com.sysafen.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AdsorbUtils
{
	// The offer of a rewarded ad; skipDialog: the game shows its own GUI, or the user has already chosen
	public static void showRewardedAdDialog(final Activity activity, final String title, final String message, final String buttonLabel, final Runnable onAccept, final Runnable onDecline, boolean skipDialog) {
		if (skipDialog) {
			onAccept.run();
			return;
		}
		// The dialog is built and shown on the UI thread, so the caller may be on any thread, and
		// this method returns before the user answers.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
				alertbox.setTitle(title);
				alertbox.setMessage(message);
				alertbox.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						onAccept.run();
					}
				});
				alertbox.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						onDecline.run();
					}
				});
				// Back or a touch outside cancels the dialog rather than clicking a button, so
				// that counts as a decline too.
				alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						onDecline.run();
					}
				});
				alertbox.create().show();
			}
		});
	}
}
