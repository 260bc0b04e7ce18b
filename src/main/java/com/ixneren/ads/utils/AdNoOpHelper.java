/*
 * Holds a single static method that does nothing when called.
 */
package com.ixneren.ads.utils;

public class AdNoOpHelper {
    public static void doNothing() {
    }
}
