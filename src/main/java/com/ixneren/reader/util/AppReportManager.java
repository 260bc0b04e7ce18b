package com.ixneren.reader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.network.HttpRequester;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.utils.DeviceInfo2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Once a day per user, asks the server for its list of app packages (ContendAppList) and reports
 * which of them are installed on this device (insertContendAppLog). The report runs a minute
 * after the user is known, off the main thread.
 */
public class AppReportManager {

    private static final String PREFS = "app_report";
    private static final long DELAY_SECONDS = 60;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private String userId;

    public void setUserIdAndScheduleReport(String userId) {
        if (TextUtils.isEmpty(userId) || userId.equals(this.userId)) {
            return;
        }
        this.userId = userId;
        final String uid = userId;
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                report(uid);
            }
        }, DELAY_SECONDS, TimeUnit.SECONDS);
    }

    private void report(String uid) {
        Context context = GlobalApp.getInstance();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.equals(prefs.getString(uid, null)) || !DeviceInfo2.isOnline()) {
            return;
        }
        String list = NetworkApi.fetchRaw(UrlManager.UrlConfig.getContendAppList().getDomainName()
                + UrlManager.UrlConfig.getContendAppList().getRequestAddress());
        if (TextUtils.isEmpty(list)) {
            return;
        }
        try {
            JSONArray packages = JsonFieldReader.getJSONArray(new JSONObject(list), "data");
            JSONArray installed = new JSONArray();
            PackageManager pm = context.getPackageManager();
            for (int i = 0; packages != null && i < packages.length(); i++) {
                String pkg = packages.optString(i);
                if (!TextUtils.isEmpty(pkg) && isInstalled(pm, pkg)) {
                    installed.put(pkg);
                }
            }
            JSONObject body = new JSONObject();
            body.put("uid", uid);
            body.put("cnid", GlobalApp.getInstance().getCnid());
            body.put("apps", installed);
            String result = HttpRequester.postText(UrlManager.UrlConfig.getInsertContendAppLog().getDomainName()
                    + UrlManager.UrlConfig.getInsertContendAppLog().getRequestAddress(), body.toString());
            if (!TextUtils.isEmpty(result)) {
                prefs.edit().putString(uid, today).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isInstalled(PackageManager pm, String pkg) {
        try {
            pm.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
