/*
 * Exercises the data screen: backup, restore and deleting the user archive, reinserting the
 * shipped draws, an update with no network, and the server info line.
 */
package com.jallevo.uasuperlotto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.net.*;
import android.view.*;
import android.widget.*;
import java.util.*;
import org.junit.*;

public class DataInfoFragmentTest extends AppTestBase {
	@Test
	public void backupRestoreAndDeleteArchive() {
		View data = menu(R.id.navData);
		View restore = data.findViewById(R.id.btnRestore), delete = data.findViewById(R.id.btnDeleteUserArchive);
		// In a fresh app no backup exists yet, so restore starts disabled.
		assertFalse(restore.isEnabled());
		click(data, R.id.btnBackup);
		assertTrue(restore.isEnabled() && delete.isEnabled());

		// Adds a seventh draw after the backup, so a restore can be seen to bring the count back
		// from 7 to the 6 draws that were backed up.
		new DrawRecordStore(activity, "jallevo.uasuperlotto.db", null, 0, null, data)
				.saveDraw(Collections.singletonMap(0, "7"), "0", "01/01/1970", "2400", "", true);
		// While an update is flagged as running, restore must refuse with a message and leave all
		// 7 draws in place.
		DrawScreenHelper.isUpdating = true;
		click(data, R.id.btnRestore);
		assertEquals(activity.getString(R.string.updateRunningMsg), message());
		assertEquals(7, storedDraws());
		DrawScreenHelper.isUpdating = false;
		click(data, R.id.btnRestore);
		assertEquals(6, storedDraws());

		click(data, R.id.btnDeleteUserArchive);
		assertFalse(restore.isEnabled() || delete.isEnabled());
		// Reopening the screen shows that the disabled state follows from the archive being gone,
		// not only from the old view.
		assertFalse(menu(R.id.navData).findViewById(R.id.btnRestore).isEnabled());
	}

	@Test
	public void reinsertBringsShippedDrawsBack() {
		db().delete("draws", "drawID = 2296", null);
		click(menu(R.id.navData), R.id.btnReInsertDrawData);
		assertEquals("6 draws stored", toast());
		assertEquals(6, storedDraws());
	}

	@Test
	public void updateWithoutConnectionSaysNoInternet() {
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(menu(R.id.navData), R.id.doInternetUpdate);
		assertEquals("No internet\nConnect and try again.", toast());
	}

	@Test
	public void serverInfoShowsUrlAndLatestDraw() {
		assertEquals("Server: https://draws.example\nData version: 2301",
				((TextView) menu(R.id.navData).findViewById(R.id.serverInfo)).getText().toString());
	}
}
