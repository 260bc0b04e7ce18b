/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the progress dialog over the auth page; the stand-in never shows the page, so there is none to close. */
package com.mob.secverify.ui.component;

public class CommonProgressDialog {
    public static void dismissProgressDialog() {
    }
}
