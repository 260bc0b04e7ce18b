/*
 * Holds a piece of text with start and end indexes and a boolean flag.
 */
package com.bytedance.bdtracker;

public class ReadRecord {

	private int startIndex;

	private int endIndex;

	private String text;

	private boolean flag; 

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		// A trailing ".0" is removed, so "12.0" becomes "12"; null and other strings are stored
		// unchanged.
		if (text != null && text.endsWith(".0")) {
			text = text.substring(0, text.length() - 2);
		}
		this.text = text;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}
}
