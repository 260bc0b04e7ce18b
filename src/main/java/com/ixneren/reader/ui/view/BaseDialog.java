/*
 * Fragment-based dialog: the subclass supplies a layout, which onCreateView inflates and hands to
 * initView, and every onStart applies the size, a transparent background, the animation and the
 * gravity to the window. show(Activity) first removes any fragment left under this class's name as
 * tag, then adds this one. A showing flag is set there and cleared by dismiss and onDismiss, so
 * repeated show calls while it is up do nothing. Width and height are only read when the window is
 * set up, so set them before the dialog starts.
 */
package com.ixneren.reader.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixneren.reader.ui.util.LogService;
import com.mianfeia.book.R;

/**
 * Base of the app's dialogs: inflates getLayoutId(), hands it to initView, and lays the window
 * out at the bottom (or getGravity()) with the width and height set here, full width by default.
 */
public abstract class BaseDialog extends DialogFragment {
    protected View rootView;
    /**
     * Read only by setupWindow, so a change made with setWidth or setHeight shows at the next
     * onStart, not at once.
     */
    private int width = WindowManager.LayoutParams.MATCH_PARENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    /**
     * Set before the fragment transaction runs, so it means "show was asked for" rather than "the
     * window is on screen".
     */
    private boolean showing = false;
    private DialogInterface.OnDismissListener dismissListener;

    public BaseDialog() {
        // Set in the constructor so the style is already in place when onCreateDialog builds the
        // dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    protected abstract int getLayoutId();

    /**
     * Receives the arguments bundle the factory method filled.
     */
    protected abstract void initView(Bundle arguments);

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    protected int getAnimationStyle() {
        return R.style.ui_dialog_anim;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // initView never receives null; with no arguments set it gets a new, empty bundle.
        initView(getArguments() != null ? getArguments() : new Bundle());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the window takes whatever width and height were set by then.
        setupWindow();
    }

    protected void setupWindow() {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            window.setLayout(width, height);
            // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own
            // background is seen around the content.
            window.setBackgroundDrawable(new ColorDrawable(0));
            // Only a positive style id is applied; a subclass can return 0 to keep the window's
            // default animation.
            if (getAnimationStyle() > 0) {
                window.setWindowAnimations(getAnimationStyle());
            }
            window.setGravity(getGravity());
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDialogHeight(int height) {
        setHeight(height);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        try {
            FragmentManager manager = activity.getFragmentManager();
            // The tag is the class name, so at most one fragment of each dialog class is kept; an
            // older one found under it is removed before the new one is added.
            Fragment old = manager.findFragmentByTag(getClass().getName());
            if (old != null) {
                manager.beginTransaction().remove(old).commitAllowingStateLoss();
            }
            showing = true;
            super.show(manager, getClass().getName());
        } catch (Exception e) {
            showing = false;
            e.printStackTrace();
        }
    }

    public void showDialog(Activity activity) {
        show(activity);
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void dismiss() {
        showing = false;
        // With no fragment manager the fragment was never added, so there is nothing to dismiss
        // and only the flag is cleared.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
        // The caller's listener runs after the fragment has finished its own dismissal handling.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    protected void logEvent(String pft, String pfp, String msg) {
        LogService.getInstance().logEvent(getActivity(), "", pft, pfp, msg);
    }

    protected void reportClick(String pft, String pfp, String msg) {
        logEvent(pft, pfp, msg);
    }
}
