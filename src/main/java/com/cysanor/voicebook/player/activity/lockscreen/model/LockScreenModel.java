/*
 * Empty model for the lock screen, with no state or behavior.
 */
package com.cysanor.voicebook.player.activity.lockscreen.model;

import com.cysanor.voicebook.common.base.BaseModel;

public class LockScreenModel implements BaseModel {

    public LockScreenModel() {

    }

}
