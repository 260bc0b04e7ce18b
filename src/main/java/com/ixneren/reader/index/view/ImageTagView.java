/*
 * Turns each BookIndex into an ImageView cell with a fixed 60dp height; width 0 with weight 1
 * gives every cell an equal share of the row. Each cell shows the default small picture until
 * ImageLoader replaces it from the tag's image url. A tap hands the tag's url to
 * BoardUtils.handleRoute.
 */
package com.ixneren.reader.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.bdtracker.BoardUtils;
import com.ixneren.reader.index.entity.BookIndex;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The picture tags of a board in one row of equal cells. A tap opens the tag's url.
 */
public class ImageTagView extends LinearLayout {

    public ImageTagView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ImageTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTags(List<BookIndex> tags) {
        // Each call replaces the cells; a null list leaves the row empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        // 5dp goes on both sides of every cell, which gives 10dp between neighbours and 5dp at the
        // two ends of the row.
        int gap = DeviceInfo2.dpToPx(5);
        int height = DeviceInfo2.dpToPx(60);
        for (final BookIndex tag : tags) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageResource(R.drawable.board_default_small);
            LayoutParams params = new LayoutParams(0, height, 1);
            params.leftMargin = gap;
            params.rightMargin = gap;
            addView(view, params);
            // With a null or empty image url the placeholder picture stays.
            if (tag.getTagImgUrl() != null && tag.getTagImgUrl().length() > 0) {
                ImageLoader.getInstance().displayImage(tag.getTagImgUrl(), view);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BoardUtils.handleRoute(getContext(), tag.getTagUrl());
                }
            });
        }
    }
}
