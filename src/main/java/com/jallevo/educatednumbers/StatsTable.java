/*
 * Loads and shows one statistics table, allocations or combinations, from SQL run off the main
 * thread. Header clicks go through handleClick, which picks the sort column, flips the direction
 * on a repeat click, writes the order into QueryParams and starts a LoadTask. The task's
 * constructor records that order in SortState and builds the query, and onPostExecute hands the
 * cursor to this adapter. The adapter shows columns 1 to 3 of each row.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Allocations (odd-even split of each draw) or combinations (pairs drawn together), each with its
 * appearances and the last draw it came in.
 */
public class StatsTable extends CursorAdapter {
	public static class QueryParams {
		public Activity activity;
		public GameInfo game;
		public String dbName;
		public View rootView;
		public boolean allocationsEnabled, allocationsDescending, combinationsEnabled, combinationsDescending;
		public String allocationsOrderBy, combinationsOrderBy;
	}

	/** The order last loaded. */
	public static class SortState {
		/**
		 * LoadTask's constructor sets this, so it reflects the order most recently requested, even
		 * before that load finishes.
		 */
		String orderBy;
		boolean descending;
	}

	public StatsTable(Context context) {
		super(context, null, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return new TextView(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(cursor.getString(1) + " · " + cursor.getInt(2) + " · " + cursor.getInt(3));
	}

	public static class LoadTask extends AsyncTask<QueryParams, Void, Cursor> {
		private final StatsTable table;
		private final View rootView;
		private final String sql;

		public LoadTask(StatsTable table, QueryParams params, SortState sortState, Object unused) {
			this.table = table;
			rootView = params.rootView;
			boolean allocations = params.allocationsEnabled;
			sortState.orderBy = allocations ? params.allocationsOrderBy : params.combinationsOrderBy;
			sortState.descending = allocations ? params.allocationsDescending : params.combinationsDescending;
			// Allocation: for each draw, sum(number % 2) counts odd numbers and sum(1 - number %
			// 2) even ones, so 3, 17, 22, 40, 41, 52 gives "3-3", and rows are grouped by that
			// split. Combination: the self-join with b.number > a.number yields each unordered
			// pair once, which is 15 pairs for six numbers. min(drawID) is aliased _id because
			// CursorAdapter needs that column.
			sql = (allocations ? "select min(drawID) _id, allocation, count(*) appearances, max(drawID)"
					+ " lastAppearDrawID from (select drawID, sum(number % 2) || '-' || sum(1 - number % 2)"
					+ " allocation from drawNumbers group by drawID) group by allocation "
					: "select min(a.drawID) _id, a.number || '-' || b.number combination, count(*) appearances,"
					+ " max(a.drawID) lastAppearDrawID from drawNumbers a join drawNumbers b"
					+ " on b.drawID = a.drawID and b.number > a.number group by a.number, b.number ")
					+ sortState.orderBy + (sortState.descending ? " desc" : "");
		}

		@Override
		protected Cursor doInBackground(QueryParams... params) {
			Cursor cursor = Utils.openDatabase(params[0].activity, params[0].game, params[0].dbName).rawQuery(sql, null);
			cursor.getCount(); // fills the cursor off the main thread
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			// changeCursor closes the previous cursor.
			table.changeCursor(cursor);
			((ListView) rootView.findViewById(R.id.statsList)).setAdapter(table);
		}
	}

	/** A header sorts by its column, a second click flips the direction; null for any other view. */
	public static QueryParams handleClick(int viewId, QueryParams params, StatsTable adapter, SortState sortState) {
		// Only the three headers map to a column, each by a fixed name. The name header sorts by
		// allocation or combination, depending on which table is shown.
		String column = viewId == R.id.headerName ? (params.allocationsEnabled ? "allocation" : "combination")
				: viewId == R.id.headerAppearances ? "appearances"
				: viewId == R.id.headerLastDraw ? "lastAppearDrawID" : null;
		if (column == null)
			return null;
		String orderBy = "order by " + column;
		// A repeat click on the last column turns descending only if it was ascending; anything
		// else sorts ascending. Example: appearances ascending, click appearances gives
		// descending, click again gives ascending, then last draw gives ascending.
		boolean descending = orderBy.equals(sortState.orderBy) && !sortState.descending;
		if (params.allocationsEnabled) {
			params.allocationsOrderBy = orderBy;
			params.allocationsDescending = descending;
		} else {
			params.combinationsOrderBy = orderBy;
			params.combinationsDescending = descending;
		}
		new LoadTask(adapter, params, sortState, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		return params;
	}

	public static void createOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.stats_table, menu);
	}

	public static void hideLockedViews(View rootView, int[] lockedViews, int visibility) {
		for (int id : lockedViews)
			rootView.findViewById(id).setVisibility(visibility);
	}

	private static final int[] HEADERS = {R.id.headerName, R.id.headerAppearances, R.id.headerLastDraw};

	public static void setClickListeners(View rootView, View.OnClickListener listener) {
		for (int id : HEADERS)
			rootView.findViewById(id).setOnClickListener(listener);
		((ListView) rootView.findViewById(R.id.statsList)).setOnItemClickListener((p, row, i, id) -> listener.onClick(row));
	}

	public static void setLongClickListeners(View rootView, View.OnLongClickListener listener) {
		for (int id : HEADERS)
			rootView.findViewById(id).setOnLongClickListener(listener);
		((ListView) rootView.findViewById(R.id.statsList))
				.setOnItemLongClickListener((p, row, i, id) -> listener.onLongClick(row));
	}
}
