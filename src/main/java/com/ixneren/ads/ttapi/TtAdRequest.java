/*
 * Fetches one ad from a fixed HTTP endpoint with Volley and hands the decoded result to a
 * TtAdLoadListener. The caller-built JSON body is POSTed as UTF-8, but nothing is sent until the
 * request is added to a Volley queue. On success, handleResponse reads status_code, takes the
 * first entry of ads and copies its creative fields into a TtAdCreative; network errors go through
 * notifyFailure. The listener gets the creative with 20000, the server status for a non-20000
 * reply, or -1 for empty, incomplete or malformed data.
 */
package com.ixneren.ads.ttapi;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bytedance.bdtracker.LogUtil;
import com.ixneren.reader.util.JsonFieldReader;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TtAdRequest extends StringRequest {
    public static final String API_URL = "https://is.snssdk.com/api/ad/union/get_ads_json/";
    /**
     * JSON text sent as the POST body; when it is null or empty, getBody returns null and no body
     * is sent.
     */
    private String requestBody;//请求报文

    /**
     * The anonymous callbacks capture only the listener and delegate to static helpers, so all
     * result handling lives in handleResponse and notifyFailure.
     */
    public TtAdRequest(String requestBody, final TtAdLoadListener listener) {
        super(Method.POST, API_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //解析回复
                handleResponse(listener, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.v(this, "error: " + error.getMessage());
                notifyFailure(listener);
            }
        });
        this.requestBody = requestBody;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] payload = null;
        if (!TextUtils.isEmpty(requestBody)) {
            try {
                payload = requestBody.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return payload;
    }

    /**
     * Transport and HTTP errors map to -1, the same code used for empty or unparseable responses,
     * so the listener cannot tell them apart by code.
     */
    private static void notifyFailure(TtAdLoadListener listener) {
        if (listener != null) {
            listener.onResult(null, -1);
        }
    }

    private static void handleResponse(TtAdLoadListener listener, String response) {

        // With no listener, the response is dropped without parsing.
        if (listener != null) {
            //返回的数据为空
            if (TextUtils.isEmpty(response)) {
                listener.onResult(null, -1);
            } else {
                try {
                    int statusCode = -1;
                    JSONObject result = new JSONObject(response);
                    statusCode = JsonFieldReader.getInt(result, "status_code");
                    // Only 20000 counts as success; any other status_code skips parsing and is
                    // forwarded unchanged as the listener's code, with a null creative.
                    if (statusCode == 20000) {
                        JSONArray adsArray = JsonFieldReader.getJSONArray(result, "ads");
                        if (adsArray != null && adsArray.length() > 0) {
                            // Only the first element of ads is used; any later ads in the array
                            // are ignored.
                            JSONObject adObj = adsArray.optJSONObject(0);
                            String adId = JsonFieldReader.getString(adObj, "ad_Id");
                            JSONObject creativeObj = JsonFieldReader.getJSONObject(adObj, "creative");
                            // A missing creative object yields (null, -1) even though the status
                            // was 20000.
                            if (creativeObj != null) {
                                //解析ads数据
                                TtAdCreative creative = new TtAdCreative();
                                creative.setAdId(adId);
                                int creativeType = JsonFieldReader.getInt(creativeObj, "creative_type");
                                creative.setCreativeType(creativeType);
                                int interactionType = JsonFieldReader.getInt(creativeObj, "interaction_type");
                                creative.setInteractionType(interactionType);

                                //图片
                                int imageMode = JsonFieldReader.getInt(creativeObj, "image_mode");
                                creative.setImageMode(imageMode);
                                // Mode 4 reads image_list, an array of objects that each hold url;
                                // any other mode reads the url of the single image object.
                                if (creative.getImageMode() == 4) {//多图

                                    JSONArray imageArray = JsonFieldReader.getJSONArray(creativeObj, "image_list");

                                    if (imageArray != null && imageArray.length() > 0) {

                                        for (int i = 0; i < imageArray.length(); i++) {
                                            creative.addImageUrl(JsonFieldReader.getString(imageArray.getJSONObject(i),"url"));
                                        }
                                    }
                                } else {
                                    // getJSONObject throws JSONException when image is absent,
                                    // which lands in the catch and discards the whole creative
                                    // with -1, not just the image.
                                    creative.addImageUrl(JsonFieldReader.getString(creativeObj.getJSONObject("image"),"url"));
                                }
                                //链接
                                creative.setTargetUrl(JsonFieldReader.getString(creativeObj, "target_url"));
                                creative.setDownloadUrl(JsonFieldReader.getString(creativeObj, "download_url"));

                                //文字信息
                                creative.setTitle(JsonFieldReader.getString(creativeObj, "title"));
                                creative.setDescription(JsonFieldReader.getString(creativeObj, "description"));
                                creative.setSource(JsonFieldReader.getString(creativeObj, "source"));

                                //app包信息
                                creative.setAppName(JsonFieldReader.getString(creativeObj, "app_name"));
                                creative.setPackageName(JsonFieldReader.getString(creativeObj, "package_name"));
                                creative.setPhoneNum(JsonFieldReader.getString(creativeObj, "phone_num"));
                                creative.setButtonText(JsonFieldReader.getString(creativeObj, "button_text"));
                                creative.setIcon(JsonFieldReader.getString(creativeObj, "icon"));

                                //展示和点击上报
                                JSONArray showArray = JsonFieldReader.getJSONArray(creativeObj, "show_url");
                                if (showArray != null && showArray.length() > 0) {
                                    for (int i = 0; i < showArray.length(); i++) {
                                        creative.addShowUrl(showArray.getString(i));
                                    }

                                }

                                JSONArray clickArray = JsonFieldReader.getJSONArray(creativeObj, "click_url");
                                if (clickArray != null && clickArray.length() > 0) {
                                    for (int i = 0; i < clickArray.length(); i++) {
                                        creative.addClickUrl(clickArray.getString(i));
                                    }

                                }

                                // The success code reported is the constant 20000, the same value
                                // the server sent.
                                listener.onResult(creative, 20000);
                            } else {
                                listener.onResult(null, -1);
                            }

                        } else {
                            listener.onResult(null, -1);
                        }


                    } else {
                        listener.onResult(null, statusCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onResult(null, -1);
                }
            }
        }
    }
}
