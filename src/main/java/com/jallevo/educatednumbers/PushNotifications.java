/*
 * Registers a push token with the draws server and posts notifications. Both notification kinds go
 * through one helper that uses a "draws" channel and keys each notification by its title. The draw
 * kind always opens the app; the message kind opens its URL when one is given.
 */
package com.jallevo.educatednumbers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;

public class PushNotifications {
	/** Posts the token to the draws server, off the main thread. */
	public static void registerToken(Context context, String token, String url, boolean unused) {
		String tokensUrl = Utils.serverUrl(context, url) + "/tokens";
		// The POST runs on a new thread; a failure is logged and not retried.
		new Thread(() -> {
			try {
				Utils.http(tokensUrl, token);
			} catch (IOException e) {
				Utils.log("PushNotifications", e.toString());
			}
		}).start();
	}

	public static void showDrawNotification(Context context, Class<?> activity, String action, String msg,
			String text, String title, int icon, long when) {
		notify(context, openApp(context, activity, action, msg), title, text, icon, when);
	}

	/** Tapping opens the message's URL when it has one, else the activity. */
	public static void showMessageNotification(Context context, Class<?> activity, String action, String msg,
			String title, String body, String url, int icon) {
		notify(context, url.isEmpty() ? openApp(context, activity, action, msg)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(url)), title, body, icon, System.currentTimeMillis());
	}

	private static Intent openApp(Context context, Class<?> activity, String action, String msg) {
		return new Intent(context, activity).setAction(action).putExtra("message", msg);
	}

	private static void notify(Context context, Intent intent, String title, String text, int icon, long when) {
		// A new notification with the same title gets the same ID, so it replaces the one shown.
		// The same hash also serves as the pending intent's request code.
		int id = title.hashCode();
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		// Recreating the channel on every post keeps the existing channel's importance, because
		// the platform only updates its name.
		manager.createNotificationChannel(new NotificationChannel("draws", context.getString(R.string.screenDrawslist),
				NotificationManager.IMPORTANCE_DEFAULT));
		manager.notify(id, new Notification.Builder(context, "draws").setSmallIcon(icon).setContentTitle(title)
				.setContentText(text).setWhen(when).setAutoCancel(true).setContentIntent(PendingIntent
						.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
				.build());
	}
}
