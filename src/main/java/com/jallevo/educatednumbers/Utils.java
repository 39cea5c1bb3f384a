/*
 * Holds shared helpers for preferences, logging, opening the draws database, the server URL
 * setting and HTTP.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class Utils {
	/** Preference naming the draws server to use instead of the code's. */
	public static final String SERVER_URL = "serverUrl";

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static Map<String, String> getDefaults(Context context) {
		// Returns a new empty map on each call.
		return new HashMap<>();
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static SQLiteDatabase openDatabase(Context context, GameInfo game, String dbName) {
		// Each call builds a new helper, and the first open creates the schema and loads the
		// shipped draws. Callers close the database.
		return new PurchaseHelper.DrawsDbHelper(context, dbName).getWritableDatabase();
	}

	public static void pause(int millis, Object unused1, Object unused2) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static String serverUrl(Context context, String url) {
		return getPreferences(context).getString(SERVER_URL, url);
	}

	/** An empty server URL setting turns the online update off. */
	public static boolean isOnlineUpdateEnabled(Context context) {
		// The null default makes an unset preference count as enabled; only a stored empty string
		// turns updates off.
		return !"".equals(serverUrl(context, null));
	}

	/** POSTs the body when there is one. */
	public static String http(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			// Turning output on makes HttpURLConnection send a POST.
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws IOException for error status codes, so callers see failures as
		// exceptions.
		return readAll(connection.getInputStream());
	}

	public static String readAll(InputStream in) {
		try (Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole stream one token, and an empty stream yields "".
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		}
	}
}
