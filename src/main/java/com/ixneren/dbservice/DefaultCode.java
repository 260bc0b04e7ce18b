/*
 * Holds one shared integer constant, zero, readable without an instance.
 */
package com.ixneren.dbservice;

public class DefaultCode {
    public static final int code = 0;
}
