/*
 * Entry point that drives verification and one-key login through a OneKeyController created on
 * first need. The constructor prepares logging, starts a server configuration fetch and, on a
 * separate thread, reads the forbidden flag that makes later calls fail at once. The handler-style
 * methods wrap caller callbacks into dispatchers, verify keeps only one flow in progress through
 * the verifying flag, and the setters forward options to the controller, creating it lazily so
 * they may be called before any flow starts.
 */
package com.mob.secverify.core;

import com.mob.MobSDK;
import com.mob.commons.ForbThrowable;
import com.mob.secverify.OAuthPageEventCallback;
import com.mob.secverify.OperationCallback;
import com.mob.secverify.ResultCallback;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.VerifyResultCallback;
import com.mob.secverify.datatype.AccessCode;
import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.exception.VerifyException;
import com.mob.secverify.log.VerifyLog;
import com.mob.secverify.login.OneKeyController;

import java.util.HashMap;

/**
 * Verification core implementation.
 */
public class VerifyImpl {
    private OneKeyController loginManager;
    /**
     * Static and written by the constructor's background thread; it stays false until that check
     * ends, so calls made before then are not blocked.
     */
    public static boolean forbidden;
    /**
     * True while a verify flow is running; cleared when it completes or fails, and by cancelLogin.
     */
    private boolean verifying = false;

    public VerifyImpl() {
        VerifyLog.prepare();
        initConfig();
        new Thread(){
            public void run() {
                forbidden = MobSDK.isForb();
            }
        }.start();
    }

    public void oneKeyLoginWithCallback(final ResultCallback<Void> callback) {
        // The caller registers its handlers on resultCallback through initCallback; the dispatcher
        // then exposes them, and each one is null-checked so an unregistered handler simply drops
        // that outcome.
        ResultCallback.Callback<Void> resultCallback = new ResultCallback.Callback<>();
        if(callback != null){
            callback.initCallback(resultCallback);
        }
        final ResultCallback.Dispatcher wrapper = new ResultCallback.Dispatcher(resultCallback);
        oneKeyLogin(new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                if (wrapper.completeHandler != null) {
                    wrapper.completeHandler.handle(null);
                }
            }

            @Override
            public void onFailure(VerifyException e) {
                if (wrapper.failureHandler != null) {
                    wrapper.failureHandler.handle(e);
                }
            }
        });
    }

    public void oneKeyLogin(final OperationCallback callback) {
        // A null callback means no flow starts at all.
        if (callback == null) {
            return;
        }
        // Forbidden devices fail immediately with a ForbThrowable wrapped in VerifyException,
        // before any controller work.
        if (forbidden) {
            callback.onFailure(new VerifyException(new ForbThrowable()));
            return;
        }
        if (loginManager == null) {
            loginManager = new OneKeyController();
        }
        loginManager.preVerify(new InternalCallback<AccessCode>() {
            @Override
            public void onSuccess(AccessCode accessCode) {
                handleAccessCode(accessCode);
            }

            // The AccessCode from preVerify is not passed on; callers only learn that it
            // completed, with null data.
            public void handleAccessCode(AccessCode accessCode) {
                callback.onComplete(null);
            }

            @Override
            public void onFailure(VerifyException e) {
                callback.onFailure(e);
            }

        });
    }

    public void verifyWithResult(final VerifyResultCallback callback) {
        // Same registration pattern as oneKeyLoginWithCallback, extended to the other-login and
        // user-canceled outcomes.
        VerifyResultCallback.VerifyCallCallback resultCallback = new VerifyResultCallback.VerifyCallCallback();
        if(callback != null){
            callback.initCallback(resultCallback);
        }
        final VerifyResultCallback.Dispatcher wrapper = new VerifyResultCallback.Dispatcher(resultCallback);
        verify(new VerifyCallback() {
            @Override
            public void onOtherLogin() {
                if (wrapper.otherLoginHandler != null) {
                    wrapper.otherLoginHandler.handle();
                }
            }
            @Override
            public void onUserCanceled() {
                if (wrapper.userCanceledHandler != null) {
                    wrapper.userCanceledHandler.handle();
                }
            }
            @Override
            public void onComplete(VerifyResult data) {
                if (wrapper.completeHandler != null) {
                    wrapper.completeHandler.handle(data);
                }
            }

            @Override
            public void onFailure(VerifyException e) {
                if (wrapper.failureHandler != null) {
                    wrapper.failureHandler.handle(e);
                }
            }
        });
    }

    public void verify(final VerifyCallback callback) {
        if (callback == null) {
            return;
        }
        if (forbidden) {
            callback.onFailure(new VerifyException(new ForbThrowable()));
            return;
        }
        if (loginManager == null) {
            loginManager = new OneKeyController();
        }
        // A second verify while one is running returns without starting a flow or calling its
        // callback.
        if (!verifying) {
            verifying = true;
            loginManager.verify(new InternalCallback<VerifyResult>() {
                @Override
                public void onSuccess(VerifyResult data) {
                    handleResult(data);
                }

                public void handleResult(VerifyResult data) {
                    verifying = false;
                    callback.onComplete(data);
                }

                @Override
                public void onFailure(VerifyException e) {
                    verifying = false;
                    // Two error codes are routed to their own callbacks: 6119999 to onOtherLogin
                    // and 6119998 to onUserCanceled; any other code, or a null exception, goes to
                    // onFailure.
                    if (e != null && e.getCode() == 6119999){
                        callback.onOtherLogin();
                    } else if(e != null && e.getCode() == 6119998){
                        callback.onUserCanceled();
                    }else{
                        callback.onFailure(e);
                    }
                }
            });
        }
    }

    public void setUiSettings(UiSettings uiSettings) {
        VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "VerifyImpl", "setUiSettings",
                "Set customized ui. \nuiSettings = ");
        UiConfigHolder.getInstance().setUiSettings(uiSettings);
    }

    public void setLandUiSettings(LandUiSettings landscapeUiSettings) {
        VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "VerifyImpl", "setLandUiSettings",
                "Set customized ui. \nuiSettings = ");
        UiConfigHolder.getInstance().setLandUiSettings(landscapeUiSettings);
    }

    public void cancelLogin() {
        // Clearing the flag lets the next verify start even if the running flow never reports
        // back.
        verifying = false;
        if (loginManager == null) {
            loginManager = new OneKeyController();
        }
        loginManager.init();
    }

    public void finishAuthPage() {
        if (loginManager == null) {
            loginManager = new OneKeyController();
        }
        loginManager.release();
    }

    public void setDebugEnabled(boolean debug) {
        if (loginManager == null) {
            loginManager = new OneKeyController();
        }
        loginManager.setCacheEnabled(debug);
    }

    public void setPreloadEnabled(boolean preloadEnabled) {
        if (loginManager == null) {
            loginManager = new OneKeyController();
        }
        loginManager.setRetryEnabled(preloadEnabled);
    }

    public void setTimeout(int timeout) {
        if (loginManager == null) {
            loginManager = new OneKeyController();
        }
        // Clamped to the range 5000 to 10000: 0 or -1 becomes 5000, 15000 becomes 10000 and 7000
        // passes unchanged.
        if (timeout <= 0) {
            timeout = 5000;
        } else if (timeout > 10000) {
            timeout = 10000;
        }
        loginManager.setOperatorType(timeout);
    }

    public void setSilentMode(boolean silent) {
        if (loginManager == null) {
            loginManager = new OneKeyController();
        }
        loginManager.setForceRefresh(silent);
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        if (loginManager == null) {
            loginManager = new OneKeyController();
        }
        loginManager.setClearTokenOnFail(cacheEnabled);
    }

    /**
     * Result and failure are both ignored: a success is already stored by ConfigInitializer, and
     * after a failure getConfig falls back to the file cache or asks the server again.
     */
    private void initConfig() {
        // pre-fetch config from server
        ConfigInitializer.getInstance().requestConfig(new InternalCallback<HashMap>() {
            @Override
            public void onSuccess(HashMap hashMap) {
                handleConfig(hashMap);
            }

            public void handleConfig(HashMap config) {
                // already saved
            }

            @Override
            public void onFailure(VerifyException e) {

            }
        });
    }

    public void setPageEventCallback(OAuthPageEventCallback callback) {
        // Handlers registered through initCallback are wrapped in a dispatcher and stored in
        // CustomViewRegistry, replacing any earlier one.
        OAuthPageEventCallback.OAuthPageEventResultCallback resultCallback = new OAuthPageEventCallback.OAuthPageEventResultCallback();
        if(callback != null) {
            callback.initCallback(resultCallback);
        }
        OAuthPageEventCallback.Dispatcher pageEventWrapper = new OAuthPageEventCallback.Dispatcher(resultCallback);
        CustomViewRegistry.getInstance().setPageEventCallback(pageEventWrapper);
    }
}
