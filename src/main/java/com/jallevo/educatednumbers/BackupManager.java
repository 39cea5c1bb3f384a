/*
 * Copies the draws database file to one backup file in the app's files directory and copies it
 * back. It keeps the restore and delete buttons enabled only while that backup file exists. Backup
 * and button setup use the activity and database name kept by the instance. Restore and delete are
 * static, take these as arguments, and first refuse with a message while an update runs. Two more
 * helpers set the online-update button and the server-info text from the server URL preference.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Backs the draws database up to one file in the app's files dir, and restores it. */
public class BackupManager {
	private final Activity activity;
	private final String dbName;

	public BackupManager(Activity activity, String dbName, GameInfo game, View rootView, boolean isUpdating) {
		this.activity = activity;
		this.dbName = dbName;
	}

	/**
	 * The backup path depends only on the database name, so each backup overwrites the previous
	 * one.
	 */
	private static File backupFile(Context context, String dbName) {
		return new File(context.getFilesDir(), dbName + ".backup");
	}

	/**
	 * An IOException is only logged, and callers get no result to check.
	 */
	private static void copy(File from, File to) {
		try {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Utils.log("BackupManager", e.toString());
		}
	}

	/**
	 * Returns isUpdating, and shows the running-update message first when it is true.
	 */
	private static boolean refusedWhileUpdating(Activity activity, boolean isUpdating) {
		if (isUpdating)
			Dialogs.showMessage(activity, activity.getString(R.string.updateRunningMsg));
		return isUpdating;
	}

	public void backup(Button btnBackup, Button btnRestore, Button btnDelete) {
		// Button states are refreshed after the copy, so restore and delete follow whether the
		// file exists.
		copy(activity.getDatabasePath(dbName), backupFile(activity, dbName));
		initButtons(btnBackup, btnRestore, btnDelete);
	}

	public static void restore(Activity activity, GameInfo game, String dbName, View rootView, boolean isUpdating,
			int rangeStart, int rangeEnd) {
		if (refusedWhileUpdating(activity, isUpdating))
			return;
		copy(backupFile(activity, dbName), activity.getDatabasePath(dbName));
		Toast.makeText(activity, R.string.restoredMsg, Toast.LENGTH_LONG).show();
	}

	public static void deleteArchive(Activity activity, GameInfo game, String dbName, View rootView,
			boolean isUpdating, int rangeStart, int rangeEnd) {
		if (refusedWhileUpdating(activity, isUpdating))
			return;
		backupFile(activity, dbName).delete();
		rootView.findViewById(R.id.btnRestore).setEnabled(false);
		rootView.findViewById(R.id.btnDeleteUserArchive).setEnabled(false);
	}

	/** Restore and delete need a backup. */
	public void initButtons(Button btnBackup, Button btnRestore, Button btnDelete) {
		// Delete mirrors restore, so both are enabled exactly when the backup file exists.
		btnRestore.setEnabled(backupFile(activity, dbName).exists());
		btnDelete.setEnabled(btnRestore.isEnabled());
	}

	public static void initUpdateButton(Activity activity, Button doInternetUpdate, View rootView) {
		doInternetUpdate.setEnabled(Utils.isOnlineUpdateEnabled(activity));
	}

	public static void showServerInfo(Activity activity, View rootView, String url, int dataVersion) {
		((TextView) rootView.findViewById(R.id.serverInfo))
				.setText(activity.getString(R.string.serverInfo, Utils.serverUrl(activity, url), dataVersion));
	}
}
