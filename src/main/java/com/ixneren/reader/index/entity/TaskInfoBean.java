/*
 * Holds the task center's list of tasks. parseJson returns null for null or empty input and
 * otherwise the TaskInfoBean built by JsonUtils.fromJson. Each DataBean is Serializable and fully
 * settable, so a task's status and read time can be updated in place and the list cached.
 */
package com.ixneren.reader.index.entity;

import android.text.TextUtils;

import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.readerapi.entity.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务中心的任务列表
 */
public class TaskInfoBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public Object parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, TaskInfoBean.class);
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private int type; // 1 阅读任务
        private String taskName;
        private int taskNum; // 阅读任务的目标分钟数
        private int awardNum; // 奖励积分
        private int status; // 0 未完成，1 已领取，2 已完成待领取
        /**
         * readtime is in milliseconds while taskNum is in minutes; for example, a 30-minute task
         * is reached at 30 × 60,000 = 1,800,000 ms.
         */
        private long readtime; // 已读毫秒数

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public int getTaskNum() {
            return taskNum;
        }

        public void setTaskNum(int taskNum) {
            this.taskNum = taskNum;
        }

        public int getAwardNum() {
            return awardNum;
        }

        public void setAwardNum(int awardNum) {
            this.awardNum = awardNum;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Treats any nonzero status as finished. Both 1 (claimed) and 2 (done, not yet claimed)
         * return true, so this cannot tell whether a reward is still waiting.
         */
        public boolean isFinishTash() {
            return status != 0;
        }

        public long getReadtime() {
            return readtime;
        }

        public void setReadtime(long readtime) {
            this.readtime = readtime;
        }
    }
}
