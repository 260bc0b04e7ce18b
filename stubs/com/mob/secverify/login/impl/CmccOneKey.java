/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the China Mobile one-key login (see UnavailableOneKey). */
package com.mob.secverify.login.impl;

import java.util.HashMap;

public class CmccOneKey extends UnavailableOneKey {
    private static CmccOneKey instance;

    public static synchronized CmccOneKey getInstance() {
        if (instance == null) {
            instance = new CmccOneKey();
        }
        return instance;
    }

    public CmccOneKey loadConfig(HashMap config) {
        this.config = config;
        return this;
    }
}
