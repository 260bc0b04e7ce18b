package org.geometerplus.fbreader.library;

/**
 * A file known to the books database. Id is -1 until the record is saved.
 */
public final class FileInfo {
    public long Id;
    public final String Name;
    public final FileInfo Parent;

    public FileInfo(String name, FileInfo parent) {
        Name = name;
        Parent = parent;
        Id = -1;
    }
}
