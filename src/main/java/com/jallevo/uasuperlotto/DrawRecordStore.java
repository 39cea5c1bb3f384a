/*
 * Writes each draw as one row in draws plus one row per number in drawNumbers. A held database
 * helper is used for draws entered by the user.
 */
package com.jallevo.uasuperlotto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.jallevo.educatednumbers.GameInfo;
import com.jallevo.educatednumbers.PurchaseHelper;

import java.util.Map;

public class DrawRecordStore {
    private final PurchaseHelper.DrawsDbHelper dbHelper;

    DrawRecordStore(Context context, String dbName, GameInfo game, int licenseState, Object unused, View rootView) {
        dbHelper = new PurchaseHelper.DrawsDbHelper(context, dbName);
    }

    PurchaseHelper.DrawsDbHelper getDbHelper() {
        return dbHelper;
    }

    void saveDraw(Map<Integer, String> numbers, String dateMillis, String dateFull, String drawID, String userID,
            boolean addToOwnState) {
        // Numbers are taken in the map's iteration order, and each value must be a decimal
        // integer.
        int[] drawn = numbers.values().stream().mapToInt(Integer::parseInt).toArray();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        insertDraw(db, Integer.parseInt(drawID), Long.parseLong(dateMillis), dateFull, userID, addToOwnState, drawn);
        db.close();
    }

    /** The one writer of draws: replaces a draw of the same ID. */
    static void insertDraw(SQLiteDatabase db, int drawID, long dateMillis, String dateFull, String userID,
            boolean own, int[] numbers) {
        // The transaction makes the delete and the inserts land together; without
        // setTransactionSuccessful, endTransaction rolls everything back.
        db.beginTransaction();
        try {
            // Deleting the old number rows first keeps a re-entered ID from doubling its numbers,
            // since drawNumbers has no key.
            db.execSQL("delete from drawNumbers where drawID = ?", new Object[]{drawID});
            db.execSQL("insert or replace into draws values(?, ?, ?, ?, ?)",
                    new Object[]{drawID, dateMillis, dateFull, userID, own ? 1 : 0});
            for (int number : numbers)
                db.execSQL("insert into drawNumbers values(?, ?)", new Object[]{drawID, number});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
