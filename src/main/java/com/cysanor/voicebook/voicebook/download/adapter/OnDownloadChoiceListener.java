/*
 * Receives taps on a row's selection icon from the download list adapters.
 */
package com.cysanor.voicebook.voicebook.download.adapter;

import com.cysanor.voicebook.voicebook.batchdownload.entity.VoiceDesInfo;

public interface OnDownloadChoiceListener {

    void onItemSelected(VoiceDesInfo info);

    void onItemDeselected(VoiceDesInfo info);
}
