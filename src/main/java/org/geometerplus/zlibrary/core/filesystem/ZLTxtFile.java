package org.geometerplus.zlibrary.core.filesystem;

import com.ixneren.dbservice.aidl.ShelfBook;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A local .txt book; its book id is the path of the file.
 */
public class ZLTxtFile extends ZLFile {

    public ZLTxtFile(String path, String bookName, ShelfBook shelfBook) {
        super(path, bookName, shelfBook);
    }

    @Override
    public String getExtension() {
        return "txt";
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(getPath());
    }
}
