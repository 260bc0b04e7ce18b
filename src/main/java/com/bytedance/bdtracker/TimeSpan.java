/*
 * Holds start, end and timestamp strings along with two positions. getDuration parses the start
 * and end with a shared date format and returns DateUtils2.daysBetween for them.
 */
package com.bytedance.bdtracker;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixneren.reader.util.DateUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeSpan {
	
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

	private String startTime;

	private String endTime;

	private String timestamp;

	private int startPosition;

	private int endPosition;

	public void setStartTime(String startTime) {
		// Drops a trailing ".0", so a value ending ":30.0" is stored ending ":30"; endTime and
		// timestamp follow the same rule.
		if (startTime != null && startTime.endsWith(".0")) {
			startTime = startTime.substring(0, startTime.length() - 2);
		}
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		if (endTime != null && endTime.endsWith(".0")) {
			endTime = endTime.substring(0, endTime.length() - 2);
		}
		this.endTime = endTime;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		if (timestamp != null && timestamp.endsWith(".0")) {
			timestamp = timestamp.substring(0, timestamp.length() - 2);
		}
		this.timestamp = timestamp;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}

	public int getDuration() {
		// A missing time, or a parse failure below, yields 0, so 0 does not tell bad input apart
		// from a zero result.
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			return 0;
		}
			try {
				Date start = dateFormat.parse(startTime);
				Date end = dateFormat.parse(endTime);
				return DateUtils2.daysBetween(start, end);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
	}
}
