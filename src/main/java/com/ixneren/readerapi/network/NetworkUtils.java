/*
 * Static network helpers. submitFormRequest gathers device and app fields, signs them into a
 * single wv parameter and starts a RequestThread with the given Handler and URL. getWebContent
 * reads the webContent entry from a Message's data bundle. isWifiConnected checks the active
 * connection type. downloadFile fetches a URL into the image cache directory through a temporary
 * file.
 */
package com.ixneren.readerapi.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bytedance.bdtracker.SignUtils;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.encrypt.RsaSignCrypto;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.content.ContentManager;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络连接&请求
 *
 */
public class NetworkUtils {

  public static void submitFormRequest(Context context, Handler handler, String url,
      String[] paramNames, String[] paramValues, Boolean isGzip) {
    Map<String, String> paramsMap = new HashMap<String, String>();
    GlobalApp globalApp = GlobalApp.getInstance();
    paramsMap.put("uid", "" + globalApp.getMyUserId());
    paramsMap.put("cnid", globalApp.getCnid());
    paramsMap.put("imei", DeviceInfo2.getImei());
    paramsMap.put("version", globalApp.getVersionName());
    paramsMap.put("imsi", DeviceInfo2.getImsi());
    paramsMap.put("packname", globalApp.getPackageName());
    paramsMap.put("platform", "android");
    paramsMap.put("oaid", DeviceInfo2.getOaid());
    try {
      String mac = URLEncoder.encode(DeviceInfo2.getDeviceId(), "UTF-8");
      paramsMap.put("mac", mac);
      // The token is signed over cnid, the encoded mac, the current time in milliseconds and the
      // token key, so it differs on every call.
      paramsMap.put("token", SignUtils.sign(
          globalApp.getCnid() + mac + System.currentTimeMillis() + globalApp.getTokenKey(), ""));
    } catch (UnsupportedEncodingException e2) {
      e2.printStackTrace();
    }

    try {
      // The whole map, token included, is signed into one value. The map is then cleared, so wv is
      // the only parameter sent. If signing throws, the map is emptied and the request goes out
      // with no parameters.
      String wvSign = RsaSignCrypto.signParams(paramsMap, "YOUR_SIGN_KEY");
      paramsMap.clear();
      paramsMap.put("wv", wvSign);
    } catch (IOException e) {
      e.printStackTrace();
      paramsMap.clear();
    }
    // The incoming arrays are replaced with new ones sized to the map, so the caller's names and
    // values are not sent. Each index pairs a key with its value, in the map's iteration order.
    paramNames = new String[paramsMap.size()];
    paramValues = new String[paramsMap.size()];
    int index = 0;
    for (Iterator<String> iterator = paramsMap.keySet().iterator(); iterator.hasNext(); ) {
      paramNames[index] = iterator.next();
      paramValues[index] = paramsMap.get(paramNames[index]);
      index++;
    }

    RequestThread thread = new RequestThread(context, handler, false, false, isGzip);
    thread.setUrl(url);
    thread.setParamNames(paramNames);
    thread.setParamValues(paramValues);
    thread.start();
  }

  public static String getWebContent(Message message) {
    Bundle bundle = message.getData();
    String webContent = null;

    if (bundle != null) {
      // webContent stays null when there is no bundle or the bundle has no webContent entry.
      webContent = (String) bundle.get("webContent");
    }

    return webContent;
  }

  /**
   * 检查当前是否连接WiFi
   *
   * @return boolean
   */
  public static boolean isWifiConnected() {
    ConnectivityManager connMgr =
        (ConnectivityManager) GlobalApp.getInstance()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
    // No active network, or one that is not yet connected, counts as not on WiFi.
    if (networkInfo != null && networkInfo.isConnected()) {
      return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    } else {
      return false;
    }
  }

  public static boolean downloadFile(String path) throws IOException {
    HttpURLConnection conn = null;
    InputStream inputStream = null;
    FileOutputStream fos = null;
    boolean rst = false;
    try {
      conn = (HttpURLConnection) new URL(path).openConnection();
      conn.setRequestMethod("GET");
      conn.setConnectTimeout(30 * 1000);
      // For responses of 400 and above, getInputStream throws an IOException, which reaches the
      // caller after the finally block closes what was opened. Other non-200 codes make the method
      // return false.
      inputStream = conn.getInputStream();
      if (conn.getResponseCode() == 200) {

        // The file is named after the last path segment. For example, a URL ending in
        // /covers/a.jpg is cached as IMG_CACHE_DIR/a.jpg.
        String cacheFilePath = GlobalConstants.IMG_CACHE_DIR + "/"
            + path.substring(path.lastIndexOf("/") + 1);
        // Writing to a .tmp file and renaming it only after the full copy means a partly
        // downloaded image never sits under the final name. Any stale .tmp file left by an earlier
        // attempt is removed first.
        String tmpCacheFilePath = cacheFilePath + ".tmp";
        FileUtils.deleteFile(tmpCacheFilePath);

        ContentManager.getInstance();
        File cacheFile = FileUtils.createFile(tmpCacheFilePath);
        fos = new FileOutputStream(cacheFile);
        int len = -1;
        byte[] buf = new byte[1024];
        while ((len = inputStream.read(buf)) != -1) {
          fos.write(buf, 0, len);
        }
        fos.flush();
        FileUtils.renameFile(tmpCacheFilePath, cacheFilePath);
        rst = true;
      }
    } finally {
      try {
        if (null != inputStream) {
          inputStream.close();
        }
        if (null != fos) {
          fos.close();
        }
        if (null != conn) {
          conn.disconnect();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return rst;
  }

}
