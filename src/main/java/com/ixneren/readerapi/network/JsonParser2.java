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
     * A missing or JSON-null key gives false; any other non-boolean value makes getBoolean throw.
     */
    private static boolean getBooleanOrFalse(JSONObject paramJSONObject, String paramString) throws JSONException {
        if (!paramJSONObject.isNull(paramString)) {
            return paramJSONObject.getBoolean(paramString);
        }
        return false;
    }

    /**
     * A missing or null key gives 2, not 0. Chapter ids and mp3 fields parsed with this default to
     * 2 when absent.
     */
    private static int getIntOrDefault(JSONObject paramJSONObject, String paramString) throws JSONException {
        if (!paramJSONObject.isNull(paramString)) {
            return paramJSONObject.getInt(paramString);
        }
        return 2;
    }

    private static long getLongOrDefault(JSONObject paramJSONObject, String paramString)
            throws JSONException {
        if (!paramJSONObject.isNull(paramString)) {
            return paramJSONObject.getLong(paramString);
        }
        return 0L;
    }

    private static double getDoubleOrDefault(JSONObject paramJSONObject, String paramString)
            throws JSONException {
        if (!paramJSONObject.isNull(paramString)) {
            return paramJSONObject.getDouble(paramString);
        }
        return 0.0D;
    }

    private static String getStringOrEmpty(JSONObject paramJSONObject, String paramString)
            throws JSONException {
        if (!paramJSONObject.isNull(paramString)) {
            return paramJSONObject.getString(paramString);
        }
        return "";
    }

    /**
     * Returns true only for code "0". For code "-1" a rule-violation toast is shown; other codes
     * show the failure toast. Malformed JSON returns false with no toast.
     */
    public static boolean handleModifyResult(Activity paramActivity, String paramString) {
        try {
            JSONObject localJSONObject = new JSONObject(paramString);
            String code = localJSONObject.optString("code");
            // optString turns a numeric 0 into "0", so both string and number codes match.
            if (!code.equalsIgnoreCase("0")) {
                if (code.equalsIgnoreCase("-1")) {
                    ToastUtils.showLong("提交头像违规");
                    return false;
                }
                ToastUtils.showLong(R.string.txt_modify_fail);
                String errorMsg = localJSONObject.optString("errorMsg");
                throw new ErrorMsgException(errorMsg);
            }

            String logo = localJSONObject.optString("logo");
            if(!TextUtils.isEmpty(logo)){
                // Wraps the new logo as a type 3 message, so it is applied through the same path
                // as other account updates.
                String logoJsonStr = "{\"type\":3,"+"\"logo\":\""+logo+"\"}";
                JsonParser2.dispatchAccountMessage(logoJsonStr,paramActivity,null);
            }

            if (localJSONObject.has("data")) {
                JSONObject localJSONObject2 = localJSONObject.getJSONObject("data");
                int intergral = localJSONObject2.optInt("addIntegral");
                // The points toast needs an inner code of 0 and a non-zero addIntegral.
                if (localJSONObject2.optInt("code") == 0 && intergral != 0) {
                    IntegralToast.show("完成设置昵称和头像 +" + intergral + "积分", intergral + "");
                }
            }
            return true;
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        } catch (ErrorMsgException localErrorMsgException) {
            localErrorMsgException.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 按 type 字段更新当前账号信息并发出相应消息
     */
    public static void dispatchAccountMessage(String paramString, Activity paramActivity, WebViewController webViewController) {
        // Empty input does nothing. Every exception below is logged and swallowed, so a half-done
        // update can remain.
        if (!TextUtils.isEmpty(paramString)) {
            // If this is still null after the switch, no 1537 broadcast is sent.
            AccountData localUser2 = null;
            try {
                JSONObject localJSONObject = new JSONObject(paramString);
                switch (localJSONObject.optInt("type")) {
                    case 1: {
                        // Type 1 is a full login; without a userId (-1) the whole message is
                        // ignored.
                        int i = localJSONObject.optInt("userId", -1);
                        if (-1 != i) {
                            SecVerify.finishOAuthPage();
                            localUser2 = new AccountData();
                            localUser2.setId(i);
                            localUser2.setName(localJSONObject.optString("name"));
                            localUser2.setNickName(localJSONObject.optString("nickName"));
                            localUser2.setIsVip(localJSONObject.optInt("isVip", 0));
                            localUser2.setChargeVipDate(localJSONObject.optLong("chargeVipDate"));
                            localUser2.setIsBind(localJSONObject.optInt("isBind"));
                            localUser2.setLoginNum(localJSONObject.optInt("loginNum"));
                            localUser2.setIntegral(localJSONObject.optInt("integral"));
                            localUser2.setInteDouble((float) localJSONObject.optDouble("inteDouble"));
                            localUser2.setLogo(localJSONObject.optString("logo"));
                            // The user id is passed to fetchDailyTask as its bookId argument.
                            fetchDailyTask(i + "");
                            GlobalApp.getInstance().setUser(localUser2);

                            // -1 is Activity.RESULT_OK. A null or finishing activity is skipped.
                            if ((paramActivity != null) && (!paramActivity.isFinishing())) {
                                paramActivity.setResult(-1);
                                paramActivity.finish();
                            }

                            EventReporter.getInstance().trackFlag(i + "", localUser2.isVip());

                            Message msg = Message.obtain();
                            msg.what = 1554;

                            MessageCenter.dispatchLocally(msg);
                        }
                        break;
                    }
                    case 2: {
                        String nickName = localJSONObject.optString("nickName");
                        if (!TextUtils.isEmpty(nickName)) {
                            GlobalApp localGlobalApp = GlobalApp.getInstance();
                            // Cases 2 to 4 do not check for a null current user; a missing user
                            // throws, the catch below swallows it, and nothing is broadcast.
                            localUser2 = localGlobalApp.getCurrentUser();
                            localUser2.setNickName(nickName);
                            localGlobalApp.setUser(localUser2);
                        }
                        break;
                    }
                    case 3: {
                        String logo = localJSONObject.optString("logo");
                        if (!TextUtils.isEmpty(logo)) {
                            GlobalApp localGlobalApp = GlobalApp.getInstance();
                            localUser2 = localGlobalApp.getCurrentUser();
                            localUser2.setLogo(logo);
                            localGlobalApp.setUser(localUser2);
                        }
                        break;
                    }
                    case 4: {
                        SecVerify.finishOAuthPage();
                        GlobalApp localGlobalApp = GlobalApp.getInstance();
                        localUser2 = localGlobalApp.getCurrentUser();
                        localUser2.setIsBind(localJSONObject.optInt("isBind"));
                        localGlobalApp.setUser(localUser2);
                        // Type 4 needs a non-null webViewController. handleModifyResult passes
                        // null, but only ever sends type 3.
                        webViewController.notifyHostClosed();

                        Message msg = Message.obtain();
                        msg.what = 1555;

                        MessageCenter.dispatchLocally(msg);

                        EventReporter.getInstance().reportBindType("tel");
                        break;
                    }
                    case 5: {
                        SecVerify.finishOAuthPage();
                        final GlobalApp localGlobalApp = GlobalApp.getInstance();
                        localUser2 = localGlobalApp.getCurrentUser();
                        if (localUser2 != null) {
                            // Uses the lowercase key "nickname", and only outside the
                            // com.mianfeia.book package.
                            if (!GlobalApp.getInstance().getPackageName().equals("com.mianfeia.book")) {
                                localUser2.setNickName(localJSONObject.optString("nickname"));
                            }
                            // Checked before isBind changes below, so 1555 goes out only on the
                            // first bind.
                            if(!localUser2.isBind()) {
                                Message msg = Message.obtain();
                                msg.what = 1555;

                                MessageCenter.dispatchLocally(msg);
                            }

                            // A value of 1 is kept; every other value becomes 2.
                            localUser2.setIsBind(localUser2.getIsBind()==1? 1:2);
                            localGlobalApp.setUser(localUser2);
                        }

                        EventReporter.getInstance().reportBindType("wechat");

                        // Type 5 needs a non-null activity. The account changes and the event
                        // report happen before this line either way.
                        paramActivity.finish();

                        break;
                    }
                    case 6: {
                        AccountData localUser = GlobalApp.getInstance().getCurrentUser();
                        if (localUser != null) {
                            localUser.setIsVip(localJSONObject.optInt("isVip", 0));
                            // A chargeVipDate of -1 keeps the stored date.
                            if (localJSONObject.has("chargeVipDate")) {
                                long tmpDate = localJSONObject.getLong("chargeVipDate");
                                if (tmpDate != -1L) {
                                    if (localUser.getChargeVipDate() != tmpDate) {
                                        localUser.setChargeVipDate(tmpDate);
                                    }
                                }
                            }
                            // Cases 6 and 7 set localUser2, and so trigger the 1537 broadcast,
                            // only when the user is VIP after the update.
                            if (localUser.isVip()) {
                                Message localMessage5 = Message.obtain();
                                localMessage5.what = 1313;
                                MessageCenter.broadcastToOtherProcesses(localMessage5);
                                localUser2 = localUser;
                            }
                        }
                        break;
                    }
                    case 7: {
                        AccountData localUser = GlobalApp.getInstance().getCurrentUser();
                        if (localUser != null) {
                            localUser.setIsVip(localJSONObject.optInt("isVip", 0));
                            if (localUser.isVip()) {
                                Message localMessage6 = Message.obtain();
                                localMessage6.what = 1314;
                                MessageCenter.broadcastToOtherProcesses(localMessage6);
                                localUser2 = localUser;
                            }
                        }
                        break;
                    }
                }
                if (localUser2 != null) {
                    Message localMessage1 = Message.obtain();
                    localMessage1.what = 1537;
                    localMessage1.obj = localUser2;
                    MessageCenter.broadcastToOtherProcesses(localMessage1);
                    return;
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    /**
     * A missing "list" throws JSONException instead of returning an empty list.
     */
    public static List<Volume> parseVolumes(String paramString) throws JSONException, ErrorMsgException {
        LogUtil.i(TAG, "Bookbase JStr = " + paramString);
        List localArrayList = new ArrayList();

        JSONObject localJSONObject = new JSONObject(paramString);
        JSONArray localJSONArray = localJSONObject.getJSONArray("list");
        if (localJSONArray != null) {
            localArrayList = parseVolumeArray(localJSONArray);
        }
        return localArrayList;
    }

    /**
     * A volume holds either "chapters" (short keys i and n) or "bookChapters" (keys id and name).
     * "chapters" wins when both exist. Only "bookChapters" volumes get an id. A volume with
     * neither keeps a null name and id and no chapters.
     */
    public static List<Volume> parseVolumeArray(JSONArray paramJSONArray) throws JSONException {
        List localArrayList = new ArrayList();
        if (paramJSONArray != null) {
            for (int i = 0; i < paramJSONArray.length(); i++) {
                JSONObject localJSONObject = paramJSONArray.getJSONObject(i);
                Volume localVolume = new Volume();
                JSONArray localJSONArray1 = null;
                JSONArray localJSONArray2 = null;
                String name = null;
                String id = null;
                if (!localJSONObject.isNull("chapters")) {
                    localJSONArray1 = localJSONObject.getJSONArray("chapters");

                    name = getStringOrEmpty(localJSONObject, "name");
                } else if (!localJSONObject.isNull("bookChapters")) {
                    localJSONArray2 = localJSONObject.getJSONArray("bookChapters");

                    name = getStringOrEmpty(localJSONObject, "name");
                    id = getStringOrEmpty(localJSONObject, "id");
                }

                List localArrayList2;
                if (localJSONArray1 != null) {
                    localArrayList2 = new ArrayList();
                    localVolume.setChapters(parseChapters(localJSONArray1));
                } else if (localJSONArray2 != null) {
                    localArrayList2 = new ArrayList();
                    localVolume.setChapters(parseChaptersById(localJSONArray2));
                }
                // buyout is set only when the key is present and not null.
                if (!localJSONObject.isNull("buyout")) {
                    localVolume.setBuyout(localJSONObject.optInt("buyout"));
                }

                localVolume.setName(name);
                localVolume.setId(id);
                localArrayList.add(localVolume);
            }
        }
        return localArrayList;
    }

    /**
     * Chapter ids use the short key "i" and default to "2" when it is missing.
     */
    private static List<Chapter> parseChapters(JSONArray paramJSONArray)
            throws JSONException {
        List localArrayList = new ArrayList();
        if (paramJSONArray != null) {
            for (int i = 0; i < paramJSONArray.length(); i++) {
                JSONObject localJSONObject = paramJSONArray.getJSONObject(i);
                Chapter localChapter = new Chapter();


                localChapter.setId(getIntOrDefault(localJSONObject, "i") + "");
                localChapter.setName(getStringOrEmpty(localJSONObject, "n"));
                localChapter.setIsVip(getStringOrEmpty(localJSONObject, "isVip"));
                localChapter.setMp3Path(getStringOrEmpty(localJSONObject, "mp3Path"));
                localChapter.setMp3Time(getIntOrDefault(localJSONObject, "mp3Time"));
                localChapter.setMp3Exist(getIntOrDefault(localJSONObject, "mp3Exist"));
                localChapter.setMp3Sex(getIntOrDefault(localJSONObject, "mp3Sex"));
                // A missing version becomes "0"; a missing cdnUrl becomes "".
                localChapter.setVersion(localJSONObject.optInt("version") + "");
                localChapter.setCdnUrl(localJSONObject.optString("cdnUrl") + "");
                // This reads "contentStatus"; parseChaptersById reads "contentstatus".
                localChapter.setContentStatus(localJSONObject.optInt("contentStatus"));
                int s3Exist = 0;
                if (!localJSONObject.isNull("s3exist")){
                    s3Exist = localJSONObject.optInt("s3exist");
                }
                // When both spellings exist, "s3Exist" overrides "s3exist"; with neither, the
                // value is 0.
                if(!localJSONObject.isNull("s3Exist")){
                    s3Exist = localJSONObject.optInt("s3Exist");
                }
                localChapter.setS3Exist(s3Exist);
                localChapter.setMp3CreateDate(getStringOrEmpty(localJSONObject, "mp3CreateDate"));
                localArrayList.add(localChapter);
            }
        }
        return localArrayList;
    }

    private static List<Chapter> parseChaptersById(
            JSONArray paramJSONArray) throws JSONException {
        List localArrayList = new ArrayList();
        if (paramJSONArray != null) {
            for (int i = 0; i < paramJSONArray.length(); i++) {
                JSONObject localJSONObject = paramJSONArray.getJSONObject(i);
                Chapter localChapter = new Chapter();
                localChapter.setId(getIntOrDefault(localJSONObject, "id") + "");
                localChapter.setName(getStringOrEmpty(localJSONObject, "name"));
                localChapter.setIsVip(getStringOrEmpty(localJSONObject, "isVip"));
                localChapter.setMp3Path(getStringOrEmpty(localJSONObject, "mp3Path"));
                localChapter.setMp3Time(getIntOrDefault(localJSONObject, "mp3Time"));
                localChapter.setMp3Exist(getIntOrDefault(localJSONObject, "mp3Exist"));
                localChapter.setMp3Sex(getIntOrDefault(localJSONObject, "mp3Sex"));
                localChapter.setMp3CreateDate(getStringOrEmpty(localJSONObject, "mp3CreateDate"));
                localChapter.setVersion(localJSONObject.optInt("version") + "");
                localChapter.setCdnUrl(localJSONObject.optString("cdnUrl") + "");
                localChapter.setContentStatus(localJSONObject.optInt("contentstatus"));
                int s3Exist = 0;
                if (!localJSONObject.isNull("s3exist")){
                    s3Exist = localJSONObject.optInt("s3exist");
                }
                if(!localJSONObject.isNull("s3Exist")){
                    s3Exist = localJSONObject.optInt("s3Exist");
                }
                localChapter.setS3Exist(s3Exist);
                localArrayList.add(localChapter);
            }
        }

        return localArrayList;
    }

    /**
     * Looks only at the first chapter of the first volume with a non-empty "c", "chapters" or
     * "bookChapters" array, in that order. Returns true if that chapter has a non-null isVip,
     * whatever its value. Malformed JSON or no such chapter gives false.
     */
    public static boolean hasVipChapter(String volumeListJson){
        try {
            JSONObject localJSONObject = new JSONObject(volumeListJson);
            JSONArray localJSONArray = localJSONObject.getJSONArray("list");
            if (localJSONArray != null) {
                for (int i = 0; i < localJSONArray.length(); i++) {
                    JSONObject volume = localJSONArray.getJSONObject(i);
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
     * Empty input returns "". A missing error_code reads as "", which is not "0", so it throws. A
     * missing "content" throws JSONException.
     */
    public static String parseContent(String paramString) throws JSONException, ErrorMsgException {
        LogUtil.w(JsonParser2.class, "Content JStr = " + paramString);
        String content = "";
        if (!TextUtils.isEmpty(paramString)) {
            JSONObject localJSONObject = new JSONObject(paramString);
            if (!getStringOrEmpty(localJSONObject, "error_code").equals("0")) {
                throw new ErrorMsgException(getStringOrEmpty(localJSONObject, "error_msg"));
            }
            content = localJSONObject.getString("content");
        }
        return content;
    }

    /**
     * A missing code reads as 0 and counts as success.
     */
    public static VersionInfo parseVersionInfo(String paramString) throws JSONException, ErrorMsgException {
        LogUtil.d(TAG, "getJSONVersionInfo JStr = " + paramString);
        VersionInfo localVersionInfo = new VersionInfo();
        JSONObject localJSONObject = new JSONObject(paramString);

        int code = localJSONObject.optInt("code");
        if (code != 0) {
            localVersionInfo.setCode(code);
            throw new ErrorMsgException("服务器版本升级异常");
        }
        localVersionInfo.setCode(code);
        localVersionInfo.setIsUpdate(localJSONObject.optInt("isUpdate"));
        localVersionInfo.setType(localJSONObject.optInt("type"));
        localVersionInfo.setUrl(localJSONObject.optString("url"));
        localVersionInfo.setVersionInfo(localJSONObject.optString("versionInfo"));
        return localVersionInfo;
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
        // Skips the fetch only when the flag is set and the file exists with content. If any of
        // these is missing, the fetch runs again.
        if (flag && file.exists() && !TextUtils.isEmpty(content)) {
            return;
        }

        // When offline nothing is fetched; the check runs again on the next call.
        if (DeviceInfo2.isOnline()) {
            NetworkApi.getTaskInfo(bookId, new ResponseCallback() {
                @Override
                public void onResponse(Object t, RequestDataException e) {
                    // The error argument is ignored. A null bean leaves the flag and the files
                    // unchanged.
                    handleTaskInfo((TaskInfoBean) t, e);
                }

                public void handleTaskInfo(TaskInfoBean infoBean, RequestDataException e) {
                    try {
                        if (infoBean != null && appPrefs != null) {
                            // The old file is deleted and the flag set before saving. If the data
                            // is null, the flag is set but no file is written, so the next call
                            // fetches again.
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
