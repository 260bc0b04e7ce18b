/*
 * Wraps a single EmptyView.EmptyViewType so an empty-screen variant can be passed around as an
 * object; the type can be replaced through the setter.
 */
package com.ixneren.reader.index.entity;

import com.ixneren.reader.ui.view.EmptyView;

public class EmptyState {

    private EmptyView.EmptyViewType viewType;

    public EmptyState(EmptyView.EmptyViewType viewType) {
        this.viewType = viewType;
    }

    public EmptyView.EmptyViewType getViewType() {
        return viewType;
    }

    public void setViewType(EmptyView.EmptyViewType viewType) {
        this.viewType = viewType;
    }
}
