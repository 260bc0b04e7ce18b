/*
 * Local binder returned from PlayerService.onBind, so a client bound in the same process can call
 * the service object directly.
 */
package com.ixneren.player.service;

import android.os.Binder;

public class PlayerBinder extends Binder {

    private PlayerService service;

    public PlayerBinder(PlayerService service) {

        this.service = service;

    }

    public PlayerService getService() {

        return service;

    }

}
