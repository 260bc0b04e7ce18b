/*
 * Queue entry wrapping the TemplateDialog.Builder that DialogQueue shows; a null builder is
 * allowed and is skipped.
 */
package com.bytedance.bdtracker;

import com.ixneren.reader.ui.view.dialog.TemplateDialog;

public class DialogNode {

    private TemplateDialog.Builder builder;

    public DialogNode(TemplateDialog.Builder builder) {
        this.builder = builder;
    }

    public TemplateDialog.Builder getBuilder() {
        return builder;
    }

    public void setBuilder(TemplateDialog.Builder builder) {
        this.builder = builder;
    }
}
