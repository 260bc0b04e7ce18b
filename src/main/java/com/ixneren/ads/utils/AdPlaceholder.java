/*
 * Declares one static method, doNothing, whose body is empty.
 */
package com.ixneren.ads.utils;

public class AdPlaceholder {
    public static void doNothing() {
    }
}
