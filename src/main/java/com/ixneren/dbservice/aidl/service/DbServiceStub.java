/*
 * Declares the database service's operations as abstract methods on an android.os.Binder. They
 * cover shelf books and their groups, statistics logs, crash logs, earned-integral items, ad
 * clicks, chapter comments, chapter download tasks and a string key-value cache. A subclass
 * supplies every body, and callers pass and get back entities as JSON text, with ids as plain
 * strings and counts as ints or longs.
 */
package com.ixneren.dbservice.aidl.service;

import android.os.Binder;
import android.os.RemoteException;

/**
 * Binder of DBManagerService: the database calls its clients make, with every entity passed as a
 * JSON string. A client bound in
 * the same process casts the IBinder it gets to this class.
 */
public abstract class DbServiceStub extends Binder {

    /**
     * Most methods take a single String named s, and the implementing subclass decides what it
     * holds, so check the implementation before changing what a caller sends.
     */
    public abstract boolean hasShelfBook(String id) throws RemoteException;
    public abstract void insertShelfBook(String s) throws RemoteException;
    public abstract String getShelfBooks() throws RemoteException;
    public abstract String getTopShelfBook() throws RemoteException;
    public abstract void deleteShelfBook(String s) throws RemoteException;
    /**
     * Group methods come in similar pairs, such as deleteShelfBookGroup and
     * deleteShelfBookGroupInTx, or existsShelfBookGroup and checkShelfBookGroup, and what each one
     * does is decided by the subclass.
     */
    public abstract String getAllShelfBookGroups() throws RemoteException;
    public abstract void deleteShelfBookGroup(String s) throws RemoteException;
    public abstract String getSpinnerShelfBooks() throws RemoteException;
    public abstract String getShelfBook(String s) throws RemoteException;
    public abstract boolean existsShelfBookGroup(String s) throws RemoteException;
    public abstract void saveShelfBookGroup(String s) throws RemoteException;
    public abstract String getShelfBookGroup(String s) throws RemoteException;
    public abstract void saveOrUpdateShelfBook(String s) throws RemoteException;
    public abstract void deleteShelfBooks(String s) throws RemoteException;
    public abstract void deleteShelfBookGroupInTx(String s) throws RemoteException;
    public abstract boolean checkShelfBookGroup(String s) throws RemoteException;
    public abstract void modifyShelfBookGroup(String s) throws RemoteException;
    public abstract boolean deleteShelfBookById(String s) throws RemoteException;
    public abstract boolean checkShelfBook(String s) throws RemoteException;
    public abstract void updateShelfBook(String s) throws RemoteException;
    /**
     * Unlike the other methods it declares no RemoteException and returns nothing.
     */
    public abstract void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);
    public abstract String getShelfBookGroups() throws RemoteException;
    /**
     * getLogItems and getCrashLogs each take an int and return one String, and saveCrashLog is the
     * only save method that returns a value, a long.
     */
    public abstract void saveLogItem(String s) throws RemoteException;
    public abstract String getLogItems(int i) throws RemoteException;
    public abstract void deleteLogItems(String s) throws RemoteException;
    public abstract long saveCrashLog(String s) throws RemoteException;
    public abstract String getCrashLogs(int i) throws RemoteException;
    public abstract void deleteCrashLogs(String s) throws RemoteException;
    public abstract boolean hasEarnIntegralItem(String s) throws RemoteException;
    public abstract void saveEarnIntegralItem(String s) throws RemoteException;
    public abstract String getAllEarnIntegralItems() throws RemoteException;
    public abstract void clearEarnIntegralItems() throws RemoteException;
    public abstract void saveEarnIntegralItems(String s) throws RemoteException;
    public abstract String getEarnIntegralItem(String s) throws RemoteException;
    public abstract boolean deleteEarnIntegralItem(String s) throws RemoteException;
    /**
     * getAdClickedCount and saveAdClicked take the same four id strings and a limit in the same
     * order. deleteAdClickedInfo takes only the ad id, and clearAdClickedInfo takes no arguments.
     */
    public abstract int getAdClickedCount(String ad_id, String page_id, String position_id, String place_id, int limit) throws RemoteException;
    public abstract void saveAdClicked(String ad_id, String page_id, String position_id, String place_id,int limit) throws RemoteException;
    public abstract void clearAdClickedInfo() throws RemoteException;
    public abstract void deleteAdClickedInfo(String ad_id) throws RemoteException;
    public abstract String getChapterComment(String bookId, String chapterId) throws RemoteException;
    public abstract void deleteChapterComments(String bookId) throws RemoteException;
    public abstract int getChapterCommentCount(String bookId, String chapterId) throws RemoteException;
    public abstract void saveChapterComment(String s) throws RemoteException;
    /**
     * Takes chapterId last, after pageId and type, whereas getChapterComment and
     * getChapterCommentCount take it right after bookId, and a swapped String argument here still
     * compiles.
     */
    public abstract void updateChapterComment(String bookId, String pageId, int type, String chapterId) throws RemoteException;
    public abstract void deleteChapterDownloadTask(String s) throws RemoteException;
    public abstract void saveChapterDownloadTask(String s) throws RemoteException;
    public abstract String getAllChapterDownloadTasks() throws RemoteException;
    public abstract void deleteChapterDownloadTasks(String s) throws RemoteException;
    public abstract String getChapterDownloadTask(String s) throws RemoteException;
    /**
     * putCache takes a key and a value, while getCache, removeCache and containsCache take only
     * the key, and removeCache reports its outcome as a boolean.
     */
    public abstract void putCache(String key, String value) throws RemoteException;
    public abstract String getCache(String s) throws RemoteException;
    public abstract boolean removeCache(String s) throws RemoteException;
    public abstract boolean containsCache(String s) throws RemoteException;
}
