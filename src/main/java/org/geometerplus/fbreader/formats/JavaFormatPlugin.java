/*
 * Format plugin base whose type is JAVA and whose language and encoding step always reports
 * success without reading anything.
 */
package org.geometerplus.fbreader.formats;

import org.geometerplus.fbreader.library.ReadBook;

public abstract class JavaFormatPlugin extends FormatPlugin{
	
	protected JavaFormatPlugin(String fileType) {
		super(fileType);
	}
	
	@Override
	public Type type() {
		return Type.JAVA;
	}

	@Override
	public boolean readLanguageAndEncoding(ReadBook book) {
		return true;
	}
}
