/*
 * Uploads a list of shelf operations as a JSON body to the shelf-upload URL. The list is
 * serialised to UTF-8 bytes once, in the constructor. The headers, including a fresh timestamp and
 * a signed token, are rebuilt on every getHeaders call.
 */
package com.bytedance.bdtracker;

import com.ixneren.dbservice.aidl.OperateShelfInfo;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.RawRequestSpec;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 上传书架请求
 */
public class ShelfUploadRequest extends RawRequestSpec {

    private byte[] body;
    private static final String CONTENT_TYPE = "application/json";

    public ShelfUploadRequest(List<OperateShelfInfo> info) {
        // Unlike the parameterised requests, domain and address are joined here into one full URL.
        super(UrlManager.instance.getShelfUploadUrl().getDomainName() + UrlManager.instance.getShelfUploadUrl().getRequestAddress());
        this.body = encodeBody(info);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = buildCommonParams();
        headers.put("Connection", "Keep-Alive");
        headers.put("Charset", "UTF-8");
        headers.put("Content-Type", CONTENT_TYPE);
        GlobalApp app = GlobalApp.getInstance();
        try {
            String uuid = URLEncoder.encode(DeviceInfo2.getDeviceId(), "UTF-8");
            long timestamp = System.currentTimeMillis();
            // The token input joins cnid, the URL-encoded device id, the timestamp and the token
            // key in that order, with no separators.
            String signatureOri = app.getCnid() + uuid + timestamp + app.getTokenKey();
            headers.put("timestamp", String.valueOf(timestamp));
            headers.put("token", SignUtils.sign(signatureOri, ""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return headers;
    }

    private byte[] encodeBody(List<OperateShelfInfo> info) {
        // data stays null if the UTF-8 conversion throws, and that null becomes the body.
        byte[] data = null;

        String json = JsonUtils.toJson(info);
        LogUtil.log("RequestCloudUpload", json);
        try {
            data = json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }


    @Override
    public byte[] getBodyBytes() {
        return this.body;
    }

    @Override
    public String getBody() {
        return CONTENT_TYPE;
    }

}
