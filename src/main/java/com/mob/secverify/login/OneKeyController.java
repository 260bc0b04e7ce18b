/*
 * Routes one-key login requests to the operator implementation that matches the device SIM.
 * prepareOneKeyImpl rejects a missing SIM or disabled cellular data and maps the operator type to
 * a label. It then fetches the remote config and hands back the configured CmccOneKey, CuccOneKey
 * or CtccOneKey singleton. preVerify uses that instance to fetch an access code and caches it in
 * UiConfigHolder. verify fetches a server token, then the operator login token, and combines them
 * into a VerifyResult; init, release and the setters forward to the singletons chosen by operator
 * type and support flags.
 */
package com.mob.secverify.login;

import android.text.TextUtils;

import com.mob.secverify.core.ConfigInitializer;
import com.mob.secverify.core.CoreHandler;
import com.mob.secverify.core.InternalCallback;
import com.mob.secverify.core.TokenGainer;
import com.mob.secverify.core.UiConfigHolder;
import com.mob.secverify.datatype.AccessCode;
import com.mob.secverify.datatype.LoginToken;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.exception.VerifyErr;
import com.mob.secverify.exception.VerifyException;
import com.mob.secverify.log.VerifyLog;
import com.mob.secverify.login.impl.CmccOneKey;
import com.mob.secverify.login.impl.CtccOneKey;
import com.mob.secverify.login.impl.CuccOneKey;
import com.mob.secverify.util.SdkUtils;

import java.util.HashMap;

public class OneKeyController {

	/**
	 * Read only in verify's failure path, when fetchLoginToken fails.
	 */
	private boolean clearTokenOnFail = true;

	/**
	 * On success the access code is stored in UiConfigHolder before the caller is told. Every
	 * outcome sends one preVerify log, always after the callback has run.
	 */
	public void preVerify(final InternalCallback<AccessCode> callback) {
		VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", TAG, "preVerify", "Start pre-verify");

		prepareOneKeyImpl(new InternalCallback() {
			@Override
			public void onSuccess(Object e) {
				AbstractOneKey oneKey = (AbstractOneKey) e;
				oneKey.fetchAccessCode(new InternalCallback() {
					@Override
					public void onSuccess(Object e) {
						AccessCode accessCode = (AccessCode) e;
						UiConfigHolder.getInstance().setAccessCode(accessCode);
						callback.onSuccess(accessCode);
						CoreHandler.getInstance().sendLog("preVerify", false, null, null);
					}

					@Override
					public void onFailure(VerifyException error) {
						callback.onFailure(error);
						CoreHandler.getInstance().sendLog("preVerify", true, SdkUtils.getErrorCode(error),
								SdkUtils.getErrorDetail(error));
					}
				});
			}

			@Override
			public void onFailure(VerifyException error) {
				callback.onFailure(error);
				CoreHandler.getInstance().sendLog("preVerify", true, SdkUtils.getErrorCode(error),
						SdkUtils.getErrorDetail(error));
			}
		});
	}

	public void verify(final InternalCallback<VerifyResult> callback) {
		VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", TAG, "verify", "Start verify.");

		// The stored value is whatever prepareOneKeyImpl last passed to setToken. When it is
		// non-empty and differs from getCurrentSimId, the cached access code is dropped before
		// this attempt starts.
		String token = UiConfigHolder.getInstance().getToken();
		if (!TextUtils.isEmpty(token) && !token.equals(SdkUtils.getCurrentSimId())) {
			UiConfigHolder.getInstance().setAccessCode((AccessCode) null);
		}

		prepareOneKeyImpl(new InternalCallback() {
			@Override
			public void onSuccess(Object e) {
				final AbstractOneKey oneKey = (AbstractOneKey) e;
				TokenGainer coreHelper = new TokenGainer();
				// The server token is requested with the same true flag that doApplyLogin passes
				// on its forced-refresh retries.
				coreHelper.fetchToken(true, new InternalCallback() {
					@Override
					public void onSuccess(Object e) {
						final String serverToken = (String) e;
						oneKey.fetchLoginToken(new InternalCallback() {
							@Override
							public void onSuccess(Object e) {
								LoginToken loginToken = (LoginToken) e;

								// Read after prepareOneKeyImpl has called setToken for this
								// attempt, so it carries the value stored there.
								String simId = UiConfigHolder.getInstance().getToken();

								VerifyResult result = new VerifyResult(loginToken.getAccessToken(), serverToken, simId);
								callback.onSuccess(result);
								// A successful verify clears the cached access code after the
								// caller has received the result.
								UiConfigHolder.getInstance().setAccessCode((AccessCode) null);
								CoreHandler.getInstance().sendLog("verify", false, null, null);
							}

							@Override
							public void onFailure(VerifyException error) {
								callback.onFailure(error);
								if (!clearTokenOnFail) {
									UiConfigHolder.getInstance().setAccessCode((AccessCode) null);
								}
								// For error codes 6119998 and 6119999 the method returns right
								// after the callback, skipping the clearing and the failure log
								// below. Every other error, including a null one, clears the
								// access code and sends a failure log.
								if (error != null) {
									if (error.getCode() == 6119998 || error.getCode() == 6119999) {
										return;
									}
								}

								UiConfigHolder.getInstance().setAccessCode((AccessCode) null);
								CoreHandler.getInstance().sendLog("verify", true, SdkUtils.getErrorCode(error),
										SdkUtils.getErrorDetail(error));
							}
						});
					}

					@Override
					public void onFailure(VerifyException error) {
						// A server-token failure is rewrapped as
						// C_ONE_KEY_OBTAIN_SERVER_TOKEN_ERR, keeping only the original cause, and
						// no verify log is sent on this path.
						callback.onFailure(new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_SERVER_TOKEN_ERR, error.getCause()));
					}
				});
			}

			@Override
			public void onFailure(VerifyException error) {
				callback.onFailure(error);
				CoreHandler.getInstance().sendLog("verify", true, SdkUtils.getErrorCode(error),
						SdkUtils.getErrorDetail(error));
			}
		});
	}

	/**
	 * For operator type 1, 2 or 3, only the matching singleton is initialised, and only if its
	 * support flag is 0. For any other type, every operator whose flag is 0 is initialised.
	 * Example: type 3 with flags {0,0,0} initialises only CtccOneKey, while type 0 with flags
	 * {1,0,0} initialises CmccOneKey and CuccOneKey.
	 */
	public void init() {
		int operatorType = SdkUtils.getOperatorType();
		int[] flags = SdkUtils.getOperatorSupportFlags();
		if (operatorType == 1 || operatorType == 2 || operatorType == 3) {
			// A known type whose own flag is nonzero initialises nothing at all.
			if (operatorType == 1 && flags[2] == 0) {
				CmccOneKey.getInstance().init();
			} else if (operatorType == 3 && flags[0] == 0) {
				CtccOneKey.getInstance().init();
			} else if (operatorType == 2 && flags[1] == 0) {
				CuccOneKey.getInstance().init();
			}
		} else {
			if (flags[2] == 0) {
				CmccOneKey.getInstance().init();
			}
			if (flags[0] == 0) {
				CtccOneKey.getInstance().init();
			}
			if (flags[1] == 0) {
				CuccOneKey.getInstance().init();
			}
		}
	}

	/**
	 * Uses the same selection as init: one singleton for types 1 to 3, otherwise every singleton
	 * whose flag is 0.
	 */
	public void setCacheEnabled(boolean cacheEnabled) {
		int operatorType = SdkUtils.getOperatorType();
		int[] flags = SdkUtils.getOperatorSupportFlags();
		if (operatorType == 1 || operatorType == 3 || operatorType == 2) {
			if (operatorType == 1 && flags[2] == 0) {
				CmccOneKey.getInstance().setCacheEnabled(cacheEnabled);
			} else if (operatorType == 3 && flags[0] == 0) {
				CtccOneKey.getInstance().setCacheEnabled(cacheEnabled);
			} else if (operatorType == 2 && flags[1] == 0) {
				CuccOneKey.getInstance().setCacheEnabled(cacheEnabled);
			}
		} else {
			if (flags[2] == 0) {
				CmccOneKey.getInstance().setCacheEnabled(cacheEnabled);
			}
			if (flags[0] == 0) {
				CtccOneKey.getInstance().setCacheEnabled(cacheEnabled);
			}
			if (flags[1] == 0) {
				CuccOneKey.getInstance().setCacheEnabled(cacheEnabled);
			}
		}
	}

	/**
	 * Picks its targets by the same rule as setCacheEnabled.
	 */
	public void setRetryEnabled(boolean retryEnabled) {
		int operatorType = SdkUtils.getOperatorType();
		int[] flags = SdkUtils.getOperatorSupportFlags();
		if (operatorType == 1 || operatorType == 3 || operatorType == 2) {
			if (operatorType == 1 && flags[2] == 0) {
				CmccOneKey.getInstance().setRetryEnabled(retryEnabled);
			} else if (operatorType == 3 && flags[0] == 0) {
				CtccOneKey.getInstance().setRetryEnabled(retryEnabled);
			} else if (operatorType == 2 && flags[1] == 0) {
				CuccOneKey.getInstance().setRetryEnabled(retryEnabled);
			}
		} else {
			if (flags[2] == 0) {
				CmccOneKey.getInstance().setRetryEnabled(retryEnabled);
			}
			if (flags[0] == 0) {
				CtccOneKey.getInstance().setRetryEnabled(retryEnabled);
			}
			if (flags[1] == 0) {
				CuccOneKey.getInstance().setRetryEnabled(retryEnabled);
			}
		}
	}


	/**
	 * Uses the selection rule from init. If the operator type and flags have not changed since
	 * then, it reaches the same singletons that init reached.
	 */
	public void release() {
		int operatorType = SdkUtils.getOperatorType();
		int[] flags = SdkUtils.getOperatorSupportFlags();
		if (operatorType == 1 || operatorType == 3 || operatorType == 2) {
			if (operatorType == 1 && flags[2] == 0) {
				CmccOneKey.getInstance().release();
			} else if (operatorType == 3 && flags[0] == 0) {
				CtccOneKey.getInstance().release();
			} else if (operatorType == 2 && flags[1] == 0) {
				CuccOneKey.getInstance().release();
			}
		} else {
			if (flags[2] == 0) {
				CmccOneKey.getInstance().release();
			}
			if (flags[0] == 0) {
				CtccOneKey.getInstance().release();
			}
			if (flags[1] == 0) {
				CuccOneKey.getInstance().release();
			}
		}
	}

	/**
	 * Forwards opt to the chosen singletons, but the choice itself still comes from
	 * SdkUtils.getOperatorType, not from opt.
	 */
	public void setOperatorType(int opt) {
		int operatorType = SdkUtils.getOperatorType();
		int[] flags = SdkUtils.getOperatorSupportFlags();
		if (operatorType == 1 || operatorType == 3 || operatorType == 2) {
			if (operatorType == 1 && flags[2] == 0) {
				CmccOneKey.getInstance().setOperatorType(opt);
			} else if (operatorType == 3 && flags[0] == 0) {
				CtccOneKey.getInstance().setOperatorType(opt);
			} else if (operatorType == 2 && flags[1] == 0) {
				CuccOneKey.getInstance().setOperatorType(opt);
			}
		} else {
			if (flags[2] == 0) {
				CmccOneKey.getInstance().setOperatorType(opt);
			}
			if (flags[0] == 0) {
				CtccOneKey.getInstance().setOperatorType(opt);
			}
			if (flags[1] == 0) {
				CuccOneKey.getInstance().setOperatorType(opt);
			}
		}
	}

	/**
	 * Picks its targets by the same rule as the other forwarding setters.
	 */
	public void setForceRefresh(boolean forceRefresh) {
		int operatorType = SdkUtils.getOperatorType();
		int[] flags = SdkUtils.getOperatorSupportFlags();
		if (operatorType == 1 || operatorType == 3 || operatorType == 2) {
			if (operatorType == 1 && flags[2] == 0) {
				CmccOneKey.getInstance().setForceRefresh(forceRefresh);
			} else if (operatorType == 3 && flags[0] == 0) {
				CtccOneKey.getInstance().setForceRefresh(forceRefresh);
			} else if (operatorType == 2 && flags[1] == 0) {
				CuccOneKey.getInstance().setForceRefresh(forceRefresh);
			}
		} else {
			if (flags[2] == 0) {
				CmccOneKey.getInstance().setForceRefresh(forceRefresh);
			}
			if (flags[0] == 0) {
				CtccOneKey.getInstance().setForceRefresh(forceRefresh);
			}
			if (flags[1] == 0) {
				CuccOneKey.getInstance().setForceRefresh(forceRefresh);
			}
		}
	}

	/**
	 * Only stores the flag; verify reads it when fetchLoginToken fails.
	 */
	public void setClearTokenOnFail(boolean clearTokenOnFail) {
		this.clearTokenOnFail = clearTokenOnFail;
	}

	/**
	 * Checks run in order: no SIM (-1), cellular disabled (-2), operator label, then remote
	 * config. Each failure goes to callback.onFailure and ends the method. Here an operator counts
	 * as off only when its flag equals 1, whereas init and the setters act only when the flag
	 * equals 0.
	 */
	private void prepareOneKeyImpl(final InternalCallback<AbstractOneKey> callback) {
		VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", TAG, "prepareOneKeyImpl", "Start check sim");
		final int operatorType = SdkUtils.getOperatorType();
		int[] flags = SdkUtils.getOperatorSupportFlags();
		if (operatorType == -1) {
			callback.onFailure(new VerifyException(VerifyErr.C_NO_SIM));
			return;
		}

		if (operatorType == -2) {
			callback.onFailure(new VerifyException(VerifyErr.C_CELLULAR_DISABLED));
			return;
		}

		// flags: [0] CTCC, [1] CUCC, [2] CMCC; a value of 1 turns the operator off
		String operator = "UNKNOWN";
		// Type 1 maps to CMCC, 2 to CUCC and 3 to CTCC. A switched-off operator or any other type
		// leaves UNKNOWN, which ends in C_UNSUPPORTED_OPERATOR. Example: type 2 with flags {0,1,0}
		// stays UNKNOWN.
		switch (operatorType) {
			case 1: {
				if (flags[2] != 1) {
					operator = "CMCC";
				}
				break;
			}

			case 2: {
				if (flags[1] != 1) {
					operator = "CUCC";
				}
				break;
			}

			case 3: {
				if (flags[0] != 1) {
					operator = "CTCC";
				}
				break;
			}

			default: {
				break;
			}
		}
		VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", TAG, "prepareOneKeyImpl",
				"Operator: " + operatorType + " " + operator);
		// The label is stored before the config request, even when it is UNKNOWN, and verify later
		// reads it back as simId.
		UiConfigHolder.getInstance().setToken(operator);

		if (!"UNKNOWN".equals(operator)) {
			ConfigInitializer.getInstance().getConfig(new InternalCallback() {
				@Override
				public void onSuccess(Object e) {
					// A null config map fails with C_RESPONSE_DATA_ABNORMAL. A map that lacks the
					// operator's cmccLogin, cuccLogin or ctccLogin entry fails with
					// C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR.
					HashMap config = (HashMap) e;
					if (config == null) {
						callback.onFailure(new VerifyException(VerifyErr.C_RESPONSE_DATA_ABNORMAL));
						return;
					}

					switch (operatorType) {
						case 1: {
							HashMap configInfo = (HashMap) config.get("cmccLogin");
							if (configInfo != null) {
								// The instance returned by loadConfig is what preVerify and verify
								// then use as their AbstractOneKey.
								CmccOneKey cmccOneKey = CmccOneKey.getInstance().loadConfig(configInfo);
								callback.onSuccess(cmccOneKey);
							} else {
								Throwable reason = new Throwable("Can not get operator config, problem encountered during " +
										"sdk initializing");
								callback.onFailure(new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR,
										reason));
							}
							break;
						}

						case 2: {
							HashMap configInfo = (HashMap) config.get("cuccLogin");
							if (configInfo != null) {
								CuccOneKey cuccOneKey = CuccOneKey.getInstance().loadConfig(configInfo);
								callback.onSuccess(cuccOneKey);
							} else {
								Throwable reason = new Throwable("Can not get operator config, problem encountered during " +
										"sdk initializing");
								callback.onFailure(new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR,
										reason));
							}
							break;
						}

						case 3: {
							HashMap configInfo = (HashMap) config.get("ctccLogin");
							if (configInfo != null) {
								CtccOneKey ctccOneKey = CtccOneKey.getInstance().loadConfig(configInfo);
								callback.onSuccess(ctccOneKey);
							} else {
								Throwable reason = new Throwable("Can not get operator config, problem encountered during " +
										"sdk initializing");
								callback.onFailure(new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR,
										reason));
							}
							break;
						}

						default:
							break;
					}
				}

				@Override
				public void onFailure(VerifyException error) {
					// A config-fetch error gets the same code as a missing operator entry, keeping
					// only the original cause.
					callback.onFailure(new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR, error.getCause()));
				}
			});
		} else {
			callback.onFailure(new VerifyException(VerifyErr.C_UNSUPPORTED_OPERATOR));
		}
	}

	private static final String TAG = "OneKeyController";
}
