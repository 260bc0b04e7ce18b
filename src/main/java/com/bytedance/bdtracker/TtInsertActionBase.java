/*
 * Base class for ad views that adds a cap on group images and a hook that requests points when an
 * ad is clicked on an earn-money task page. It passes its constructor arguments straight to
 * AdViewBase and reads mActivity from there.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixneren.reader.ui.util.EarnIntegralHelper;
import com.ixneren.reader.util.EarnMoneyUtil;

/**
 * 头条广告动作的基类：组图最多张数，以及在赚钱任务页点击广告时申请积分
 */
public abstract class TtInsertActionBase extends AdViewBase {

    /**
     * 组图广告最多显示的图片张数
     */
    protected static final int GROUP_IMAGES_MAX = 3;

    public TtInsertActionBase(Activity activity, String advId, RelativeLayout mainLayout, RelativeLayout imageLayout, ImageView closedLayout) {
        super(activity, advId, mainLayout, imageLayout, closedLayout);
    }

    /**
     * 在赚钱任务页（任务类型 0x100）上点击广告时，按点击类型申请一次积分
     */
    protected void doEarnIntegral(String clickType) {
        // Both checks are needed: only an EarnTaskHost has an entry type and task id, and only
        // entry type 0x100 goes on to the request. Any other activity does nothing.
        if (mActivity instanceof EarnMoneyUtil.EarnTaskHost && ((EarnMoneyUtil.EarnTaskHost) mActivity).getEntryType() == 0x100) {
            // A null clickType is sent as an empty string.
            EarnIntegralHelper.requestEarnIntegral(((EarnMoneyUtil.EarnTaskHost) mActivity).getTaskId(), 0, 9,
                    clickType == null ? "" : clickType);
        }
    }
}
