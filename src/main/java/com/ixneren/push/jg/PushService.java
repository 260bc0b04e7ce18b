/*
 * Subclass of JCommonService with no overrides, inheriting all of its behaviour unchanged.
 */
package com.ixneren.push.jg;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
