/*
 * Serializable, mutable record of one task entry: a Long id, package, type and status strings, a
 * Long time and a task id string. Status holds one of five string codes declared as constants, and
 * the static helpers each test a given string against one code by calling equals on the constant,
 * so a null argument yields false instead of throwing. toString prints every field for logging.
 */
package com.ixneren.dbservice.aidl;

import java.io.Serializable;

public class EarnIntegralItem implements Serializable {
    public static final String STATUE_DFT = "0";//默认，未开启
    public static final String STATUE_DOING = "1";//开启状态
    public static final String STATUE_FINSH = "2";//完成
    public static final String STATUE_FAIL = "3";//异常返回
    public static final String STATUE_CLOSE = "4";//关闭

    /**
     * id and time are boxed Longs, so they stay null when the no-argument constructor is used.
     */
    private Long id;
    private String pack;
    private String type;
    private String status;
    private Long time;
    private String myTaskId;

    public EarnIntegralItem() {
    }

    public EarnIntegralItem(Long id, String pack, String type, String status, Long time, String myTaskId) {
        this.id = id;
        this.pack = pack;
        this.type = type;
        this.status = status;
        this.time = time;
        this.myTaskId = myTaskId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getMyTaskId() {
        return myTaskId;
    }

    public void setMyTaskId(String myTaskId) {
        this.myTaskId = myTaskId;
    }

    /**
     * Only the finish code "2" returns true; "3", the failure return, counts as not finished.
     */
    public static boolean isFinish(String statue) {
        if (EarnIntegralItem.STATUE_FINSH.equals(statue)) {
            return true;
        }
        return false;
    }

    /**
     * Matches the default, not-started code "0"; a null or empty status is not treated as initial.
     */
    public static boolean isInit(String statue) {
        if (EarnIntegralItem.STATUE_DFT.equals(statue)) {
            return true;
        }
        return false;
    }

    /**
     * Matches "1", the started state: isGet("1") is true, isGet("2") is false.
     */
    public static boolean isGet(String statue) {
        if (EarnIntegralItem.STATUE_DOING.equals(statue)) {
            return true;
        }
        return false;
    }

    /**
     * Matches the close code "4" only.
     */
    public static boolean isColse(String statue) {
        if (EarnIntegralItem.STATUE_CLOSE.equals(statue)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "EarnIntegralItem{" +
                "id=" + id +
                ", pack='" + pack + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", time=" + time +
                ", myTaskId=" + myTaskId +
                '}';
    }
}
