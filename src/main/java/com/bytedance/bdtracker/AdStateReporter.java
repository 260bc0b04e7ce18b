/*
 * Single callback, and messages may be empty because varargs allow any count.
 */
package com.bytedance.bdtracker;

/**
 * 广告展示结果回报：成功与否，以及失败时的说明
 */
public interface AdStateReporter {

    void report(boolean success, String... messages);
}
