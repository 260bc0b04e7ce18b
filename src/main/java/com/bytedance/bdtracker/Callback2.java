/*
 * An empty interface with no methods; it declares no contract.
 */
package com.bytedance.bdtracker;

public interface Callback2 {

}
