/*
 * A bottom dialog for picking playback speed from six preset ratios between 0.5 and 2.0. When it
 * opens, initView binds the views and checks the button that matches the ratio stored in
 * PlayerSettings, and only then attaches the checked-change listener. Checking a button writes the
 * new ratio to PlayerSettings, reports it to an optional SpeedChangeListener and dismisses the
 * dialog. The close button dismisses without changing anything.
 */
package com.ixneren.player.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bytedance.bdtracker.PlayerSettings;
import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfeia.book.R;

public class PlayerSpeedDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Called with the chosen ratio after it has been stored in PlayerSettings and before the
     * dialog dismisses. The dialog does not need a listener to apply a speed.
     */
    public interface SpeedChangeListener {
        void onSpeedChanged(float speed);
    }

    private Button closeButton;
    private RadioGroup speedGroup;
    private RadioButton pointFiveButton;
    private RadioButton pointSevenFiveButton;
    private RadioButton oneButton;
    private RadioButton onePointTwoFiveButton;
    private RadioButton onePointFiveButton;
    private RadioButton twoButton;
    private SpeedChangeListener speedListener;

    /**
     * Maps the checked button id to a ratio. Any id not in the switch, including the 1.0 button,
     * keeps the default 1.0f. For example, checking the 1.25 button sets ratio to 1.25f, stores
     * 1.25f, passes 1.25f to the listener and closes the dialog.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            float ratio = 1.0f;

            switch (checkedId) {
                case R.id.rb_pop_player_speed_point_five:
                    ratio = 0.5f;
                    break;
                case R.id.rb_pop_player_speed_point_seven_five:
                    ratio = 0.75f;
                    break;
                case R.id.rb_pop_player_speed_one_point_two_five:
                    ratio = 1.25f;
                    break;
                case R.id.rb_pop_player_speed_one_point_five:
                    ratio = 1.5f;
                    break;
                case R.id.rb_pop_player_speed_two:
                    ratio = 2.0f;
                    break;
            }

            // Order: bold the new choice, apply the ratio through PlayerSettings, tell the listener, then
            // close. Nothing here runs again after dismiss.
            refreshTypefaces();
            PlayerSettings.getInstance().setPlaybackSpeed(ratio);

            if (speedListener != null) {
                speedListener.onSpeedChanged(ratio);
            }

            dismiss();
        }
    };

    /**
     * Takes no arguments. A caller that wants the result must call setSpeedChangeListener before
     * the user picks a speed.
     */
    public static PlayerSpeedDialog newInstance() {
        return new PlayerSpeedDialog();
    }

    public void setSpeedChangeListener(SpeedChangeListener listener) {
        speedListener = listener;
    }

    /**
     * Views are bound first because restoreSpeedSelection reads the button fields and the radio
     * group.
     */
    @Override
    protected void initView(Bundle bundle) {
        bindViews();
        restoreSpeedSelection();
    }

    private void bindViews() {
        closeButton = (Button) findView(R.id.btn_pop_close);
        speedGroup = (RadioGroup) findView(R.id.rg_pop_player_speed);
        pointFiveButton = (RadioButton) findView(R.id.rb_pop_player_speed_point_five);
        pointSevenFiveButton = (RadioButton) findView(R.id.rb_pop_player_speed_point_seven_five);
        oneButton = (RadioButton) findView(R.id.rb_pop_player_speed_one);
        onePointTwoFiveButton = (RadioButton) findView(R.id.rb_pop_player_speed_one_point_two_five);
        onePointFiveButton = (RadioButton) findView(R.id.rb_pop_player_speed_one_point_five);
        twoButton = (RadioButton) findView(R.id.rb_pop_player_speed_two);
        closeButton.setOnClickListener(this);
    }

    /**
     * Compares the stored float exactly against the six literals. A value written by this dialog
     * matches because it uses the same literals. Any other stored value leaves no button checked,
     * so no label is bold.
     */
    private void restoreSpeedSelection() {
        float ratio = PlayerSettings.getInstance().getPlaybackSpeed();

        if (ratio == 0.5f) {
            pointFiveButton.setChecked(true);
        } else if (ratio == 0.75f) {
            pointSevenFiveButton.setChecked(true);
        } else if (ratio == 1.0f) {
            oneButton.setChecked(true);
        } else if (ratio == 1.25f) {
            onePointTwoFiveButton.setChecked(true);
        } else if (ratio == 1.5f) {
            onePointFiveButton.setChecked(true);
        } else if (ratio == 2.0f) {
            twoButton.setChecked(true);
        }

        refreshTypefaces();
        // attach after restoring so the initial check does not count as a change
        speedGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Makes the checked button bold and every other RadioButton child normal. Children that are
     * not RadioButtons are left alone.
     */
    private void refreshTypefaces() {
        for (int i = 0; i < speedGroup.getChildCount(); ++i) {
            View child = speedGroup.getChildAt(i);

            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;

                if (button.isChecked()) {
                    button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }
    }

    /**
     * The close button is the only id handled, and closing this way leaves the stored speed
     * unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pop_close:
                dismiss();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_player_speed_layout;
    }
}
