/*
 * Opens the draws database, creating its two tables and loading the shipped draws when the
 * database is first created. It also shows the upgrade choices.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import com.jallevo.uasuperlotto.DrawNumbersParser;

import org.json.JSONException;

public class PurchaseHelper {
	public static class DrawsDbHelper extends SQLiteOpenHelper {
		private final Context context;

		public DrawsDbHelper(Context context, String dbName) {
			super(context, dbName, null, 1);
			this.context = context;
			// Rollback journal, so a closed database is the whole file that backups copy.
			setWriteAheadLoggingEnabled(false);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// drawNumbers has no key, so DrawRecordStore deletes a draw's number rows before
			// rewriting them.
			db.execSQL("create table draws(drawID INTEGER PRIMARY KEY, drawDate INTEGER, drawDateFull TEXT,"
					+ " userID TEXT, own INTEGER)");
			db.execSQL("create table drawNumbers(drawID INTEGER, number INTEGER)");
			// A JSON error is only logged; the tables remain, along with the draws stored before
			// the failing entry.
			try {
				new DrawNumbersParser(db).parseShipped(context);
			} catch (JSONException e) {
				Utils.log("DrawsDbHelper", e.toString());
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public static void showUpgradeDialog(Activity activity, BillingHelper billingHelper, String[] upgradeOptions,
			int licenseState, Object unused, int userLevel, View rootView) {
		new AlertDialog.Builder(activity).setTitle(R.string.upgradeTitle).setItems(upgradeOptions, (dialog, which) -> {
			// Choosing an option only shows a message, and only when billingHelper reports that
			// option unpaid.
			if (!billingHelper.isPaid(upgradeOptions[which]))
				Dialogs.showMessage(activity, activity.getString(R.string.purchaseUnpaid));
		}).show();
	}
}
