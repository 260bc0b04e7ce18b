/*
 * Shows an anchored pop-up menu and dims the host activity while it is open. Builder.show dims the
 * window, builds a MoreMenuPop, and places it with calculateLocation. The constructor inflates the
 * content into the static menuView so that calculateLocation can measure it. show then clears
 * menuView. The pop closes when its content loses focus or is clicked, and its dismiss listener
 * undoes the dimming.
 */
package com.cysanor.voicebook.voicebook.voicedetail.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.adapter.BaseListAdapter;
import com.cysanor.voicebook.voicebook.voicedetail.entity.MoreMenuItem;

public class MoreMenuPop extends PopupWindow implements View.OnClickListener {


    /**
     * Holds the content view of the most recently created pop until show() has measured it in calculateLocation.
     */
    public static View menuView;

    public interface PopTopOnClick{
        void onTopClick();
    }

    protected final Builder builder;

    /**
     * Collects the context, anchor and listener for a pop. An anchor must be set before show,
     * because show measures it and positions the pop against it.
     */
    public static class Builder {

        protected final Context context;

        protected View anchor;

        PopTopOnClick clickListener;

        public Builder setClickListener(PopTopOnClick clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setAnchor(View anchor){
            this.anchor = anchor;

            return this;
        }

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        @UiThread
        public PopupWindow build() {
            //initiate the popup
            return new MoreMenuPop(this);
        }


        /**
         * 显示弹窗，会自动计算对应anchor的位置
         * @param activity 当前activity实例
         * @return 弹窗实例
         */
        @UiThread
        public PopupWindow show(Activity activity) {
            // Fades the whole activity window to 40% opacity behind the pop. The dismiss listener
            // set in initView restores full opacity and clears the flag.
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.4f;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(params);

            PopupWindow pop = build();

            // This must run after build(), because the constructor is what fills menuView with
            // this pop's content. After this call menuView is cleared, so a later
            // calculateLocation only works once another MoreMenuPop has been constructed.
            int[] location = calculateLocation(anchor);
            menuView = null;

            // Nudges the pop 15 px left and 10 px up from the computed corner. Because the pop is
            // shown with TOP|START gravity, these values are its top-left corner in screen pixels.
            location[0] = location[0] - 15;
            location[1] = location[1] - 10;

            pop.showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0], location[1]);

            return pop;
        }

    }

    /**
     * 初始化弹窗
     * @param builder 构造
     */
    public MoreMenuPop(Builder builder) {
        super(builder.context);
        this.builder = builder;
        initView();
    }


    public void initView() {
        Context context = builder.context;
        // Assigning the inflated view to the static menuView is what lets the static
        // calculateLocation measure the content before the pop is shown.
        setContentView(menuView = LayoutInflater.from(context).inflate(R.layout.pop_voice_detail_layout, null));

        setWidth(dp2px(context, 140));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);

        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        setBackgroundDrawable(dw);

        // Closes the pop as soon as its content view loses focus.
        getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    dismiss();
                }
            }
        });

        // 初始化listview
        bindList(menuView);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The context must be an Activity, or this cast throws. It restores the opacity
                // and clears the dim flag that Builder.show applied.
                WindowManager.LayoutParams params = ((Activity) builder.context).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) builder.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) builder.context).getWindow().setAttributes(params);
            }
        });
    }


    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * 绑定列表数据
     * @param contentView view
     */
    private void bindList(View contentView) {
        ListView menuListView = contentView.findViewById(R.id.shelf_more_listview);
        MoreMenuAdapter menuAdapter = new MoreMenuAdapter(builder.context);
        menuListView.setAdapter(menuAdapter);
    }


    /**
     * Builds each row from a MoreMenuItem's icon and title. It inflates a new row only when the
     * list has no recycled view to reuse.
     */
    class MoreMenuAdapter extends BaseListAdapter<MoreMenuItem> {

        public MoreMenuAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.voice_more_layout, null);
            }

            MoreMenuItem item = getItem(position);

            ImageView image = view.findViewById(R.id.item_rv3_more_icon);
            image.setImageResource(item.imgResId);

            TextView title = view.findViewById(R.id.item_rv3_more_title);
            title.setText(item.title);

            return view;
        }
    }

    /**
     * dp2px转换
     * @param context 上下文
     * @param dpValue dp值
     * @return px
     */
    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The +0.5 rounds to the nearest pixel instead of truncating. For example, 140 dp at
        // density 3.0 gives 420.5, which becomes 420.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 获取view在屏幕中的位置
     * @param view 需要获的view
     * @return 位置
     */
    public static int[] calculateLocation(View view) {
        int[] result = new int[2];
        int[] anchorLocation = new int[2];

        view.getLocationOnScreen(anchorLocation);

        int anchorHeight = view.getHeight();

        Context mContext = view.getContext();

        int screenHeight = getScreenHeight(mContext);
        int screenWidth = getScreenWidth(mContext);

        // Measuring with 0 specs (UNSPECIFIED) makes the menu report its natural size before it is
        // attached to any window.
        menuView.measure(0, 0);
        int menuHeight = menuView.getMeasuredHeight();
        int menuWidth = menuView.getMeasuredWidth();

        // True when the room below the anchor is smaller than the menu, and then the menu goes
        // above the anchor. Example: screen height 1920, anchor top 1700, anchor height 100 leaves
        // 120 px below. A 300 px menu does not fit, so y = 1700 - 300 = 1400. Otherwise y is 1800,
        // just under the anchor.
        boolean bottomSpace = screenHeight - anchorLocation[1] - anchorHeight < menuHeight;
        if (bottomSpace) {

            // In both branches the menu's right edge lines up with the right edge of the screen.
            result[0] = screenWidth - menuWidth;
            result[1] = anchorLocation[1] - menuHeight;
        } else {
            result[0] = screenWidth - menuWidth;
            result[1] = anchorLocation[1] + anchorHeight;
        }
        return result;
    }


    /**
     * 获取屏幕高度(px)
     *
     * @return screenHeight
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度(px)
     *
     * @return screenWidth
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }




}
