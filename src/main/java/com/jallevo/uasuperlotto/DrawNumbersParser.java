/*
 * Turns draws from JSON into database rows through DrawRecordStore.insertDraw. parse handles one
 * object, parseAll an array string, and parseShipped the bundled resource. Each draw is written in
 * its own transaction.
 */
package com.jallevo.uasuperlotto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jallevo.educatednumbers.DateFormatter;
import com.jallevo.educatednumbers.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stores a draw: {"drawID":2301,"drawDate":"1765497600000","numbers":[3,17,22,40,41,52]}. */
public class DrawNumbersParser {
    private final SQLiteDatabase db;

    public DrawNumbersParser(SQLiteDatabase db) {
        this.db = db;
    }

    public static class ParsedNumbers {
        public int[] numbers;
    }

    public ParsedNumbers parse(JSONObject draw) {
        ParsedNumbers parsed = new ParsedNumbers();
        JSONArray numbers = draw.optJSONArray("numbers");
        // A missing numbers array gives an empty array, so the draw is stored without numbers.
        // optInt gives 0 for entries that are not numbers.
        parsed.numbers = new int[numbers == null ? 0 : numbers.length()];
        for (int i = 0; i < parsed.numbers.length; i++)
            parsed.numbers[i] = numbers.optInt(i);
        // optLong also reads numeric strings, and a missing date gives 0.
        long date = draw.optLong("drawDate");
        DrawRecordStore.insertDraw(db, draw.optInt("drawID"), date, DateFormatter.formatDate(String.valueOf(date)),
                null, false, parsed.numbers);
        return parsed;
    }

    /** Stores each draw of a JSON array; returns how many. */
    public int parseAll(String draws) throws JSONException {
        JSONArray array = new JSONArray(draws);
        // getJSONObject throws on an entry that is not an object; draws stored before it stay
        // stored.
        for (int i = 0; i < array.length(); i++)
            parse(array.getJSONObject(i));
        return array.length();
    }

    /** Stores the draws shipped in res/raw/draws.json. */
    public int parseShipped(Context context) throws JSONException {
        return parseAll(Utils.readAll(context.getResources().openRawResource(R.raw.draws)));
    }
}
