/*
 * Copies state from GlobalApp into the CommonApp singleton at startup. CommonApp is initialized
 * first. If a current user exists, it then receives that user's id and the isVip value through
 * setEnabled. After that come the voice API host, the screen width and height, and the channel id.
 */
package com.ixneren.reader.util;

import android.app.Application;

import com.ixneren.reader.ui.util.AppInitializer;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.network.UrlManager;
import com.cysanor.voicebook.common.CommonApp;

public class CommonAppInitializer implements AppInitializer {
    @Override
    public void onInit(Application application) {
        CommonApp.getInstance().init(application);
        if (GlobalApp.getInstance().getCurrentUser() != null) {
            CommonApp.getInstance().setUserId(GlobalApp.getInstance().getCurrentUser().getId() + "");
            CommonApp.getInstance().setEnabled(GlobalApp.getInstance().getCurrentUser().isVip());
        }
        CommonApp.getInstance().setApiHost(UrlManager.getmVoiceMainUrl());
        CommonApp.getInstance().setPageCode(GlobalApp.getInstance().getScreenWidth());
        CommonApp.getInstance().setPageSize(GlobalApp.getInstance().getScreenHeight());
        CommonApp.getInstance().setChannelId(GlobalApp.getInstance().getCnid());
    }

    @Override
    public void onInit(Application application, boolean serverSystem) {

    }
}
