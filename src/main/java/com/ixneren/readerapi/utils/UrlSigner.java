/*
 * Builds a signed link. buildSignedUrl puts device fields into JSON, and gzipBase64 compresses and
 * Base64-encodes that JSON. The encoded payload is URL-encoded and appended with a nonce and a
 * millisecond timestamp. The unencoded payload is then signed together with an app secret through
 * sha1Hex, and the hex digest is appended as the last parameter. Any exception in the main method
 * gives null, and both helpers return null on empty input.
 */
package com.ixneren.readerapi.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfeia.book.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class UrlSigner {

    private static final String PackageName = "apps";
    private static final String Imei = "imei";
    private static final String NetworkType = "nt";
    private static final String MobileSystem = "os";
    private static final String OAID = "oaid";

    private static final String AppSecret = "appSecret";
    private static final String MessageDetail = "md";
    private static final String Checksum = "signature";
    private static final String Nonce = "nonce";
    private static final String TimeStamp = "timestamp";

    /**
     * 签名并返回跳转连接
     *
     * @param baseUrl 跳转的链接地址
     */
    public static String buildSignedUrl(Activity activity, String baseUrl) {
        // Empty or null base links are rejected before any device data is read.
        if (TextUtils.isEmpty(baseUrl)) return null;

        /**
         * {
         *   "apps": 包名,
         *   "imei": 手机IMEI,
         *   "nt": 网络情况,
         *   "os": "android",
         *   "oaid": oaid编码
         * }
         */
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PackageName, GlobalApp.getInstance().getPackageName());
            jsonObject.put(Imei, DeviceInfo2.getImei());
            jsonObject.put(NetworkType, DeviceInfo2.getNetworkType());
            jsonObject.put(MobileSystem, "android");
            jsonObject.put(OAID, DeviceInfo2.getOaid());

            // If compression fails this is null, so URLEncoder.encode throws and the catch below
            // turns the whole result into null.
            String msg = gzipBase64(jsonObject.toString());
            //生成6位随机数
            String nonce = "" + (int) ((Math.random() * 9 + 1) * 100000);
            //时间戳（毫秒）
            String timeCreate = "" + System.currentTimeMillis();

            // The activity is used only for this resource lookup; a null activity throws here and
            // the method returns null.
            String appSecret = activity.getString(R.string.tuia_app_secret);

            StringBuffer urlMsg = new StringBuffer(baseUrl);
            // The payload goes straight after baseUrl with no parameter name of its own, so
            // whatever baseUrl ends with is what it follows.
            urlMsg.append(URLEncoder.encode(msg, "utf-8"))
                    .append("&" + Nonce + "=").append(nonce)
                    .append("&" + TimeStamp + "=").append(timeCreate);

            //签名原文：appSecret=xxx&md=URLEncoder前的md&nonce=xxx&timestamp=xxx
            StringBuffer signKey = new StringBuffer();
            // The signed text uses the Base64 payload before URL encoding, so '+', '/' and '=' are
            // signed as they are while the link carries their percent-encoded forms. Changing the
            // field order or the encoding step changes the signature.
            signKey.append(AppSecret + "=").append(appSecret)
                    .append("&" + MessageDetail + "=").append(msg)
                    .append("&" + Nonce + "=").append(nonce)
                    .append("&" + TimeStamp + "=").append(timeCreate);

            //得到最后的SHA1签名
            String signature = sha1Hex(signKey.toString());
            urlMsg.append("&" + Checksum + "=").append(signature);

            return urlMsg.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    private static String gzipBase64(String msg) {
        if (TextUtils.isEmpty(msg)) return null;
        byte[] bytes = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(out);
            gz.write(msg.getBytes("UTF-8"));
            // Closing the gzip stream first finishes the compression and writes its trailer;
            // reading the buffer before this would give a truncated stream.
            gz.close();
            bytes = out.toByteArray();
            out.flush();
            out.close();

            // NO_WRAP keeps the Base64 text on one line with no newline characters.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String sha1Hex(String input) {
        if (TextUtils.isEmpty(input)) return null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA1");
            // If UTF-8 were unsupported the digest would stay empty, and the method would return
            // an empty string rather than null.
            byte[] digest = new byte[0];
            try {
                digest = md.digest(input.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            StringBuffer hexStr = new StringBuffer();
            String shaHex = "";
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255, e.g. byte -1 becomes 255,
                // giving "ff".
                shaHex = Integer.toHexString(digest[i] & 0xFF);
                // Single-digit values get a leading zero, e.g. 10 gives "a" and is written "0a",
                // so the 20-byte SHA-1 digest always yields 40 lowercase hex characters.
                if (shaHex.length() < 2) {
                    hexStr.append(0);
                }
                hexStr.append(shaHex);
            }
            return hexStr.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

}
