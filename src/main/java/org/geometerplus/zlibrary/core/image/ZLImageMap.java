package org.geometerplus.zlibrary.core.image;

import java.util.HashMap;

/**
 * The images of a book model by id.
 */
public final class ZLImageMap extends HashMap<String, ZLImage> {
}
