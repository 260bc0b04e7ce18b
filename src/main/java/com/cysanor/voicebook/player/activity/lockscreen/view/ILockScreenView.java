/*
 * View contract for the lock screen, adding nothing to BaseView.
 */
package com.cysanor.voicebook.player.activity.lockscreen.view;

import com.cysanor.voicebook.common.base.BaseView;

public interface ILockScreenView extends BaseView{

}
