/*
 * Full-screen popup offering share and feedback actions, built on the masked popup base. The base
 * constructor calls createContentView, which inflates the layout and wires the clicks, and then
 * reads the size overrides. Each tapped item dismisses the popup before the registered
 * PopActionListener hears of it.
 */
package com.ixneren.player.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ixneren.player.pop.base.BasePopWindowWithMask;
import com.mianfeia.book.R;

public class PlayerMorePop extends BasePopWindowWithMask implements View.OnClickListener {

    /**
     * Receives the two menu actions, always after the popup has already been dismissed.
     */
    public interface PopActionListener {

        void onShare();

        void onFeedback();

    }

    private PopActionListener listener;

    private View contentView;

    public PlayerMorePop(Context context) {
        super(context);
    }

    public void setListener(PopActionListener listener) {

        this.listener = listener;

    }

    @Override
    protected View createContentView() {

        // Runs inside the superclass constructor, before this class's field initializers. It works
        // only because contentView has no initializer; giving it one would overwrite the inflated
        // view once super() returns.
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_player_layout, null, false);

        // A tap on the root that no child consumes closes the popup, so touching the empty area of
        // the full-screen layout works as cancel.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PlayerMorePop.this.dismiss();

            }

        });

        initClickListeners();

        return contentView;

    }

    private void initClickListeners() {

        contentView.findViewById(R.id.ll_pop_share).setOnClickListener(this);

        contentView.findViewById(R.id.ll_pop_feedback).setOnClickListener(this);

    }

    @Override
    protected int getPopWidth() {

        return WindowManager.LayoutParams.MATCH_PARENT;

    }

    @Override
    protected int getPopHeight() {

        return WindowManager.LayoutParams.MATCH_PARENT;

    }

    /**
     * Dismiss runs first for every click, so the mask is already removed when the listener reacts.
     * With no listener set, a click only closes the popup.
     */
    @Override
    public void onClick(View v) {

        // 关闭
        dismiss();

        switch (v.getId()) {

            case R.id.ll_pop_feedback:
                if (listener != null) {

                    listener.onFeedback();
                }

                break;

            case R.id.ll_pop_share:
                if (listener != null) {

                    listener.onShare();

                }
                break;

            default:
                break;
        }
    }

}
