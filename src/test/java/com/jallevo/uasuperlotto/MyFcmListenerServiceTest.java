/*
 * Feeds JSON push payloads to MyFcmListenerService without starting any activity, then checks the
 * notifications posted and the draws table. receive clears MainActivityFragment.game first, so
 * each message is handled as if no screen had loaded the game. It returns every notification
 * posted so far, not just the newest.
 */
package com.jallevo.uasuperlotto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.app.*;
import android.database.*;
import com.google.firebase.messaging.*;
import com.jallevo.educatednumbers.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

/** Push messages, also before any screen ran. */
@RunWith(RobolectricTestRunner.class)
public class MyFcmListenerServiceTest {
	/**
	 * Draw 2302 is newer than any shipped draw, so storing it adds exactly one row for stored() to
	 * count.
	 */
	private static final String DRAW = "{\"isDraw\":true,\"generateNotification\":true,\"drawID\":2302,"
			+ "\"drawDate\":\"1765929600000\",\"numbers\":[3,17,22,40,41,52]}";
	private final Application app = RuntimeEnvironment.getApplication();

	private List<Notification> receive(String jsonMessage) {
		MainActivityFragment.game = null;
		// The whole payload travels as one JSON string under the jsonMessage data key.
		Robolectric.buildService(MyFcmListenerService.class).create().get()
				.onMessageReceived(new RemoteMessage(Collections.singletonMap("jsonMessage", jsonMessage)));
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	private long stored() {
		return DatabaseUtils.queryNumEntries(Utils.openDatabase(app, null, "jallevo.uasuperlotto.db"), "draws",
				"drawID = 2302");
	}

	@Test
	public void drawIsStoredAndNotified() {
		Notification notification = receive(DRAW).get(0);
		assertEquals(1, stored());
		assertEquals("New draw 17/12/2025, 2302", notification.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).endsWith("\nNumbers: 3,17,22,40,41,52"));
	}

	@Test
	public void messageNotificationOpensItsUrl() {
		Notification notification = receive("{\"isMessage\":true,\"messageTitle\":\"Jackpot\",\"messageBody\":\"b\","
				+ "\"messageURL\":\"https://example.org/j\"}").get(0);
		assertEquals("Jackpot", notification.extras.getString(Notification.EXTRA_TITLE));
		// The notification's pending intent must carry the message URL as its data.
		assertEquals("https://example.org/j", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
	}

	@Test
	public void brokenUntitledOrStatsOffMessagesShowAndStoreNothing() {
		// Broken JSON and a message with no title must post nothing; with statistics off a valid
		// draw is neither shown nor stored. Since receive returns all notifications, the zero
		// after the third call also proves that the first two posted nothing.
		receive("{not json");
		receive("{\"isMessage\":true,\"messageBody\":\"b\"}");
		Utils.getPreferences(app).edit().putBoolean("usrChooseStats", false).commit();
		assertEquals(0, receive(DRAW).size());
		assertEquals(0, stored());
	}
}
