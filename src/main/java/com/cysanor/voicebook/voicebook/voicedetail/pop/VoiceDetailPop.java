/*
 * Provides a "more" menu pop-up for the voice detail screen, built on a masked base pop-up. The
 * constructor inflates the list layout and wires the adapter. reloadMenu fills the rows from a
 * string-array resource, sizes the list to fit them, and sets the click handler that forwards
 * choices to the registered OnItemClickListener. showAtLocation treats the given y as the pop's
 * bottom edge. clearContext releases the adapter.
 */
package com.cysanor.voicebook.voicebook.voicedetail.pop;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.bdtracker.LogUtil;
import com.example.voicebook.R;
import com.cysanor.voicebook.common.adapter.BaseListAdapter;
import com.cysanor.voicebook.common.pop.BasePopWindowWithMask;
import com.cysanor.voicebook.voicebook.voicedetail.entity.MoreMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多菜单弹框
 */
public class VoiceDetailPop extends BasePopWindowWithMask implements AdapterView.OnItemClickListener {

    /**
     * These ids are stored in the MoreMenuItem objects built in loadMenuItems.
     */
    private static final int MENU_SHARE = 1;
    private static final int MENU_DOWNLOAD = 2;
    private ListView listView;
    private VoiceDetailAdapter adapter;
    private OnItemClickListener itemClickListener;

    private int popHeight = -1;
    private View layoutView;

    public VoiceDetailPop(Context context) {
        super(context);

        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(context.getResources().getDimensionPixelOffset(R.dimen.more_menu_width));

        LayoutInflater inflater = LayoutInflater.from(context);
        layoutView = inflater.inflate(R.layout.pop_voice_detail_layout, null);

        setContentView(layoutView);

        listView = (ListView) findViewInContent(R.id.shelf_more_listview);

        adapter = new VoiceDetailAdapter(context);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);


        // The layout has not been measured at this point. getHeight returns whatever this
        // captured, not the height measured later in showAtLocation.
        popHeight = layoutView.getMeasuredHeight();


        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on the host window when the pop closes. This requires the
                // base class's context to be an Activity.
                WindowManager.LayoutParams params = ((Activity) VoiceDetailPop.this.context).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) VoiceDetailPop.this.context).getWindow().setAttributes(params);
            }
        });

    }

    @Override
    protected void onShown(Boolean shown) {

    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getHeight() {
        return popHeight;
    }

    @Override
    protected void applyAnimation() {

        setAnimationStyle(R.style.top_right_popwin_ani_style);

    }

    private void loadMenuItems() {
        List<MoreMenuItem> items = new ArrayList<>();

        String[] menus = context.getResources().getStringArray(R.array.MoreMenuItem);


        // Each flag in the resource array becomes one menu item, kept in array order. Flags that
        // are not recognised add nothing, and a repeated flag adds a repeated item.
        for (String flag : menus) {

            switch (flag) {

                case "ACTION_SHREA":
                    //分享
                    items.add(new MoreMenuItem(MENU_SHARE, "分享", R.mipmap.icon_share_blank));
                    break;
                case "ACTION_DOWNLOAD":
                    //下载管理
                    items.add(new MoreMenuItem(MENU_DOWNLOAD, "下载管理", R.mipmap.ic_pop_download));
                    break;
            }
        }


        adapter.setItems(items);

        //在这里动态计算listview的高度
        int totalHeight = 0;
        ViewGroup.LayoutParams params;
        View listItem;

        //遍历listview全部item的高度
        for (int i = 0; i < adapter.getCount(); i++) {
            listItem = adapter.getView(i, null, listView);

            listItem.measure(0, 0);

            totalHeight += listItem.getMeasuredHeight();
        }

        params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);

        listView.setLayoutParams(params);

        // Replaces the constructor's listener, which only dismissed the pop. From now on a click
        // dismisses first and then passes the clicked row view and position to itemClickListener,
        // if one is set.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //关闭弹窗
                dismiss();

                if (itemClickListener != null) {
                    itemClickListener.onItemClick2(view, position);
                }
            }
        });
    }

    public void reloadMenu() {
        loadMenuItems();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Refreshes the rows from the adapter's current items before the pop appears.
        adapter.notifyDataSetChanged();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        adapter.notifyDataSetChanged();

        // Measures the content and shifts y up by its height, so the caller's y becomes the pop's
        // bottom edge. Example: y = 1500 with a 242 px pop puts the top at 1258.
        layoutView.measure(0, 0);
        int height = layoutView.getMeasuredHeight();
        LogUtil.w(this, ">>>>>>>>showAtLocation measuredHeight = " + height);

        super.showAtLocation(parent, gravity, x, y - height);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void clearContext() {
        super.clearContext();
        // The adapter is released after the base cleanup, and only if the constructor created it.
        if (adapter != null) {
            adapter.release();
        }
    }

    public interface OnItemClickListener {

        void onItemClick2(View view, int position);

    }


    class VoiceDetailAdapter extends BaseListAdapter<MoreMenuItem> {


        public VoiceDetailAdapter(Context context) {
            super(context);
        }

        /**
         * Reuses the recycled row when one is given. Otherwise it inflates a new row, then binds
         * that item's icon and title to it.
         */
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

}
