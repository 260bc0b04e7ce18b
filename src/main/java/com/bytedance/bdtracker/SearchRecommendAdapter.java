/*
 * Binds recommended books into a three-column grid, sizing each cover, title and author view to
 * one column's width and padding each item by its column and row. Covers come from the shelf cover
 * cache when present. Otherwise a default cover is shown while the image loader fetches the URL,
 * and its listener wraps the result into a shelf cover before showing it.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.reader.common.CommonAdapter;
import com.ixneren.reader.common.CommonViewHolder;
import com.ixneren.reader.util.ShelfCoverGenerator;
import com.ixneren.readerapi.entity.BookDetail;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SearchRecommendAdapter extends CommonAdapter<BookDetail> {
    private int itemLeftPadding;
    private int itemRightPadding;
    private int itemTopPadding;
    private int itemMargin;
    /**
     * Screen width, read once when the adapter is created and used by all the column arithmetic.
     */
    private int screenWidth = DeviceInfo2.getScreenSize().first;

    /**
     * Only completion acts. Start, failure and cancel leave the default cover in place.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null or recycled bitmap is ignored, so the view keeps the default cover.
            if (!TextUtils.isEmpty(imageUri) && loadedImage != null && loadedImage.isRecycled() == false) {
                Bitmap bitmap = ShelfCoverGenerator.createBookCover(imageUri, loadedImage);

                if (view != null && view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(bitmap);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    public SearchRecommendAdapter(Context context, List<BookDetail> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_search_recommend_layout;
    }

    @Override
    public void bindItem(CommonViewHolder holder, BookDetail entity, int position) {
        ImageView bookIv = (ImageView) holder.getRoot().findViewById(R.id.item_search_recommend_iv);
        TextView nameTv = (TextView) holder.getRoot().findViewById(R.id.item_search_recommend_tv);
        TextView authorTv = (TextView) holder.getRoot().findViewById(R.id.item_search_author_tv);

        itemTopPadding = context.getResources().getDimensionPixelSize(R.dimen.board_book_top);
        itemRightPadding = itemLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.search_keyword_first_left);
        // Half of 6.9% of the screen width. For example, 1080 px gives 74.52, which truncates to
        // 74 and halves to 37.
        itemMargin = ((Double) (0.069 * screenWidth)).intValue() / 2;

        // Width minus four inner margins and both edge paddings, split three ways. For example,
        // width 1080, margin 37 and edge paddings of 40 give (1080-148-80)/3 = 284, and the cover
        // height is then 284*1.4 = 397.
        int itemWidth = (screenWidth - itemMargin * 2 * 2 - itemLeftPadding - itemRightPadding) / 3;
        LinearLayout.LayoutParams id_fragment_search_unacquainted_img_layoutParams = (LinearLayout.LayoutParams) bookIv.getLayoutParams();
        id_fragment_search_unacquainted_img_layoutParams.width = itemWidth;
        id_fragment_search_unacquainted_img_layoutParams.height = (int) (id_fragment_search_unacquainted_img_layoutParams.width * 1.4);
        id_fragment_search_unacquainted_img_layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        bookIv.setLayoutParams(id_fragment_search_unacquainted_img_layoutParams);
        LinearLayout.LayoutParams id_fragment_search_unacquainted_book_name_layoutParams =
                (LinearLayout.LayoutParams) nameTv.getLayoutParams();
        id_fragment_search_unacquainted_book_name_layoutParams.width = itemWidth;
        id_fragment_search_unacquainted_book_name_layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        nameTv.setLayoutParams(id_fragment_search_unacquainted_book_name_layoutParams);

        LinearLayout.LayoutParams id_fragment_search_unacquainted_book_author_name_layoutParams =
                (LinearLayout.LayoutParams) authorTv.getLayoutParams();
        id_fragment_search_unacquainted_book_author_name_layoutParams.width = itemWidth;
        id_fragment_search_unacquainted_book_author_name_layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        authorTv.setLayoutParams(id_fragment_search_unacquainted_book_author_name_layoutParams);


        // 三列网格：第一行有顶部间距，首列和末列使用边缘间距
        boolean isFirestLineBook = false;
        if (entity.getPosition() < 3) {
            isFirestLineBook = true;
        }
        int realLeftPadding = itemMargin, realRightPadding = itemMargin;
        // Grid placement uses the entity's own position, not the adapter position. Positions 0, 3
        // and 6 get the left edge padding, and 2, 5 and 8 get the right edge padding. Every item
        // has itemTopPadding below it, and only the first row also has it above.
        if (entity.getPosition() % 3 == 0) {

            realLeftPadding = itemLeftPadding;
        } else if (entity.getPosition() % 3 == 2) {

            realRightPadding = itemRightPadding;
        }
        holder.itemView.setPadding(realLeftPadding, isFirestLineBook ? itemTopPadding : 0,
                realRightPadding, itemTopPadding);

        Bitmap cachedBitamp = ShelfCoverGenerator.getCachedBitmap(entity.getCoverUrl());
        if (cachedBitamp == null || cachedBitamp.isRecycled()) {
            // The URL tag and default cover are set before loading, so a recycled view drops the
            // previous book's cover at once. An empty URL leaves only the default cover.
            bookIv.setTag(entity.getCoverUrl());
            bookIv.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
            if (!TextUtils.isEmpty(entity.getCoverUrl())) {
                ImageLoader.getInstance().displayImage(entity.getCoverUrl(), bookIv, imageLoadingListener);
            }
        } else {
            // A cache hit cancels any pending load for this view so that a late download cannot
            // replace the cached cover.
            ImageLoader.getInstance().cancelDisplayTask(bookIv);
            bookIv.setImageBitmap(cachedBitamp);
        }
        nameTv.setText(entity.getBookName());
        // Popularity text that contains a dot, such as "1.2", gets the 万人气值 suffix, while other
        // text gets 人气值.
        authorTv.setText(entity.getPopularity().contains(".") ? entity.getPopularity() + "万人气值" : entity.getPopularity() + "人气值");

    }
}
