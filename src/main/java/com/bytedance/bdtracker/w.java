package com.bytedance.bdtracker;

/**
 * 组图加载计数：b(total) 设定实际要加载的图片数，每张图片结束时 a(result) 计数一次（1 成功、0 失败），
 * 返回值在全部图片结束时达到构造时给定的上限；a()/a(boolean) 为“结果已上报”标记
 */
public class w {

    private final int max;
    private int finished;
    private int succeeded;
    private boolean reported;

    public w(int max) {
        this.max = max;
    }

    /**
     * 设定实际要加载的图片数（不超过上限）
     */
    public void b(int total) {
        finished = max - Math.min(total, max);
    }

    /**
     * 记录一张图片的结果，返回已结束计数
     */
    public int a(int result) {
        finished++;
        succeeded += result;
        return finished;
    }

    public int c() {
        return succeeded;
    }

    public boolean a() {
        return reported;
    }

    public void a(boolean reported) {
        this.reported = reported;
    }
}
