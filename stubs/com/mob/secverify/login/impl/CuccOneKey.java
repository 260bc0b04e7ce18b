/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the China Unicom one-key login (see UnavailableOneKey). */
package com.mob.secverify.login.impl;

import java.util.HashMap;

public class CuccOneKey extends UnavailableOneKey {
    private static CuccOneKey instance;

    public static synchronized CuccOneKey getInstance() {
        if (instance == null) {
            instance = new CuccOneKey();
        }
        return instance;
    }

    public CuccOneKey loadConfig(HashMap config) {
        this.config = config;
        return this;
    }
}
