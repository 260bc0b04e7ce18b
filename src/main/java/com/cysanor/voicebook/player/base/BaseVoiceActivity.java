/*
 * Base activity that registers as a play listener and binds and starts the voice book service as
 * soon as it is created. When the binder arrives, the service interface field is set and the
 * subclass hook serviceConnected runs. A disconnect clears the field. On destroy it unbinds if
 * binding succeeded and then unregisters from the play manager. The listener callbacks implemented
 * here are empty, so subclasses override only the ones they need.
 */
package com.cysanor.voicebook.player.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cysanor.voicebook.IVoiceBookService;
import com.cysanor.voicebook.common.base.BaseActivity;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.manager.BookPalyManager;
import com.cysanor.voicebook.player.service.PlayServiceIntent;

public abstract class BaseVoiceActivity<P extends BasePresenter> extends BaseActivity<P> implements BookPalyManager.BookPlayListener {

    /**
     * Null until the connection callback fires, and null again after a disconnect, so callers must
     * check it before each use.
     */
    public IVoiceBookService iVoiceBookService;

    /**
     * True only between a successful bindService call and the matching unbind in onDestroy.
     */
    private boolean serviceBound;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the service starts, so play events reach this activity from creation
        // until onDestroy removes it.
        BookPalyManager.getInstance().add(this);
        startVoiceService();
    }

    private void startVoiceService(){
        Intent intent = PlayServiceIntent.createPlayIntent();
        // When the factory returns no intent, the service is neither bound nor started, and
        // serviceConnected never runs.
        if (intent != null) {
            serviceBound = bindService(intent, conn, BIND_AUTO_CREATE);
            // Starting the service as well as binding it keeps the service running after this
            // activity unbinds.
            startService(intent);
        }
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iVoiceBookService = IVoiceBookService.Stub.asInterface(service);
            serviceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iVoiceBookService = null;
        }
    };

    /**
     * 服务绑定成功
     */
    protected abstract void serviceConnected();
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds whenever bindService succeeded, even if the service has not connected yet or
        // a disconnect cleared the field.
        if(serviceBound){
            serviceBound = false;
            unbindService(conn);
        }

        BookPalyManager.getInstance().remove(this);
    }

    @Override
    public void startPrepare() {

    }

    @Override
    public void audioPlay() {

    }

    @Override
    public void audioPause() {

    }

    @Override
    public void error() {

    }

    @Override
    public void playEnd() {

    }

    @Override
    public void updateAllList(int albumId) {

    }

    @Override
    public void prepareEnd(String playUrl) {

    }

    @Override
    public void startPay(int bookProductID) {

    }

    @Override
    public void kartunCall(int chapterNo) {

    }
}
