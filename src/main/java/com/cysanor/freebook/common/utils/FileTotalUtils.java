package com.cysanor.freebook.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Whole-file reads and writes used for the task, account and sync files. Missing parent folders
 * are created on write; a file that cannot be read gives null.
 */
public class FileTotalUtils {

    private static final FileTotalUtils instance = new FileTotalUtils();

    public static FileTotalUtils getInstance() {
        return instance;
    }

    private FileTotalUtils() {
    }

    /** The file's text in the given charset, or null when it is missing or unreadable. */
    public String readFile(String path, String charset) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /** Writes the text as UTF-8, replacing or appending to the file. */
    public boolean writeFile(File file, String content, boolean append) {
        try {
            return write(file, content == null ? new byte[0] : content.getBytes("UTF-8"), append);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean writeBytes(String path, byte[] bytes, boolean append) {
        return path != null && bytes != null && write(new File(path), bytes, append);
    }

    private boolean write(File file, byte[] bytes, boolean append) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
