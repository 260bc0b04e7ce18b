/*
 * Null-aware SQLite helpers: absent strings and dates are bound as SQL NULL. Dates are stored as
 * epoch milliseconds from getTime, and getDate turns them back into a Date.
 */
package org.geometerplus.android.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

public abstract class SQLiteUtil {
	public static void bindString(SQLiteStatement statement, int index,
			String value) {
		if (value != null) {
			statement.bindString(index, value);
		} else {
			statement.bindNull(index);
		}
	}

	public static void bindDate(SQLiteStatement statement, int index, Date date) {
		if (date != null) {
			statement.bindLong(index, date.getTime());
		} else {
			statement.bindNull(index);
		}
	}

	/**
	 * isNull is checked first, so a stored NULL comes back as null, matching what bindDate writes.
	 */
	public static Date getDate(Cursor cursor, int index) {
		if (cursor.isNull(index))
			return null;
		else
			return new Date(cursor.getLong(index));
	}
}
