/*
 * Describes one task: its ids, name, logo, reward and deposit amounts, target kind and count, sort
 * index and progress status. Two static predicates classify a raw targetType code, and
 * getUid/setUid are a second name for myTaskId. It is Serializable.
 */
package com.ixneren.reader.index.entity;

import java.io.Serializable;

/**
 * 默认的精彩活动内容
 */
public class TaskIntegralDataInfo implements Serializable {
    /**
     * Separate from myTaskId; getId and setId touch only this field.
     */
    private int id; // myTaskID
    private int myTaskId;//myTasK.id
    private int taskId; //taskId
    private String taskName;//任务名称
    private String logoUrl;// logo图片
    private int taskType; // 完成奖励类型，1=>一次性任务 2=>每天的任务
    private int mortgageIntegral; // 抵押鹅币
    /**
     * targetType sets the unit of num. For example, with targetType 0 a num of 600 means 600
     * seconds of reading, while with 5 it means 600 comments.
     */
    private int targetType;// 类型，0=>阅读时长(单位：秒数) 1=>阅读书籍(个数，非小说) 2=>阅读本站三国演义(单位：秒数) 3=>阅读本站非三国演义(单位:秒数)
    // 4=>广告轮换(单位：秒数) 5=>发表评论(单位：条数) 6=>推荐好友（单位:个数） 7下载 8跳转 9转化 10直播间浏览 11直播间送礼
    private int taskModel;//对象，0=>鹅阅读对象，1=>阿奇点对象
    private int num;//目标数量(单位：目标对象个数或秒数, 0=>不用增加日期)
    private int rewardIntegral;//奖励鹅币,1个鹅币 = 1元/1,000 KM阅享鹅币
    private String taskDisp;//任务描述
    private int idx;//排序
    private int status;// (0进行中 1待提取 2可完成 3已完成)

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Alias of getMyTaskId: both read myTaskId, so setUid(7) makes getMyTaskId return 7, and
     * setMyTaskId(9) makes getUid return 9.
     */
    public int getUid() {
        return myTaskId;
    }

    public void setUid(int uid) {
        this.myTaskId = uid;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getMyTaskId() {
        return myTaskId;
    }

    public void setMyTaskId(int myTaskId) {
        this.myTaskId = myTaskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getMortgageIntegral() {
        return mortgageIntegral;
    }

    public void setMortgageIntegral(int mortgageIntegral) {
        this.mortgageIntegral = mortgageIntegral;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getTaskModel() {
        return taskModel;
    }

    public void setTaskModel(int taskModel) {
        this.taskModel = taskModel;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getRewardIntegral() {
        return rewardIntegral;
    }

    public void setRewardIntegral(int rewardIntegral) {
        this.rewardIntegral = rewardIntegral;
    }

    public String getTaskDisp() {
        return taskDisp;
    }

    public void setTaskDisp(String taskDisp) {
        this.taskDisp = taskDisp;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints every field, with myTaskId shown once even though two accessor pairs reach it.
        return "TaskIntegralDataInfo{" +
                "id=" + id +
                ", myTaskId=" + myTaskId +
                ", taskId=" + taskId +
                ", taskName='" + taskName + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", taskType=" + taskType +
                ", mortgageIntegral=" + mortgageIntegral +
                ", targetType=" + targetType +
                ", taskModel=" + taskModel +
                ", num=" + num +
                ", rewardIntegral=" + rewardIntegral +
                ", taskDisp='" + taskDisp + '\'' +
                ", idx=" + idx +
                ", status=" + status +
                '}';
    }

    // 0=>阅读时长
    public static boolean isReadTask(int targetType) {
        // Only code 0 counts as a reading task; codes 2, 3 and 4 are also measured in seconds but
        // return false here.
        return targetType == 0;
    }

    // 10=>直播间浏览(单位：秒数)
    public static boolean isLiveTask(int targetType) {
        // Only code 10 counts as a live-room task; 11 returns false.
        return targetType == 10;
    }
}
