/*
 * Caches paragraph cursors by model and paragraph index through weak references, so a cursor is
 * reused while something else still holds it and can otherwise be garbage-collected.
 */
package org.geometerplus.zlibrary.text.view;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.geometerplus.zlibrary.text.model.ZLTextModel;

class ZLTextParagraphCursorCache {
	/**
	 * Entries are not removed when their cursor is collected; only clear() empties the map, which
	 * is shared by every caller.
	 */
	private static final HashMap<Key,WeakReference<ZLTextParagraphCursor>> ourMap =
		new HashMap<Key,WeakReference<ZLTextParagraphCursor>>();

	public static void put(ZLTextModel model, int index, ZLTextParagraphCursor cursor) {
		 ourMap.put(new Key(model, index), new WeakReference<ZLTextParagraphCursor>(cursor));
	}

	public static ZLTextParagraphCursor get(ZLTextModel model, int index) {
		final WeakReference<ZLTextParagraphCursor> reference = ourMap.get(new Key(model, index));
		// Null means either no entry or a collected cursor, and callers must rebuild the cursor in
		// both cases.
		return reference != null ? reference.get() : null;
	}

	public static void clear() {
		ourMap.clear();
	}

	private static final class Key {
		private final ZLTextModel myModel;
		private final int myIndex;

		public Key(ZLTextModel model, int index) {
			myModel = model;
			myIndex = index;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null || !(o instanceof Key)) {
				return false;
			}
			Key key = (Key)o;
			// Models match by reference, so distinct but equal models give distinct keys; hashCode
			// stays consistent because equal keys share the same model object.
			return myModel == key.myModel && myIndex == key.myIndex;
		}

		@Override
		public int hashCode() {
			return myModel.hashCode() + myIndex;
		}
	}
}
