/*
 * Hosts a ViewPager whose adapter builds one ImageView per URL in the images list, filled by the
 * caller's ImageLoader and reporting taps with the page index. A self-reposting Runnable advances
 * the page every four seconds and wraps back to the first image after the last. It is scheduled
 * when the view is attached and removed when it is detached. setImages replaces the list and
 * forces every page to be rebuilt.
 */
package com.cysanor.voicebook.common.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel that turns to the next image every few seconds while it is attached.
 */
public class CarouselBanner extends FrameLayout {

    public interface ImageLoader {
        void loadImage(ImageView imageView, String url);
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private static final long INTERVAL_MS = 4000;

    private final ViewPager viewPager;
    /**
     * The adapter reads this list directly, so it is changed only in setImages, which then
     * notifies the adapter.
     */
    private final List<String> images = new ArrayList<String>();
    private ImageLoader imageLoader;
    private OnItemClickListener itemClickListener;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                // Example with 3 images on index 2: (2 + 1) % 3 = 0, so it scrolls back to the
                // first. With 0 or 1 images the page is not turned.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size(), true);
            }
            // The runnable reposts itself on every run, so the cycle keeps going until it is
            // removed on detach, also while there is nothing to turn.
            postDelayed(this, INTERVAL_MS);
        }
    };

    public CarouselBanner(Context context) {
        this(context, null);
    }

    public CarouselBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (imageLoader != null) {
                    // Without a loader the ImageView stays empty.
                    imageLoader.loadImage(imageView, images.get(position));
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The position is fixed when the page is created; since every page is
                            // rebuilt after a data change, it still matches the current list.
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
                // The created view is also the key object, which isViewFromObject relies on by
                // comparing the two.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so new
                // URLs and a new loader take effect at once.
                return POSITION_NONE;
            }
        });
    }

    public void setImages(List<String> images, ImageLoader imageLoader) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        // The loader is stored before the notify, so the rebuilt pages already use it.
        this.imageLoader = imageLoader;
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps at most one pending turn, even if this runs again without a detach
        // in between.
        removeCallbacks(turnPage);
        postDelayed(turnPage, INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the reposting runnable would keep running after the banner left the
        // window.
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
