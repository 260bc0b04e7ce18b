/*
 * Maps an earnings-activity response: a login count, the activity blocks, a data-time string, log
 * entries, the user's integral as both int and double, and a timestamp. parseJson hands the whole
 * JSON text to JsonUtils and returns what it builds. The receiver's own fields are left unchanged,
 * so callers must use the returned object.
 */
package com.ixneren.reader.index.entity;

import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.readerapi.entity.BaseBean;

import java.util.List;

// 默认的精彩活动内容
public class EarnIntegralBean extends BaseBean {
    private int loginNum;
    private List<EarnIntegralData> listObj;
    private String dataTime;
    private List<EarnLogBean> listLog;
    private int integral;
    /**
     * Kept apart from the int integral field; the two are set independently and neither is derived
     * from the other.
     */
    private double InteDouble;//鹅币数量
    private long currTime;//时间戳

    public List<EarnIntegralData> getListObj() {
        return listObj;
    }

    public void setListObj(List<EarnIntegralData> listObj) {
        this.listObj = listObj;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public List<EarnLogBean> getListLog() {
        return listLog;
    }

    public void setListLog(List<EarnLogBean> listLog) {
        this.listLog = listLog;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getLoginNum() {
        return loginNum;
    }

    public void setLoginNum(int loginNum) {
        this.loginNum = loginNum;
    }

    public double getInteDouble() {
        return InteDouble;
    }

    public void setInteDouble(double inteDouble) {
        InteDouble = inteDouble;
    }

    public long getCurrTime() {
        return currTime;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    @Override
    public Object parseJson(String json) {
        // Null or empty input returns null before any logging or parsing.
        if (TextUtils.isEmpty(json)) return null;
        LogUtil.d(this, "EarnIntegralBean json>>>>>>>>>>>>>>" + json);
        EarnIntegralBean earnIntegralBean = null;
        // Any exception from JsonUtils is swallowed, so a malformed response also yields null, and
        // the caller cannot tell it apart from empty input.
        try {
            earnIntegralBean = JsonUtils.fromJson(json, EarnIntegralBean.class);
        } catch (Exception e) {
        }
        return earnIntegralBean;
    }
}
