/*
 * Turns server JSON replies into app objects and account updates. The parsing helpers read volume
 * and chapter lists, chapter content and version info, throwing JSONException or ErrorMsgException
 * to callers. handleModifyResult and dispatchAccountMessage act on replies instead: they update
 * the current user held by GlobalApp, close pages and send numbered messages through
 * MessageCenter. A login handled by dispatchAccountMessage also calls fetchDailyTask, which caches
 * the day's task list for that user unless a cached copy already exists.
 */
package com.ixneren.readerapi.network;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.index.entity.TaskInfoBean;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.WebViewController;
import com.ixneren.reader.util.EarnMoneyUtil.TaskUtils;
import com.ixneren.reader.util.EventReporter;
import com.ixneren.reader.util.IntegralToast;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.entity.VersionInfo;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.cysanor.freebook.common.utils.FileTotalUtils;
import com.mianfeia.book.R;
import com.mob.secverify.SecVerify;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON数据解析器
 */
public class JsonParser2 {

    private static final String TAG = "h";

    /**
     * Each get...OrDefault helper returns its fallback when the key is missing or holds JSON null;
     * a value of the wrong type still throws JSONException.
     */
    private static boolean getBooleanOrFalse(JSONObject json, String key) throws JSONException {
        if (!json.isNull(key)) {
            return json.getBoolean(key);
        }
        return false;
    }

    /**
     * The fallback here is 2, not 0: a chapter with no "mp3Sex" gets 2, and one with no id key
     * gets the id "2".
     */
    private static int getIntOrDefault(JSONObject json, String key) throws JSONException {
        if (!json.isNull(key)) {
            return json.getInt(key);
        }
        return 2;
    }

    private static long getLongOrDefault(JSONObject json, String key)
            throws JSONException {
        if (!json.isNull(key)) {
            return json.getLong(key);
        }
        return 0L;
    }

    private static double getDoubleOrDefault(JSONObject json, String key)
            throws JSONException {
        if (!json.isNull(key)) {
            return json.getDouble(key);
        }
        return 0.0D;
    }

    private static String getStringOrEmpty(JSONObject json, String key)
            throws JSONException {
        if (!json.isNull(key)) {
            return json.getString(key);
        }
        return "";
    }

    /**
     * Returns true only when code is "0"; a missing code reads as "" and takes the generic failure
     * path. Code "-1" shows a rejected-avatar toast and returns false. Any other code shows the
     * modify-fail toast and throws ErrorMsgException, which is caught just below and also yields
     * false. A reply that is not valid JSON returns false with no toast.
     */
    public static boolean handleModifyResult(Activity activity, String response) {
        try {
            JSONObject json = new JSONObject(response);
            String code = json.optString("code");
            if (!code.equalsIgnoreCase("0")) {
                if (code.equalsIgnoreCase("-1")) {
                    ToastUtils.showLong("提交头像违规");
                    return false;
                }
                ToastUtils.showLong(R.string.txt_modify_fail);
                String errorMsg = json.optString("errorMsg");
                throw new ErrorMsgException(errorMsg);
            }

            String logo = json.optString("logo");
            if(!TextUtils.isEmpty(logo)){
                // A non-empty logo is fed back as a type 3 account message, which sets it on the
                // current user and broadcasts message 1537.
                String logoJsonStr = "{\"type\":3,"+"\"logo\":\""+logo+"\"}";
                JsonParser2.dispatchAccountMessage(logoJsonStr,activity,null);
            }

            if (json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                int intergral = data.optInt("addIntegral");
                // optInt gives 0 for a missing data code, so a data object with only a non-zero
                // addIntegral still shows the points toast.
                if (data.optInt("code") == 0 && intergral != 0) {
                    IntegralToast.show("完成设置昵称和头像 +" + intergral + "积分", intergral + "");
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ErrorMsgException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 按 type 字段更新当前账号信息并发出相应消息
     */
    public static void dispatchAccountMessage(String accountJson, Activity activity, WebViewController webViewController) {
        if (!TextUtils.isEmpty(accountJson)) {
            AccountData updatedUser = null;
            try {
                JSONObject json = new JSONObject(accountJson);
                switch (json.optInt("type")) {
                    case 1: {
                        // Case 1 is a login: a missing userId reads as -1 and the whole case is
                        // skipped.
                        int i = json.optInt("userId", -1);
                        if (-1 != i) {
                            SecVerify.finishOAuthPage();
                            // A fresh AccountData is built from the JSON, so fields not set here
                            // keep the class defaults rather than the previous user's values.
                            updatedUser = new AccountData();
                            updatedUser.setId(i);
                            updatedUser.setName(json.optString("name"));
                            updatedUser.setNickName(json.optString("nickName"));
                            updatedUser.setIsVip(json.optInt("isVip", 0));
                            updatedUser.setChargeVipDate(json.optLong("chargeVipDate"));
                            updatedUser.setIsBind(json.optInt("isBind"));
                            updatedUser.setLoginNum(json.optInt("loginNum"));
                            updatedUser.setIntegral(json.optInt("integral"));
                            updatedUser.setInteDouble((float) json.optDouble("inteDouble"));
                            updatedUser.setLogo(json.optString("logo"));
                            // The user id, as a string, is the key under which the day's tasks are
                            // cached.
                            fetchDailyTask(i + "");
                            GlobalApp.getInstance().setUser(updatedUser);

                            if ((activity != null) && (!activity.isFinishing())) {
                                // -1 is Activity.RESULT_OK, so the caller of this page sees
                                // success.
                                activity.setResult(-1);
                                activity.finish();
                            }

                            EventReporter.getInstance().trackFlag(i + "", updatedUser.isVip());

                            Message msg = Message.obtain();
                            msg.what = 1554;

                            MessageCenter.dispatchLocally(msg);
                        }
                        break;
                    }
                    case 2: {
                        // Cases 2 and 3 each change one field on the current user and ignore an
                        // empty value.
                        String nickName = json.optString("nickName");
                        if (!TextUtils.isEmpty(nickName)) {
                            GlobalApp app = GlobalApp.getInstance();
                            updatedUser = app.getCurrentUser();
                            updatedUser.setNickName(nickName);
                            app.setUser(updatedUser);
                        }
                        break;
                    }
                    case 3: {
                        String logo = json.optString("logo");
                        if (!TextUtils.isEmpty(logo)) {
                            GlobalApp app = GlobalApp.getInstance();
                            updatedUser = app.getCurrentUser();
                            updatedUser.setLogo(logo);
                            app.setUser(updatedUser);
                        }
                        break;
                    }
                    case 4: {
                        SecVerify.finishOAuthPage();
                        GlobalApp app = GlobalApp.getInstance();
                        updatedUser = app.getCurrentUser();
                        // Case 4 takes isBind straight from the JSON, with 0 when absent, and
                        // needs a non-null webViewController.
                        updatedUser.setIsBind(json.optInt("isBind"));
                        app.setUser(updatedUser);
                        webViewController.notifyHostClosed();

                        Message msg = Message.obtain();
                        msg.what = 1555;

                        MessageCenter.dispatchLocally(msg);

                        EventReporter.getInstance().reportBindType("tel");
                        break;
                    }
                    case 5: {
                        SecVerify.finishOAuthPage();
                        final GlobalApp app = GlobalApp.getInstance();
                        updatedUser = app.getCurrentUser();
                        if (updatedUser != null) {
                            // The nickname is replaced only when the package name differs from the
                            // compared value; this case reads the lowercase key nickname, whereas
                            // cases 1 and 2 read nickName.
                            if (!GlobalApp.getInstance().getPackageName().equals("com.mianfeia.book")) {
                                updatedUser.setNickName(json.optString("nickname"));
                            }
                            // Message 1555 goes out only for a user not yet bound before this
                            // event.
                            if(!updatedUser.isBind()) {
                                Message msg = Message.obtain();
                                msg.what = 1555;

                                MessageCenter.dispatchLocally(msg);
                            }

                            // An isBind of 1 is kept and any other value becomes 2; for example, 0
                            // becomes 2.
                            updatedUser.setIsBind(updatedUser.getIsBind()==1? 1:2);
                            app.setUser(updatedUser);
                        }

                        EventReporter.getInstance().reportBindType("wechat");

                        // Runs even when there is no current user, and needs a non-null activity.
                        activity.finish();

                        break;
                    }
                    case 6: {
                        AccountData user = GlobalApp.getInstance().getCurrentUser();
                        if (user != null) {
                            user.setIsVip(json.optInt("isVip", 0));
                            if (json.has("chargeVipDate")) {
                                long tmpDate = json.getLong("chargeVipDate");
                                // A chargeVipDate of -1 leaves the stored date alone; other values
                                // replace it when they differ.
                                if (tmpDate != -1L) {
                                    if (user.getChargeVipDate() != tmpDate) {
                                        user.setChargeVipDate(tmpDate);
                                    }
                                }
                            }
                            // Cases 6 and 7 set updatedUser, and so trigger the 1537 broadcast,
                            // only when the user is VIP after the update.
                            if (user.isVip()) {
                                Message msg = Message.obtain();
                                msg.what = 1313;
                                MessageCenter.broadcastToOtherProcesses(msg);
                                updatedUser = user;
                            }
                        }
                        break;
                    }
                    case 7: {
                        AccountData user = GlobalApp.getInstance().getCurrentUser();
                        if (user != null) {
                            user.setIsVip(json.optInt("isVip", 0));
                            if (user.isVip()) {
                                Message msg = Message.obtain();
                                msg.what = 1314;
                                MessageCenter.broadcastToOtherProcesses(msg);
                                updatedUser = user;
                            }
                        }
                        break;
                    }
                }
                // When a case has set updatedUser, that user goes to other processes as the object
                // of message 1537.
                if (updatedUser != null) {
                    Message msg = Message.obtain();
                    msg.what = 1537;
                    msg.obj = updatedUser;
                    MessageCenter.broadcastToOtherProcesses(msg);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a top-level list array; if it is missing or not an array, JSONException reaches the
     * caller.
     */
    public static List<Volume> parseVolumes(String response) throws JSONException, ErrorMsgException {
        LogUtil.i(TAG, "Bookbase JStr = " + response);
        List volumes = new ArrayList();

        JSONObject json = new JSONObject(response);
        JSONArray list = json.getJSONArray("list");
        if (list != null) {
            volumes = parseVolumeArray(list);
        }
        return volumes;
    }

    /**
     * Each element becomes a Volume. A chapters array takes precedence over bookChapters. With
     * chapters only the name is read and the id stays null; with bookChapters both are read; with
     * neither, the name, id and chapter list are left unset.
     */
    public static List<Volume> parseVolumeArray(JSONArray volumeArray) throws JSONException {
        List volumes = new ArrayList();
        if (volumeArray != null) {
            for (int i = 0; i < volumeArray.length(); i++) {
                JSONObject volumeJson = volumeArray.getJSONObject(i);
                Volume volume = new Volume();
                JSONArray chapters = null;
                JSONArray bookChapters = null;
                String name = null;
                String id = null;
                if (!volumeJson.isNull("chapters")) {
                    chapters = volumeJson.getJSONArray("chapters");

                    name = getStringOrEmpty(volumeJson, "name");
                } else if (!volumeJson.isNull("bookChapters")) {
                    bookChapters = volumeJson.getJSONArray("bookChapters");

                    name = getStringOrEmpty(volumeJson, "name");
                    id = getStringOrEmpty(volumeJson, "id");
                }

                List chapterList;
                if (chapters != null) {
                    chapterList = new ArrayList();
                    volume.setChapters(parseChapters(chapters));
                } else if (bookChapters != null) {
                    chapterList = new ArrayList();
                    volume.setChapters(parseChaptersById(bookChapters));
                }
                // buyout is set only when present and non-null, so otherwise the Volume keeps its
                // own default.
                if (!volumeJson.isNull("buyout")) {
                    volume.setBuyout(volumeJson.optInt("buyout"));
                }

                volume.setName(name);
                volume.setId(id);
                volumes.add(volume);
            }
        }
        return volumes;
    }

    /**
     * Reads the short keys i and n for id and name. version becomes "0" and cdnUrl "" when absent,
     * while the other int fields fall back to 2.
     */
    private static List<Chapter> parseChapters(JSONArray chapterArray)
            throws JSONException {
        List chapters = new ArrayList();
        if (chapterArray != null) {
            for (int i = 0; i < chapterArray.length(); i++) {
                JSONObject chapterJson = chapterArray.getJSONObject(i);
                Chapter chapter = new Chapter();


                chapter.setId(getIntOrDefault(chapterJson, "i") + "");
                chapter.setName(getStringOrEmpty(chapterJson, "n"));
                chapter.setIsVip(getStringOrEmpty(chapterJson, "isVip"));
                chapter.setMp3Path(getStringOrEmpty(chapterJson, "mp3Path"));
                chapter.setMp3Time(getIntOrDefault(chapterJson, "mp3Time"));
                chapter.setMp3Exist(getIntOrDefault(chapterJson, "mp3Exist"));
                chapter.setMp3Sex(getIntOrDefault(chapterJson, "mp3Sex"));
                chapter.setVersion(chapterJson.optInt("version") + "");
                chapter.setCdnUrl(chapterJson.optString("cdnUrl") + "");
                chapter.setContentStatus(chapterJson.optInt("contentStatus"));
                int s3Exist = 0;
                // When both spellings are present the camel-case s3Exist wins: s3exist 1 with
                // s3Exist 0 gives 0, and with neither key the value is 0.
                if (!chapterJson.isNull("s3exist")){
                    s3Exist = chapterJson.optInt("s3exist");
                }
                if(!chapterJson.isNull("s3Exist")){
                    s3Exist = chapterJson.optInt("s3Exist");
                }
                chapter.setS3Exist(s3Exist);
                chapter.setMp3CreateDate(getStringOrEmpty(chapterJson, "mp3CreateDate"));
                chapters.add(chapter);
            }
        }
        return chapters;
    }

    /**
     * Works like parseChapters but reads the long keys id and name, as used in bookChapters;
     * content status comes from the lowercase key contentstatus.
     */
    private static List<Chapter> parseChaptersById(
            JSONArray chapterArray) throws JSONException {
        List chapters = new ArrayList();
        if (chapterArray != null) {
            for (int i = 0; i < chapterArray.length(); i++) {
                JSONObject chapterJson = chapterArray.getJSONObject(i);
                Chapter chapter = new Chapter();
                chapter.setId(getIntOrDefault(chapterJson, "id") + "");
                chapter.setName(getStringOrEmpty(chapterJson, "name"));
                chapter.setIsVip(getStringOrEmpty(chapterJson, "isVip"));
                chapter.setMp3Path(getStringOrEmpty(chapterJson, "mp3Path"));
                chapter.setMp3Time(getIntOrDefault(chapterJson, "mp3Time"));
                chapter.setMp3Exist(getIntOrDefault(chapterJson, "mp3Exist"));
                chapter.setMp3Sex(getIntOrDefault(chapterJson, "mp3Sex"));
                chapter.setMp3CreateDate(getStringOrEmpty(chapterJson, "mp3CreateDate"));
                chapter.setVersion(chapterJson.optInt("version") + "");
                chapter.setCdnUrl(chapterJson.optString("cdnUrl") + "");
                chapter.setContentStatus(chapterJson.optInt("contentstatus"));
                int s3Exist = 0;
                if (!chapterJson.isNull("s3exist")){
                    s3Exist = chapterJson.optInt("s3exist");
                }
                if(!chapterJson.isNull("s3Exist")){
                    s3Exist = chapterJson.optInt("s3Exist");
                }
                chapter.setS3Exist(s3Exist);
                chapters.add(chapter);
            }
        }

        return chapters;
    }

    /**
     * Walks the volumes in order and decides on the first one whose c, chapters or bookChapters
     * array is non-empty; the keys are tried in that order and only the first present one is read.
     * The answer is whether that array's first chapter has a non-null isVip key, whatever its
     * value. For list [{c:[]},{chapters:[{isVip:"0"}]}] the first volume is skipped and the result
     * is true. Parse errors, and lists with no such volume, give false.
     */
    public static boolean hasVipChapter(String volumeListJson){
        try {
            JSONObject json = new JSONObject(volumeListJson);
            JSONArray list = json.getJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject volume = list.getJSONObject(i);
                    if (!volume.isNull("c")) {
                        JSONArray chapter = volume.getJSONArray("c");
                        if (chapter != null && chapter.length() > 0) {
                            JSONObject chapterJSON = chapter.getJSONObject(0);
                            return !chapterJSON.isNull("isVip");
                        }
                    }
                    else if (!volume.isNull("chapters")) {
                        JSONArray chaptersJSON = volume.getJSONArray("chapters");
                        if (chaptersJSON != null && chaptersJSON.length() > 0) {
                            JSONObject chapterJSON = chaptersJSON.getJSONObject(0);
                            return !chapterJSON.isNull("isVip");
                        }
                    }
                    else if (!volume.isNull("bookChapters")) {
                        JSONArray chaptersJSON = volume.getJSONArray("bookChapters");
                        if (chaptersJSON != null && chaptersJSON.length() > 0) {
                            JSONObject chapterJSON = chaptersJSON.getJSONObject(0);
                            return !chapterJSON.isNull("isVip");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null or empty response yields "". Otherwise error_code must read as "0"; a missing code
     * reads as "" and throws ErrorMsgException with error_msg. A reply without content throws
     * JSONException.
     */
    public static String parseContent(String response) throws JSONException, ErrorMsgException {
        LogUtil.w(JsonParser2.class, "Content JStr = " + response);
        String content = "";
        if (!TextUtils.isEmpty(response)) {
            JSONObject json = new JSONObject(response);
            if (!getStringOrEmpty(json, "error_code").equals("0")) {
                throw new ErrorMsgException(getStringOrEmpty(json, "error_msg"));
            }
            content = json.getString("content");
        }
        return content;
    }

    /**
     * A missing code reads as 0 and counts as success; any other code throws ErrorMsgException
     * with a fixed upgrade-error message.
     */
    public static VersionInfo parseVersionInfo(String response) throws JSONException, ErrorMsgException {
        LogUtil.d(TAG, "getJSONVersionInfo JStr = " + response);
        VersionInfo versionInfo = new VersionInfo();
        JSONObject json = new JSONObject(response);

        int code = json.optInt("code");
        if (code != 0) {
            versionInfo.setCode(code);
            throw new ErrorMsgException("服务器版本升级异常");
        }
        versionInfo.setCode(code);
        versionInfo.setIsUpdate(json.optInt("isUpdate"));
        versionInfo.setType(json.optInt("type"));
        versionInfo.setUrl(json.optString("url"));
        versionInfo.setVersionInfo(json.optString("versionInfo"));
        return versionInfo;
    }

    /**
     * 当天任务信息尚未缓存时从网络拉取并保存
     */
    private static void fetchDailyTask(String bookId) {
        final AppPrefs appPrefs = AppPrefs.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final String date = sdf.format(new Date());

        final boolean flag = appPrefs.isReadTaskFlag(bookId, date);
        final String taskFilePath = GlobalConstants.READ_TASK_PATH_PREFIX + date + bookId;
        File file = new File(taskFilePath);
        String content = FileTotalUtils.getInstance().readFile(taskFilePath, "utf-8");
        // The request is skipped only when the flag is set, the file exists and its content is
        // non-empty; if any of these fails, the tasks are fetched again when the device is online.
        if (flag && file.exists() && !TextUtils.isEmpty(content)) {
            return;
        }

        if (DeviceInfo2.isOnline()) {
            NetworkApi.getTaskInfo(bookId, new ResponseCallback() {
                @Override
                public void onResponse(Object t, RequestDataException e) {
                    handleTaskInfo((TaskInfoBean) t, e);
                }

                public void handleTaskInfo(TaskInfoBean infoBean, RequestDataException e) {
                    try {
                        // A null bean leaves the old file and flag untouched; otherwise the old
                        // file is deleted and the flag is set before the new data, if any, is
                        // saved.
                        if (infoBean != null && appPrefs != null) {
                            TaskUtils.deleteTaskFile(bookId);
                            appPrefs.setReadTaskFlag(bookId, date, true);
                            if (infoBean.getData() != null) {
                                TaskUtils.saveTasks(bookId,infoBean.getData(), date);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            });
        }
    }

}
