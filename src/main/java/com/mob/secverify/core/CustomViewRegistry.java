/*
 * Process-wide store that carries custom views, their click listeners, the page-event dispatcher
 * and a result callback from the code that sets them to the code that reads them. Each view list
 * is set together with its listener, read back through getters exactly as stored, and dropped by
 * clear().
 */
package com.mob.secverify.core;

import android.view.View;

import com.mob.secverify.CustomViewClickListener;
import com.mob.secverify.OAuthPageEventCallback;

import java.util.List;

public class CustomViewRegistry {
    /**
     * Each view list pairs with the listener given alongside it; the lists are kept by reference,
     * so later changes made by the caller show through.
     */
    private List<View> primaryViews;
    private List<View> secondaryViews;
    private OAuthPageEventCallback.Dispatcher pageEventCallback;
    private CustomViewClickListener primaryClickListener;
    private CustomViewClickListener secondaryClickListener;
    private View customView;
    private InternalCallback resultCallback;
    private static CustomViewRegistry instance;

    /**
     * Double-checked locking: only the first caller that finds no instance under the lock creates
     * one.
     */
    public static CustomViewRegistry getInstance() {
        if (instance == null) {
            synchronized (CustomViewRegistry.class) {
                if (instance == null) {
                    instance = new CustomViewRegistry();
                }
            }
        }
        return instance;
    }

    private CustomViewRegistry() {
    }

    public void setPrimaryViews(List<View> primaryViews, CustomViewClickListener listener) {
        this.primaryViews = primaryViews;
        primaryClickListener = listener;
    }

    public void setSecondaryViews(List<View> secondaryViews, CustomViewClickListener listener) {
        this.secondaryViews = secondaryViews;
        secondaryClickListener = listener;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public List<View> getPrimaryViews() {
        return primaryViews;
    }

    public List<View> getSecondaryViews() {
        return secondaryViews;
    }

    public CustomViewClickListener getPrimaryClickListener() {
        return primaryClickListener;
    }

    public CustomViewClickListener getSecondaryClickListener() {
        return secondaryClickListener;
    }

    public View getCustomView() {
        return customView;
    }

    /**
     * Resets everything except resultCallback, which survives until setResultCallback replaces it.
     */
    public void clear() {
        primaryViews = null;
        customView = null;
        secondaryViews = null;
        secondaryClickListener = null;
        primaryClickListener = null;
        pageEventCallback = null;
    }

    public OAuthPageEventCallback.Dispatcher getPageEventCallback() {
        return pageEventCallback;
    }

    /**
     * Written by VerifyImpl.setPageEventCallback; a later call replaces the previous dispatcher,
     * and clear() removes it.
     */
    public void setPageEventCallback(OAuthPageEventCallback.Dispatcher pageEventCallback) {
        this.pageEventCallback = pageEventCallback;
    }

    public InternalCallback getResultCallback() {
        return resultCallback;
    }

    public void setResultCallback(InternalCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
