package com.bytedance.bdtracker;

import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.err.VAdError;

/**
 * 执行网络请求的接口。
 */
public interface NetworkExecutor {
	/**
	 * 使用指定的参数发出请求。
	 * @param request 要处理的请求。
	 * @return 网络响应
	 * @throws VAdError 请求失败时抛出
	 */
    com.bytedance.sdk.adnet.core.NetworkResponse execute(Request<?> request) throws VAdError;
}
