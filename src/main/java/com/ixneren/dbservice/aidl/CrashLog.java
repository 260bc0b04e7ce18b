/*
 * Holds one crash report row: a boxed id plus logContent, timeDate, version, svn, word and
 * uploaddate strings. Both constructors and all setters store values as given, with no parsing or
 * checks. Being Serializable, a whole row can be written with Java serialization.
 */
package com.ixneren.dbservice.aidl;

import java.io.Serializable;

/**
 * Entity of table CRASH_LOG: one crash report waiting for upload.
 */
public class CrashLog implements Serializable {
    /**
     * Boxed, so it can be null; the no-argument constructor leaves it null.
     */
    private Long id;
    private String logContent;
    private String timeDate;
    private String version;
    private String svn;
    private String word;
    private String uploaddate;

    public CrashLog() {
    }

    /**
     * Arguments follow field order. Six are Strings, so swapping two still compiles and stores
     * them in the wrong fields.
     */
    public CrashLog(Long id, String logContent, String timeDate, String version, String svn, String word,
                    String uploaddate) {
        this.id = id;
        this.logContent = logContent;
        this.timeDate = timeDate;
        this.version = version;
        this.svn = svn;
        this.word = word;
        this.uploaddate = uploaddate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    public String getTimeDate() {
        return timeDate;
    }

    public void setTimeDate(String timeDate) {
        this.timeDate = timeDate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSvn() {
        return svn;
    }

    public void setSvn(String svn) {
        this.svn = svn;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getUploaddate() {
        return uploaddate;
    }

    public void setUploaddate(String uploaddate) {
        this.uploaddate = uploaddate;
    }
}
