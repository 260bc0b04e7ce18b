package com.ixneren.dbservice.common;

import com.ixneren.dbservice.Exception.ErrorMsgException;

import android.content.Context;
import android.graphics.Movie;

import com.ixneren.readerapi.common.GlobalConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers of the app: existence, read, write, copy, delete; local TXT books; cached GIF ads.
 */
public class FileUtils {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Creates the file and its parent directories if missing.
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * Deletes a file, or a directory with all it holds.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            clearDir(file.getAbsolutePath());
        }
        return file.delete();
    }

    /**
     * Deletes what the directory holds and keeps the directory.
     */
    public static void clearDir(String dir) {
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    public static boolean renameFile(String from, String to) {
        File target = new File(to);
        if (target.exists()) {
            target.delete();
        }
        return new File(from).renameTo(target);
    }

    /**
     * mode is a Context file mode: with Context.MODE_APPEND the text is added at the end, else the
     * file is replaced.
     */
    public static boolean writeFile(String path, String content, int mode) {
        try {
            return write(path, content.getBytes("UTF-8"), (mode & Context.MODE_APPEND) != 0);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeFile(String path, byte[] data) {
        return write(path, data, false);
    }

    private static boolean write(String path, byte[] data, boolean append) {
        OutputStream out = null;
        try {
            createFile(path);
            out = new FileOutputStream(path, append);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * The file's text; a file that can't be read is an ErrorMsgException.
     */
    public static String readFileToString(String path, String charset) throws ErrorMsgException {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return new String(readBytes(in), charset);
        } catch (IOException e) {
            throw new ErrorMsgException("read " + path + " failed: " + e.getMessage());
        } finally {
            close(in);
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text. The stream is left open.
     */
    public static String readStream(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * Copies srcPath to destDir/destName.
     */
    public static boolean copyFile(String srcPath, String destDir, String destName) {
        InputStream in = null;
        try {
            in = new FileInputStream(srcPath);
            return copy(in, new File(destDir, destName));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * Copies the asset assetsDir/fileName to destDir/fileName.
     */
    public static boolean copyAssetsFile(Context context, String assetsDir, String destDir, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetsDir + "/" + fileName);
            return copy(in, new File(destDir, fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
        }
    }

    private static boolean copy(InputStream in, File dest) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(createFile(dest.getAbsolutePath()));
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return true;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The size of the file as shown in the file list, e.g. "512B", "12.3K", "1.5M".
     */
    public static String getFileKey(String path) {
        long size = new File(path).length();
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", size / 1024f);
        }
        return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
    }

    /**
     * A local TXT book's id is the path of its file.
     */
    public static boolean isTxtBookExists(String bookId) {
        return isFileExists(bookId);
    }

    /**
     * Deletes what the app made of a local TXT book (its chapter data under LOCAL_BOOK_DIR); the
     * user's file stays.
     */
    public static void deleteTxtBook(String bookId) {
        deleteFile(GlobalConstants.LOCAL_BOOK_DIR + "/" + bookId.hashCode());
    }

    public static boolean isGifUrl(String url) {
        return url != null && url.toLowerCase(Locale.US).endsWith(".gif");
    }

    /**
     * Where NetworkUtils.downloadFile stores a downloaded image.
     */
    private static String getImageCachePath(String url) {
        return GlobalConstants.IMG_CACHE_DIR + "/" + url.substring(url.lastIndexOf("/") + 1);
    }

    public static boolean isGifCached(String url) {
        return url != null && isFileExists(getImageCachePath(url));
    }

    public static Movie loadGifMovie(String url) {
        return Movie.decodeFile(getImageCachePath(url));
    }
}
