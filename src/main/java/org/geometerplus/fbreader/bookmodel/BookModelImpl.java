/*
 * Book model base that holds footnote models, an image map, a packed store of internal hyperlink
 * labels, and the book's bookmarks loaded from SQLiteBooksDatabase. The constructor loads
 * bookmarks without a filter. loadBookmarks can reload them with a filter, and it replaces the
 * list contents in place, so callers that keep the list from getAllBookmarks see the change.
 * getLabelInternal resolves a link label by walking the packed hyperlink blocks entry by entry.
 */
package org.geometerplus.fbreader.bookmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.geometerplus.android.fbreader.SQLiteBooksDatabase;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.core.image.ZLImageMap;
import org.geometerplus.zlibrary.text.model.CharStorage;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

abstract class BookModelImpl extends BookModel {
	protected final HashMap<String, ZLTextModel> myFootnotes = new HashMap<>();
	protected CharStorage myInternalHyperlinks;
	protected ZLImageMap myImageMap;

	/**
	 * Each single call on the list is synchronized; callers that iterate it must lock the list
	 * themselves.
	 */
	protected final List<Bookmark> mAllBookmarks = Collections
			.synchronizedList(new ArrayList<Bookmark>());

	BookModelImpl(ReadBook book) {
		super(book);
		loadBookmarks(null);
	}

	// Each entry in a hyperlink block: label length, label chars, model id
	// length, model id chars, paragraph number as two chars (low, high).
	protected Label getLabelInternal(String id) {
		String modelId = null;
		int paragraphNumber = 0;

		final int idLength = id.length();
		// Scans every block in order; the first matching label wins, and null is returned when
		// none matches.
		for (int i = 0, size = myInternalHyperlinks.size(); i < size; i++) {
			int offset = 0;
			final char[] block = myInternalHyperlinks.block(i);
			while (offset < block.length) {
				final int labelOffset = offset + 1;
				final int labelLength = block[offset];
				// A zero length marks the unused tail of a block, so the scan moves on to the next
				// block.
				if (labelLength == 0) {
					break;
				}

				offset = labelOffset + labelLength;
				final int modelIdLength = block[offset];
				// Comparing lengths first avoids building a String for labels that cannot match.
				if (labelLength == idLength
						&& id.equals(new String(block, labelOffset, labelLength))) {
					offset++;
					// A zero-length model id leaves modelId null in the returned Label.
					if (modelIdLength > 0) {
						modelId = new String(block, offset, modelIdLength);
					}
					offset += modelIdLength;
					// The paragraph number is rebuilt from two chars, the low 16 bits first and
					// then the high; for example, chars 5 and 1 give 5 + 65536 = 65541.
					paragraphNumber = block[offset] + (block[offset + 1] << 16);
					return new Label(modelId, paragraphNumber);
				}

				// Steps past the model id length char, the model id chars and the two paragraph
				// chars: 1 + modelIdLength + 2.
				offset += 3 + modelIdLength;
			}
		}
		return null;
	}

	public void loadBookmarks(String filter) {
		mAllBookmarks.clear();
		mAllBookmarks.addAll(SQLiteBooksDatabase.Instance().loadBookmarks(
				Book.getId(), true, filter));
	}

	public List<Bookmark> getAllBookmarks() {
		return mAllBookmarks;
	}

}
