/*
 * Reacts to a package-added broadcast by checking whether the newly installed package belongs to a
 * pending earn task. It looks in two caches: a list of EarnLogBean stored under the value of
 * "earn_integral_data_key" plus "_temp", and a clicked-item list stored under
 * "EARN_MONEY_CLICKED_DATA". On a match while online, it reports the install with etype 1 and
 * sourceId 4. On reply code 0 or 2 it updates the caches and the local task store, shows a toast,
 * and dispatches message 1027 (carrying the package name) and message 1287. The static helpers
 * findEarnLogIndex and recordEarnLog keep a log list keyed by the reply's data time.
 */
package com.ixneren.reader.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.EarnIntegralItem;
import com.ixneren.reader.index.entity.EarnIntegralDataInfo;
import com.ixneren.reader.index.entity.EarnLogBean;
import com.ixneren.reader.util.EarnMoneyUtil;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.entity.EarnIntegralAddBean;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 安装或卸载App广播事件
 */
public class InstallorUnstallAppBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "InstallorUnstallAppBroadcastReceiver";

    /**
     * These fields are written during onReceive; the reply callback reads packageName from the
     * field when the reply arrives, not from a copy taken at send time.
     */
    private String packageName = null;
    private EarnLogBean pendingEarnLog = null;
    private int earnId = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Only PACKAGE_ADDED is handled; any other action leaves the receiver doing nothing.
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            // install a app.
            packageName = intent.getDataString();
            // The data string has the form "package:<name>", and the 8-character "package:" prefix
            // is cut off, so "package:com.foo" becomes "com.foo".
            packageName = packageName.substring(8);
            LogUtil.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>安装了:" + packageName + "包名的程序");

            //判断是否是任务apk
            ACache cache = ACache.get(GlobalApp.getInstance());
            String earnIntegralityDataKey = cache.getAsString("earn_integral_data_key");
            // The temporary task list lives under the stored key with "_temp" appended; a stored
            // key "abc" gives "abc_temp".
            final String tempTaskKey = earnIntegralityDataKey + "_temp";

            // This is an unchecked cast of whatever object is cached under this key; the result is
            // null when nothing is stored.
            List<EarnIntegralDataInfo> clickEvents = (List<EarnIntegralDataInfo>) cache.getAsObject("EARN_MONEY_CLICKED_DATA");

                final List<EarnLogBean> earnGrains = !TextUtils.isEmpty(tempTaskKey) ? (List<EarnLogBean>) cache.getAsObject(tempTaskKey) : null;
                // The rest runs only if at least one of the two cached lists has entries.
                if ((earnGrains != null && !earnGrains.isEmpty()) || (clickEvents != null && !clickEvents.isEmpty())) {

                    //判断earnGrains及clickEvents中 是否包含此packageName
                    int position = findEarnLogIndex(earnGrains, packageName);
                    final EarnIntegralDataInfo apkInfo = EarnMoneyUtil.ClickedDataHelper.findByPackageName(clickEvents, packageName);
                    // A match in either list is enough to report the install.
                    if (position >= 0 || (apkInfo != null && !TextUtils.isEmpty(apkInfo.getPackageName()))) {

                        // position is 0 or more only when earnGrains held a matching entry, so
                        // this reads that entry for the reply handling below.
                        if (earnGrains != null && !earnGrains.isEmpty() && position >= 0 && position < earnGrains.size()) {
                            pendingEarnLog = earnGrains.get(position);
                        }

                        if (DeviceInfo2.isOnline()) {
                            // A match in the clicked data is assigned last, so its id and package
                            // name override those from the temporary log when both lists match.
                            earnId = 0;
                            if (pendingEarnLog != null) {
                                earnId = pendingEarnLog.getEarnId();
                            }

                            if (apkInfo != null && !TextUtils.isEmpty(apkInfo.getPackageName())) {
                                earnId = apkInfo.getId();
                                packageName = apkInfo.getPackageName();
                            }

                            // The entry is copied to a final local so the anonymous callback can
                            // remove that exact object from the list later.
                            final EarnLogBean earnLog = pendingEarnLog;
                            // The install is always reported with etype 1 and sourceId 4.
                            NetworkApi.addEarnIntegral(earnId, packageName, 1, 4,//sourceId
                                    new ResponseCallback() {
                                        @Override
                                        public void onResponse(Object response, RequestDataException exception) {
                                            handleResponse((EarnIntegralAddBean) response, exception);
                                        }

                                        public void handleResponse(EarnIntegralAddBean response, RequestDataException exception) {

                                            if (exception == null) {
                                                if (response != null) {
                                                    // On a first grant the matched entry is removed and
                                                    // the list is written back to the cache, so the same
                                                    // install is not reported from the temporary list
                                                    // again; recordEarnLog runs only when such an entry
                                                    // existed.
                                                    if (response.getCode() == 0) {
                                                        //上报成功 需清除tempTaskKey列表中此条数据
                                                        if (earnGrains != null && !earnGrains.isEmpty() && earnLog != null) {
                                                            earnGrains.remove(earnLog);
                                                            cache.put(tempTaskKey, (Serializable) earnGrains);

                                                            //记录到本地缓存
                                                            recordEarnLog(response, packageName, 1);

                                                        }
                                                        ToastUtils.showLong(R.string.txt_earn_integral_success);//赋分成功
                                                        // The stored task item is found by the clicked
                                                        // entry's download URL and marked with status "1".
                                                        if (apkInfo != null && !TextUtils.isEmpty(apkInfo.getPackageName())) {//更改下载任务状态
                                                            EarnIntegralItem earnIntegralItem = EarnMoneyUtil.IntegralItemStore.getInstance().findByDownUrl(apkInfo.getDownUrl());
                                                            if (earnIntegralItem != null) {
                                                                earnIntegralItem.setStatus("1");
                                                                EarnMoneyUtil.IntegralItemStore.getInstance().saveItem(earnIntegralItem);
                                                            }
                                                        }

                                                        Message msg = new Message();
                                                        // 1027 carries the package name as msg.obj for local
                                                        // listeners.
                                                        msg.what = 1027;
                                                        msg.obj = packageName;
                                                        MessageCenter.dispatchLocally(msg);

                                                        // The analytics event is logged only on code 0,
                                                        // using the earnId chosen above.
                                                        LogService.getInstance().logEvent("" + earnId, "2010", "1-6", packageName);

                                                        //请求刷新赚钱广场列表数据
                                                        Message msg2 = new Message();
                                                        msg2.what = 1287;
                                                        MessageCenter.dispatchLocally(msg2);

                                                    } else if (response.getCode() == 2) {//已赋分
                                                        // On code 2 the log is recorded whenever the
                                                        // temporary list is non-empty, even if no entry
                                                        // matched, and nothing is removed from that list.
                                                        if (earnGrains != null && !earnGrains.isEmpty()) {
                                                            //记录到本地缓存
                                                            recordEarnLog(response, packageName, 1);
                                                        }

                                                        if (apkInfo != null && !TextUtils.isEmpty(apkInfo.getPackageName())) {//更改下载任务状态
                                                            // Here a new item keyed by the download URL is built
                                                            // and saved with status "1" and type "ZT", instead
                                                            // of looking up the existing one as the code 0
                                                            // branch does.
                                                            EarnIntegralItem entity = new EarnIntegralItem();
                                                            entity.setPack("" + apkInfo.getDownUrl());
                                                            entity.setStatus("1");
                                                            entity.setType("ZT");
                                                            EarnMoneyUtil.IntegralItemStore.getInstance().saveItem(entity);
                                                        }

                                                        ToastUtils.showLong(R.string.txt_earn_integral_again);//已经赋分

                                                        Message msg = new Message();
                                                        msg.what = 1027;
                                                        msg.obj = packageName;
                                                        MessageCenter.dispatchLocally(msg);

                                                        //请求刷新赚钱广场列表数据
                                                        Message msg2 = new Message();
                                                        msg2.what = 1287;
                                                        MessageCenter.dispatchLocally(msg2);
                                                    }
                                                }
                                            } else {
                                                // A failed request shows the network-error toast and
                                                // logs the message; no cache is changed.
                                                ToastUtils.showLong(R.string.txt_network_exception);
                                                LogUtil.v(this, exception.getMessage());
                                            }
                                        }
                                    });

                        }
                    }
                }
        }
    }


    /**
     * Linear scan returning the index of the first entry whose earn apk name equals packageName,
     * skipping null entries and empty names. It returns -1 for a null or empty list or when
     * nothing matches; for example, names [absent, "a", "b"] searched for "b" give 2.
     */
    public static int findEarnLogIndex(List<EarnLogBean> earnGrains, String packageName) {
        if ((earnGrains != null) && !earnGrains.isEmpty()) {
            for (int index = 0, size = earnGrains.size(); index < size; ++index) {
                EarnLogBean poBean = earnGrains.get(index);
                if (poBean != null) {
                    if (!TextUtils.isEmpty(poBean.getEarnApkName()) && poBean.getEarnApkName().equals(packageName)) {
                        return index;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 将赋分记录保存到本地缓存
     */
    public static void recordEarnLog(EarnIntegralAddBean earnIntegralAddBean, String recordPackageName, int etype) {
        // Logs are grouped by the reply's getDataTime value, used as the cache key.
        ACache cache = ACache.get(GlobalApp.getInstance());
        List<EarnLogBean> earnActionLogs = (List<EarnLogBean>) cache.getAsObject(earnIntegralAddBean.getDataTime());

        EarnLogBean earnLog = new EarnLogBean();
        earnLog.setEarnApkName(recordPackageName);
        earnLog.setEtype(etype);
        if (earnActionLogs != null && !earnActionLogs.isEmpty()) {
            //判断是否已存在此task
            int position = findEarnLogIndex(earnActionLogs, earnIntegralAddBean.getEarnApkName());
            if (position >= 0) {//存在
                earnActionLogs.set(position, earnLog);
            } else {
                earnActionLogs.add(earnLog);
            }
            // The changed list is put back so the cache holds the update.
            cache.put(earnIntegralAddBean.getDataTime(), (Serializable) earnActionLogs);
        } else {
            List<EarnLogBean> actionLogs = new ArrayList<>();
            actionLogs.add(earnLog);
            cache.put(earnIntegralAddBean.getDataTime(), (Serializable) actionLogs);
            // Reads the just-written list back and logs its first name as a debug check of the
            // write.
            LogUtil.d(">>>>>>>>>>>>>>>>>>>>", ((List<EarnLogBean>) cache.getAsObject(earnIntegralAddBean.getDataTime())).get(0).getEarnApkName());
        }
    }
}
