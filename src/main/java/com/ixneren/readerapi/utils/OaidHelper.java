/*
 * Obtains the device OAID through the MdidSdkHelper SDK. initialize lazily creates a shared
 * instance and calls init, which registers the instance as the SDK listener and logs the returned
 * status code. The SDK later calls OnSupport, which stores the OAID and forwards it to the
 * callback. getOaid returns "" until that callback arrives or if reading the id fails.
 */
package com.ixneren.readerapi.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.bytedance.bdtracker.LogUtil;

public class OaidHelper implements IIdentifierListener {
    private static final String TAG = "g";
    private static OaidHelper instance;
    private String oaid = "";

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    /**
     * Known status codes only produce warnings. Code 1008614 logs that the result comes
     * asynchronously through the callback, possibly on a worker thread, so the OAID may not be
     * available when init returns.
     */
    public void init(Context context) {
        int code = initSdk(context);
        if (code == 1008612) {
            LogUtil.w(TAG, "不支持此设备");

        } else if (code == 1008613) {
            LogUtil.w(TAG, "加载配置文件出错");
        } else if (code == 1008611) {
            LogUtil.w(TAG, "不支持的设备厂商");
        } else if (code == 1008614) {
            LogUtil.w(TAG, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (code == 1008615) {
            LogUtil.w(TAG, "反射调用出错");
        }
        Log.d(getClass().getSimpleName(), "return value: " + String.valueOf(code));
    }

    private int resolveCode(final Context context) {
        return 0;
    }

    private int initSdk(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, this);
        return code;
    }

    private OaidCallback callback;

    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        // A null supplier leaves the previous OAID unchanged, and the callback is not called.
        if (idSupplier == null) {
            return;
        }
        try {
            oaid = idSupplier.getOAID();
        } catch (Exception e) {
            oaid = "";
        }
        if (callback != null) {
            callback.onOaid(oaid);
        }
    }

    /**
     * The shared instance uses an empty callback, so callers read the value through getOaid
     * instead.
     */
    public static OaidHelper getInstance() {
        if (instance == null) {
            instance = new OaidHelper(new OaidCallback() {
                @Override
                public void onOaid(@NonNull String s) {

                }
            });
        }
        return instance;
    }

    public String getOaid() {
        return oaid;
    }

    public static void initialize(Context applicationContext) {
        if (applicationContext == null) {
            return;
        }
        OaidHelper.getInstance().init(applicationContext);
    }

    public interface OaidCallback {

        void onOaid(@NonNull String s);

    }

}
