/*
 * Fills and queries the draws list. LoadTask builds SQL from the inclusive ID range plus one
 * clause per filter number, runs it off the main thread for one page, and replaces the adapter's
 * rows. The filter set lives in the host's Controller, which the first LoadTask creates and the
 * search dialog changes in place before asking the host to reload. The add-draw dialog checks the
 * entered ID, date and numbers against the game config before handing them to the host.
 * getLatestDraw reads the draw ID back out of the first row's text.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** The draws list of a DrawsListHost: newest first, each row "ID · date · numbers". */
public class DrawsList {
	/** The list's state: the numbers that a search keeps. */
	public static class Controller {
		/**
		 * This is a shared, mutable set: the search dialog clears and refills it in place rather
		 * than replacing it.
		 */
		public final Set<Integer> filter;

		public Controller(Set<Integer> filter) {
			this.filter = filter;
		}
	}

	public static void initView(Activity activity, GameInfo game, View rootView, String[] upgradeOptions,
			String[] listOptions, boolean statsEnabled) {
		((ListView) rootView.findViewById(R.id.drawsList))
				.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1));
	}

	public static void createOptionsMenu(Activity activity, Menu menu, GameInfo game, MenuInflater inflater) {
		inflater.inflate(R.menu.draws_list, menu);
	}

	/** Loads the rows {offset, limit} of the draws that hold every number of the filter. */
	public static class LoadTask extends AsyncTask<int[], Void, List<String>> {
		private final Activity activity;
		private final GameInfo game;
		private final String dbName;
		private final View rootView;
		private final List<String> args = new ArrayList<>();
		/**
		 * The plain join keeps every number of a matching draw, so group_concat lists the whole
		 * draw, comma-separated.
		 */
		private String sql = "select d.drawID || ' · ' || d.drawDateFull || ' · ' || group_concat(n.number) from draws d"
				+ " join drawNumbers n on n.drawID = d.drawID where d.drawID between ? and ?";

		public LoadTask(Activity activity, GameInfo game, String dbName, String url, View rootView, DrawsListHost host,
				int rangeStart, int rangeEnd, boolean onlineUpdateEnabled, int licenseState, Set<Integer> drawFilter,
				String[] upgradeOptions, boolean statsEnabled, boolean isUpdating) {
			this.activity = activity;
			this.game = game;
			this.dbName = dbName;
			this.rootView = rootView;
			// Only the first task creates the controller; later tasks reuse the existing filter
			// and ignore drawFilter.
			if (host.getController() == null)
				host.setController(new Controller(drawFilter));
			args.add(String.valueOf(rangeStart));
			args.add(String.valueOf(rangeEnd));
			// Each number adds its own subquery, so a draw must hold all filter numbers, and an
			// empty filter lists every draw in the range. Example: filter {7, 12} gives args range
			// start, range end, 7, 12.
			for (int number : host.getController().filter) {
				sql += " and d.drawID in (select drawID from drawNumbers where number = ?)";
				args.add(String.valueOf(number));
			}
		}

		@Override
		protected List<String> doInBackground(int[]... rows) {
			// Limit and offset go last to match the final placeholders. Rows {20, 10} appends 10
			// then 20, which gives the 21st to 30th newest draws. An AsyncTask runs only once, so
			// this happens once per task.
			args.add(String.valueOf(rows[0][1]));
			args.add(String.valueOf(rows[0][0]));
			SQLiteDatabase db = Utils.openDatabase(activity, game, dbName);
			Cursor cursor = db.rawQuery(sql + " group by d.drawID order by d.drawID desc limit ? offset ?",
					args.toArray(new String[0]));
			List<String> draws = new ArrayList<>();
			while (cursor.moveToNext())
				draws.add(cursor.getString(0));
			cursor.close();
			db.close();
			return draws;
		}

		@Override
		protected void onPostExecute(List<String> draws) {
			ArrayAdapter<String> adapter = (ArrayAdapter<String>) ((ListView) rootView.findViewById(R.id.drawsList))
					.getAdapter();
			adapter.clear();
			adapter.addAll(draws);
		}
	}

	/** The ID of the first listed draw, 0 when none is listed. */
	public static int getLatestDraw(View rootView) {
		ListAdapter adapter = ((ListView) rootView.findViewById(R.id.drawsList)).getAdapter();
		// Rows start with the ID followed by a space, so the first token of a split on spaces is
		// the draw ID.
		return adapter.isEmpty() ? 0 : Integer.parseInt(((String) adapter.getItem(0)).split(" ")[0]);
	}

	public static void showSearchDialog(Activity activity, GameInfo game, String dbName, View rootView,
			DrawsListHost host) {
		EditText numbers = field(activity, R.string.hintNumbers);
		new AlertDialog.Builder(activity).setView(numbers).setPositiveButton(android.R.string.search_go, (d, w) -> {
			// The set is emptied before refilling, so a blank search clears the filter and lists
			// all draws.
			host.getController().filter.clear();
			host.getController().filter.addAll(parseNumbers(numbers));
			host.loadDraws();
		}).show();
	}

	/** Asks for a draw; a whole one goes to the host, which stores it, and the list reloads. */
	public static void showAddDrawDialog(Activity activity, GameInfo game, String dbName, int rangeStart,
			int rangeEnd, String unused1, String unused2, View rootView, DrawsListHost host, boolean statsEnabled) {
		LinearLayout form = new LinearLayout(activity);
		form.setOrientation(LinearLayout.VERTICAL);
		EditText drawID = field(activity, R.string.hintDrawID), date = field(activity, R.string.hintDate),
				numbers = field(activity, R.string.hintNumbers);
		form.addView(drawID);
		form.addView(date);
		form.addView(numbers);
		new AlertDialog.Builder(activity).setView(form).setPositiveButton(android.R.string.ok, (d, w) -> {
			String id = drawID.getText().toString().trim(), dateFull = date.getText().toString().trim();
			Date day = new SimpleDateFormat(DateFormatter.PATTERN, Locale.US).parse(dateFull, new ParsePosition(0));
			List<Integer> chosen = parseNumbers(numbers);
			// A valid draw has a digits-only ID and a date that parses from the start of the text.
			// It also has exactly drawnNumbers numbers, with no repeats, each in 1..maxNumber.
			boolean valid = id.matches("\\d+") && day != null && chosen.size() == game.config.drawnNumbers
					&& new HashSet<>(chosen).size() == chosen.size();
			for (int number : chosen)
				valid &= number >= 1 && number <= game.config.maxNumber;
			if (!valid) {
				Dialogs.showMessage(activity, activity.getString(R.string.wrongDrawMsg, game.config.drawnNumbers,
						game.config.maxNumber));
				return;
			}
			// Keys are the entry positions and the TreeMap keeps them sorted, so the store reads
			// the numbers back in the order they were typed.
			Map<Integer, String> selected = new TreeMap<>();
			for (int i = 0; i < chosen.size(); i++)
				selected.put(i, String.valueOf(chosen.get(i)));
			host.onDrawEntered(selected, String.valueOf(day.getTime()), dateFull, id, "", true);
			host.loadDraws();
		}).show();
	}

	private static EditText field(Activity activity, int hint) {
		EditText field = new EditText(activity);
		field.setHint(hint);
		return field;
	}

	/**
	 * Any run of non-digits separates numbers: "3, 17;22" gives [3, 17, 22]. A leading separator
	 * leaves an empty token, which is skipped.
	 */
	private static List<Integer> parseNumbers(EditText field) {
		List<Integer> numbers = new ArrayList<>();
		for (String number : field.getText().toString().split("\\D+"))
			if (!number.isEmpty())
				numbers.add(Integer.parseInt(number));
		return numbers;
	}
}
