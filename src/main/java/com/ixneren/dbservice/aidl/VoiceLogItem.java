package com.ixneren.dbservice.aidl;

/**
 * Entity of table VOICE_LOG_ITEM: one audiobook statistics event waiting for upload. Same fields as
 * LogItem, kept in its own table.
 */
public class VoiceLogItem extends LogItem {

    public VoiceLogItem() {
    }

    public VoiceLogItem(Long id, String ptt, String pfp, String pft, String pip, String did, String uploaddate,
            String version, String uid, String cnid, String imsi, String msg, String ext) {
        super(id, ptt, pfp, pft, pip, did, uploaddate, version, uid, cnid, imsi, msg, ext);
    }
}
