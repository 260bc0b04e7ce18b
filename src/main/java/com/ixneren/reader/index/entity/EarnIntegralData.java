/*
 * Groups one activity block: its name, id and model type, plus three lists. Two lists hold
 * EarnIntegralDataInfo entries and one holds TaskIntegralDataInfo tasks. It is Serializable and
 * only stores values.
 */
package com.ixneren.reader.index.entity;

import java.io.Serializable;
import java.util.List;

// 默认的精彩活动内容
public class EarnIntegralData implements Serializable {
    /**
     * An explicit serialVersionUID keeps the serialization identity fixed, instead of letting it
     * be computed from the class's members, where it would change with any edit.
     */
    private static final long serialVersionUID = 1L;
    private String hdname;
    private int id;
    private List<EarnIntegralDataInfo> listSDK;
    private int modelType;
    private List<EarnIntegralDataInfo> listZT;
    private List<TaskIntegralDataInfo> listTask;

    public String getHdname() {
        return hdname;
    }

    public void setHdname(String hdname) {
        this.hdname = hdname;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<EarnIntegralDataInfo> getListSDK() {
        return listSDK;
    }

    public void setListSDK(List<EarnIntegralDataInfo> listSDK) {
        this.listSDK = listSDK;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public List<EarnIntegralDataInfo> getListZT() {
        return listZT;
    }

    public void setListZT(List<EarnIntegralDataInfo> listZT) {
        this.listZT = listZT;
    }

    public List<TaskIntegralDataInfo> getListTask() {
        return listTask;
    }

    public void setListTask(List<TaskIntegralDataInfo> listTask) {
        this.listTask = listTask;
    }

    @Override
    public String toString() {
        // Nested lists print through each element's own toString.
        return "EarnIntegralData{" +
                "hdname='" + hdname + '\'' +
                ", id=" + id +
                ", listSDK=" + listSDK +
                ", modelType=" + modelType +
                ", listZT=" + listZT +
                ", listTASK=" + listTask +
                '}';
    }
}
