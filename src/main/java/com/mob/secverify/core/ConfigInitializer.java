/*
 * Holds the server configuration map for the whole process in one shared instance. getConfig
 * serves it from memory first, then from the CacheStore copy, and only then asks the server
 * through requestConfig. A successful reply is stored both in memory and in CacheStore before it
 * is handed to the caller. Failures are passed through and leave any earlier config untouched.
 */
package com.mob.secverify.core;

import com.mob.secverify.exception.VerifyException;
import com.mob.secverify.log.VerifyLog;
import com.mob.secverify.util.CacheStore;

import java.util.HashMap;

/**
 * Manage initial configurations
 */
public class ConfigInitializer {

    private static ConfigInitializer instance;
    private HashMap config;

    private ConfigInitializer() {
    }

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from building two instances.
     */
    public static ConfigInitializer getInstance() {
        if (instance == null) {
            synchronized (ConfigInitializer.class) {
                if (instance == null) {
                    instance = new ConfigInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * Always goes to the server; VerifyApiClient runs the request on a thread it starts, so this
     * method returns without waiting for the reply.
     */
    public void requestConfig(final InternalCallback<HashMap> callback) {
        VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "ConfigInitializer", "initServerConfig",
                "Obtain config from server");
        new VerifyApiClient().requestInit(new InternalCallback<HashMap>() {
            @Override
            public void onSuccess(HashMap hashMap) {
                saveConfig(hashMap);
            }

            // Memory and file cache are updated before the caller is told, so a getConfig made
            // from inside the callback already sees the new map.
            public void saveConfig(HashMap hashMap) {
                config = hashMap;
                CacheStore.saveConfig(config);
                callback.onSuccess(config);
            }

            @Override
            public void onFailure(VerifyException e) {
                callback.onFailure(e);
            }
        });

    }

    @SuppressWarnings("unchecked")
    public void getConfig(final InternalCallback<HashMap> callback) {
        // use in-memory cache if available
        if (config == null) {
            HashMap cached = CacheStore.getConfig();
            if (cached == null) {
                // initialize
                requestConfig(callback);
            } else {
                VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "ConfigInitializer",
                        "getConfig", "Use file cached config: " + cached.toString());
                config = cached;
                callback.onSuccess(config);
            }
            return;
        }
        VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "ConfigInitializer",
                "getConfig", "Use memory cached config: " + config.toString());
        callback.onSuccess(config);
    }

}
