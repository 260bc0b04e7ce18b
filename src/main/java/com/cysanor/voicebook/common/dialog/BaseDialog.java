/*
 * Base for dialogs shown at the bottom or in the center. Subclasses supply a layout id and read
 * their arguments, and the base inflates the layout into a reused FrameLayout, sizes and places
 * the window in onStart, and overlays a night mask when CommonApp reports the screen status as
 * off. A showing flag is set by showDialog and cleared by dismiss, onDismiss and onCancel, so a
 * second showDialog call returns early while one is pending. After the system saves state, the
 * recreated instance skips setup and dismisses itself instead of returning. isCentered,
 * canceledOnTouchOutside and cancelable must be set before showing, because they are read when the
 * dialog is created and started.
 */
package com.cysanor.voicebook.common.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.CommonApp;

public abstract class BaseDialog extends DialogFragment {
    /**
     * Always written as true in onSaveInstanceState; a recreated instance that finds it skips
     * initArguments and the mask setup, and is then dismissed in onViewStateRestored.
     */
    private static final String KEY_REBUILD = "rebuild";
    private View nightMask;
    /**
     * Keeps the mask from being added twice; onDestroyView resets it because removeAllViews also
     * takes the mask out.
     */
    private boolean nightMaskAdded = false;
    /**
     * Created once per instance and reused when the view is recreated; onDestroy sets it to null,
     * after which findViewById must not be called.
     */
    private FrameLayout contentLayout;
    /**
     * A value of 0 or less keeps the window's current height in onStart.
     */
    private int dialogHeight;
    /**
     * Set before the show transaction so a second showDialog call returns early; cleared on
     * exception, dismiss, dismissal and cancel.
     */
    protected boolean showing = false;
    protected abstract int getLayoutId();
    protected abstract void initArguments(Bundle arguments);
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * 是否居中显示
     */
    public boolean isCentered = false;

    /**
     * 是否点击周围可消失
     */
    public boolean canceledOnTouchOutside = true;

    /**
     * 当前Dialog是否可取消
     */
    public boolean cancelable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it is called here rather than in
        // onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.dialog_play);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // These two flags are read only here, so changing them after the dialog exists has no
        // effect.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        // The no-title feature must be requested before the dialog gets its content view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A dialog that starts while its activity is finishing is dismissed without touching the
        // window.
        if (getActivity() != null && getActivity().isFinishing()) {
            dismiss();
            return;
        }
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            // Width comes from CommonApp.getPageCode; height is dialogHeight when positive,
            // otherwise the height already in the window attributes.
            window.setLayout(CommonApp.getInstance().getPageCode(), dialogHeight > 0 ? dialogHeight : window.getAttributes().height);
            // A transparent window background means only the inflated layout's own background is
            // drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(R.style.rv3_common_dialog_style);
            if (isCentered) {
                window.setGravity(Gravity.CENTER);
            } else {
                // Dialogs that are not centered sit at the bottom edge, centered horizontally.
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentLayout == null) {
            contentLayout = new FrameLayout(getActivity());
        }

        // attachToRoot true appends the layout to contentLayout; because contentLayout is reused,
        // onDestroyView must empty it first, or a second onCreateView would stack two copies.
        inflater.inflate(getLayoutId(), contentLayout, true);

        boolean isNotEmpty = savedInstanceState != null;
        boolean rebuild = isNotEmpty ? savedInstanceState.getBoolean(KEY_REBUILD, false) : false;
        if (!rebuild) {
            // Arguments come from the saved state when there is one, otherwise from getArguments.
            initArguments(isNotEmpty ? savedInstanceState : getArguments());

            // The listener runs after layout, when contentLayout has its real size. While no mask
            // is added it returns early and stays registered; otherwise it copies the size to the
            // mask if the size changed, then removes itself. For example, lastWidth and lastHeight
            // start at 0, so a first layout of 1080 by 600 gives the mask 1080 by 600.
            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {// 保证获取的宽高是在布局结束后的，如果此处写错了，会导致弹框变形。所以一定要放在这里再写！
                    if (!nightMaskAdded || contentLayout == null || nightMask == null || maskLayoutParams == null) {
                        return;
                    }
                    int height = contentLayout.getHeight();
                    int width = contentLayout.getWidth();

                    //size 是 0也会回调
                    if (lastHeight != height || lastWidth != width) {
                        maskLayoutParams.width = width;
                        maskLayoutParams.height = height;
                        nightMask.setLayoutParams(maskLayoutParams);
                        lastHeight = height;
                        lastWidth = width;
                    }

                    contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            //设置夜间模式蒙层
            if (!CommonApp.getInstance().isScreenStatusOn()) {
                //只需要添加一次
                if (!nightMaskAdded) {
                    if (nightMask == null) {
                        nightMask = new View(getActivity());
                        // View.setBackground exists from API 16; older versions get a plain color
                        // instead.
                        if (Build.VERSION.SDK_INT >= 16) {
                            nightMask.setBackground(getResources().getDrawable(R.drawable.bg_night_read_exit_dilog));
                        } else {
                            nightMask.setBackgroundColor(getResources().getColor(R.color.common_night_mode_color));
                        }
                        // Before layout the content's width and height are still 0, so the mask
                        // starts at 0 by 0 and the layout listener gives it its real size.
                        maskLayoutParams = new FrameLayout.LayoutParams(contentLayout.getWidth(), contentLayout.getHeight());
                    }
                    contentLayout.addView(nightMask, maskLayoutParams);
                    nightMaskAdded = true;
                }
            } else {
                if (nightMaskAdded) {
                    // When the screen status is on, a mask added earlier is removed and the flag
                    // is cleared.
                    contentLayout.removeView(nightMask);
                    nightMaskAdded = false;
                }
            }
        }
        return contentLayout;
    }

    private FrameLayout.LayoutParams maskLayoutParams;
    private int lastHeight, lastWidth;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks every state the system saves, so the restored instance knows it is a rebuild.
        outState.putBoolean(KEY_REBUILD, true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            boolean rebuild = savedInstanceState.getBoolean(KEY_REBUILD, false);
            if (rebuild) {
                // A dialog recreated from saved state is dismissed rather than shown again, since
                // onCreateView skipped its setup.
                dismiss();
            }
        }
    }

    public void setDialogHeight(int dialogHeight) {
        this.dialogHeight = dialogHeight;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onDestroyView() {
        super.onDestroyView();
        if (contentLayout != null) {
            // Emptying both the inflated layout and the mask lets the next onCreateView inflate
            // into a clean container and add the mask again.
            contentLayout.removeAllViews();
            nightMaskAdded = false;
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void showDialog(Activity context) {
        if (context == null || context.isFinishing()) {
            return;
        }
        // Uses the platform FragmentManager, which matches this class's android.app.DialogFragment
        // base.
        showDialog(context.getFragmentManager());
    }

    public void showDialog(FragmentManager fragmanager) {
        if (isShowing()) {
            return;
        }
        try {
            showing = true;
            // The class name is the tag, so the lookup finds a dialog of the same subclass. One
            // that is already added is shown again; a leftover that is not added is removed before
            // this instance is shown.
            Fragment fragment = fragmanager.findFragmentByTag(getClass().getName());
            if (fragment != null) {
                if (fragment.isAdded()) {
                    fragmanager.beginTransaction().show(fragment).commit();
                } else {
                    fragmanager.beginTransaction().remove(fragment).commit();
                    super.show(fragmanager, getClass().getName());
                }
            } else {
                super.show(fragmanager, getClass().getName());
            }
        } catch (Exception e) {
            // If the transaction throws, the flag is cleared so a later call can try again.
            showing = false;
            e.printStackTrace();
        }

    }

    @Override
    public void dismiss() {
        showing = false;
        // dismissAllowingStateLoss does not throw when state is already saved; the older path
        // catches exceptions from plain dismiss instead.
        if (Build.VERSION.SDK_INT > 14) {
            dismissAllowingStateLoss();
        } else {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
        // The external listener runs after the base handling on each dismissal.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        showing = false;
        super.onCancel(dialog);
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        contentLayout = null;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked: the caller's target type decides T, and a mismatch fails with
        // ClassCastException at the call site. The search covers only the inflated content.
        return (T) contentLayout.findViewById(id);
    }
}
