/*
 * Serializable model of one home-page list section, with plain field storage and no logic in its
 * accessors. VoiceItem.bindTitle reads name, moreFlag, moreContent, currentRandomkey and
 * showIconFlag from it to fill a section title and route taps. The section's book entries are kept
 * in bangdanBookVos.
 */
package com.cysanor.voicebook.voicebook.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页信息Model实体类
 */

public class VoiceJpBangdan implements Serializable {

    private int id;
    private int bookType;
    private String name;
    private int bookNum;
    private int showNameFlag;
    private int freshFlag;
    // 更多显示标志 0不显示 1换一换 2更多
    private int moreFlag;
    /**
     * The label for the "more" view; bindTitle treats null and empty the same.
     */
    private String moreContent;
    private int bookFrom;
    private int driveId;
    /**
     * driveName, remark and subtitle are typed Object, so their getters return whatever was
     * stored, and callers must cast.
     */
    private Object driveName;
    private int bangStyle;
    private Object remark;
    /**
     * Passed unchanged to notifyIconClick as iconFlag, and read when the tap happens.
     */
    private int showIconFlag;
    private int grouping;
    private Object subtitle;
    private int groupingAbout;
    /**
     * Kept as raw text; this class never splits or parses it, and nothing here links it to
     * bangdanBookVos.
     */
    private String bookIds;
    private List<VoiceJpBangdanBookBean> bangdanBookVos;
    /**
     * startDate, endDate and currentDate are plain strings; this class neither parses nor compares
     * them.
     */
    private String startDate;
    private String endDate;
    private String labelId;

    private String currentDate;
    /**
     * Passed by bindTitle's flag-1 listener to notifyMoreClick; an int field, so 0 until set.
     */
    private int currentRandomkey;

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getCurrentRandomkey() {
        return currentRandomkey;
    }

    public void setCurrentRandomkey(int currentRandomkey) {
        this.currentRandomkey = currentRandomkey;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBookNum() {
        return bookNum;
    }

    public void setBookNum(int bookNum) {
        this.bookNum = bookNum;
    }

    public int getShowNameFlag() {
        return showNameFlag;
    }

    public void setShowNameFlag(int showNameFlag) {
        this.showNameFlag = showNameFlag;
    }

    public int getFreshFlag() {
        return freshFlag;
    }

    public void setFreshFlag(int freshFlag) {
        this.freshFlag = freshFlag;
    }

    public int getMoreFlag() {
        return moreFlag;
    }

    public void setMoreFlag(int moreFlag) {
        this.moreFlag = moreFlag;
    }

    public String getMoreContent() {
        return moreContent;
    }

    public void setMoreContent(String moreContent) {
        this.moreContent = moreContent;
    }

    public int getBookFrom() {
        return bookFrom;
    }

    public void setBookFrom(int bookFrom) {
        this.bookFrom = bookFrom;
    }

    public int getDriveId() {
        return driveId;
    }

    public void setDriveId(int driveId) {
        this.driveId = driveId;
    }

    public Object getDriveName() {
        return driveName;
    }

    public void setDriveName(Object driveName) {
        this.driveName = driveName;
    }

    public int getBangStyle() {
        return bangStyle;
    }

    public void setBangStyle(int bangStyle) {
        this.bangStyle = bangStyle;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public int getShowIconFlag() {
        return showIconFlag;
    }

    public void setShowIconFlag(int showIconFlag) {
        this.showIconFlag = showIconFlag;
    }

    public int getGrouping() {
        return grouping;
    }

    public void setGrouping(int grouping) {
        this.grouping = grouping;
    }

    public Object getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(Object subtitle) {
        this.subtitle = subtitle;
    }

    public int getGroupingAbout() {
        return groupingAbout;
    }

    public void setGroupingAbout(int groupingAbout) {
        this.groupingAbout = groupingAbout;
    }

    /**
     * Returns the stored list reference, not a copy; null if never set.
     */
    public List<VoiceJpBangdanBookBean> getBangdanBookVos() {
        return bangdanBookVos;
    }

    public void setBangdanBookVos(List<VoiceJpBangdanBookBean> bangdanBookVos) {
        this.bangdanBookVos = bangdanBookVos;
    }

    public String getBookIds() {
        return bookIds;
    }

    public void setBookIds(String bookIds) {
        this.bookIds = bookIds;
    }
}
