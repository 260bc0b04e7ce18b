/*
 * Creates a ReaderRefreshTask subtype through its no-argument constructor. Any reflection failure
 * is rethrown as IllegalArgumentException naming the class.
 */
package com.bytedance.bdtracker;

/**
 * 阅读设置刷新任务工厂：按类型创建 ReaderRefreshTask 的实例
 */
public class ReaderRefreshTaskFactory {

    public static <T extends ReaderRefreshTask> T create(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
        }
    }
}
