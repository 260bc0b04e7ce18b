/*
 * Plain text file type with id and extension txt. A file is accepted only when its extension is
 * txt in any letter case, and the MIME type is null.
 */
package org.geometerplus.fbreader.filetype;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.util.MimeType;

/**
 * Text File FileType
 * 
 */
public class FileTypeTxt extends FileType {

	public static final String FileMode = "Txt://";

	protected FileTypeTxt() {
		super("txt");
	}

	@Override
	public boolean acceptsFile(ZLFile file) {
		String extension = file.getExtension();
		return "txt".equalsIgnoreCase(extension);
	}

	@Override
	public String extension() {
		return "txt";
	}

	@Override
	public MimeType mimeType() {
		return null;
	}
}
