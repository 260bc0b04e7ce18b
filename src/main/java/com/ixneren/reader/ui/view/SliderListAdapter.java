/*
 * Turns sidebar entries into rows of a side menu list. setSidebarData converts each SidebarData
 * into a SliderItem, drops id "106", turns id "100" into a separator, and hands the result to the
 * base adapter. getView then inflates a fresh row for each item, choosing the normal or separator
 * layout by type, and switches extra marks on by matching the row title against fixed strings. The
 * badge count is held by the adapter rather than by an item, is drawn only on the row with one
 * fixed title, and setting it redraws the whole list.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.reader.index.entity.SidebarData;
import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

public class SliderListAdapter extends BaseListAdapter<SliderListAdapter.SliderItem> {
    /**
     * Count shown on the badge of a single titled row; zero hides that badge.
     */
    private int badgeCount;

    public SliderListAdapter(Context context) {
        super(context);
    }

    public void setBadgeCount(int number) {
        badgeCount = number;
        // Rows read badgeCount only inside getView, so a full redraw is what makes a new count
        // appear.
        notifyDataSetChanged();
    }

    /**
     * One menu row: type picks the layout, while notice and tips drive the extra marks on normal
     * rows.
     */
    public static class SliderItem {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_ALT = 1;
        public static final int TYPE_SEPARATOR = 2;
        private static final int DEFAULT_TYPE = TYPE_NORMAL;
        private String title;
        private String icon;
        /**
         * Only the value 1 shows the red dot, and only on one titled row; separator items carry
         * -1.
         */
        private int notice;
        private String tips;
        private int type;

        public SliderItem(int type, String title, String icon, int notice, String tips) {
            this.type = type;
            this.title = title;
            this.icon = icon;
            this.notice = notice;
            this.tips = tips;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getNotice() {
            return notice;
        }

        public void setNotice(int notice) {
            this.notice = notice;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so an id names the same item only while the list order
        // stays unchanged.
        return index;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int index, View itemView, ViewGroup parent) {
        SliderItem item = getItem(index);
        LogUtil.d(this, "getView: item:" + item.getNotice());

        // For a type without a case here, such as TYPE_ALT, the incoming itemView is returned
        // unchanged.
        switch (item.getType()) {

            case SliderItem.TYPE_NORMAL:
                itemView = inflater.inflate(R.layout.slider_list_item_layout, null);
                String title = item.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    TextView textView = itemView.findViewById(R.id.slider_left_menu_item_titleview);
                    textView.setText(title);
                    // Titles are compared as exact strings, so an entry whose name differs even
                    // slightly gets no decoration.
                    if (title.equals("美女直播")) {
                        ImageView imageView = itemView.findViewById(R.id.slider_left_menu_item_beatview);
                        imageView.setVisibility(View.VISIBLE);
                    } else if (title.equals("获赠记录")) {
                        // Copying the current params and zeroing every margin removes any margin
                        // the layout gave the title on this row.
                        RelativeLayout.LayoutParams depLay = new RelativeLayout.LayoutParams(textView.getLayoutParams());

                        depLay.setMargins(0, 0, 0, 0);
                        textView.setLayoutParams(depLay);
                    } else if (title.equals("关于我们")) {
                        int notice = item.getNotice();
                        RelativeLayout relativeLayout = itemView.findViewById(R.id.slider_left_menu_item_redview);
                        // A notice of 1 shows the red dot; any other value, including the -1 of
                        // separators, hides it.
                        relativeLayout.setVisibility(notice == 1 ? View.VISIBLE : View.GONE);

                    } else if (title.equals("站内信")) {
                        BadgeView badgeView = itemView.findViewById(R.id.bageview);

                        // A new oval background is built on every bind, filled with the badge
                        // colour, with a white stroke 0 dp wide.
                        GradientDrawable backGroundDrawable = new GradientDrawable();
                        backGroundDrawable.setShape(GradientDrawable.OVAL);
                        backGroundDrawable.setColor(context.getResources().getColor(R.color.bagecolor));
                        backGroundDrawable.setStroke(DeviceInfo2.dpToPx(0), context.getResources().getColor(R.color.white));

                        badgeView.setBackgroundDrawable(backGroundDrawable);
                        // Zero hides the badge; any other value, negatives included, is passed to
                        // the badge as it is.
                        if (badgeCount == 0) {
                            badgeView.setVisibility(View.GONE);
                        } else {
                            badgeView.setVisibility(View.VISIBLE);
                            badgeView.setBadgeCount(badgeCount);
                        }
                    }
                }

                String tips = item.getTips();
                if (!TextUtils.isEmpty(tips)) {
                    // Only the exact tip "hot" shows the icon; any other non-empty tip is ignored.
                    if (tips.equals("hot")) {
                        ImageView image = itemView.findViewById(R.id.slider_left_menu_item_tipsview);
                        image.setImageResource(R.drawable.icon_sign_hot);
                        image.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case SliderItem.TYPE_SEPARATOR:
                itemView = inflater.inflate(R.layout.slider_list_item_separator_layout, null);
                break;
        }
        return itemView;
    }

    public void setSidebarData(List<SidebarData> sidebarData) {
        // Null or empty input leaves the current items in place instead of clearing the list.
        if (null != sidebarData && !sidebarData.isEmpty()) {
            List<SliderItem> items = new ArrayList<>();
            for (SidebarData data : sidebarData) {
                String id = data.getId();
                // getId is dereferenced directly, so every entry must carry a non-null id.
                if (id.equals("106")) {
                    continue;
                }

                // Id "100" becomes a separator with empty text and notice -1; for example, ids
                // 101, 100, 106, 102 give three rows: normal, separator, normal.
                SliderItem item = "100".equals(id)
                        ? new SliderItem(SliderItem.TYPE_SEPARATOR, "", "", -1, "")
                        : new SliderItem(SliderItem.TYPE_NORMAL, data.getName(), data.getIcon(), data.getIsNotice(), data.getTips());
                items.add(item);
            }
            replaceItems(items);
            items.clear();
        }
    }

    /**
     * Maps a resource path string to its drawable id, falling back to slider_integral for any
     * unknown name.
     */
    private int resolveIcon(String fieldName) {
        switch (fieldName) {
            case "R.drawable.slider_recommend":
                return R.drawable.slider_recommend;
            case "R.drawable.slider_integral":
                return R.drawable.slider_integral;
            case "R.drawable.slider_monthly":
                return R.drawable.slider_monthly;
            case "R.drawable.slider_integral_record":
                return R.drawable.slider_integral_record;
            case "R.drawable.slider_integral_shop":
                return R.drawable.slider_integral_shop;

            case "R.drawable.slider_about":
                return R.drawable.slider_about;

            case "R.drawable.slider_live":
                return R.drawable.slider_live;
            case "R.drawable.slider_privilege_give":
                return R.drawable.slider_privilege_give;
            default:
                return R.drawable.slider_integral;
        }
    }
}
