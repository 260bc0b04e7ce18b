/*
 * Holds the cached reading-earn tasks as a Serializable pair of lists: data of EarnReadTimeData,
 * which has a setter, and task of TaskInfoBean.DataBean, which can only be read.
 */
package com.ixneren.reader.index.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 缓存的阅读赚钱任务（ACache "earn_read_task_key"）
 */
public class EarnReadTimeBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<EarnReadTimeData> data;
    private List<TaskInfoBean.DataBean> task; // 旧版本缓存的阅读任务

    public List<EarnReadTimeData> getData() {
        return data;
    }

    public void setData(List<EarnReadTimeData> data) {
        this.data = data;
    }

    public List<TaskInfoBean.DataBean> getTask() {
        return task;
    }
}
