/*
 * Fetches the bookshelf VIP info and runs status checks on a background handler thread, reporting
 * results to VipListener instances through postToMain. requestVipInfo and requestStatusCheck queue
 * messages that handleWorkerMessage routes to loadVipInfo or checkStatus, and each makes one
 * blocking network request. VIP info is kept in memory after the first success, so later
 * requestVipInfo calls return without a request. Status checks always go to the network and report
 * an integer code, with 1 on every failure path.
 */
package com.bytedance.bdtracker;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.reader.common.SafeHandlerThread;
import com.ixneren.reader.index.entity.BookShelfVipInfo;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.BlockRequest;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * vip 管理器
 */

public class VipInfoRepository extends SafeHandlerThread {

    private static final int MSG_LOAD_VIP_INFO = 1;
    private static final int MSG_CHECK_STATUS = 2;

    /**
     * Lazily created shared instance, set back to null by quitThread together with clearing the
     * listener list.
     */
    private static VipInfoRepository instance;

    public static synchronized VipInfoRepository startThreadIfNeeded() {
        if (instance == null) {
            instance = new VipInfoRepository();
        }
        return instance;
    }

    /**
     * Iterated inside the runnables posted with postToMain.
     */
    private List<VipListener> listeners;
    /**
     * Set only by the success runnable in loadVipInfo and never reset except by discarding the
     * instance.
     */
    private BookShelfVipInfo vipInfo;

    private VipInfoRepository() {
        listeners = new ArrayList<>();
    }

    public void addListener(VipListener listener){

        if(listener != null && !listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void removeListener(VipListener listener){

        if(listener != null && listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    public void requestVipInfo(){
        // vipInfo is assigned in a posted runnable, so calls made before that runnable runs still
        // queue another load.
        if(vipInfo != null){
            // 有数据直接使用
            return;
        }

        Message message = Message.obtain();
        message.what = MSG_LOAD_VIP_INFO;
        sendToWorker(message);
    }

    private void loadVipInfo(){

        // Offline: reports null at once without building a request.
        if(!DeviceInfo2.isOnline()){
            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (VipListener listener : listeners) {
                        listener.onVipInfoLoaded(null);
                    }
                }
            });

            return;
        }

        // Sends place=2 as an extra parameter and no regular params.
        ParamRequestSpec vipInfoRequestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getBookShelfVipInfoUrl().getDomainName(), 1) {
            @Override
            public String getPath() {
                return UrlManager.UrlConfig.getBookShelfVipInfoUrl().getRequestAddress();
            }

            @Override
            public Map<String, String> getExtraParams() {
                Map<String, String> param = new HashMap<>(1);
                param.put("place","2");
                return param;
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }
        };
        RequestFuture<String> responseListener = RequestFuture.newFuture();
        BlockRequest blockRequest = new BlockRequest(vipInfoRequestSpec, responseListener);
        // 5000 ms timeout, no retries.
        blockRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        // Any exception from the request or from parsing is caught below and reported as null.
        try {
            final String result =  NetworkApi.executeRequest(blockRequest);

            if(TextUtils.isEmpty(result)){

                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        for (VipListener listener : listeners) {
                            listener.onVipInfoLoaded(null);
                        }
                    }
                });
                return;
            }

            final BookShelfVipInfo vipInfoBean = JsonUtils.fromJson(result,BookShelfVipInfo.class);

            // A non-zero code or missing data is treated the same as a failed request.
            if(vipInfoBean == null || vipInfoBean.getCode() != 0 || vipInfoBean.getData() == null){
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        for (VipListener listener : listeners) {
                            listener.onVipInfoLoaded(null);
                        }
                    }
                });
                return;
            }

            postToMain(new Runnable() {
                @Override
                public void run() {
                    // Stored before the listeners run, so getVipInfo called inside a callback
                    // already returns the new value.
                    vipInfo = vipInfoBean;
                    for (VipListener listener : listeners) {
                        listener.onVipInfoLoaded(vipInfoBean);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (VipListener listener : listeners) {
                        listener.onVipInfoLoaded(null);
                    }
                }
            });
        }

    }

    /**
     * checkStatus's getPath appends id to the URL exactly as given.
     */
    public void requestStatusCheck(String id){

        Message message = Message.obtain();
        message.what = MSG_CHECK_STATUS;
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        message.setData(bundle);
        sendToWorker(message);
    }

    private void checkStatus(final String id) {

        if(!DeviceInfo2.isOnline()){
            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (VipListener listener : listeners) {
                        listener.onStatusChecked(1);
                    }
                }
            });
            return;
        }

        ParamRequestSpec statusRequestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getStatusCheckUrl().getDomainName(), 0) {
            @Override
            public String getPath() {

                GlobalApp app = GlobalApp.getInstance();
                // Adds the version from GlobalApp.getVersionName to uid and cnid.
                String userInfo = "?uid="+app.getMyUserId()+"&cnid="+app.getCnid()+"&version="+app.getVersionName();
                String userId = "&id="+id;
                return UrlManager.UrlConfig.getStatusCheckUrl().getRequestAddress()+userInfo+userId;
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public Map<String, String> getExtraParams() {
                return null;
            }
        };
        RequestFuture<String> responseListener = RequestFuture.newFuture();
        BlockRequest blockRequest = new BlockRequest(statusRequestSpec, responseListener);
        blockRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        try {
            String jsonString =  NetworkApi.executeRequest(blockRequest);

            if(TextUtils.isEmpty(jsonString)){
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        for (VipListener listener : listeners) {
                            listener.onStatusChecked(1);
                        }
                    }
                });
                return;
            }

            // Invalid JSON throws and lands in the catch, which reports 1.
            JSONObject jsonObject = new JSONObject(jsonString);
            // 1 is passed as the fallback value, matching the code the failure paths report.
            final int code = JsonFieldReader.getInt(jsonObject, "code", 1);

            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (VipListener listener : listeners) {
                        listener.onStatusChecked(code);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (VipListener listener : listeners) {
                        listener.onStatusChecked(1);
                    }
                }
            });
        }
    }

    @Override
    protected void handleWorkerMessage(Message msg) {

        switch (msg.what){
            case MSG_LOAD_VIP_INFO:
                loadVipInfo();
                break;
            case MSG_CHECK_STATUS:
                checkStatus(msg.getData().getString("id"));
                break;
        }
    }

    @Override
    public void quitThread() {
        super.quitThread();
        // Listeners are dropped along with the instance; a new one from startThreadIfNeeded starts
        // with no listeners and no cached vipInfo.
        listeners.clear();
        instance = null;
    }

    /**
     * Null until a successful load has been posted.
     */
    @Nullable
    public BookShelfVipInfo getVipInfo() {
        return vipInfo;
    }

    public interface VipListener{
        void onStatusChecked(int code);
        void onVipInfoLoaded(@Nullable BookShelfVipInfo vipInfo);
    }

    /**
     * No-op listener, so callers can override only the callback they need.
     */
    public static class EmptyVipListener implements VipListener{

        @Override
        public void onStatusChecked(int code) {

        }

        @Override
        public void onVipInfoLoaded(@Nullable BookShelfVipInfo vipInfo) {

        }
    }
}
