/*
 * Wraps one file or directory for a file list. The constructor records the absolute path and name
 * and classifies the entry as a directory, .txt, .fb or unknown. For files it takes the base name
 * before the last dot, and for .txt files it computes a key through FileUtils.getFileKey. The sort
 * initial stays '#' until updateInitial is called. setName and setPath replace those values
 * afterwards without recomputing type, baseName or key.
 */
package com.ixneren.file;

import android.text.TextUtils;

import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.reader.util.ViewSettings;

import java.io.File;

import net.sourceforge.pinyin4j.PinyinHelper;

public class FileNode {
	private FileNode parent;
	private File file;
	private String path;
	private String name;
	private String baseName;
	private FileType type;
	private char initial = '#';

	private String tag;
	private String key;

	public FileNode(FileNode parent, File f) {
		this.parent = parent;
		this.file = f;

		this.path = f.getAbsolutePath();
		this.name = f.getName();

		if (f.isDirectory()) {
			this.type = FileType.DIR;
		} else {
			// Lowercasing makes the extension test case-insensitive, e.g. "Book.TXT" is classed as
			// TXT.
			String l_name = this.name.toLowerCase();
			if (l_name.endsWith(".txt")) {
				this.type = FileType.TXT;
				key=FileUtils.getFileKey(path);
			}  else if (l_name.endsWith(".fb")) {
				this.type = FileType.FREE_ALL;
			} else {
				this.type = FileType.UNKNOWN;
			}

			// Uses the last dot, so "a.b.txt" gives "a.b"; baseName stays null for directories and
			// for names without a dot.
			int pos = this.name.lastIndexOf(".");
			if (pos != -1) {
				this.baseName = this.name.substring(0, pos);
			}
		}
	}
	
	// Initial letter of the name, taken from the pinyin for Chinese names.
	public void updateInitial() {
		if (this.name.length() > 0) {
			if(ViewSettings.containsChinese(this.name)){
				// Only the first character is converted. The checks below keep '#' when no usable
				// pinyin comes back.
				String[] ps = PinyinHelper.toTongyongPinyinStringArray(this.name.charAt(0));
				if (ps != null && ps.length > 0 && !TextUtils.isEmpty(ps[0])) {
					char ch = ps[0].toUpperCase().charAt(0);
					// A first letter outside A–Z leaves the initial at '#'.
					if (ch >= 'A' && ch <= 'Z') {
						this.initial = ch;
					}
				}
			} else {
				// For example "readme.txt" gives 'R', while "1984.txt" keeps '#'.
				char ch = this.name.toUpperCase().charAt(0);
				if (ch >= 'A' && ch <= 'Z') {
					this.initial = ch;
				}
			}
		}
	}

	public boolean isDirectory() {
		return FileType.DIR.equals(this.type);
	}

	public FileType getType() {
		return this.type;
	}

	public void setPath(String path){
		this.path=path;
	}

	public String getPath() {
		return this.path;
	}
	
	public void setName(String name){
		this.name=name;
	}

	public String getName() {
		return this.name;
	}

	public String getBaseName() {
		return this.baseName;
	}

	public char getInitial() {
		return this.initial;
	}

	public FileNode getParent() {
		return this.parent;
	}

	public File getFile() {
		return this.file;
	}

	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getKey(){
		return this.key;
	}

}
