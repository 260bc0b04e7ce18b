/*
 * A FileProvider subclass with no added behaviour beyond the default constructor.
 */
package com.ixneren.reader.ui.util;

import android.support.v4.content.FileProvider;

public class OperPictureProvider extends FileProvider {

    public OperPictureProvider() {
        super();
    }
}
