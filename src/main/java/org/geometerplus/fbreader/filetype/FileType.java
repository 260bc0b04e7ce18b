/*
 * Base for file types: each one has a fixed Id, and subclasses give its extension, its MIME type
 * and whether a given file belongs to it.
 */
package org.geometerplus.fbreader.filetype;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.util.MimeType;

/**
 * 
 * 文件类型-标志
 */
public abstract class FileType {
	
    public final String Id;

    protected FileType(String id) {
        Id = id;
    }

    public abstract String extension();
    public abstract MimeType mimeType();
    /**
     * 属于当前类型指定的文件
     */
    public abstract boolean acceptsFile(ZLFile file);
    
}
