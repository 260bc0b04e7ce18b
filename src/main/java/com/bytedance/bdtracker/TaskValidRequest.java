/*
 * Builds the request for today's open points tasks: the taskStatus endpoint with no parameters.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;

/**
 * 今天开放的赚积分任务 (TaskValidData).
 */
public class TaskValidRequest extends EndpointRequest {
    public TaskValidRequest() {
        super(UrlManager.Api.taskStatus(), 0);
    }
}
