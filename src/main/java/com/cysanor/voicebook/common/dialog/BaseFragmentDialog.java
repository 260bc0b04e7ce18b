/*
 * Base DialogFragment that inflates the subclass's layout as its content. After the fragment's own
 * handling, it passes each dismissal to an optional listener.
 */
package com.cysanor.voicebook.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog fragment (support library) that shows getContentLayoutId() and tells an
 * OnDismissListener when it is dismissed.
 */
public abstract class BaseFragmentDialog extends DialogFragment {

    public interface OnDismissListener {
        void onDismiss(BaseFragmentDialog dialog);
    }

    /**
     * The listener is kept only in this instance, so a dialog that the system recreates has no
     * listener until one is set again.
     */
    private OnDismissListener onDismissListener;

    protected abstract int getContentLayoutId();

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view itself.
        return inflater.inflate(getContentLayoutId(), container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first so that DialogFragment finishes dismissing before the listener runs.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }
}
