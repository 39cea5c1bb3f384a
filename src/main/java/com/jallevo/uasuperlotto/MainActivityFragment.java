/*
 * Runs the app's single activity. onCreate builds the game, fills the static fields that other
 * screens read, and shows the draws list, and the options menu swaps fragments into the content
 * view. Static helpers read the application context saved in onCreate, so they work only after
 * onCreate has run. storeDraws is the one path that writes downloaded or shipped draws. It may
 * back up first, fetches or reads JSON off the main thread, stores it, then reports the count and
 * reloads the list when the shown screen is a DrawsListHost.
 */
package com.jallevo.uasuperlotto;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jallevo.educatednumbers.AdCallback;
import com.jallevo.educatednumbers.AdManager;
import com.jallevo.educatednumbers.BackupManager;
import com.jallevo.educatednumbers.BillingHelper;
import com.jallevo.educatednumbers.DrawsListHost;
import com.jallevo.educatednumbers.GameInfo;
import com.jallevo.educatednumbers.NumbersBlock;
import com.jallevo.educatednumbers.Utils;

import org.json.JSONException;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

/** The app's start: shows the draws list; the options menu opens the other screens. */
public class MainActivityFragment extends Activity implements AdCallback {
    public static GameInfo game;
    public static AdManager adManager;
    public static int licenseState;
    public static String[] upgradeOptions;
    public static String[] listOptions;
    /** The numbers that a search keeps; the draws list's controller holds the same set. */
    public static final Set<Integer> drawFilter = new TreeSet<>();
    /**
     * This is the application context, so static helpers do not hold the activity.
     */
    private static Context context;
    private final BillingHelper billingHelper = new BillingHelper();
    int navItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Utils.log("MainActivityFragment", e.toString());
        }
        game = new DrawScreenHelper().createGame(versionCode, this, this);
        adManager = game.adManager;
        upgradeOptions = getResources().getStringArray(R.array.upgradeOptions);
        // On recreation the fragment manager restores the shown fragment, so a new one is added
        // only on a fresh start.
        if (savedInstanceState == null)
            show(new DrawsListFragment());
    }

    private void show(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.navDraws)
            show(new DrawsListFragment());
        else if (id == R.id.navAllocations)
            show(new AllocationsFragment());
        else if (id == R.id.navCombinations)
            show(new CombinationsFragment());
        else if (id == R.id.navData)
            show(new DataInfoFragment());
        else
            return super.onOptionsItemSelected(item);
        return true;
    }

    void selectNavItem(int item, boolean unused) {
        navItem = item;
        // Item 3 is the draws list, 5 allocations and 6 combinations; any other value shows the
        // data-info title.
        setTitle(item == 3 ? R.string.screenDrawslist : item == 5 ? R.string.screenAllocations
                : item == 6 ? R.string.screenCombinations : R.string.screenDataInfo);
    }

    static void logScreenView(Activity activity, String screenName) {
        Utils.log("screen", screenName);
    }

    /** Statistics use all draws. */
    static int getRangeStart() {
        return 0;
    }

    /**
     * With 0 and Integer.MAX_VALUE, every between check spans all draw IDs.
     */
    static int getRangeEnd() {
        return Integer.MAX_VALUE;
    }

    /** The latest stored draw ID. */
    static int getDataVersion() {
        SQLiteDatabase db = Utils.openDatabase(context, game, "jallevo.uasuperlotto.db");
        // ifnull gives 0 when no draws are stored.
        int version = (int) DatabaseUtils.longForQuery(db, "select ifnull(max(drawID), 0) from draws", null);
        db.close();
        return version;
    }

    static boolean isOnlineUpdateEnabled() {
        return Utils.isOnlineUpdateEnabled(context);
    }

    NumbersBlock getNumbersBlock() {
        NumbersBlock block = new NumbersBlock();
        SQLiteDatabase db = Utils.openDatabase(this, game, "jallevo.uasuperlotto.db");
        // There is one entry per drawn number, so a number drawn in 40 draws appears 40 times.
        Cursor cursor = db.rawQuery("select number from drawNumbers where drawID between ? and ?",
                new String[]{String.valueOf(getRangeStart()), String.valueOf(getRangeEnd())});
        while (cursor.moveToNext())
            block.numbers.add(cursor.getInt(0));
        cursor.close();
        db.close();
        return block;
    }

    BillingHelper getBillingHelper() {
        return billingHelper;
    }

    void updateFromInternet(Activity activity, BackupManager backupManager, Button btnBackup, Button btnRestore,
            Button btnDelete) {
        // Sends after=0 to the server, with a backup taken first.
        storeDraws(0, backupManager, btnBackup, btnRestore, btnDelete);
    }

    void reinsertDrawData(BackupManager backupManager, Button btnBackup, Button btnRestore, Button btnDelete) {
        // A value of -1 reads the shipped resource instead of the server.
        storeDraws(-1, backupManager, btnBackup, btnRestore, btnDelete);
    }

    void checkRemoteForNewDraw(Activity activity, int latestDrawID, View rootView, boolean statsEnabled) {
        // No backup manager is passed, so no backup is taken.
        storeDraws(latestDrawID, null, null, null, null);
    }

    /** Stores the server's draws after afterDrawID, or the shipped ones for -1, off the main thread. */
    private void storeDraws(int afterDrawID, BackupManager backupManager, Button btnBackup, Button btnRestore,
            Button btnDelete) {
        // The backup copy runs synchronously on the calling thread, before anything is written.
        if (backupManager != null)
            backupManager.backup(btnBackup, btnRestore, btnDelete);
        // The preference, when set, replaces the default server address.
        String url = Utils.serverUrl(this, "https://draws.example") + "/draws?after=" + afterDrawID;
        // Raised before the task starts and lowered only in onPostExecute, after either success or
        // failure.
        DrawScreenHelper.isUpdating = true;
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... none) {
                SQLiteDatabase db = Utils.openDatabase(context, game, "jallevo.uasuperlotto.db");
                try {
                    DrawNumbersParser parser = new DrawNumbersParser(db);
                    // Both parsers return the number of JSON entries stored.
                    return afterDrawID < 0 ? parser.parseShipped(context) : parser.parseAll(Utils.http(url, null));
                } catch (IOException | JSONException e) {
                    Utils.log("MainActivityFragment", e.toString());
                    // A value of -1 tells failure apart from a fetch that stored 0 draws; draws
                    // stored before the error remain.
                    return -1;
                } finally {
                    // Closed in finally so the handle is released on every path.
                    db.close();
                }
            }

            @Override
            protected void onPostExecute(Integer count) {
                DrawScreenHelper.isUpdating = false;
                Toast.makeText(context, count < 0 ? getString(R.string.updateFailedMsg)
                        : getString(R.string.drawsStoredMsg, count), Toast.LENGTH_LONG).show();
                // The list reloads only if it is the fragment in the content view when the task
                // ends.
                Fragment shown = getFragmentManager().findFragmentById(android.R.id.content);
                if (shown instanceof DrawsListHost)
                    ((DrawsListHost) shown).loadDraws();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
