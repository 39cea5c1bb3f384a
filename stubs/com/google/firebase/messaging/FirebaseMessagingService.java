package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for firebase-messaging's service, whose dependencies are not served here: Firebase calls
 * onNewToken and onMessageReceived; here a test or a run calls them.
 */
public abstract class FirebaseMessagingService extends Service {
	public void onNewToken(String token) {
	}

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Null in this stub, unlike Firebase's service, which returns a binder.
		return null;
	}
}
