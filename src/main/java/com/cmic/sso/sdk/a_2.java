/*
 * Holds a mutable static long set to 8000 and a nested class with one mutable static string.
 */
package com.cmic.sso.sdk;

public class a_2 {
  public static long a = 8000L;
  public static final class a_3 {
    public static String a="aes_key";
  }
}
