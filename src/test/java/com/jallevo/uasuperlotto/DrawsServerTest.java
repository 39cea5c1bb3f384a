/*
 * Runs the jobs that reach the draws server against a local DrawsServer that serves the app's own
 * draws.json. Before each test the app's server URL preference is pointed at it, and it is stopped
 * after each test.
 */
package com.jallevo.uasuperlotto;

import static org.junit.Assert.*;
import android.view.*;
import com.jallevo.educatednumbers.*;
import draws.*;
import org.junit.*;
import org.robolectric.*;

/** The jobs that reach the draws server, against the stand-in on 127.0.0.1. */
public class DrawsServerTest extends AppTestBase {
	private DrawsServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; url() reports the one it chose.
		server = new DrawsServer(0, "src/main/res/raw/draws.json");
		Utils.getPreferences(activity).edit().putString(Utils.SERVER_URL, server.url()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void checkForNewDrawsStoresNewerOnesAndReloads() {
		// Removing draws above 2298 leaves 2299 to 2301 for the server to return as newer, hence
		// three stored.
		db().delete("draws", "drawID > 2298", null);
		menu(R.id.navDraws);
		View draws = menu(R.id.actionBar_checkRemoteForNewDraw);
		assertEquals("3 draws stored", toast());
		assertEquals(6, rows(draws, R.id.drawsList).size());
		// The update flag must be cleared once the check ends, or a later restore would be
		// refused.
		assertFalse(DrawScreenHelper.isUpdating);
	}

	@Test
	public void internetUpdateBacksUpThenStoresServerDraws() {
		View data = menu(R.id.navData);
		db().delete("draws", null, null);
		click(data, R.id.doInternetUpdate);
		assertEquals("6 draws stored", toast());
		assertEquals(6, storedDraws());
		assertTrue(data.findViewById(R.id.btnRestore).isEnabled());
	}

	@Test
	public void newTokenIsPostedToServer() throws Exception {
		Robolectric.buildService(MyFcmListenerService.class).create().get().onNewToken("token-1");
		// Polls the token list up to 50 times, 100 ms apart (about 5 s), since the post may land
		// after onNewToken returns.
		for (int i = 0; i < 50 && server.tokens.isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("[token-1]", server.tokens.toString());
	}
}
