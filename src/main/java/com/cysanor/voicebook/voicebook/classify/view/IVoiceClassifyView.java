/*
 * Declares the callbacks a classify screen receives: the classify list, the details of one
 * classify result, and an error code with a message.
 */
package com.cysanor.voicebook.voicebook.classify.view;

import com.cysanor.voicebook.common.base.BaseView;
import com.cysanor.voicebook.voicebook.classify.bean.VoiceClassifyDetailsInfo;
import com.cysanor.voicebook.voicebook.classify.bean.VoiceClassifyInfo;

import java.util.List;

public interface IVoiceClassifyView extends BaseView {

    void showClassifies(List<VoiceClassifyInfo.ResultBean> list);

    void showDetails(VoiceClassifyDetailsInfo.ResultBean resultBean);

    void showError(int errorCode, String msg);
}
