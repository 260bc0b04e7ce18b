/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the auth page's events; the handlers are given in initCallback and Dispatcher carries them to the SDK. */
package com.mob.secverify;

public abstract class OAuthPageEventCallback {
    public abstract void initCallback(OAuthPageEventResultCallback callback);

    public static class OAuthPageEventResultCallback {
    }

    public static class Dispatcher {
        private final OAuthPageEventResultCallback callback;

        public Dispatcher(OAuthPageEventResultCallback callback) {
            this.callback = callback;
        }
    }
}
