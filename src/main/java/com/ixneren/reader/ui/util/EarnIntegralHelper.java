/*
 * Asks the server, through NetworkApi.addEarnIntegral, to grant coins for a task and reacts to the
 * reply code: 0 means granted, 2 means already granted, and other codes produce no feedback.
 * requestEarnIntegral only shows a toast. requestEarnIntegralWithItem also logs an event on
 * success and, through finishEarnIntegral, updates and saves the local task item and dispatches
 * message 1287 through MessageCenter. Being offline or receiving a request exception shows the
 * network-error toast instead. finishEarnWithItem is a public variant of the finishing step, keyed
 * on the state constants below.
 */
package com.ixneren.reader.ui.util;

import android.os.Message;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.EarnIntegralItem;
import com.ixneren.reader.util.EarnMoneyUtil;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.entity.EarnIntegralAddBean;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

/**
 * 赚金币
 */
public class EarnIntegralHelper {

    /**
     * Only static members exist, so no instance is ever created.
     */
    private EarnIntegralHelper() {

    }

    /**
     * 赚金币服务器交互
     *
     * @param earnId   id
     * @param etype    类型
     * @param sourceId 来源
     * @param apkName  包名
     */
    public static void requestEarnIntegral(final int earnId,
                                           final int etype,//类型
                                           final int sourceId,
                                           final String apkName) {

        // The online check runs before any request; when offline the error toast is shown at once
        // and the callback never runs.
        if (DeviceInfo2.isOnline()) {
            NetworkApi.addEarnIntegral(earnId, apkName, etype, sourceId,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Object response, RequestDataException exception) {
                            // The exception is checked before the response, because on failure the
                            // cast response may be null.
                            handleResponse((EarnIntegralAddBean) response, exception);
                        }

                        public void handleResponse(EarnIntegralAddBean response, RequestDataException exception) {

                            if (exception == null) {
                                if (response != null) {
                                    // A reply code other than 0 or 2 falls through both tests and
                                    // shows nothing.
                                    if (response.getCode() == 0) {
                                        ToastUtils.showLong(R.string.txt_earn_integral_success);//赋分成功
                                    } else if (response.getCode() == 2) {//已赋分
                                        ToastUtils.showLong(R.string.txt_earn_integral_again);//已经赋分
                                    }
                                }
                            } else {
                                ToastUtils.showLong(R.string.txt_network_exception);
                                // The callback object itself is passed as the log tag.
                                LogUtil.v(this, exception.getMessage());
                            }
                        }
                    });

        } else {
            ToastUtils.showLong(R.string.txt_network_exception);
        }
    }


    /**
     * @param earnId   id
     * @param etype    类型
     * @param sourceId 来源
     * @param apkName  包名
     */
    public static void requestEarnIntegralWithItem(final int earnId,
                                                   final int etype,//类型
                                                   final int sourceId,
                                                   final String apkName,
                                                   final EarnIntegralItem item) {

        if (DeviceInfo2.isOnline()) {
            NetworkApi.addEarnIntegral(earnId, apkName, etype, sourceId,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Object response, RequestDataException exception) {
                            handleResponse((EarnIntegralAddBean) response, exception);
                        }

                        public void handleResponse(EarnIntegralAddBean response, RequestDataException exception) {

                            if (exception == null) {
                                if (response != null) {
                                    if (response.getCode() == 0) {
                                        // Only a first-time grant (code 0) logs the event; code 2
                                        // still finishes the item but logs nothing.
                                        LogService.getInstance().logEvent("" + earnId, "2010", "1-6", apkName);
                                        finishEarnIntegral(etype, sourceId, item, R.string.txt_earn_integral_success);

                                    } else if (response.getCode() == 2) {//已赋分
                                        finishEarnIntegral(etype, sourceId, item, R.string.txt_earn_integral_again);
                                    }
                                }
                            } else {
                                ToastUtils.showLong(R.string.txt_network_exception);
                            }
                        }
                    });

        } else {
            ToastUtils.showLong(R.string.txt_network_exception);
        }
    }

    private static void finishEarnIntegral(final int etype, int sourceId, EarnIntegralItem item, int message) {
        if (item != null) {//更改本地任务数据状态
            // && binds tighter than ||, so this reads (etype == 2 && sourceId == 4) || sourceId ==
            // 10 || sourceId == 11. For example, etype 1 with sourceId 10 gives status "4", while
            // etype 1 with sourceId 4 gives "2".
            if (etype == 2 && sourceId == 4 ||
                    sourceId == 10 ||
                    sourceId == 11) {
                item.setStatus("4");
            } else {
                item.setStatus("2");
            }
            // The item is saved only when one was passed; the toast and message dispatch happen
            // either way.
            EarnMoneyUtil.IntegralItemStore.getInstance().saveItem(item);
        }
        ToastUtils.showLong(message);
        Message msg = new Message();
        // 1287 is the same message code the install receiver dispatches after a grant to request a
        // refresh of the earn list.
        msg.what = 1287;
        MessageCenter.dispatchLocally(msg);

    }

    /**
     * STATE_SUCCESS and STATE_AGAIN carry the same values as the reply codes 0 and 2 tested above,
     * although those tests use bare literals.
     */
    public static final int STATE_NONE = -1; //无
    public static final int STATE_SUCCESS = 0; //赋分成功
    public static final int STATE_ACTIVE = 1;   //激活状态
    public static final int STATE_AGAIN = 2;    //已赋分,重复领取
    public static final int STATE_REJECTED = 3; //审核未通过
    public static final int STATE_CANCELLED = 4;
    public static final int STATE_EXPIRED = 5; //已过期任务
    public static final int STATE_PENDING = 6; //审核中

    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;
    public static final int STATE_9 = 9;
    public static final int STATE_10 = 10; //历史任务
    public static final int STATE_11 = 11; //做一次的任务

    //类型
    public static final int TYPE_DEFAULT = 0; //默认类型
    public static final int TYPE_ALT = 1; //操作一次(激活就赋分的类型)
    public static final int TYPE_OTHER = 2; //非常规一次性任务


    /**
     * Unlike finishEarnIntegral, this changes the status only for STATE_11, setting it to "1"; for
     * any other state the item is saved unchanged. message is a string resource id passed straight
     * to the toast.
     */
    public static void finishEarnWithItem(int state, EarnIntegralItem item, int message) {
        if (item != null) {//更改本地任务数据状态
            if (state == STATE_11) {
                item.setStatus("1");
            }
            EarnMoneyUtil.IntegralItemStore.getInstance().saveItem(item);
        }
        ToastUtils.showLong(message);
        Message msg = new Message();
        msg.what = 1287;
        MessageCenter.dispatchLocally(msg);
    }
}
