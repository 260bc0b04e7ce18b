/*
 * Holds one reading-time record: an id, the accumulated read time, a type code, the task id it
 * counts toward and a date-time string. It only stores values and is Serializable with a fixed
 * serialVersionUID.
 */
package com.ixneren.reader.index.entity;

import java.io.Serializable;

/**
 * 默认的精彩活动内容
 */
public class EarnReadTimeData implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int readtime;// 累计阅读时长
    /**
     * Uses the same list of codes as earnContentType in EarnIntegralDataInfo.
     */
    private int type; // 赚取类型 0历史迁移至正常阅读计时鹅币，1阅读书籍（非小说），2阅读本站三国演义时长，3阅读本站非三国演义时长，4广告轮换,5发表评论
    private int myTaskId;
    private String datatime; //时间

    public int getMyTaskId() {
        return myTaskId;
    }

    public void setMyTaskId(int myTaskId) {
        this.myTaskId = myTaskId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReadtime() {
        return readtime;
    }

    public void setReadtime(int readtime) {
        this.readtime = readtime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }

    public String getDatatime() {
        return datatime;
    }

}
