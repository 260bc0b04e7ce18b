package com.bytedance.bdtracker;

import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.err.VAdError;

/**
 * 将请求结果交付给应用程序的接口。
 */
public interface ResponseDelivery {
	/**
	 * 交付解析后的响应
	 * @param request The request being serviced.
	 * @param response The result of parsing the response data.
	 */
    void deliverResponse(Request<?> request, com.bytedance.sdk.adnet.core.Response<?> response);

	/**
	 * 交付请求的错误。
	 * @param request 正在处理的请求。
	 * @param error 请求发生的错误。
	 */
	void deliverError(Request<?> request, VAdError error);

	/**
	 * 交付解析后的响应，并在交付后执行runnable
	 * @param request The request being serviced.
	 * @param response The result of parsing the response data.
	 * @param runnable To run.
	 */
    void deliverResponseWithRunnable(Request<?> request, com.bytedance.sdk.adnet.core.Response<?> response, Runnable runnable);

}
