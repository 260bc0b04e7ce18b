/*
 * Gives one shared entry point to the shelf database for checking, reading and adding books.
 * init() must run first to obtain a DBManager; until then lookups report nothing found. Remote
 * calls that fail are logged and treated as not found.
 */
package com.cysanor.voicebook.player.manager;

import android.content.Context;
import android.os.RemoteException;

import com.ixneren.dbservice.DBManager;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.JsonUtils;
import com.cysanor.voicebook.common.util.ToastUtil;

public class VoiceShelfManager {
    private DBManager dbManager;

    private static VoiceShelfManager instance;

    public static synchronized VoiceShelfManager getInstance() {
        if (instance == null) {
            instance = new VoiceShelfManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Returns without a DBManager when the shared instance is null.
        if (instance == null) return;
        // Reuses an existing DBManager and creates one from the context only when none exists.
        dbManager = DBManager.peekInstance();
        if (dbManager == null) {
            dbManager = DBManager.getInstance(context);
        }
    }

    /**
     * False when not initialised, when the remote lookup throws, or when getShelfBookByName finds
     * nothing for this book id.
     */
    public boolean isOnShelf(String bookId) {
        boolean isExist = false;
        if (dbManager != null) {
            try {
                ShelfBook shelfBook = dbManager.getShelfBookByName(bookId);
                if (shelfBook != null) {
                    isExist = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return isExist;
    }
    public ShelfBook findShelfBook(String bookId){
        if(dbManager!=null){
            try {
                return dbManager.getShelfBookByName(bookId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Needs init() to have run, since dbManager is used unchecked; the toast is shown before the
     * save, so it appears even if the save fails. The book is stored in its JSON form.
     */
    public void addToShelf(ShelfBook book) {
        try {
            ToastUtil.showShort("《" + book.getBookName() + "》" + "已加入书架");
            dbManager.saveShelfBook(JsonUtils.toJson(book));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
