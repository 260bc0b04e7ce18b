/* Stand-in for the MobTech SDK (not served by any registry): names the SecVerify product when a device id is asked for. */
package com.mob.commons;

public class SECVERIFY {
}
