/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the operator's pre-verify access code. */
package com.mob.secverify.datatype;

public class AccessCode {
}
