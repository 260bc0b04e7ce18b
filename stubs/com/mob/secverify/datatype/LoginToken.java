/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the operator's login token. */
package com.mob.secverify.datatype;

public class LoginToken {
    private final String accessToken;

    public LoginToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
