/* Stand-in for the MobTech SDK (not served by any registry): the cause given when the SDK is forbidden for this app. */
package com.mob.commons;

public class ForbThrowable extends Throwable {
    public ForbThrowable() {
        super("SDK is forbidden");
    }
}
