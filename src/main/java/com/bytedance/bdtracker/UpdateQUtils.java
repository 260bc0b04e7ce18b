/*
 * Moves data left at old external-storage paths into the locations given by GlobalConstants.
 * readOldUniqueId and deleteOldUniqueId work on a legacy id file kept in a hidden directory.
 * migrateBooks runs a one-time database update, then moves the old local-book folder and book
 * files with shell `mv` commands. The move runs only when the stored version code differs from the
 * running one and the new local-book directory does not exist yet. One lazily built instance is
 * shared through getInstance.
 */
package com.bytedance.bdtracker;

import android.os.Environment;

import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.ShellUtils;
import com.ixneren.readerapi.common.GlobalConstants;
import com.cysanor.freebook.common.utils.FileTotalUtils;
import com.cysanor.freebook.common.utils.FileUtil;

import java.io.File;

import org.geometerplus.android.fbreader.SQLiteBooksDatabase;

public class UpdateQUtils {
    private static final String TAG = "UpdateQUtils";
    private static UpdateQUtils instance;
    /**
     * All four paths are fixed once, when the class loads, from the external storage root.
     */
    private static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String hideDir = externalDir + "/.hide_freebook";
    public static final String bookDir = externalDir + "/FreeBook/book";
    public static final String localBookDir = externalDir + "/FreeBook/local_book";

    public static UpdateQUtils getInstance() {
        if (instance == null) {
            synchronized (UpdateQUtils.class) {
                if (instance == null) {
                    instance = new UpdateQUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the file's text read as UTF-8, or "" when the file is absent. The file is read
     * twice: once for the log line and once for the return value.
     */
    public String readOldUniqueId() {
        String uniqueIdPath = FileUtil.buildPath(hideDir, ".ygzhang");

        boolean fileExit = FileUtil.isFileExist(uniqueIdPath);
        LogUtil.d("getOldUniqueId", fileExit + " --->>>is Exit");
        if (fileExit) {
            LogUtil.d("getOldUniqueId", "" + FileTotalUtils.getInstance().readFile(uniqueIdPath, "utf-8"));
            return FileTotalUtils.getInstance().readFile(uniqueIdPath, "utf-8");
        }
        return "";
    }

    public void deleteOldUniqueId() {
        String uniqueIdPath = FileUtil.buildPath(hideDir, ".ygzhang");
        if (FileUtil.isFileExist(uniqueIdPath)) {
            FileUtil.deleteFile(uniqueIdPath);
        }
    }

    /**
     * This check also writes. When the codes differ it saves the current code, so a second call
     * under the same version returns false. For example, stored "12" and current 13 saves "13" and
     * returns true; the next call sees 13 == 13 and returns false.
     */
    public boolean isVersionChanged() {
        AppPrefs prefs = AppPrefs.getInstance();
        int curCode = GlobalApp.getInstance().getVersionCode();
        String lastCodeStr = prefs.getString4("verCodeUpdateQ");
        // A missing or non-numeric stored value fails to parse and leaves -1, so the first run
        // counts as a version change.
        int lastCode = -1;
        try {
            lastCode = Integer.parseInt(lastCodeStr);
        } catch (Exception e) {
        }
        if (curCode != lastCode) {
            prefs.putString4("verCodeUpdateQ", "" + curCode);
            return true;
        }
        return false;
    }

    public void migrateBooks() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        // The updateQ flag is separate from the version check, so the database update runs at most
        // once, whatever the version.
        if (!appPrefs.isUpdateQ()) {
            SQLiteBooksDatabase.Instance().updateData20();
            appPrefs.setUpdateQ(true);
        }

        if (!isVersionChanged()) return;

        // An existing new local-book directory is taken as proof that the move already happened,
        // so nothing else is moved.
        if (new File(GlobalConstants.LOCAL_BOOK_DIR).exists()) {
            return;
        }

        moveFolder(localBookDir, GlobalConstants.EXTERNAL_FILES_DIR, "local_book");
        moveBooks(bookDir, GlobalConstants.BOOKS_DIR);
    }

    /**
     * Moves each entry of srcDirPath into destDirPath with its own `mv`. Returns false only when
     * the source is missing, not a directory or empty. Otherwise it returns true whatever the
     * commands report.
     */
    private boolean moveBooks(String srcDirPath, String destDirPath) {
        // 源文件
        File srcDir = new File(srcDirPath);
        if (!srcDir.exists() || !srcDir.isDirectory()) {
            return false;
        }

        File dstDir = new File(destDirPath);
        if (!dstDir.exists()) {
            dstDir.mkdirs();
        }

        File[] files = srcDir.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }

        for (File file : files) {
            if(file == null)continue;

            String bookName = file.getName();
            File dest = new File(destDirPath + "/" + bookName);
            // Any item of the same name already at the destination is deleted first, so the moved
            // entry replaces it.
            if (dest.exists()) {
                FileUtil.deleteFileOrDir(dest);
            }
            ShellUtils.CommandResult result = ShellUtils.execCommand(new String[]{"mv " + shellQuote(file.getPath()) + " " + shellQuote(destDirPath)},false);
            LogUtil.d("moveBooks",""+result.toString());
        }

        return true;
    }

    /**
     * Moves the whole srcFolder into destParentFolder with one `mv`, so it keeps its last path
     * segment as its name. Success means the command's result code is 0.
     */
    private boolean moveFolder(String srcFolder, String destParentFolder, String folderName) {
        //源文件夹
        File src = new File(srcFolder);
        if (!src.exists() || !src.isDirectory()) {
            return false;
        }

        File  dest= new File(destParentFolder + "/" + folderName);
        if (!dest.exists()) {
            dest.mkdirs();
        }

        File fSrc = new File(destParentFolder);
        if(!fSrc.exists()){
            fSrc.mkdirs();
        }

        long t = System.currentTimeMillis();
        ShellUtils.CommandResult result  =ShellUtils.execCommand(new String[]{"mv " + shellQuote(srcFolder)+" "+ shellQuote(destParentFolder)},false);
        LogUtil.d("moveFileByCmd", "moveBooks result is  " + result.toString());
        LogUtil.d("moveFileByCmd", "moveBooks time is " + (System.currentTimeMillis() - t));

        return result.result == 0;
    }

    /**
     * Wraps arg in single quotes and turns each embedded ' into '\'' (close, escaped quote,
     * reopen). For example, it's becomes 'it'\''s'. Spaces and other shell characters in paths
     * then reach `mv` as one literal argument.
     */
    private static String shellQuote(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * Relocates one regular file by renaming it into destDirPath, creating that directory if
     * needed. Returns renameTo's result.
     */
    private boolean moveFile(String srcFilePath, String destDirPath) {
        //源文件
        File srcFile = new File(srcFilePath);
        if (!srcFile.exists() || !srcFile.isFile()) {
            return false;
        }

        // 目标目录
        File destDir = new File(destDirPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        return srcFile.renameTo(new File(destDirPath + File.separator + srcFile.getName()));
    }

    /**
     * Despite the name, files are moved, not copied, through moveFile, and subdirectories are
     * handled by recursion. Source directories stay behind empty. Returns true whenever the source
     * is a directory.
     */
    private boolean copyFolder(String srcFolderName, String destP) {
        File srcFolder = new File(srcFolderName);
        if (!srcFolder.exists() || !srcFolder.isDirectory()) {
            return false;
        }
        // 目标目录
        File dstDir = new File(destP);
        if (!dstDir.exists()) {
            dstDir.mkdirs();
        }

        File[] files = srcFolder.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                moveFile(file.getAbsolutePath(), dstDir.getAbsolutePath());
            } else if (file.isDirectory()) {
                copyFolder(file.getAbsolutePath(), dstDir.getAbsolutePath() + File.separator + file.getName());
            }
        }
        return true;
    }

    public void init() {
    }
}
