/*
 * Maps the device's brand to a small integer code: b() sorts Build.BRAND, ignoring case, into the
 * a_3 enum, and the package-private a() passes that result to the switch that picks the code.
 */
package com.cmic.sso.sdk.a;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class a_2 {
  public enum a_3 {UNKNOWN, SAMSUNG, HUAWEI}

  private static a_3 b() {
    String brand = android.os.Build.BRAND;
    if(brand.equalsIgnoreCase("samsung")) {
      return a_3.SAMSUNG;
    }
    else if(brand.equalsIgnoreCase("Huawei")) {
      return a_3.HUAWEI;
    }

    return a_3.UNKNOWN;
  }

  static int a() {
    return a(b());
  }

  /*
   * brand 与 code 一一对应
   */
  private static int a(a_3 brand) {
    switch(brand) {
      case SAMSUNG:
        return 1;
      case HUAWEI:
        return 0;
    }
    // Reached only for UNKNOWN, so any other brand gives -1.
    return -1;
  }


}
