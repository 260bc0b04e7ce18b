package com.bytedance.bdtracker;

import com.bytedance.sdk.adnet.err.VAdError;

/**
 * 可配置的请求重试策略。
 */
public interface RetryPolicy {
	/**
	 * 返回当前超时（用于日志记录）。
	 */
   public int getCurrentTimeout();

	/**
	 * 返回当前重试次数（用于日志记录）。
	 */
   public int getCurrentRetryCount();

	/**
	 * 准备重试。
	 *
	 * @param error 上一次请求发生的错误；不能再重试时抛出
	 */
    void retry(VAdError error) throws VAdError;
}
