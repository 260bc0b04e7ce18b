package org.geometerplus.zlibrary.core.image;

/**
 * An image of a book (a cover); the app's plain-text books have none.
 */
public interface ZLImage {
}
