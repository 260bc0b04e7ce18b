package com.cysanor.freebook.common.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * Small file helpers: paths, existence and (recursive) deletion.
 */
public class FileUtil {

    private FileUtil() {
    }

    /** dir and name joined with one separator. */
    public static String buildPath(String dir, String name) {
        if (TextUtils.isEmpty(dir)) {
            return name;
        }
        return dir.endsWith(File.separator) ? dir + name : dir + File.separator + name;
    }

    public static File getFileByPath(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFileOrDir(new File(path));
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFileOrDir(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFileOrDir(child);
            }
        }
        return file.delete();
    }
}
