/*
 * A RecyclerView laid out as a four-column grid that shows one chart's books through
 * CustomGriddingAdapter. Span sizes and top spacing depend on showType, read once from the XML
 * attribute with a default of 1. In type 1 the first item fills the row and the rest take one
 * column each. In type 3 every item fills the row, and any other type puts four items per row.
 * bindItem pushes a chart's books, name, icon flag and play index into the adapter.
 */
package com.cysanor.voicebook.voicebook.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.cysanor.voicebook.voicebook.home.adapter.CustomGriddingAdapter;
import com.cysanor.voicebook.voicebook.home.bean.VoiceHomeBean;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdan;

public class CustomGriddingView extends RecyclerView {

    private CustomGriddingAdapter adapter;
    private int showType;
    private int spacing = 0;

    public CustomGriddingView(Context context) {
        this(context, null);
    }

    public CustomGriddingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomGriddingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 10dp gap is converted to pixels once and used as the top offset between rows.
        spacing = (int) AndroidUtils.dpToPx(context, 10.0F);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomGriddingView, defStyleAttr, 0);
        // showType is fixed after this point; the span lookup, the decoration and the adapter all
        // read this one value.
        showType = a.getInt(R.styleable.CustomGriddingView_gridding_show_type, 1);
        a.recycle();

        GridLayoutManager manager = new GridLayoutManager(context, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (showType == 1 && position == 0) {
                    return 4;
                } else if (showType == 3) {
                    return 4;
                } else {
                    return 1;
                }
            }

        });
        setLayoutManager(manager);
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // In type 2 the first four positions form the top row and get no top gap; every
                // later item gets spacing. In the other types only position 0 is left without a
                // gap: it is set to 0 for types 1 and 3 and left unchanged otherwise.
                if (showType == 2 && position < 4) {
                    outRect.top = 0;
                } else {
                    if (position == 0) {
                        if (showType == 1 || showType == 3) {
                            outRect.top = 0;
                        }

                    } else {
                        outRect.top = spacing;
                    }
                }


            }
        });

        adapter = new CustomGriddingAdapter(context, showType);
        setAdapter(adapter);
    }

    /**
     * An item without a type-1 chart leaves the adapter unchanged, so its previous books stay on
     * screen.
     */
    public void bindItem(VoiceHomeBean.VoiceHomeItem item, int currentPlayIndex) {
        VoiceJpBangdan jpBangdan = item.getJpBangdan();
        if (jpBangdan != null) {
            if (adapter == null) {
                return;
            }
            adapter.setBooks(jpBangdan.getBangdanBookVos(), jpBangdan.getName(), jpBangdan.getShowIconFlag(),currentPlayIndex);

        }
    }

}
