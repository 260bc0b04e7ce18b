/*
 * Keeps a token, an access code and the portrait and landscape UI settings in one process-wide
 * instance so separate parts of the flow can share them. VerifyImpl writes both settings here;
 * each setter simply replaces the earlier value.
 */
package com.mob.secverify.core;

import com.mob.secverify.datatype.AccessCode;
import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;

public class UiConfigHolder {

    private static UiConfigHolder instance;
    private String token;
    private AccessCode accessCode;
    private UiSettings uiSettings;
    private LandUiSettings landUiSettings;

    private UiConfigHolder() {
    }

    /**
     * Double-checked locking: the second null test under the class lock stops two racing threads
     * from each creating an instance.
     */
    public static UiConfigHolder getInstance() {
        if (instance == null) {
            synchronized (UiConfigHolder.class) {
                if (instance == null) {
                    instance = new UiConfigHolder();
                }
            }
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AccessCode getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(AccessCode accessCode) {
        this.accessCode = accessCode;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setUiSettings(UiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    public LandUiSettings getLandUiSettings() {
        return landUiSettings;
    }

    public void setLandUiSettings(LandUiSettings landUiSettings) {
        this.landUiSettings = landUiSettings;
    }
}
