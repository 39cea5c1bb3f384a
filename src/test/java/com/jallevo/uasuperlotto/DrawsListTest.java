/*
 * Drives the draws list through its action-bar dialogs, adding a draw and searching by numbers,
 * plus CSV export and the start screen when statistics are off. Every dialog test takes the same
 * path through answer: open the dialog, type into its EditTexts in order, press OK, then read the
 * rows the list shows afterwards.
 */
package com.jallevo.uasuperlotto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.app.*;
import android.view.*;
import android.widget.*;
import com.jallevo.educatednumbers.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class DrawsListTest extends AppTestBase {
	/** Opens a dialog from the menu, fills its fields in turn and presses OK. */
	private List<String> answer(int itemId, String... texts) {
		menu(itemId);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View view = shadowOf(dialog).getView();
		// A dialog with one field has the EditText itself as its view; one with several holds them
		// as ViewGroup children, in the order the texts must be given.
		for (int i = 0; i < texts.length; i++)
			((EditText) (view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(i) : view)).setText(texts[i]);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return rows(shown(), R.id.drawsList);
	}

	@Test
	public void addedDrawIsStoredAndListedFirst() {
		// Draw 2400 is newer than the six shipped draws, so it heads the list, which then holds 7
		// rows; the spaces typed after the commas are gone from the shown numbers.
		List<String> rows = answer(R.id.actionBar_addNewDraw, "2400", "17/12/2025", "1, 2, 3, 50, 51, 52");
		assertEquals("2400 · 17/12/2025 · 1,2,3,50,51,52", rows.get(0));
		assertEquals(7, rows.size());
	}

	@Test
	public void wrongDrawIsRefused() {
		// Each case breaks one rule: no ID, only five numbers, a number above 52, a zero, a
		// repeated number, a date that cannot be parsed; each must leave 6 rows and show the
		// message built from 6 numbers and 52.
		for (String[] draw : new String[][]{{"", "1/1/2025", "1 2 3 4 5 6"}, {"9", "1/1/2025", "1 2 3 4 5"},
				{"9", "1/1/2025", "1 2 3 4 5 53"}, {"9", "1/1/2025", "0 2 3 4 5 6"}, {"9", "1/1/2025", "1 2 3 4 5 5"},
				{"9", "soon", "1 2 3 4 5 6"}}) {
			assertEquals(6, answer(R.id.actionBar_addNewDraw, draw).size());
			assertEquals(activity.getString(R.string.wrongDrawMsg, 6, 52), message());
		}
	}

	@Test
	public void searchKeepsDrawsHoldingEveryNumber() {
		// Only draws that hold both 4 and 38 remain, newest first.
		List<String> rows = answer(R.id.actionBar_search, "4 38");
		assertEquals(3, rows.size());
		assertTrue(rows.get(0).startsWith("2301") && rows.get(1).startsWith("2300") && rows.get(2).startsWith("2297"));
	}

	@Test
	public void exportWritesEveryDrawAsCsv() throws Exception {
		menu(R.id.actionBar_exportData);
		List<String> lines = Files.readAllLines(new File(activity.getFilesDir(), "draws.csv").toPath());
		assertEquals(7, lines.size());
		// Six draws give seven lines, so one line comes before the draws; this line shows the
		// column order the export writes.
		assertEquals("2296,1762300800000,05/11/2025,null,0,4 5 10 21 26 42", lines.get(1));
		assertTrue(toast().endsWith("draws.csv"));
	}

	@Test
	public void statsOffShowsMessageInsteadOfDraws() {
		// The preference is read at start-up, so the activity is built again after writing it;
		// commit, unlike apply, stores the value before that rebuild.
		Utils.getPreferences(activity).edit().putBoolean("usrChooseStats", false).commit();
		activity = Robolectric.buildActivity(MainActivityFragment.class).setup().get();
		idle();
		assertEquals(0, rows(shown(), R.id.drawsList).size());
		assertEquals(activity.getString(R.string.noDataChosenMsg), message());
	}
}
