/*
 * Static helper that returns the service intent provided by the CommonApp singleton.
 */
package com.cysanor.voicebook.player.service;

import android.content.Intent;

import com.cysanor.voicebook.common.CommonApp;

public class PlayServiceIntent {

	public static Intent createPlayIntent() {
		return CommonApp.getInstance().getServiceIntent();
	}

}
