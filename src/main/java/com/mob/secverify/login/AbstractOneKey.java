/*
 * Holds per-operator login settings and the shared device context for one-key login
 * implementations; subclasses supply fetchAccessCode and fetchLoginToken. doApplyLogin chains two
 * asynchronous steps. It first obtains a token from TokenGainer, then posts that token with the
 * operator name and operator token to the free-login endpoint. The caller's callback receives
 * either the response map or the error. A token-related server error restarts the chain with a
 * forced token refresh.
 */
package com.mob.secverify.login;

import android.content.Context;

import com.mob.MobSDK;
import com.mob.secverify.core.ApiUrlProvider;
import com.mob.secverify.core.InternalCallback;
import com.mob.secverify.core.RequestParamBuilder;
import com.mob.secverify.core.TokenGainer;
import com.mob.secverify.datatype.AccessCode;
import com.mob.secverify.datatype.LoginToken;
import com.mob.secverify.exception.VerifyException;
import com.mob.secverify.log.VerifyLog;
import com.mob.secverify.network.HttpManager;
import com.mob.secverify.util.SdkUtils;
import com.mob.tools.utils.DeviceHelper;

import java.util.HashMap;

public abstract class AbstractOneKey {

	/**
	 * Defaults are cache on, retry on and no forced refresh; each setter below only stores its
	 * flag.
	 */
	protected boolean cacheEnabled = true;
	protected boolean retryEnabled = true;
	protected boolean forceRefresh = false;

	private TokenGainer coreHelper = new TokenGainer();
	/**
	 * Both are read from the SDK-wide context once, when the instance is constructed.
	 */
	protected Context context = MobSDK.getContext();
	protected DeviceHelper deviceHelper = DeviceHelper.getInstance(MobSDK.getContext());

	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	public void setRetryEnabled(boolean retryEnabled) {
		this.retryEnabled = retryEnabled;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public abstract void fetchAccessCode(InternalCallback<AccessCode> callback);

	public abstract void fetchLoginToken(InternalCallback<LoginToken> callback);

	/**
	 * retryTimes counts retries already made; forceRefresh applies only to this attempt's
	 * TokenGainer call, and every retry passes true.
	 */
	private void doApplyLogin(final int retryTimes, boolean forceRefresh, final String operator, final String operatorToken,
	                          final InternalCallback<HashMap> callback) {
		coreHelper.fetchToken(forceRefresh, new InternalCallback() {
			@Override
			public void onSuccess(Object e) {
				String token = (String) e;
				RequestParamBuilder requestParamBuilder = RequestParamBuilder.getInstance();
				// buildParams supplies the common request fields; the three put calls add the
				// login-specific ones and replace any keys of the same name.
				HashMap<String, Object> params = requestParamBuilder.buildParams(false, true);
				params.put("token", token);
				params.put("operatorToken", operatorToken);
				params.put("operator", operator);

				String url = ApiUrlProvider.getApiUrl(2) + "auth/mobAuth/sdkFreeLogin";
				HttpManager.NetworkCallback networkCallback = new HttpManager.NetworkCallback<HashMap>() {
					@Override
					public void onResultOk(HashMap map) {
						VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", TAG, "doApplyLogin",
								"Login success: " + map.toString());
						callback.onSuccess(map);
					}

					@Override
					public void onResultError(VerifyException exception) {
						VerifyLog.getInstance().d(exception, "[SecVerify][%s][%s] ==>%s",
								new Object[]{TAG, "doApplyLogin", "Login failed: " + SdkUtils.describeError(exception)});
						VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", TAG, "doApplyLogin",
								"token-problem-retry-times: " + retryTimes);
						// Retry with a forcibly refreshed token while the server reports a token problem
						if (retryTimes < 3 && SdkUtils.isTokenProblem(exception.getCode())) {
							VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", TAG, "doApplyLogin",
									"Token wrong, prepare to retry with force updating token.");
							// Each recursion raises retryTimes by one. Starting from 0, the calls
							// at 0, 1 and 2 retry and the call at 3 reports failure, so a
							// persistent token problem costs at most four requests.
							doApplyLogin(retryTimes + 1, true, operator, operatorToken, callback);
						} else {
							callback.onFailure(exception);
						}
					}
				};
				HttpManager httpManager = HttpManager.getInstance(false);
				httpManager.request(params, url, networkCallback);
			}

			@Override
			public void onFailure(VerifyException error) {
				// A token-acquisition error goes straight to the caller with no retry.
				callback.onFailure(error);
			}
		});
	}


	private static final String TAG = "AbstractOneKey";
}
