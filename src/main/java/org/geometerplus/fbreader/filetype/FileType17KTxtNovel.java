/*
 * File type with id 17kTN that accepts files by their extension alone and reports 17kTN as its
 * extension.
 */
package org.geometerplus.fbreader.filetype;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.util.MimeType;

public class FileType17KTxtNovel extends FileType {
	
	public static final String FileMode = "17kTN://";
    protected FileType17KTxtNovel() {
        super("17kTN");
    }

    @Override
    public boolean acceptsFile(ZLFile file) {
        String extension = file.getExtension();
        // Matches the extension "17kTN" or "in", both ignoring case.
        return "17kTN".equalsIgnoreCase(extension) ||
               "in".equalsIgnoreCase(extension);
    }

    @Override
    public String extension() {
        return "17kTN";
    }

	@Override
	public MimeType mimeType() {
		// No MIME type is given for this type, so callers get null here.
		return null;
	}
}
