/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the China Telecom one-key login (see UnavailableOneKey). */
package com.mob.secverify.login.impl;

import java.util.HashMap;

public class CtccOneKey extends UnavailableOneKey {
    private static CtccOneKey instance;

    public static synchronized CtccOneKey getInstance() {
        if (instance == null) {
            instance = new CtccOneKey();
        }
        return instance;
    }

    public CtccOneKey loadConfig(HashMap config) {
        this.config = config;
        return this;
    }
}
