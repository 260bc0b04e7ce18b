/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the auth page's landscape look. */
package com.mob.secverify.datatype;

public class LandUiSettings {
}
