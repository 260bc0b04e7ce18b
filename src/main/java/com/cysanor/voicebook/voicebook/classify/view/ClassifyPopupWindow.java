/*
 * Shows the classify entries as a non-scrolling 4-column grid in a full-width popup, where tapping
 * an unselected entry makes it the only selected one, reports it and closes the popup. Callers get
 * the shared window through getInstance, then chain setItems and setListener before showing it.
 * The grid's layout manager sizes the list from one measured item per row, capped at the height
 * the list was given, and passes that height to the listener's onMeasured. Each dismiss call,
 * whether from an item tap, a tap on the root view or elsewhere, goes through the overridden
 * dismiss, which calls onDismiss first.
 */
package com.cysanor.voicebook.voicebook.classify.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.bdtracker.LogUtil;
import com.example.voicebook.R;
import com.cysanor.voicebook.common.manager.PhoneSystemManager;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.voicebook.voicedetail.pop.MoreMenuPop;
import com.ixneren.reader.util.ViewHeightAdjuster;
import com.cysanor.voicebook.voicebook.classify.bean.VoiceClassifyInfo;

import java.util.List;

/**
 * Popup that shows the classify titles as a 4-column grid. One shared instance is kept, and it
 * holds the activity it was last built for.
 */
public class ClassifyPopupWindow extends PopupWindow {
    private static ClassifyPopupWindow instance;
    private final Context context;
    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter adapter;
    /**
     * Backing list of the adapter. It stays null until setItems gets a non-empty list, and until
     * then the grid shows no items. The click handler changes the select flags on these same
     * objects.
     */
    private List<VoiceClassifyInfo.ResultBean> items;
    private PWShowLinsener listener;

    /**
     * onMeasured gets the capped grid height each time the grid is measured. onDismiss runs before
     * each dismissal. onItemSelected gets the entry after the selection flags have been updated.
     */
    public interface PWShowLinsener {
        void onMeasured(int height);

        void onDismiss();

        void onItemSelected(VoiceClassifyInfo.ResultBean bean);
    }

    /**
     * The shared window is reused while the same activity is passed, and is built again when a
     * different activity is passed.
     */
    public static ClassifyPopupWindow getInstance(Activity activity) {
        if (instance == null || instance.context != activity) {
            instance = new ClassifyPopupWindow(activity);
        }
        return instance;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and later the height becomes the distance from the bottom of the anchor's
        // visible area to the screen height, so the popup covers only the part below the anchor.
        // On older versions the MATCH_PARENT height set in the constructor stays. For example, a
        // 1920 px height with an anchor whose visible bottom is 400 gives a height of 1520.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            LogUtil.e("宽宽宽", "=============" + PhoneSystemManager.AndroidWorkaround.getNavigationBarHeight(context));
            int h = ViewHeightAdjuster.hasNavigationBar(context) ?
                    anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom : MoreMenuPop.getScreenHeight(context) - visibleFrame.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    private ClassifyPopupWindow(final Activity activity) {
        super(activity);
        this.context = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.classify_title, null, false);
        setContentView(view);
        // Focusable and outside-touchable, with a background drawable set, so touches outside the
        // content can close the window.
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        setOutsideTouchable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        recyclerView = (RecyclerView) view.findViewById(R.id.ct_recyclerView);
        // Four columns. The overrides below turn off vertical scrolling and replace the measured
        // height.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            // Measures only the first item of each row and caps the height at the available height
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                // super.onMeasure runs first, so the list's own measured width and height are
                // available to use as the upper bound.
                super.onMeasure(recycler, state, widthSpec, heightSpec);
                int width = recyclerView.getMeasuredWidth();
                int height = recyclerView.getMeasuredHeight();
                int size = state.getItemCount();
                int allHeight = 0;
                // Every position is fetched, but only positions 0, 4, 8 and so on are measured,
                // and rows stop being added once the total reaches the bound. For example, take 10
                // items, rows of 120 px including margins and a bound of 300. Rows at 0 and 4 give
                // 240, and since 240 < 300, row 8 adds 120 for a total of 360. The height that is
                // reported and set is then 300.
                for (int i = 0; i < size; i++) {
                    View child = recycler.getViewForPosition(i);
                    if (child != null) {
                        if (allHeight < height) {
                            if (i % 4 == 0) {
                                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                                child.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                                        ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), lp.height));
                                allHeight += child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
                            }
                        }
                        // Every fetched view goes back to the recycler, whether it was measured or
                        // not.
                        recycler.recycleView(child);
                    }
                }
                if (listener != null) {
                    // The listener gets the same capped value that becomes the measured height.
                    listener.onMeasured(allHeight > height ? height : allHeight);
                }
                setMeasuredDimension(width, allHeight > height ? height : allHeight);
            }
        });
        recyclerView.setHasFixedSize(true);
        adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.classify_title_item, viewGroup, false)) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
                final TextView tv = (TextView) viewHolder.itemView.findViewById(R.id.tv_title);
                final View line = viewHolder.itemView.findViewById(R.id.bottom_line);
                // position indexes items directly, so items must be the same list that
                // getItemCount is counting.
                final VoiceClassifyInfo.ResultBean bean = items.get(position);
                tv.setText(bean.getName());
                // Selected entries get the mfszs color and a visible bottom line. Others get gray
                // text and a line that is hidden but still takes up its space.
                tv.setTextColor(bean.isSelect() ? activity.getResources().getColor(R.color.mfszs) : Color.parseColor("#333333"));
                line.setVisibility(bean.isSelect() ? View.VISIBLE : View.INVISIBLE);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the entry that is already selected does nothing at all, not even
                        // dismiss.
                        if (bean.isSelect()) return;
                        bean.setSelect(true);
                        // All other entries are cleared so at most one stays selected. The grid is
                        // rebound before the listener is told and the popup closes.
                        for (int i = 0, len = items.size(); i < len; i++) {
                            VoiceClassifyInfo.ResultBean rb = items.get(i);
                            if (i != position) {
                                rb.setSelect(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onItemSelected(bean);
                        }
                        dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items == null ? 0 : items.size();
            }
        };
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Positions 0 to 3 form the first row and get 14 dp above them. Every later row
                // gets 20 dp.
                if (position < 4) {
                    outRect.top = (int) AndroidUtils.dpToPx(context, 14f);
                } else {
                    outRect.top = (int) AndroidUtils.dpToPx(context, 20f);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // A tap on the root view that no grid item handles closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A null or empty list is ignored, so the items shown before stay shown. It returns the shared
     * instance so calls can be chained.
     */
    public ClassifyPopupWindow setItems(List<VoiceClassifyInfo.ResultBean> items) {
        if (items != null && items.size() > 0) {
            this.items = items;
            adapter.notifyDataSetChanged();
        }
        return instance;
    }

    @Override
    public void dismiss() {
        // The listener is told before the window actually closes.
        if (listener != null) {
            listener.onDismiss();
        }
        LogUtil.e("pwindow", "ClassifyPopupWindow==dismiss");
        super.dismiss();
    }

    public ClassifyPopupWindow setListener(PWShowLinsener listener) {
        this.listener = listener;
        return instance;
    }
}
