/*
 * Mutable, unsynchronized tally for one group of image loads.
 */
package com.bytedance.bdtracker;

/**
 * 组图加载结果计数：记录每张图片的结果（1 成功、0 失败），保证成功或失败只上报一次。
 * 构造时给定最多记录的张数，setMaxCount() 可改为实际要加载的张数；addResult(result) 超出张数的结果不再记录，返回已记录张数；
 * isReported()/setReported(boolean) 为“已上报”标记
 */
public class ImageCounter {

    private int count;
    private int maxCount;
    private int succeeded;
    private boolean reported;

    public ImageCounter(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Setting a value below the current count stops further results from being recorded, but keeps
     * the ones already counted.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Results past maxCount are dropped, and result is added exactly as given. For example, with
     * maxCount 3 the results 1, 0, 1, 1 leave count at 3 and succeeded at 2.
     */
    public int addResult(int result) {
        if (count < maxCount) {
            count++;
            succeeded += result;
        }
        return count;
    }

    public int getSucceededCount() {
        return succeeded;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }
}
