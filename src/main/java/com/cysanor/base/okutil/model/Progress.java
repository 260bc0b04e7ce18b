/*
 * Transfer snapshot whose fraction is current over total, or 0 when total is 0 or unknown; 250 of
 * 1000 gives 0.25.
 */
package com.cysanor.base.okutil.model;

/**
 * 传输进度：已传输字节数与总字节数（总数未知时为 -1）
 */
public class Progress {
    public long currentSize;
    public long totalSize = -1;
    public float fraction;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0f;
    }
}
