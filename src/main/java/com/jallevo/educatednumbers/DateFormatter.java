/*
 * Turns a millisecond timestamp held in a string into dd/MM/yyyy text, in the device's default
 * time zone.
 */
package com.jallevo.educatednumbers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
	public static final String PATTERN = "dd/MM/yyyy";

	public static String formatDate(String millis) {
		return new SimpleDateFormat(PATTERN, Locale.US).format(new Date(Long.parseLong(millis)));
	}
}
