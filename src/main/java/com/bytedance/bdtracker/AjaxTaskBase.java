/*
 * Coordinates one background task shared by several AbstractAjaxCallback instances. The first
 * addCallback creates the pending set and calls start(), and later callers only join the set.
 * dispatchAsync or dispatchFailure then notifies every queued callback in insertion order and
 * drops the set, so the next addCallback starts the task again. Subclasses supply start,
 * cancelCallback, isReady and handleResponse, while the other hooks do nothing or return the URL
 * unchanged.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.net.HttpURLConnection;
import java.util.LinkedHashSet;

import org.apache.http.HttpRequest;

public abstract class AjaxTaskBase
{

    private LinkedHashSet<AbstractAjaxCallback<?, ?>> pendingCallbacks;

    protected abstract void start();


    /**
     * Runs under the instance lock, so start() is called while that lock is held. The
     * LinkedHashSet keeps arrival order and ignores a callback added twice.
     */
    public synchronized void addCallback(AbstractAjaxCallback<?, ?> callback)
    {
        if (pendingCallbacks == null)
        {
            pendingCallbacks = new LinkedHashSet<AbstractAjaxCallback<?, ?>>();
            pendingCallbacks.add(callback);
            start();
        } else
        {
            pendingCallbacks.add(callback);
        }
    }

    public abstract boolean cancelCallback(AbstractAjaxCallback<?, ?> callback);

    public void reset()
    {
    }

    public abstract boolean isReady();

    protected synchronized void dispatchAsync(Context context)
    {
        if (pendingCallbacks != null)
        {
            for (AbstractAjaxCallback<?, ?> cb : pendingCallbacks)
            {
                cb.async(context);
            }
            pendingCallbacks = null;
        }
    }

    protected synchronized void dispatchFailure(Context context, int status, String message)
    {
        if (pendingCallbacks != null)
        {
            for (AbstractAjaxCallback<?, ?> cb : pendingCallbacks)
            {
                cb.failure(status, message);
            }
            pendingCallbacks = null;
        }
    }

    public abstract boolean handleResponse(AbstractAjaxCallback<?, ?> cb, AjaxStatus status);

    public void onRequestCreated(AbstractAjaxCallback<?, ?> cb, HttpRequest req)
    {
    }

    public void onConnectionOpened(AbstractAjaxCallback<?, ?> cb, HttpURLConnection conn)
    {
    }


    public String rewriteUrl(String url)
    {
        return url;
    }

    public String transformCacheKey(String url)
    {
        return url;
    }
}
