/*
 * Base for tests that boot MainActivityFragment fresh before each test and drive it as a user
 * would: pick a menu item or click a view, then drain the main looper so that posted work is done
 * before any assertion runs. AsyncTasks run at once on the calling thread, so a click's background
 * job and its result both finish inside the helper call. The static draw filter and update flag
 * are reset first, because they would otherwise carry over between tests in the same JVM.
 */
package com.jallevo.uasuperlotto;

import static org.robolectric.Shadows.*;
import android.database.*;
import android.database.sqlite.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.jallevo.educatednumbers.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Starts the app as Android does; AsyncTasks run at once. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	MainActivityFragment activity;

	@Before
	public void startApp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivityFragment.drawFilter.clear();
		DrawScreenHelper.isUpdating = false;
		activity = Robolectric.buildActivity(MainActivityFragment.class).setup().get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	View shown() {
		return activity.getFragmentManager().findFragmentById(android.R.id.content).getView();
	}

	/** Picks a menu item; returns the screen shown then. */
	View menu(int itemId) {
		shadowOf(activity).clickMenuItem(itemId);
		idle();
		return shown();
	}

	static void click(View rootView, int id) {
		rootView.findViewById(id).performClick();
		idle();
	}

	static List<String> rows(View rootView, int listId) {
		ListView list = rootView.findViewById(listId);
		List<String> rows = new ArrayList<>();
		// Each row view is built fresh from the adapter, so the text is whatever the adapter
		// binds; every row must be a TextView or the cast fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		return rows;
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	SQLiteDatabase db() {
		return Utils.openDatabase(activity, null, "jallevo.uasuperlotto.db");
	}

	long storedDraws() {
		return DatabaseUtils.queryNumEntries(db(), "draws");
	}
}
