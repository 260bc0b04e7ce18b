/*
 * Exposes two app values through getType, matched against URIs whose authority is the app's
 * package name. The user path returns a JSON object holding the user id and cnid. The earn-task
 * path treats the URI's numeric id as read time, adds any stored live task time, reports the sum
 * and resets the stored time. Every other URI throws, and the insert, delete, query and update
 * methods return null or 0.
 */
package com.ixneren.readerapi.utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.EarnMoneyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonInfoProvider extends ContentProvider {

    public static final String USER_ID_PATH = "wwlive_userid";
    public static final String EARN_TASK_PATH = "wwlive_earntask/#";
    private static final String TAG = "CommonInfoProvider";
    private static final int USER_MATCH_CODE = 2;
    private static final int EARN_TASK_MATCH_CODE = 3;
    /**
     * Unmatched URIs give NO_MATCH, so they fall through to the exception in getType.
     */
    private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        //初始化urimatcher
        if (getContext() != null) {
            String authority = getContext().getPackageName();
            uriMatcher.addURI(authority, USER_ID_PATH, USER_MATCH_CODE);
            uriMatcher.addURI(authority, EARN_TASK_PATH, EARN_TASK_MATCH_CODE);
        }
        return true;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Computed for the log only; the switch calls match again.
        int match = uriMatcher.match(uri);
        LogUtil.d(TAG, ">>>>>>>>>>match = " + match);
        switch (uriMatcher.match(uri)) {
            case USER_MATCH_CODE:
                GlobalApp globalApp = GlobalApp.getInstance();
                JSONObject jsonObject = new JSONObject();
                try {
                    // The suffix "_cx" is appended to the user id as it stands.
                    jsonObject.put("userid", globalApp.getMyUserId() + "_cx");
                    jsonObject.put("cnid", globalApp.getCnid());
                    LogUtil.d(TAG, ">>>>>>>>>>" + jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject.toString();
            case EARN_TASK_MATCH_CODE:
                AppPrefs appPrefs = AppPrefs.getInstance();
                // getType takes no permission, so only an app signed like this one may report
                // task time.
                if (appPrefs.isLiveEarnTaskFlag() && getContext().getPackageManager().checkSignatures(
                        Binder.getCallingUid(), Process.myUid()) == PackageManager.SIGNATURE_MATCH) {
                    // parseId reads the last path segment, which the "#" pattern guarantees is
                    // numeric. For example, .../wwlive_earntask/120 with a stored live time of 30
                    // reports 150.
                    long readTime = ContentUris.parseId(uri);
                    String userId = appPrefs.getEarnTaskDateSignSync();
                    if (!TextUtils.isEmpty(userId)) {
                        LogUtil.d(TAG, userId + "readTime = " + readTime);
                        int liveTime = appPrefs.getLiveTaskTime(userId);
                        if (liveTime > 0) {
                            readTime += liveTime;
                        }
                        // The long total is cast to int before reporting.
                        EarnMoneyUtil.reportTaskTime((int) readTime, 3);
                        //清理一下
                        appPrefs.setLiveTaskTime(userId, 0);
                    }
                    LogUtil.d(TAG, ">>>>>>>>>>PATH_LIVE_TASK " + readTime);
                    return "success = " + readTime;
                }
                // Reached when the task flag is off or the caller's signature does not match,
                // ending in the same exception as an unknown URI.
                break;
        }
        throw new IllegalArgumentException("Unkown uro:" + uri);
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The match result is discarded, and nothing is stored.
        uriMatcher.match(uri);
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
