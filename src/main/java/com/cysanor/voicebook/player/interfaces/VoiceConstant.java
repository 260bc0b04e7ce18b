/*
 * Shared constants: two integer type codes and a set of string keys. Each key's text is fixed
 * here, so changing one breaks any reader that still uses the old text.
 */
package com.cysanor.voicebook.player.interfaces;

public interface VoiceConstant {

    int typeOne = 1;
    int typeTwo = 2;
    String keyId = "keyId";
    String titleName = "title_name";
    String itemType = "item_type";
    String itemShowIcon = "item_show_icon";
    String itemClickBookId = "item_click_bookid";
    String classifyList = "classify_list";
    String classifyPitchId = "classify_pitch_id";

    String voiceBookBookId = "voice_book_bookId";
    String voiceBookCover = "voice_book_cove";
}
