/*
 * Shows a message in an alert whose single OK button only closes it.
 */
package com.jallevo.educatednumbers;

import android.app.AlertDialog;
import android.content.Context;

public class Dialogs {
	public static void showMessage(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
