/*
 * Fragment version of the voice activity base. On create it registers with the play manager, then
 * binds and starts the voice book service through its host activity. The connection callback
 * stores the service interface and calls the subclass hook, and a disconnect clears the interface.
 * On destroy it unbinds through the host and unregisters. The listener callbacks implemented here
 * are empty defaults.
 */
package com.cysanor.voicebook.player.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cysanor.voicebook.IVoiceBookService;
import com.cysanor.voicebook.common.base.BaseFragment;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.manager.BookPalyManager;
import com.cysanor.voicebook.player.service.VoiceBookService;

public abstract class BaseVoiceFragment<P extends BasePresenter> extends BaseFragment<P> implements BookPalyManager.BookPlayListener{

    /**
     * Null until the service connects, and null again after a disconnect, so check it before each
     * use.
     */
    public IVoiceBookService voiceBookService;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before binding, so play events can arrive before the service
        // interface is set.
        BookPalyManager.getInstance().add(this);
        bindVoiceService();
    }

    private void bindVoiceService(){
        // Without a host activity nothing is bound or started, so serviceConnected never runs for
        // this fragment.
        if (getActivity() == null) return;
        // Targets the service class directly, unlike the activity base, which asks an intent
        // factory.
        Intent intent = new Intent(getActivity(), VoiceBookService.class);
        // The host activity is the context that owns this binding, so unbinding must also go
        // through the host.
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        getActivity().startService(intent);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            voiceBookService = IVoiceBookService.Stub.asInterface(service);
            serviceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            voiceBookService = null;
        }
    };

    /**
     * 服务绑定成功
     */
    protected abstract void serviceConnected();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if( null != voiceBookService || null != getActivity()) {
            getActivity().unbindService(serviceConnection);
        }

        // Unregisters after unbinding, so this fragment still receives play events until the end
        // of onDestroy.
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
