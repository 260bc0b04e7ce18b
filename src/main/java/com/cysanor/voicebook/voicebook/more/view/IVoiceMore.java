/*
 * Receives either a loaded page of results or an error code with a message from the presenter.
 */
package com.cysanor.voicebook.voicebook.more.view;

import com.cysanor.voicebook.common.base.BaseView;
import com.cysanor.voicebook.voicebook.more.bean.VoiceMoreBean;

public interface IVoiceMore extends BaseView {

    void showVoiceMoreList(VoiceMoreBean.ResultBean data);

    void showError(int code, String info);
}
