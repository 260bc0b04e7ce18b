/*
 * Matches Palm database books. A file is accepted when its extension is pdb or prc and an
 * eight-character type read from the file equals the id given by the subclass. The type is cached
 * per file path in a string option, so the file is read only when no eight-character value is
 * stored yet.
 */
package org.geometerplus.fbreader.filetype;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.options.ZLStringOption;

abstract class FileTypePalm extends FileType {
	
    /**
     * Reads the 8 bytes that follow the first 60 bytes and decodes them as UTF-8. Returns null if
     * the file has no stream or reading throws.
     */
    private static String palmFileType(ZLFile file) {
        final ZLStringOption typeOption = new ZLStringOption(file.getPath(), "PalmType", "");
        String type = typeOption.getValue();
        if (type.length() != 8) {
            final byte[] buffer = new byte[8];
            try {
                final InputStream stream = file.getInputStream();
                if (stream == null) {
                    return null;
                }
                stream.skip(60);
                stream.read(buffer);
                stream.close();
            } catch (IOException e) {
                return null;
            }
            try {
                type = new String(buffer, "UTF-8").intern();
                 
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            typeOption.setValue(type);
        }
        return type.intern();
    }

    private final String myPalmId;

    FileTypePalm(String id, String palmId) {
        super(id);
        myPalmId = palmId;
    }

    @Override
    public boolean acceptsFile(ZLFile file) {
        final String extension = file.getExtension();
        // The extension is checked first, so file contents are read only for pdb or prc files.
        return ("pdb".equalsIgnoreCase(extension) ||
                "prc".equalsIgnoreCase(extension)) &&
               myPalmId.equals(palmFileType(file));
    }

    @Override
    public String extension() {
        return "pdb";
    }
}
