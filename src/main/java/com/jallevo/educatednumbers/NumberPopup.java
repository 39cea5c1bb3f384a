/*
 * Shows a dialog titled with the newest stored draw, listing every number with its count, most
 * frequent first.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NumberPopup {
	public static void show(Activity activity, GameInfo game, PurchaseHelper.DrawsDbHelper dbHelper, int anchorId,
			int[] counts, NumbersBlock block, Object unused) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select drawID || ' · ' || group_concat(number, ' ') from drawNumbers"
				+ " where drawID = (select max(drawID) from draws)", null);
		cursor.moveToFirst();
		String latest = activity.getString(R.string.latestDraw, cursor.getString(0));
		cursor.close();
		db.close();

		List<Integer> numbers = new ArrayList<>();
		// Index 0 is skipped, so the list covers 1 up to counts.length - 1.
		for (int number = 1; number < counts.length; number++)
			numbers.add(number);
		// The sort is stable, so equal counts keep ascending order. Counts {0, 5, 9, 5} give "2 ·
		// 9×", "1 · 5×", "3 · 5×".
		numbers.sort((a, b) -> counts[b] - counts[a]);
		String[] items = new String[numbers.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = numbers.get(i) + " · " + counts[numbers.get(i)] + "×";
		new AlertDialog.Builder(activity).setTitle(latest).setItems(items, null).show();
	}
}
