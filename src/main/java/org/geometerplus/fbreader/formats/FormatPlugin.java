/*
 * Base for book format plugins. Each is created with the file type id it serves, which
 * supportedFileType returns. Subclasses report their Type and read a book's annotation, cover,
 * metadata, language and encoding, and full model, and readModel may throw ErrorMsgException.
 */
package org.geometerplus.fbreader.formats;

import com.ixneren.readerapi.network.ErrorMsgException;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.image.ZLImage;

public abstract class FormatPlugin {

	public static enum Type {
		ANY,
		JAVA,
		NATIVE,
		EXTERNAL,
		NONE;
	}

	private final String myFileType;

	protected FormatPlugin(String fileType) {
		myFileType = fileType;
	}

	public final String supportedFileType() {
		return myFileType;
	}

	public abstract String readAnnotation(ZLFile file);

	public abstract Type type();

	public abstract ZLImage readCover(ZLFile file);

	public abstract boolean readMetaInfo(ReadBook book);

	public abstract boolean readLanguageAndEncoding(ReadBook book);

	public abstract boolean readModel(BookModel model) throws ErrorMsgException;
}
