/*
 * Subclass of JPushMessageReceiver with no overrides, so every callback keeps the library
 * behaviour.
 */
package com.ixneren.push.jg;

import cn.jpush.android.service.JPushMessageReceiver;

public class PushMessageReceiver extends JPushMessageReceiver {
}
