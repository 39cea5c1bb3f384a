/*
 * Writes a cursor's rows as comma-separated text, with a header of column names, to a named file
 * in the app's files directory. It then reports the file's path in a toast. One entry point
 * exports the loaded statistics table, the other all stored draws with their numbers.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DataExporter {
	public static void exportTable(Activity activity, StatsTable table, View rootView) {
		Cursor cursor = table.getCursor();
		// allocation.csv or combination.csv
		write(activity, cursor.getColumnName(1) + ".csv", cursor);
	}

	public static void exportDraws(Activity activity, GameInfo game, String dbName) {
		SQLiteDatabase db = Utils.openDatabase(activity, game, dbName);
		// Numbers are joined with spaces, not commas, so each draw's numbers stay in one CSV
		// field.
		Cursor cursor = db.rawQuery("select d.drawID, d.drawDate, d.drawDateFull, d.userID, d.own,"
				+ " group_concat(n.number, ' ') numbers from draws d join drawNumbers n on n.drawID = d.drawID"
				+ " group by d.drawID order by d.drawID", null);
		write(activity, "draws.csv", cursor);
		cursor.close();
		db.close();
	}

	private static void write(Activity activity, String name, Cursor cursor) {
		File file = new File(activity.getFilesDir(), name);
		try (FileWriter out = new FileWriter(file)) {
			out.write(String.join(",", cursor.getColumnNames()) + "\n");
			// Moving to -1 first makes the loop start at the first row, wherever the cursor was
			// left.
			for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
				for (int i = 0; i < cursor.getColumnCount(); i++)
					out.write((i > 0 ? "," : "") + cursor.getString(i));
				out.write("\n");
			}
		} catch (IOException e) {
			Utils.log("DataExporter", e.toString());
		}
		Toast.makeText(activity, activity.getString(R.string.exportedMsg, file.getPath()), Toast.LENGTH_LONG).show();
	}
}
