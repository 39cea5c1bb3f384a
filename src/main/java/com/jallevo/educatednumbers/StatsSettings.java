/*
 * Reads the statsEnabled preference, which is true until set otherwise.
 */
package com.jallevo.educatednumbers;

import android.content.Context;

public class StatsSettings {
	public static boolean isEnabled(Context context) {
		return Utils.getPreferences(context).getBoolean("statsEnabled", true);
	}
}
