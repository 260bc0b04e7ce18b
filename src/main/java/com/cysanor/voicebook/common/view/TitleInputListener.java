/*
 * Callbacks receiving search text as it changes and on submit.
 */
package com.cysanor.voicebook.common.view;

public interface TitleInputListener {

    void onInputChanged(String content);

    void onInputSubmit(String content);
}
