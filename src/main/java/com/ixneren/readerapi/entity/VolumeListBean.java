/*
 * Builds a VolumeListBean from catalogue JSON with org.json: the two status strings are read
 * directly and the list array is handed to JsonParser2.parseVolumeArray.
 */
package com.ixneren.readerapi.entity;

import com.ixneren.readerapi.network.JsonParser2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Catalogue reply: {error_code, errorMsg, list:[volume...]}; the volumes are read by
 * JsonParser2.parseVolumeArray. parseJson gives null for text that is not JSON.
 */
public class VolumeListBean extends BaseBean {
    private String error_code;
    private String errorMsg;
    private List<Volume> list;

    @Override
    public VolumeListBean parseJson(String json) {
        try {
            // Text that is not a JSON object, such as "[1]", throws JSONException here, which the
            // catch turns into null.
            JSONObject object = new JSONObject(json);
            VolumeListBean bean = new VolumeListBean();
            // optString gives "" for a missing key, so both status fields are non-null on success.
            bean.error_code = object.optString("error_code");
            bean.errorMsg = object.optString("errorMsg");
            // optJSONArray yields null when "list" is absent or not an array; that null goes
            // straight to parseVolumeArray.
            bean.list = JsonParser2.parseVolumeArray(object.optJSONArray("list"));
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getError_code() {
        return error_code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<Volume> getList() {
        return list;
    }

    public void setList(List<Volume> list) {
        this.list = list;
    }
}
