/*
 * Covers the statistics tables: the odd and even allocation rows, sorting combinations by a
 * header, the popup a row click opens, CSV export of the table shown, and the upgrade offer with
 * its billing path.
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
import org.robolectric.shadows.*;

public class StatsTablesTest extends AppTestBase {
	@Test
	public void allocationsSplitEachDrawIntoOddAndEven() {
		// Each row reads allocation · appearances · last draw with it; over the six shipped draws
		// 1-5 occurs once, 2-4 twice and 3-3 three times, 1+2+3 = 6.
		assertEquals(Arrays.asList("1-5 · 1 · 2299", "2-4 · 2 · 2300", "3-3 · 3 · 2301"),
				rows(menu(R.id.navAllocations), R.id.statsList));
	}

	@Test
	public void headerSortsCombinationsAndSecondClickFlips() {
		View table = menu(R.id.navCombinations);
		assertEquals(83, rows(table, R.id.statsList).size());
		// The first header click puts rows with one appearance on top; the second reverses the
		// order, so 4-38, with 3 appearances, leads.
		click(table, R.id.headerAppearances);
		assertTrue(rows(table, R.id.statsList).get(0).contains(" · 1 · "));
		click(table, R.id.headerAppearances);
		assertEquals("4-38 · 3 · 2301", rows(table, R.id.statsList).get(0));
	}

	@Test
	public void rowClickOpensNumbersByFrequency() {
		View table = menu(R.id.navAllocations);
		ListView list = table.findViewById(R.id.statsList);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Latest draw 2301 · 3 4 15 26 37 38", shadowOf(popup).getTitle().toString());
		// The first entry pairs a number with its count: 4, drawn 5 times.
		assertEquals("4 · 5×", popup.getListView().getAdapter().getItem(0));
	}

	@Test
	public void exportWritesShownTable() throws Exception {
		menu(R.id.navAllocations);
		menu(R.id.actionBar_exportData);
		// The file keeps the order shown on screen and adds the _id column, which the rows do not
		// show.
		assertEquals(Arrays.asList("_id,allocation,appearances,lastAppearDrawID", "2299,1-5,1,2299",
				"2296,2-4,2,2300", "2297,3-3,3,2301"),
				Files.readAllLines(new File(activity.getFilesDir(), "allocation.csv").toPath()));
	}

	@Test
	public void upgradeOffersNextVersionAndBillingAnswersUnpaid() {
		View table = menu(R.id.navAllocations);
		assertEquals("Version 9999 unlocks more statistics.",
				((TextView) table.findViewById(R.id.popupWindowTvUpgrade)).getText().toString());
		click(table, R.id.popupWindowBtnUpgrade);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// There are three options; the third goes to billing, where nothing is ever paid, so the
		// unpaid message follows.
		assertEquals(3, options.getListView().getAdapter().getCount());
		shadowOf(options).clickOnItem(2);
		idle();
		assertEquals(activity.getString(R.string.purchaseUnpaid), message());

		// With version code 500 added, an app at 337 is offered 500, while one at 9999 needs no
		// upgrade and gets 0.
		MainActivityFragment.game.config.versionCodes.put("2.0", 500);
		assertEquals(500, VersionFeatures.forVersion(337, MainActivityFragment.game.config).requiredUpgradeVersion);
		assertEquals(0, VersionFeatures.forVersion(9999, MainActivityFragment.game.config).requiredUpgradeVersion);
	}
}
