/*
 * Kinds of entry a file node can have, each with an int code 0 to 4 stored in val.
 */
package com.ixneren.file;

public enum FileType {
	/**
	 * 0：txt文件
	 */
	TXT(0),
	/**
	 * 1：epub文件
	 */
	EPUB(1),
	/**
	 * 2：目录
	 */
	DIR(2),
	/**
	 * 3：未知
	 */
	UNKNOWN(3),
	
	/**
	 * 4：认领
	 */
	FREE_ALL(4);
	private int val;
	private FileType(int val){
		this.val = val;
	}
}
