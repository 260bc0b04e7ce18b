/*
 * Presenter that links a lock screen view to a newly built empty model. It sets both inherited
 * fields in the constructor and adds no behavior of its own.
 */
package com.cysanor.voicebook.player.activity.lockscreen.presenter;

import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.player.activity.lockscreen.model.LockScreenModel;
import com.cysanor.voicebook.player.activity.lockscreen.view.ILockScreenView;

public class LockScreenPresenter extends BasePresenter<ILockScreenView, LockScreenModel> {
    public LockScreenPresenter(ILockScreenView iLockScreenView) {
        this.view = iLockScreenView;
        this.model = new LockScreenModel();
    }
}
