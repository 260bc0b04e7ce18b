/*
 * Keeps the user's unique id and account data as files at GlobalConstants paths. readUserId
 * prefers the id file at the new path. When that file is missing it falls back to the legacy id
 * from UpdateQUtils and copies it to the new path, so later calls read the new file. The account
 * is stored as JSON and parsed back into AccountData. Non-release builds append a timestamped line
 * to an update log each time an id is read. One shared instance comes from getInstance.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.common.GlobalConstants;
import com.cysanor.freebook.common.utils.FileTotalUtils;
import com.cysanor.freebook.common.utils.FileUtil;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfoManager {

    private static UserInfoManager instance;
    /**
     * The charset for reading the id and account files; writes encode with UTF-8.
     */
    private final String charset = "utf-8";


    /**
     * Returns the stored id, the migrated legacy id, or "" when neither exists.
     */
    public String readUserId() {
        String uniqueIdPath = GlobalConstants.UNIQUE_ID_PATH;
        String logPath = GlobalConstants.LOGS_DIR + "/update_user_id/update_log";
        boolean fileExit = FileUtil.isFileExist(uniqueIdPath);
        if (fileExit) {
            String id = FileTotalUtils.getInstance().readFile(uniqueIdPath, charset);
            LogUtil.d("UserInfoUtils", "getNewid-->>" + id);
            if (!GlobalApp.getInstance().isRelease()) {
                // Each log line is a newline, a year-month-day-hour-minute-second stamp, a colon,
                // and a label with the id.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                StringBuilder b = new StringBuilder();
                b.append("\n").append(df.format(new Date())).append(":").append("new id is -->").append(id);
                try {
                    FileTotalUtils.getInstance().writeBytes(logPath, b.toString().getBytes("UTF-8"), true);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return id;
        } else {
            String id = UpdateQUtils.getInstance().readOldUniqueId();
            if (!TextUtils.isEmpty(id)) {
                LogUtil.d("UserInfoUtils", "getOldId-->>" + id);
                if (!GlobalApp.getInstance().isRelease()) {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    StringBuilder b = new StringBuilder();
                    b.append("\n").append(df.format(new Date())).append(":").append("old id is -->").append(id);
                    try {
                        FileTotalUtils.getInstance().writeBytes(logPath, b.toString().getBytes("UTF-8"), true);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Copying the legacy id to the new path means the next call takes the first
                    // branch.
                    saveUserId(id.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return id;
            }

            return "";
        }
    }

    /**
     * Deletes the id at the new path first, then rewrites it from the legacy id. When the legacy
     * id is empty, the new id file stays deleted. Unlike readUserId, it writes the log line in
     * release builds too.
     */
    public void migrateOldId() {
        String uniqueIdPath = GlobalConstants.UNIQUE_ID_PATH;
        String logPath = GlobalConstants.LOGS_DIR + "/update_user_id/update_log";

        if (FileUtil.isFileExist(uniqueIdPath)) {
            FileUtil.deleteFile(uniqueIdPath);
        }

        String id = UpdateQUtils.getInstance().readOldUniqueId();
        if (!TextUtils.isEmpty(id)) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            StringBuilder b = new StringBuilder();
            b.append("\n").append(df.format(new Date())).append(":").append("save old id to new folder -->").append(id);
            try {
                FileTotalUtils.getInstance().writeBytes(logPath, b.toString().getBytes("UTF-8"), true);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                saveUserId(id.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites the id file (append false). Returns false for null bytes; otherwise it returns
     * the write result.
     */
    public boolean saveUserId(byte[] bytes) {
        boolean s = false;
        String uniqueIdPath = GlobalConstants.UNIQUE_ID_PATH;
        if (bytes != null) {
            s = FileTotalUtils.getInstance().writeBytes(uniqueIdPath, bytes, false);
        }
        return s;
    }

    /**
     * Serializes the account to JSON and overwrites the account file with its UTF-8 bytes. Returns
     * false for a null account or a failed encoding.
     */
    public boolean saveAccount(AccountData account) {
        boolean s = false;
        String uniqueIdPath = GlobalConstants.ACCOUNT_PATH;
        String json = null;
        if (account != null) {
            json = JsonUtils.toJson(account);
            try {
                s = FileTotalUtils.getInstance().writeBytes(uniqueIdPath, json.getBytes("UTF-8"), false);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * Returns null when the account file is absent; otherwise it returns whatever JsonUtils parses
     * from the file's text.
     */
    public AccountData loadAccount() {
        AccountData data = null;
        String uniqueIdPath = GlobalConstants.ACCOUNT_PATH;
        boolean fileExit = FileUtil.isFileExist(uniqueIdPath);
        if (fileExit) {
            String json = FileTotalUtils.getInstance().readFile(uniqueIdPath, charset);
            data = JsonUtils.fromJson(json, AccountData.class);
        }
        return data;
    }

    /**
     * Builds the instance on first use and checks again inside the class lock, so concurrent first
     * callers create only one.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }
}
