/*
 * Defines the calls the home presenter makes on its screen. They cover showing loaded or
 * replacement data, reporting coded errors, refreshing the list, and reaching the bound book
 * service for the playing book id.
 */
package com.cysanor.voicebook.voicebook.home.view;

import com.cysanor.voicebook.IVoiceBookService;
import com.cysanor.voicebook.common.base.BaseView;
import com.cysanor.voicebook.voicebook.home.bean.VoiceHomeBean;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdan;

import java.util.List;

public interface IVoiceView extends BaseView {

    void showError(int code, String msg);

    void showJpBangdan(VoiceJpBangdan bangdan);

    void showHomeItems(List<VoiceHomeBean.VoiceHomeItem> items);

    IVoiceBookService getBookService();

    void refreshList();

    boolean isFinishing();
}
