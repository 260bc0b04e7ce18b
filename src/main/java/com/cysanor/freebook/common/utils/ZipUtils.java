/*
 * Writes a zip of one file or of a folder tree. zipFile checks the source, creates the zip's
 * folder and then walks the tree with add, which writes one entry per regular file.
 */
package com.cysanor.freebook.common.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a file or a folder (with its sub-folders) into a zip file.
 */
public class ZipUtils {

    private ZipUtils() {
    }

    /** True when the zip was written; entries are named relative to the source folder. */
    public static boolean zipFile(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        // A missing source returns false before any zip file is created.
        if (!src.exists()) {
            return false;
        }
        File zip = new File(zipPath);
        if (zip.getParentFile() != null) {
            zip.getParentFile().mkdirs();
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            // The folder's own name is left out of the entry names: for src "books" holding
            // "a/b.txt" the entry is "a/b.txt". A single file gets an entry named after the file.
            if (src.isDirectory()) {
                File[] children = src.listFiles();
                if (children != null) {
                    for (File child : children) {
                        add(out, child, "");
                    }
                }
            } else {
                add(out, src, "");
            }
        } finally {
            out.close();
        }
        return true;
    }

    private static void add(ZipOutputStream out, File file, String parent) throws IOException {
        String name = parent + file.getName();
        // Folders get no entry of their own, so empty folders do not appear in the zip. Name parts
        // are joined with "/", as the zip format uses.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/");
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
