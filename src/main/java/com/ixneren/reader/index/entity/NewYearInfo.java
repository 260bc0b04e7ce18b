/*
 * Parses a response into a code and a ViewSettings holding isDraw, activityUrl and imgUrl; info,
 * toolTip and requestId are public fields that parseJson never fills.
 */
package com.ixneren.reader.index.entity;

import com.ixneren.readerapi.entity.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NewYearInfo extends BaseBean {
    public int code;
    public String info;
    public String toolTip;
    public String requestId;
    public ViewSettings data;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public Object parseJson(String json) {
        NewYearInfo newYearBean = new NewYearInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);

            newYearBean.setCode(jsonObject.getInt("code"));
            // If data is absent, getJSONObject throws, the outer catch prints the trace, and the
            // bean is returned with its code set and data left null.
            JSONObject jsonobjectdata = jsonObject.getJSONObject("data");
            ViewSettings dealData = new ViewSettings();
            if (null != jsonobjectdata) {
                // The three fields are read in order, and a failure skips the rest. With isDraw
                // present but activityUrl missing, only isDraw is set, yet the partly filled
                // settings are still attached.
                try {
                    dealData.setIsDraw(jsonobjectdata.getString("isDraw"));
                    dealData.setActivityUrl(jsonobjectdata.getString("activityUrl"));
                    dealData.setImgUrl(jsonobjectdata.getString("imgUrl"));
                } catch (Exception ignored) {
                }
                newYearBean.setData(dealData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newYearBean;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public ViewSettings getData() {
        return data;
    }

    public void setData(ViewSettings data) {
        this.data = data;
    }
}
