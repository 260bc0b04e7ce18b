/*
 * Shows a paged banner carousel in which content banners from setData are mixed with ads for up to
 * three ad slots. AdvertData events from the event bus either insert an ad page, rebind an
 * existing one, or remove one. Ads of type 4 first load a TtAdCreative and then follow the same
 * path. The pager treats index 0 and the last index as edge pages: it starts on page 1 and jumps
 * from one edge to the opposite inner page when scrolling settles. A main-looper handler drives
 * both the 5-second auto-scroll and the per-slot exposure timers. The host must call setData, then
 * pause/resume with its own lifecycle, and destroy at the end.
 */
package com.ixneren.reader.index.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.BoardUtils;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.ttapi.TTApiAdHelper;
import com.ixneren.ads.ttapi.TtAdCreative;
import com.ixneren.ads.ttapi.TtAdLoadListener;
import com.ixneren.ads.utils.AdClickHandler;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.ads.view.AdCloseGroup;
import com.ixneren.reader.index.entity.BoardBannerInfo;
import com.ixneren.reader.index.fragment.CompetitiveFragment;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.view.widget.ViewPagerScroller;
import com.ixneren.readerapi.EventBus.EventBusManager;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own ViewPager page listener, so setData adds this listener and clearState removes it
 * again to avoid registering it twice.
 */
public class BoardCarouselBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private static final String TAG = BoardCarouselBannerView.class.getSimpleName();
    /**
     * Ad slot ids. Each slot has its own exposure runnable and last-exposure field, plus a fixed
     * insertion index in updateAdItem: 2 for AD_ID_1, 3 for AD_ID_2, and 5 or the end for AD_ID_3.
     */
    private static final String AD_ID_1 = "GG-62";
    private static final String AD_ID_2 = "GG-63";
    private static final String AD_ID_3 = "GG-64";
    //轮播时间
    private static final long CAROUSEL_INTERVAL_MS = 5000;
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private CompetitiveFragment.ImageCallback tabRefreshListener;
    /**
     * Set in onPageSelected and read when scrolling goes idle, to fire onShown on that page and to
     * decide the edge wrap.
     */
    private int currentPosition;
    /**
     * Direction of the ping-pong auto-scroll. autoScrollRunnable flips it at the inner ends, and
     * removeAd reads it to pick the replacement page.
     */
    private boolean scrollBackward;
    /**
     * Content items only, in setData order. pageItems is rebuilt from this list plus the ad items
     * whenever an ad is inserted.
     */
    private List<BannerItem> items;
    //显示给用户看得Pagers
    private List<BannerItem> pageItems;
    /**
     * One drawable of each kind is shared by every indicator ImageView; onPageSelected swaps
     * backgrounds between them.
     */
    private Drawable selectedDot, normalDot;
    /**
     * Pixel sizes computed once in init; they size the pager, every page, the placeholder and
     * every rounded bitmap.
     */
    private int pageWidth, pageHeight, pageMargin, dotSize, dotMargin;
    private BannerPagerAdapter pagerAdapter;
    /**
     * Posts on the main looper. It is set to null in destroy, which is why every scheduling method
     * checks it first.
     */
    private Handler handler;
    private LayoutInflater inflater;
    /**
     * Slots allowed for the current data. It is filled only when setData gets position 0; events
     * and ad binds for ids outside it are ignored.
     */
    private List<String> adIdList;
    //保存当前图片背景的LruCache
    private LruCache<String, Bitmap> bitmapCache;
    //加载图片时的预览图
    private Bitmap placeholderBitmap;

    /**
     * Compared with FrameActivity.getTitleTabIndex() so content exposure is logged only while this
     * banner's tab is selected.
     */
    private int titleTabIndex = 0;
    /**
     * Kept so onShown can check whether the hosting context is a FrameActivity.
     */
    private Context context = null;

    /**
     * Maps a slot id to its ad BannerItem, one per slot because of the key. updateAdItem uses it
     * when rebuilding pageItems, and startExposure uses it to decide which slots need a new timer.
     */
    private Map<String, BannerItem> adMap;
    /**
     * 标记页面是否已经暂停
     */
    private boolean paused;

    //广告位GG-62最近展示的广告id
    private int bigAdLastExposure = -1;
    //广告位GG-63最近展示的广告id
    private int midAdLastExposure = -1;
    //广告位GG-64最近展示的广告id
    private int smallAdLastExposure = -1;

    /**
     * All three constructors go through init, so the layout is inflated and the view registered on
     * the event bus however the view is created.
     */
    public BoardCarouselBannerView(Context context) {
        super(context);
        init(context);
    }

    public BoardCarouselBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BoardCarouselBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 设置item间隔
     */
    public void setPageMargin(int pageMargin) {
        // Only stores the value; the ViewPager margin is applied once in init from this field.
        this.pageMargin = pageMargin;
    }

    /**
     * The listener gets the first page's bitmap after setData, and then the current and next page
     * bitmaps with the offset on every scroll frame.
     */
    public void setmIRefreshTabbar(CompetitiveFragment.ImageCallback mIRefreshTabbar) {
        this.tabRefreshListener = mIRefreshTabbar;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            if (pagerAdapter != null && pageItems != null && !pageItems.isEmpty()) {
                scheduleAutoScroll();
            }
        } else {
            cancelAutoScroll();
        }
    }

    /**
     * 窗口焦点变化
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Same rule as the visibility callback, but driven by window focus, so losing focus to a
        // dialog also stops the carousel.
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (pagerAdapter != null && pageItems != null && !pageItems.isEmpty()) {
                scheduleAutoScroll();
            }
        } else {
            cancelAutoScroll();
        }
    }

    private void init(Context context) {
        // The view is built unpaused, so scheduleAutoScroll works as soon as the window is
        // visible.
        this.context = context;
        paused = false;
        handler = new Handler(Looper.getMainLooper());
        // The cache budget is in kilobytes: one eighth of the heap currently allocated
        // (Runtime.totalMemory), not the maximum heap. For example, 64 MB allocated gives 65536 KB
        // and a cache of 8192 KB.
        int maxMemory = (int) (Runtime.getRuntime().totalMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }

            // Bitmap size in KB, matching the budget's unit. For example, a 1080x412 RGB_565
            // bitmap has 2160 row bytes, and 2160 * 412 / 1024 = 869 KB.
            protected int sizeOfBitmap(String key, Bitmap data) {
                return data.getRowBytes() * data.getHeight() / 1024;
            }
        };
        items = new ArrayList<>();
        pageItems = new ArrayList<>();
        // For this package name the pages span the full screen width with no gap. Otherwise each
        // page is 32 dp narrower than the screen and pages are 20 dp apart.
        if (getContext().getPackageName().equals("com.mianfeia.book")) {
            pageMargin = 0;
            pageWidth = DeviceInfo2.getScreenSize().first;
        } else {
            pageMargin = DeviceInfo2.dpToPx(20);
            pageWidth = DeviceInfo2.getScreenSize().first - DeviceInfo2.dpToPx(32);
        }
        // Page height is a fixed fraction of page width; for example, 1080 px wide gives
        // (int)(1080 * 0.382) = 412 px high.
        double widthRatio = 0.382;
        pageHeight = (int) (pageWidth * widthRatio);
        dotSize = DeviceInfo2.dpToPx(4);
        dotMargin = DeviceInfo2.dpToPx(4);
        // Together with the pager's clipChildren/clipToPadding settings, this lets neighbouring
        // pages draw outside the pager's narrower bounds.
        setClipChildren(false);

        // Both dots draw an oval of dotSize regardless of the drawable's bounds. Only the color
        // differs: a resource color for normal dots and opaque white for the selected one.
        normalDot = new ShapeDrawable(new Shape() {

            @Override
            public void draw(Canvas c, Paint p) {
                p.setAntiAlias(true);
                p.setStyle(Paint.Style.FILL);
                p.setColor(getResources().getColor(R.color.color_banner_tip));
                c.drawOval(new RectF(0, 0, dotSize, dotSize), p);
            }
        });
        selectedDot = new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas c, Paint p) {
                p.setAntiAlias(true);
                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.parseColor("#ffffffff"));
                c.drawOval(new RectF(0, 0, dotSize, dotSize), p);
            }
        });
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.wgt_board_carousel_banner_view, this, true);
        viewPager = findViewById(R.id.board_carousel_pager);
        viewPager.setClipChildren(false);
        // A high offscreen limit keeps the inserted banner and ad pages attached once created, so
        // their views, images and drawing caches survive paging.
        viewPager.setOffscreenPageLimit(15);
        viewPager.setClipToPadding(false);
        ViewPagerScroller.setScrollDuration(viewPager);
        viewPager.setPageMargin(pageMargin);
        // The pager is sized directly from the computed page width and height; requestLayout makes
        // the new params take effect.
        RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        vp.height = pageHeight;
        vp.width = pageWidth;
        viewPager.requestLayout();
        pointLayout = findViewById(R.id.wgt_board_carousel_point_layout);
        // Registration is what lets onEventMainThread receive AdvertData; destroy undoes it.
        EventBusManager.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops both the auto-scroll and the ad timers but leaves paused unchanged, so
        // onAttachedToWindow can restart them.
        super.onDetachedFromWindow();
        //页面不可见时取消滚动
        cancelAutoScroll();
        //页面不可见时取消广告展示
        cancelExposure();
    }

    public void resume() {
        // Acts only after a pause. It clears the flag first, because scheduleAutoScroll returns
        // early while paused is set.
        if (paused) {
            paused = false;
            scheduleAutoScroll();
            startExposure();
        }
    }

    public void pause() {
        // The flag blocks any later scheduleAutoScroll, including from visibility, focus and page
        // callbacks, until resume.
        paused = true;
        cancelAutoScroll();
        cancelExposure();
    }

    private void clearState() {
        // Removing all callbacks drops the pending scroll and all three exposure runnables in one
        // call.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        pointLayout.removeAllViews();
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        if (pageItems != null) {
            pageItems.clear();
        }
        if (viewPager != null) {
            // The adapter and page listener are detached here, so setData can attach a fresh
            // adapter and add this listener exactly once.
            viewPager.setAdapter(null);
            viewPager.removeOnPageChangeListener(this);

        }
        if (items != null) {
            items.clear();
        }
        // Clearing the slot list means a later setData with a non-zero position has no slots, and
        // every ad event is then dropped.
        if (adIdList != null) {
            adIdList.clear();
        }
        if (adMap != null) {
            adMap.clear();
        }
    }

    //页面销毁时清理资源
    public void destroy() {
        // Unregisters before clearing, so no further AdvertData events arrive. After the fields
        // are set to null, the null checks in the event, timer and ad-load callbacks make them
        // return early.
        EventBusManager.getDefault().unregister(this);
        clearState();
        handler = null;
        pageItems = null;
        items = null;
        adIdList = null;
        adMap = null;
        // The placeholder and cached bitmaps are released; bind recreates the placeholder if it
        // finds it recycled.
        recycleBitmap(placeholderBitmap);
        bitmapCache.evictAll();
    }


    @Override
    protected void onAttachedToWindow() {
        // Both starts still respect paused and window visibility through the checks inside them.
        super.onAttachedToWindow();
        //页面可见时自动滚动
        scheduleAutoScroll();
        //页面可见时自动广告展示
        startExposure();
    }

    public void onEventMainThread(AdvertData advertData) {

        // Events are accepted only once data is set and only for slots enabled by setData.
        if (pageItems == null || pagerAdapter == null
                || advertData == null
                || TextUtils.isEmpty(advertData.getAdvId())
                || adIdList == null
                || !adIdList.contains(advertData.getAdvId())) {
            return;
        }

        // Visible ads of type 4 are loaded through showTtAd only when the sdk id starts with
        // "TT_API"; other type-4 ads are ignored. Any other type is bound directly, with the
        // AdvertData serving as both metadata and page content.
        if (advertData.isVisiable()) {
            if (advertData.getAdType() == 4) {
                if (advertData.getSdkId().startsWith("TT_API")) {
                    showTtAd(advertData);
                }
            } else {
                updateAdItem(advertData, advertData);
            }
        } else {
            removeAd(advertData);
        }
    }

    private void showTtAd(final AdvertData advertData) {

        // Both the app key and the slot id come from AdManager first and fall back to string
        // resources; the slot fallback depends on which of the three slot ids the ad belongs to.
        String api = AdManager.getAppKey(advertData.getSdkId());
        if (api.isEmpty()) {
            api = getContext().getString(R.string.tt_app_id);
        }
        String adSlotId = AdManager.getAdField(advertData.getSdkId(), advertData.getAdvId());
        if (adSlotId.isEmpty()) {
            if (AD_ID_1.equals(advertData.getAdvId())) {
                adSlotId = getContext().getString(R.string.tt_board_carousel_banner_1);
            } else if (AD_ID_2.equals(advertData.getAdvId())) {
                adSlotId = getContext().getString(R.string.tt_board_carousel_banner_2);
            } else if (AD_ID_3.equals(advertData.getAdvId())) {
                adSlotId = getContext().getString(R.string.tt_board_carousel_banner_3);
            }
        }

        // Without both values no request is made and nothing is reported.
        if (TextUtils.isEmpty(adSlotId) || TextUtils.isEmpty(api)) {
            return;
        }

        // The request is reported before loading, so each load attempt is counted even if no
        // result comes back.
        AdUtils.reportAdRequest(advertData, adSlotId, api);
        TTApiAdHelper.loadBook(adSlotId, api, new TtAdLoadListener() {
            @Override
            public void onResult(TtAdCreative ad, int code) {
                // A result that arrives after destroy or clearState is dropped.
                if (pageItems == null || pageItems.isEmpty()) {
                    return;
                }
                // On success the creative becomes the page content while advertData stays as the
                // metadata. On failure the slot's page is removed and the slot is rescheduled
                // using the ad's carousel time.
                if (ad != null) {
                    updateAdItem(advertData, ad);
                } else {
                    removeAd(advertData);
                    scheduleExposureFor(advertData);
                    AdUtils.reportAdFail(advertData.getAdvId(), advertData);
                    AdUtils.logSdkResponse(advertData.getAdvId(), advertData.getSdkId(), 1, code + "");
                }
            }
        });
    }

    public void setData(List<BoardBannerInfo> data, int position) {
        // Every call starts from a clean state and a fresh adapter, even for null or empty data,
        // which leaves the banner with no pages.
        clearState();
        pagerAdapter = new BannerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        if (data != null && !data.isEmpty()) {
            // Ads are enabled only for position 0. One or more banners enable the first two slots,
            // and two or more also enable the third.
            if (position == 0) {
                if (adIdList == null) {
                    adIdList = new ArrayList<>();
                } else {
                    adIdList.clear();
                }
                if (data.size() >= 1) {
                    //广告位
                    adIdList.add(AD_ID_1);
                    adIdList.add(AD_ID_2);
                }
                if (data.size() >= 2) {
                    adIdList.add(AD_ID_3);
                }
            }
            pointLayout.removeAllViews();
            BannerItem bannerItem;
            for (BoardBannerInfo view : data) {
                bannerItem = createBannerItem(view);
                pageItems.add(bannerItem);
                //保存原始数据，方便添加广告
                items.add(bannerItem);
            }
            // The pager starts on page 1, because page 0 is treated as an edge page by the
            // indicators and the wrap logic.
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(1);
            updateIndicators();
            scheduleAutoScroll();
            if (tabRefreshListener != null) {
                // The first page's bitmap comes from its drawing cache, which may still be empty
                // or show the placeholder at this point.
                tabRefreshListener.onBitmapReady(getItemBitmap(pageItems.get(0)));
            }
            //有可显示的广告，则进行广告计时展示
            if (adIdList != null && !adIdList.isEmpty()) {
                // Delay 0 asks for each enabled slot right away; -1 keeps the stored last-exposure
                // id.
                for (String adId : adIdList) {
                    scheduleExposure(adId, -1, 0);
                }
            }
        }
        // The listener is added after setCurrentItem(1), so that initial move does not reach
        // onPageSelected.
        currentPosition = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
    }

    private BannerItem createBannerItem(BoardBannerInfo data) {
        // A null ad id marks a content item, so click and onShown take the BoardBannerInfo branch.
        BannerItem item = new BannerItem();
        item.bind(null, data, null);
        return item;
    }

    private void updateAdItem(AdvertData advertData, Object adData) {
        // Nothing happens before setData has built pages and enabled this slot.
        if (pageItems == null || pageItems.isEmpty() || pagerAdapter == null
                || adIdList == null || adIdList.isEmpty() || !adIdList.contains(advertData.getAdvId())) {
            return;
        }
        if (adMap == null) {
            adMap = new HashMap<>();
        }
        // The selected index is used both to decide whether an in-place rebind counts as shown and
        // to restore the pager position after a rebuild.
        int currentPos = viewPager.getCurrentItem();
        int index = 0;
        //当前广告是否已经显示
        for (BannerItem pageItem : pageItems) {
            if (advertData.getAdvId().equals(pageItem.getAdId())) {
                pageItem.bind(advertData.getAdvId(), adData, advertData);
                //如果是当前广告，则认为页面可见，直接启动广告逻辑
                if (index == currentPos) {
                    pageItem.onShown();
                }
                return;
            }
            ++index;
        }
        // Only a new slot causes a rebuild: pageItems becomes the content items plus every stored
        // ad, in adIdList order.
        BannerItem item = new BannerItem();
        item.bind(advertData.getAdvId(), adData, advertData);
        adMap.put(advertData.getAdvId(), item);
        //调整pageItems加入广告
        //更新pagerAdapter
        cancelAutoScroll();
        pageItems.clear();
        pageItems.addAll(items);

        //添加广告到pageItems
        for (String id : adIdList) {
            if (adMap.containsKey(id)) {
                if (AD_ID_1.equals(id)) {
                    pageItems.add(Math.min(2, pageItems.size()), adMap.get(id));
                } else if (AD_ID_2.equals(id)) {
                    pageItems.add(Math.min(3, pageItems.size()), adMap.get(id));
                } else if (AD_ID_3.equals(id)) {
                    if (pageItems.size() < 5) {
                        pageItems.add(adMap.get(id));
                    } else {
                        pageItems.add(5, adMap.get(id));
                    }
                }
            }
        }
        // A new adapter makes the pager re-instantiate every page. The old index is then restored
        // without animation, though it may now hold a different item.
        pagerAdapter = new BannerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPos, false);
        // Whatever item now sits at the old index counts as shown, which starts ad exposure if it
        // is an ad.
        if (currentPos >= 0 && currentPos < pageItems.size()) {
            BannerItem currentItem = pageItems.get(currentPos);
            currentItem.onShown();
        }
        updateIndicators();
        scheduleAutoScroll();
    }

    private void removeAd(AdvertData data) {
        if (pageItems == null || pageItems.isEmpty() || pagerAdapter == null) {
            return;
        }
        // The slot is removed from adMap even when no page carries it, so startExposure will
        // schedule it again.
        if (adMap != null && adMap.containsKey(data.getAdvId())) {
            adMap.remove(data.getAdvId());
        }
        boolean shouldNotify = false;
        //是否当前项被移除了
        boolean currentItemRemoved = false;
        int currentPos = viewPager.getCurrentItem();
        // The current item is read before removal so it can be found by identity afterwards.
        BannerItem currentItem = pageItems.get(currentPos);
        // The loop breaks right after the removal, so the list is not iterated further after it
        // changes.
        for (BannerItem item : pageItems) {
            if (data.getAdvId().equals(item.getAdId())) {
                shouldNotify = pageItems.remove(item);
                if (item != currentItem) {
                    currentItemRemoved = false;
                } else {
                    currentItemRemoved = true;
                }
                break;
            }
        }
        if (shouldNotify) {
            int currentIndex;
            // If the selected page was removed: going forward selects currentPos + 1, clamped to
            // the last index (removing page 5 of 6 leaves 5 pages and selects 4). Going backward
            // gives -1, which is clamped to 0.
            if (currentItemRemoved) {
                //如果是当前移除项被移除了，那么选择下一个
                if (scrollBackward) {
                    currentIndex = -1;
                } else {
                    currentIndex = currentPos + 1;
                }
                if (currentIndex < 0) {
                    //到第一个
                    currentIndex = 0;
                } else if (currentIndex >= pageItems.size()) {
                    //后无item则显示最后一个
                    currentIndex = pageItems.size() - 1;
                }
            } else {
                //显示当前项
                currentIndex = pageItems.indexOf(currentItem);
            }
            // The adapter is rebuilt only when a page was actually removed.
            pagerAdapter = new BannerPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentIndex);
            updateIndicators();
        }
    }

    private void updateIndicators() {
        // Dots exist for the inner pages only, size - 2 of them. Page p selects dot p - 1; for
        // example, 5 pages give 3 dots, and page 1 lights dot 0. With 2 or fewer pages no dots are
        // drawn.
        pointLayout.removeAllViews();
        ImageView imageView;
        LinearLayout.LayoutParams layoutParams;
        int size = pageItems.size();
        for (int i = 0; i < (size - 2); i++) {
            imageView = new ImageView(getContext());
            if (i == (viewPager.getCurrentItem() - 1)) {
                imageView.setBackgroundDrawable(selectedDot);
            } else {
                imageView.setBackgroundDrawable(normalDot);
            }
            layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            layoutParams.leftMargin = dotMargin;
            pointLayout.addView(imageView, layoutParams);
        }
    }

    /**
     * Each run moves one page and posts nothing; the next run is scheduled by onPageSelected. For
     * 5 pages the sequence is 1→2→3; at 3 it turns to 2 and flips backward; 2→1; at 1 it goes to 2
     * and flips forward, so the edge pages 0 and 4 are never auto-selected.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        public void run() {
            if (pageItems.size() > 1) {
                int position = -1;
                int currentPos = viewPager.getCurrentItem();
                if (scrollBackward) {
                    if (currentPos == 1) {
                        position = 2;
                        scrollBackward = false;
                    } else {
                        position = currentPos - 1;
                    }
                } else {
                    if (currentPos == (pageItems.size() - 2)) {
                        position = currentPos - 1;
                        scrollBackward = true;
                    } else {
                        currentPos = currentPos + 1;
                        position = currentPos;
                    }
                }
                viewPager.setCurrentItem(position, true);
            }
        }
    };

    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

        public void onLoadingStarted(String imageUri, View view) {
        }

        // Failures and cancels do nothing, so the page keeps the placeholder.
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Loads that finish after destroy or clearState are ignored.
            if (pageItems != null && !pageItems.isEmpty()) {
                if (!TextUtils.isEmpty(imageUri)) {
                    if (loadedImage != null && !loadedImage.isRecycled()) {
                        //由于是异步请求，此处按imageUrl取ImageView
                        //防止加载完成后ViewPager已切换item
                        ImageView imageView = viewPager.findViewWithTag(imageUri);
                        if (imageView != null) {
                            // The rounded copy, not the loaded image, is what gets cached, so
                            // later binds of the same URL reuse it directly.
                            Bitmap bitmap = roundCorners(loadedImage);
                            //添加缓存
                            bitmapCache.put(imageUri, bitmap);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                }
            }
        }

        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    private void scheduleAutoScroll() {
        // While paused, nothing is posted.
        if (paused) {
            return;
        }
        // The pending run is removed before posting, so at most one scroll is pending. It needs at
        // least two pages and a visible window.
        if (handler != null && getWindowVisibility() == View.VISIBLE) {
            handler.removeCallbacks(autoScrollRunnable);
            if (viewPager != null && pageItems.size() > 1) {
                handler.postDelayed(autoScrollRunnable, CAROUSEL_INTERVAL_MS);
            }
        }
    }

    private void cancelAutoScroll() {
        // Only the scroll runnable is removed; the exposure timers keep running.
        if (handler != null) {
            handler.removeCallbacks(autoScrollRunnable);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The next page wraps to index 1 at the end; for example, with 5 pages, position 4 gives
        // bg 5, which becomes 1. With a single page, bg becomes 0.
        if (tabRefreshListener != null) {
            BannerItem item = pageItems.get(position);
            int bg = position + 1;
            if (bg >= pageItems.size()) {
                bg = pageItems.size() > 1 ? 1 : 0;
            }
            BannerItem tagV = pageItems.get(bg);
            tabRefreshListener.onProgress(positionOffset, getItemBitmap(item), getItemBitmap(tagV));
        }
    }

    private Bitmap getItemBitmap(BannerItem item) {
        // The drawing cache is enabled on demand. The ad image is the fallback when the big image
        // yields no cache, as for pages that show the ad layout instead.
        item.bigImage.setDrawingCacheEnabled(true);
        Bitmap bitmap = item.bigImage.getDrawingCache();
        if (bitmap == null) {
            item.adImage.setDrawingCacheEnabled(true);
            bitmap = item.adImage.getDrawingCache();
        }
        return bitmap;
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // Edge pages light the dot of the inner page they jump to. With 5 pages (3 dots), page 0
        // lights dot 2, just as page 3 does, and page 4 lights dot 0, just as page 1 does.
        final int childCount = pointLayout.getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = pointLayout.getChildAt(i);
            if (position == 0 || position == pageItems.size() - 1) {//往左滑动到开始
                if (position == 0) {
                    if (i == childCount - 1) {//向左滑动新页面为选中页面
                        child.setBackgroundDrawable(selectedDot);
                    } else {
                        child.setBackgroundDrawable(normalDot);
                    }
                } else {//往右滑动到结尾
                    if (i == 0) {//向右滑动新页面为选中页面
                        child.setBackgroundDrawable(selectedDot);
                    } else {
                        child.setBackgroundDrawable(normalDot);
                    }
                }
            } else {
                if (i == (position - 1)) {
                    child.setBackgroundDrawable(selectedDot);
                } else {
                    child.setBackgroundDrawable(normalDot);
                }
            }
        }
        // Each selection, including ones made by the auto-scroll, re-arms the next auto-scroll.
        scheduleAutoScroll();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //手动操作，取消自动滚动
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (handler != null) {
                handler.removeCallbacks(autoScrollRunnable);
            }
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            scheduleAutoScroll();
        }

        // Exposure and wrap happen only after a page settles, not during dragging or settling.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }

        //被滑到的页面可见
        if (pageItems != null && pageItems.get(currentPosition) != null) {
            BannerItem item = pageItems.get(currentPosition);
            item.onShown();
        }

        // Landing on an edge page jumps without animation to the matching inner page: page 0 goes
        // to size - 2, and the last page goes to 1.
        if (currentPosition == 0) {
            viewPager.setCurrentItem(pageItems.size() - 2, false);
        } else if (currentPosition == (pageItems.size() - 1)) {
            viewPager.setCurrentItem(1, false);
        }
    }

    /**
     * One page with its own inflated view, bound to one of three kinds of content: a
     * BoardBannerInfo banner, an AdvertData ad, or a TtAdCreative ad. adId and advert are set only
     * for ads.
     */
    private class BannerItem {

        private boolean exposed = false;
        private ImageView bigImage, iconLog;
        private ImageView adImage;
        private View rootView;
        private TextView adTitleView, adDescView;
        private View adLayout;
        private String adId;
        private AdvertData advert;
        private Object data;
        private AdCloseGroup closeGroup;

        BannerItem() {
            // The view is inflated without a parent; the adapter attaches it to the pager and
            // detaches it again as needed.
            rootView = inflater.inflate(R.layout.item_board_carousel_banner_layout, null);
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Banner clicks follow the banner's action and log event "2038" with the
                    // 1-based position. Ad clicks cast the context to Activity, and TtAdCreative
                    // clicks also report the click themselves.
                    if (data == null) {
                        return;
                    }
                    if (data instanceof BoardBannerInfo) {
                        BoardBannerInfo info = (BoardBannerInfo) data;
                        BoardUtils.handleRoute(getContext(), info.getAction());
                        LogService.getInstance().logEvent(String.valueOf(info.getId()), "2038", "", info.getName() + " 图片" + (info.getPosition() + 1));
                    } else if (!TextUtils.isEmpty(adId) && advert != null) {
                        //广告条目
                        Activity activity = (Activity) getContext();
                        if (data instanceof AdvertData) {
                            AdvertData ad = (AdvertData) data;
                            AdClickHandler.onAdClicked(activity, ad, null);
                        } else if (data instanceof TtAdCreative) {
                            TTApiAdHelper.handleAdClick(activity, (TtAdCreative) data);
                            AdUtils.reportAdClick(activity, adId, advert);
                        }
                    }
                }
            });
            bigImage = rootView.findViewById(R.id.carousel_big_image_view);
            closeGroup = rootView.findViewById(R.id.ad_close_group);
            // The bottom shader is always hidden, and the ad logo stays hidden unless a
            // TtAdCreative is bound.
            rootView.findViewById(R.id.carousel_btm_shader_view).setVisibility(View.GONE);
            //设置尺寸
            FrameLayout.LayoutParams bigParams = (FrameLayout.LayoutParams) bigImage.getLayoutParams();
            // Both the banner image and the ad layout take the full page size.
            bigParams.width = pageWidth;
            bigParams.height = pageHeight - 0;
            iconLog = rootView.findViewById(R.id.icon_ad_log);
            iconLog.setVisibility(View.GONE);

            adLayout = rootView.findViewById(R.id.carousel_ad_layout);
            FrameLayout.LayoutParams adParams = (FrameLayout.LayoutParams) adLayout.getLayoutParams();
            adParams.width = pageWidth;
            adParams.height = pageHeight - 0;
            adImage = rootView.findViewById(R.id.carousel_ad_image_view);
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
            //按图示比例
            double widthRadio = 0.69;
            imageParams.width = (int) (pageWidth * widthRadio);
            imageParams.height = pageHeight;
            adDescView = rootView.findViewById(R.id.carousel_ad_des_view);
            adTitleView = rootView.findViewById(R.id.carousel_ad_title_view);
        }

        public void bind(String adId, Object adObj, AdvertData advert) {
            // Rebinding resets exposure, so the new content is reported again when shown.
            exposed = false;
            this.adId = adId;
            this.data = adObj;
            this.advert = advert;
            //setTag(null)，防止回收view时将之前的tag作背景
            bigImage.setTag(null);
            // One placeholder is shared by all items; it is created lazily and recreated after
            // destroy recycles it.
            if (placeholderBitmap == null || placeholderBitmap.isRecycled()) {
                placeholderBitmap = createPlaceholderBitmap();
            }
            iconLog.setVisibility(View.GONE);
            if (adObj instanceof BoardBannerInfo) {
                BoardBannerInfo data = (BoardBannerInfo) adObj;
                adLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(data.getImageUrl())) {
                    // A cache hit uses the rounded bitmap directly. A miss shows the placeholder,
                    // tags the view with the URL and loads through imageLoadingListener, which
                    // rounds and caches the result.
                    Bitmap bitmap = bitmapCache.get(data.getImageUrl());
                    if (bitmap == null || bitmap.isRecycled()) {
                        bigImage.setImageBitmap(placeholderBitmap);
                        //设置bigImage当前图片地址，防止图片复用不对应
                        bigImage.setTag(data.getImageUrl());
                        ImageLoader.getInstance().displayImage(data.getImageUrl(), bigImage,
                                GlobalApp.getInstance().getRoundedCoverOptions(), imageLoadingListener);
                    } else {
                        bigImage.setImageBitmap(bitmap);
                    }
                } else {
                    bigImage.setImageBitmap(placeholderBitmap);
                }
            } else if (adObj instanceof AdvertData) {
                //广告条目
                AdvertData data = (AdvertData) adObj;
                // Type 1 is the image-and-text layout; its image loads without the shared
                // listener, so it is neither rounded nor cached.
                if (data.getAdType() == 1) {
                    //图文广告，含标题和描述
                    bigImage.setVisibility(View.GONE);
                    adLayout.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(data.getImageUrl())) {
                        ImageLoader.getInstance().displayImage(data.getImageUrl(), adImage);
                    }
                    adTitleView.setText(data.getAdName());
                    adDescView.setText(data.getAdText());
                } else {
                    adLayout.setVisibility(View.GONE);
                    bigImage.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getImageUrl())) {
                        Bitmap bitmap = bitmapCache.get(data.getImageUrl());
                        if (bitmap == null || bitmap.isRecycled()) {
                            bigImage.setImageBitmap(placeholderBitmap);
                            //设置bigImage当前图片地址，防止图片复用不对应
                            bigImage.setTag(data.getImageUrl());
                            ImageLoader.getInstance().displayImage(data.getImageUrl(), bigImage,
                                    GlobalApp.getInstance().getRoundedCoverOptions(), imageLoadingListener);
                        } else {
                            bigImage.setImageBitmap(bitmap);
                        }
                    } else {
                        bigImage.setImageBitmap(placeholderBitmap);
                    }
                }
            } else if (adObj instanceof TtAdCreative) {
                // Creatives show the ad logo inset 4 dp from the right and 2 dp from the bottom,
                // and use the ad layout with the big image cleared.
                FrameLayout.LayoutParams logoParams = (FrameLayout.LayoutParams) iconLog.getLayoutParams();
                logoParams.rightMargin = DeviceInfo2.dpToPx(4);
                logoParams.bottomMargin = DeviceInfo2.dpToPx(2);
                iconLog.setImageResource(R.drawable.icon_ad_tt_sign);
                iconLog.setVisibility(View.VISIBLE);

                final TtAdCreative data = (TtAdCreative) adObj;
                bigImage.setVisibility(View.GONE);
                bigImage.setImageBitmap(null);
                adLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getFirstImageUrl())) {
                    ImageLoader.getInstance().displayImage(data.getFirstImageUrl(), adImage);
                }
                adTitleView.setVisibility(View.VISIBLE);
                adTitleView.setText(data.getTitle());
                adDescView.setText(data.getDescription());
            }
        }

        View getView() {
            return rootView;
        }

        String getAdId() {
            return adId;
        }

        void onShown() {
            // The close control is hidden first and shown again only for ad pages.
            if (data == null) {
                return;
            }
            closeGroup.setCloseIsShow(false);
            if (data instanceof BoardBannerInfo) {
                // In this branch exposed is never set, so the exposure log "2037" is written each
                // time the page is shown while the view is shown and its tab index matches the
                // activity's.
                if (!exposed) {
                    BoardBannerInfo info = (BoardBannerInfo) data;
                    if (BoardCarouselBannerView.this.context != null && BoardCarouselBannerView.this.context instanceof FrameActivity) {
                        //上报曝光
                        if (isShown() && titleTabIndex == ((FrameActivity) BoardCarouselBannerView.this.context).getTitleTabIndex()) {
                            LogService.getInstance().logEvent(String.valueOf(info.getId()), "2037", "", info.getName() + " 图片" + (info.getPosition() + 1));
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(adId) && advert != null) {
                //广告位
                closeGroup.setCloseIsShow(true);
                // Ad exposure is reported once per bind: the creative's show URLs, then the show
                // report, then a timer for the slot's next request based on the ad's carousel
                // time.
                if (!exposed) {
                    if (data instanceof TtAdCreative) {
                        TTApiAdHelper.sendReport(((TtAdCreative) data).getShowUrls());
                    }
                    AdUtils.reportAdShow(null, adId, advert);
                    BoardCarouselBannerView.this.scheduleExposureFor(advert);
                    exposed = true;
                }
            }
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // After destroy, pageItems is null and the count is 0.
            return pageItems == null ? 0 : pageItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each item reuses its single view, so the view is first detached from any earlier
            // container, for example after an adapter swap.
            View view = pageItems.get(position).getView();
            if (view.getParent() != null) {
                ((ViewGroup) (view.getParent())).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(container.getChildAt(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every data change re-instantiate all pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself, so pages are matched by identity.
            return arg0 == arg1;
        }

    }

    private class ScaleTransformer implements ViewPager.PageTransformer {

        final float MIN_SCALE = 0.8f;
        final float MAX_SCALE = 1.0f;
        final float MIN_ALPHA = 1.0f;
        final float MAX_ALPHA = 1.0f;

        /**
         * Vertical scale is linear in distance from centre: 1.0 at 0, 0.8 at ±1 and beyond; for
         * example, -0.5 gives 0.8 + 0.2 * 0.5 = 0.9. Alpha stays 1 because both alpha limits are
         * 1.
         */
        @Override
        public void transformPage(View page, float position) {
            if (position < -1) {
                page.setScaleY(MIN_SCALE);
                page.setAlpha(MAX_ALPHA);
            } else if (position <= 0) {
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                float alphaFactor = MIN_ALPHA + (1 - MIN_ALPHA) * (1 - Math.abs(position));
                //缩小竖直方向Y
                page.setScaleY(scaleFactor);
                page.setAlpha(alphaFactor);
            } else if (position <= 1) {
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                float alphaFactor = MIN_ALPHA + (1 - MIN_ALPHA) * (1 - Math.abs(position));
                //放大竖直方向Y
                page.setScaleY(scaleFactor);
                page.setAlpha(alphaFactor);
            } else {
                page.setScaleY(MIN_SCALE);
                page.setAlpha(MAX_ALPHA);
            }
        }
    }

    //添加定时任务，显示广告
    private void scheduleExposureFor(AdvertData advertData) {
        // The carousel time is in seconds and defaults to 30 when not positive. The ad's id is
        // stored as the slot's last exposure and is passed to the next request.
        if (advertData != null && handler != null) {
            long time = advertData.getCarouselTime();
            if (time <= 0) {
                //默认30s
                time = 30;
            }
            scheduleExposure(advertData.getAdvId(), advertData.getId(), time);
        }
    }

    //定时请求各广告位的广告
    private Runnable smallExposureRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by scheduleExposure for AD_ID_1, with the id stored in bigAdLastExposure.
            if (pageItems != null && !pageItems.isEmpty()) {
                AdManager.showAdIfAllowed(AD_ID_1, bigAdLastExposure);
            }
        }
    };
    private Runnable midExposureRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by scheduleExposure for AD_ID_2, with the id stored in midAdLastExposure.
            if (pageItems != null && !pageItems.isEmpty()) {
                AdManager.showAdIfAllowed(AD_ID_2, midAdLastExposure);
            }
        }
    };
    private Runnable bigExposureRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by scheduleExposure for AD_ID_3, with the id stored in smallAdLastExposure.
            if (pageItems != null && !pageItems.isEmpty()) {
                AdManager.showAdIfAllowed(AD_ID_3, smallAdLastExposure);
            }
        }
    };

    private void cancelExposure() {
        // Only pending timers are dropped; the stored last-exposure ids remain for the next
        // request.
        if (handler != null) {
            handler.removeCallbacks(smallExposureRunnable);
            handler.removeCallbacks(midExposureRunnable);
            handler.removeCallbacks(bigExposureRunnable);
        }
    }

    private void startExposure() {
        // Re-arms a slot one second out when it has no ad page or its ad was already shown. An ad
        // not yet shown is left alone, since its onShown schedules the next request.
        if (handler == null || pageItems == null || pageItems.isEmpty()) {
            return;
        }
        //没有对应广告或广告已展示过时，重新定时请求广告
        if (adMap == null || adMap.isEmpty()) {
            scheduleExposure(AD_ID_1, -1, 1);
            scheduleExposure(AD_ID_2, -1, 1);
            scheduleExposure(AD_ID_3, -1, 1);
        } else {
            if (adMap.containsKey(AD_ID_1)) {
                if (adMap.get(AD_ID_1).exposed) {
                    scheduleExposure(AD_ID_1, -1, 1);
                }
            } else {
                scheduleExposure(AD_ID_1, -1, 1);
            }
            if (adMap.containsKey(AD_ID_2)) {
                if (adMap.get(AD_ID_2).exposed) {
                    scheduleExposure(AD_ID_2, -1, 1);
                }
            } else {
                scheduleExposure(AD_ID_2, -1, 1);
            }
            if (adMap.containsKey(AD_ID_3)) {
                if (adMap.get(AD_ID_3).exposed) {
                    scheduleExposure(AD_ID_3, -1, 1);
                }
            } else {
                scheduleExposure(AD_ID_3, -1, 1);
            }
        }
    }

    private void scheduleExposure(String adId, int lastExposure, long delay) {

        // The delay is in seconds, so 30 becomes 30000 ms. Each slot removes its pending runnable
        // before posting, so at most one request per slot is pending. Unknown ids do nothing.
        if (handler != null) {
            if (AD_ID_1.equals(adId)) {
                if (lastExposure != -1) {
                    bigAdLastExposure = lastExposure;
                }
                handler.removeCallbacks(smallExposureRunnable);
                handler.postDelayed(smallExposureRunnable, delay * 1000);
            } else if (AD_ID_2.equals(adId)) {
                if (lastExposure != -1) {
                    midAdLastExposure = lastExposure;
                }
                handler.removeCallbacks(midExposureRunnable);
                handler.postDelayed(midExposureRunnable, delay * 1000);
            } else if (AD_ID_3.equals(adId)) {
                if (lastExposure != -1) {
                    smallAdLastExposure = lastExposure;
                }
                handler.removeCallbacks(bigExposureRunnable);
                handler.postDelayed(bigExposureRunnable, delay * 1000);
            }
        }
    }

    private Bitmap createPlaceholderBitmap() {
        // The placeholder is a light gray page-sized bitmap with the default icon centred; for
        // example, a 1048 px page and a 200 px icon put it at x = 424. It then gets the same
        // rounding as loaded images.
        Bitmap defaultBitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(defaultBitmap);
        canvas.drawColor(getResources().getColor(R.color.light_gray));
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_default_big);
        canvas.drawBitmap(icon, (pageWidth - icon.getWidth()) / 2, (pageHeight - icon.getHeight()) / 2, null);
        recycleBitmap(icon);
        return roundCorners(defaultBitmap);
    }

    private void recycleBitmap(final Bitmap bitmap) {
        // Guards against null and double recycling, because destroy and the image helpers may both
        // release the same bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 图片圆角
     */
    private Bitmap roundCorners(Bitmap src) {
        // The output is always page-sized. The source is stretched to the page size without
        // keeping its aspect ratio, then drawn with SRC_IN over a rounded rectangle of radius 8
        // px. The scaled intermediate is recycled, but the source is not.
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(true);
        Bitmap output = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(output);

        float radius = 8;
        final RectF rectF = new RectF(0, 0, pageWidth, pageHeight);
        canvas.drawRoundRect(rectF, radius, radius, mPaint);//先画一个圆角矩形

        Bitmap bitmap = Bitmap.createScaledBitmap(src, pageWidth, pageHeight, false);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//取相交的部分
        canvas.drawBitmap(bitmap, 0, 0, mPaint);
        recycleBitmap(bitmap);
        return output;
    }

    public int getTitleTabIndex() {
        return titleTabIndex;
    }

    /**
     * Should match the FrameActivity tab that hosts this banner; otherwise content exposure is
     * never logged.
     */
    public void setTitleTabIndex(int titleTabIndex) {
        this.titleTabIndex = titleTabIndex;
    }
}
