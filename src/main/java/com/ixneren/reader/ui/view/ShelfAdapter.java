/*
 * Binds a shelf list of mixed items (shelf books, book groups, advertisement entries and an
 * add-book tile) into a RecyclerView grid, using one item layout for every position. Each bind
 * resets the recycled holder's widgets and sizes the cover from itemWidth and itemHeight. It then
 * branches on the item's runtime type to fill the cover, title, badges and click handlers. A cover
 * comes from the ShelfCoverGenerator cache when present; otherwise a default cover shows while
 * ImageLoader fetches the image, and the real cover is drawn only if the view's tag still matches.
 * Advertisement state (adData, adView, adVisible) is shared by setBooks, onBindViewHolder and
 * setAdVisible, and each of them feeds AdInteractionUtils.recordImpression2.
 */
package com.ixneren.reader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.bdtracker.TtAdEventListener;
import com.bytedance.bdtracker.AdFeedManager;
import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.NativeAdData;
import com.bytedance.bdtracker.NativeAdHolder;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdInteractionUtils;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.ads.view.AdCloseGroup;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.entity.AddShelfData;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ShelfBookCache;
import com.ixneren.reader.util.BookCoverGenerator;
import com.ixneren.reader.util.ShelfCoverGenerator;
import com.ixneren.readerapi.content.DownloadState;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.fenvozo.ffmob.model.NatiAd;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String logTag = ShelfAdapter.class.getSimpleName();
    /**
     * 书架中的书籍
     */
    private List<IBook> books;

    private Context context;

    /**
     * When true, shelf books show a checkbox whose selected state comes from ShelfBookCache, and
     * groups show their book count; setSelectMode and setBooksWithMode change it.
     */
    private boolean selectMode = false;

    /**
     * Applied on every bind to the cover, the name layout and the close group, so all grid cells
     * share one width.
     */
    private int itemWidth; // 书图片的显示大小
    private int itemHeight;

    /**
     * adVisible, adData and adView are passed together to AdInteractionUtils.recordImpression2 on
     * each bind and in setAdVisible; adData and adView point at the last advertisement item bound.
     */
    private boolean adVisible; // 广告图片是否可见
    private int adPosition;    // 广告图片在列表中的位置
    private View adView;    // 广告所在的视图
    private AdvertData adData; // 当前广告的数据
    /**
     * Holds the first parent passed to onCreateViewHolder; later calls leave it unchanged.
     */
    private ViewGroup shelfParent;

    /**
     * Hash code of the advertisement whose show event was last reported from a TT_SDK feed
     * callback; onAdShow skips an ad with the same hash code.
     */
    private int lastClickHash;

    /**
     * Set from the homePage flag of the three-argument constructor and false otherwise.
     */
    private boolean compactMode;

    /**
     * Touch points handed to AdInteractionUtils.buildNativeWrapper when an advertisement item is
     * clicked.
     */
    private Point touchDown;
    private Point touchUp;

    /**
     * Listener for advertisement cover images. On success it wraps the image into a shelf cover
     * and sets it on the loading view without checking the view's tag; on failure it removes the
     * image's disk cache file.
     */
    private ImageLoadingListener coverLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            LogUtil.w(logTag, "图书封面加载失败：" + imageUri);
            deleteCachedCover(imageUri);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A missing URI or a null or recycled bitmap leaves the default cover in place.
            if (TextUtils.isEmpty(imageUri) || loadedImage == null || loadedImage.isRecycled()){
                return;
            }
            Bitmap cb = ShelfCoverGenerator.createBookCover(imageUri, loadedImage);
            if (view != null && view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(cb);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    /**
     * Caches the child views of one grid item so binding does not search the layout again; of the
     * two close groups, binding shows at most one, chosen by the advertisement's type.
     */
    class ShelfViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView updateTip;
        private ImageView coverView;
        private RelativeLayout progressLayout;
        private RoundProgressBar downloadProgress;
        private LinearLayout containerLayout;
        private TextView selectCheckbox;
        private ImageView adLogo;//广告logo
        private LinearLayout nameLayout;
        private AdCloseGroup adCloseGroup;
        private AdCloseGroup adCloseGroupAlt;
        private RelativeLayout shelfLayout;

        private ImageView voiceIcon;

        public ShelfViewHolder(View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.ll_container);
            titleView = (TextView) itemView
                    .findViewById(R.id.txt_book_name);
            progressLayout = itemView
                    .findViewById(R.id.layout_progress);
            downloadProgress = (RoundProgressBar) itemView
                    .findViewById(R.id.download_progress_bar);
            coverView = (ImageView) itemView
                    .findViewById(R.id.img_book_cover);
            selectCheckbox = (TextView) itemView.findViewById(R.id.book_select_checkbox);
            updateTip = (TextView) itemView.findViewById(R.id.shelf_book_chapter_update_tip);
            adLogo = itemView.findViewById(R.id.adimage_logo);
            nameLayout = itemView.findViewById(R.id.book_name_layout);
            adCloseGroup = itemView.findViewById(R.id.ad_close_group);
            adCloseGroupAlt = itemView.findViewById(R.id.ad_close_group_zxr);
            voiceIcon = itemView.findViewById(R.id.img_voice);

            shelfLayout =  itemView.findViewById(R.id.relative_shelves);

        }
    }

    /**
     * Builds a non-compact adapter and copies the list through setBooks, which also sets the
     * advertisement state from the list's first entry.
     */
    public ShelfAdapter(Context ctx, List<IBook> allBooks) {
        context = ctx;
        books = new ArrayList<IBook>();
        adVisible = false;
        compactMode = false;
        // Cover width is 26% of screen width and height is 1.4 times that, e.g. a 1080-pixel
        // screen gives 280.8, truncated to 280, and a height of 280 * 1.4 = 392.
        itemWidth = (int) (DeviceInfo2.getScreenSize().first * 0.26f);
        itemHeight = (int) (itemWidth * 1.4);
        setBooks(allBooks);
    }

    /**
     * Same as the two-argument constructor except that homePage sets compactMode.
     */
    public ShelfAdapter(Context ctx, List<IBook> allBooks, boolean homePage){
        context = ctx;
        books = new ArrayList<IBook>();
        adVisible = false;
        compactMode = homePage;
        itemWidth = (int) (DeviceInfo2.getScreenSize().first * 0.26f);
        itemHeight = (int) (itemWidth * 1.4);
        setBooks(allBooks);
    }
    /**
     * 设置书籍图片的显示宽度
     * @param width 宽度
     */
    public void setItemWidth(int width) {
        itemWidth = width;
    }
    /**
     * The setters change only the size fields; positions already bound keep their old size until
     * they are bound again, for example after notifyDataSetChanged.
     */
    public void setItemHeight(int height){ itemHeight = height;}

    /**
     * 设置书籍列表
     * @param allBooks 新的图书列表
     */
    public void setBooks(List<IBook> allBooks) {

        // Clearing first keeps only the new entries; a null or empty list leaves the shelf empty
        // and resets the advertisement state.
        books.clear();

        if (allBooks != null && !allBooks.isEmpty()){
            books.addAll(allBooks);
            IBook firstBook = allBooks.get(0);
            // Only the first entry is checked for an advertisement. When it is one, adData takes
            // it while adView and adPosition keep their earlier values; otherwise all three are
            // reset.
            if (firstBook instanceof AdvertData){
                adData = (AdvertData) firstBook;
            } else {
                adData = null;
                adPosition = 0;
                adView = null;
            }
        } else {
            adData = null;
            adPosition = 0;
            adView = null;
        }

        // Rebinds every position, which is where adView is set to the advertisement's item view.
        notifyDataSetChanged();
    }

    /**
     * Sets the mode before setBooks so its single notifyDataSetChanged binds the new list in that
     * mode.
     */
    public void setBooksWithMode(List<IBook> allBooks, boolean selectMode) {
        this.selectMode = selectMode;
        setBooks(allBooks);
    }

    public void setAdVisible(boolean visible) {
        adVisible = visible;
        // Records the visibility change at once rather than waiting for the next bind.
        AdInteractionUtils.recordImpression2(adVisible, adData, adView);
    }

    /**
     * 当指定图书在列表中时，返回所在的位置
     * @param book 图书对象
     * @return 当 >= 0 时，图书在列表中的位置
     */
    public int indexOfBook(IBook book) {
        // Precondition: book must be a ShelfBook, or the cast throws ClassCastException. Matching
        // is by book id, so a different object with the same id counts as found; entries that are
        // not ShelfBook are skipped.
        int index = 0;
        ShelfBook b = (ShelfBook) book;

        if (null == books || books.size() <= 0) return -1;
        Iterator<IBook> it = books.iterator();
        while (it.hasNext()) {
            IBook iBook = it.next();
            if (iBook instanceof ShelfBook) {
                if (b.getBookId().equals(((ShelfBook) iBook).getBookId())) {
                    index = books.indexOf(iBook);
                    return index;
                }
            }
        }
        // Returns -1 when the shelf is empty or no ShelfBook on it has the same id.
        return -1;
    }

    /**
     * Rebinds all positions so checkboxes and group counts appear or disappear.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public ShelfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (shelfParent == null)
            shelfParent = parent;
        // Every view type inflates the same grid item layout; onBindViewHolder adapts it to the
        // item type.
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.shelf_book_gird_item_layout, parent, false);
        return new ShelfViewHolder(convertView);
    }

    private IBook getBook(int position) {
        return books.get(position);
    }

    /**
     * Used for local TXT books, for ads without an image, and as the placeholder while an image
     * loads.
     */
    private void showDefaultCover(ImageView imageView) {
        Bitmap cb = ShelfCoverGenerator.getDefaultCover();
        imageView.setImageBitmap(cb);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ShelfViewHolder vh = (ShelfViewHolder) holder;
        IBook book = getBook(position);

        // Holders are reused across item types, so every widget a branch below may change is first
        // put back to its hidden or empty state; without this, a badge, progress ring or cover
        // click listener from an earlier item would stay on the new one.
        vh.progressLayout.setVisibility(View.GONE);
        vh.downloadProgress.setVisibility(View.GONE);
        vh.updateTip.setVisibility(View.GONE);
        vh.selectCheckbox.setVisibility(View.GONE);
        vh.selectCheckbox.setText("");
        vh.titleView.setVisibility(View.VISIBLE);
        vh.voiceIcon.setVisibility(View.GONE);
        vh.adCloseGroup.setCloseIsShow(false);
        vh.adCloseGroupAlt.setCloseIsShow(false);
        vh.shelfLayout.setVisibility(View.GONE);
        vh.coverView.setOnClickListener(null);
        vh.coverView.setClickable(false);

        // The casts require the cover's parent to be a RelativeLayout, the name layout's a
        // FrameLayout and the close group's a LinearLayout.
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)  vh.coverView.getLayoutParams();
        rp.width = itemWidth;
        rp.height = itemHeight;
        vh.coverView.setLayoutParams(rp);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vh.nameLayout.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) vh.adCloseGroup.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams2.width = itemWidth;
        vh.nameLayout.setLayoutParams(layoutParams);
        vh.adCloseGroup.setLayoutParams(layoutParams2);
        vh.adLogo.setVisibility(View.GONE);

        if (book != null) {
            // Clearing the tag makes a pending load started for the previous item stop matching
            // this view.
            vh.coverView.setTag(null);
            if (book instanceof ShelfBook) { // 我的书籍

                ShelfBook b = (ShelfBook) book;
                String bookCoverPath = checkCoverPath(b.getBookImg());
                if (bookCoverPath==null) {
                    b.setBookImgUrl("");
                }
                // The tag records which URI this view now expects, so CoverLoadingListener can
                // drop images that arrive after the holder is rebound.
                vh.coverView.setTag(b.getBookImg());

                // Local TXT books always get the default cover and skip the image cache and
                // loader.
                if (b.getBookType() == IBook.BookType.Type_Txt.ordinal()) {
                    // 本地书, 显示默认封面
                    showDefaultCover(vh.coverView);
                } else { // 从网络下载的图片
                    // 从缓存中取图片
                    Bitmap cb = ShelfCoverGenerator.getCachedBitmap(b.getBookImg());
                    // A cached generated cover is used directly; cancelling the view's pending
                    // ImageLoader task stops an older load from replacing it later.
                    if (null != cb && !cb.isRecycled()) {
                        ImageLoader.getInstance().cancelDisplayTask(vh.coverView);
                        vh.coverView.setImageBitmap(cb);
                    } else {
                        // 解析封面并生成
                        LogUtil.i(logTag, "加载封面: " + b.getBookImg());
                        // The default cover shows until the load finishes and CoverLoadingListener
                        // draws the generated cover.
                        showDefaultCover(vh.coverView);
                        ImageLoader.getInstance().displayImage(b.getBookImg(), vh.coverView, GlobalApp.getInstance().getDefaultCoverOptions(),
                                new CoverLoadingListener(vh.coverView, book));
                    }
                    // Voice books show a speaker icon whose bottom margin is the dp_19 dimension.
                    if (b.getBookType() == IBook.BookType.Type_VOICE_BOOK.ordinal()) {
                        RelativeLayout.LayoutParams mm = (RelativeLayout.LayoutParams) vh.voiceIcon.getLayoutParams();
                        mm.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_19);
                        vh.voiceIcon.setVisibility(View.VISIBLE);
                    }
                }
                // Off-shelf books (status 1) get an overlay sized to the cover minus the
                // generator's right margin, top margin and bottom offset, and shifted down by the
                // top margin.
                if (b.getOffStatus() ==1) {
                    //状态是下架，更新角标
                    RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) vh.shelfLayout.getLayoutParams();
                    mLayoutParams.width =itemWidth- ShelfCoverGenerator.getRightMargin();
                    mLayoutParams.height = itemHeight - ShelfCoverGenerator.getBottomOffset() - ShelfCoverGenerator.getTopMargin();
                    mLayoutParams.topMargin = ShelfCoverGenerator.getTopMargin();
                    vh.shelfLayout.setLayoutParams(mLayoutParams);
                    vh.shelfLayout.setVisibility(View.VISIBLE);
                }

                vh.titleView.setText(b.getBookName());
                vh.titleView.setTextColor(context.getResources().getColor(R.color.shelfcolor));
                if (b.getUpdateCount() > 0) { // 有更新的

                    RelativeLayout.LayoutParams mm = (RelativeLayout.LayoutParams) vh.updateTip.getLayoutParams();
                    mm.rightMargin = ShelfCoverGenerator.getRightMargin();
                    vh.updateTip.setVisibility(View.VISIBLE);
                    // The count is capped for display: 150 shows as 99+, while 12 shows as 12.
                    vh.updateTip.setText(context.getString(R.string.txt_upd_chapter_count, b.getUpdateCount()>99?"99+": b.getUpdateCount()));

                }
                if(selectMode) { // 如果是选择模式
                    vh.selectCheckbox.setBackgroundResource(R.drawable.shelf_book_checkbox_selector);
                    vh.selectCheckbox.setVisibility(View.VISIBLE); // 显示选择组件
                    vh.selectCheckbox.setSelected(ShelfBookCache.contains2(b));
                } else {
                    vh.selectCheckbox.setVisibility(View.GONE); // 隐藏选择组件
                }

                // Download progress is read only when hosted by FrameActivity and is scaled to
                // percent, e.g. 30 of 120 gives 30 * 100 / 120 = 25.
                if(context instanceof FrameActivity){ //下载状态
                    DownloadState state = FrameActivity.fetchDownloadState(b.getBookId());
                    if(null != state) {
                        int p = state.getProcess() * 100 / state.getMax();
                        vh.progressLayout.setVisibility(View.VISIBLE);
                        vh.downloadProgress.setVisibility(View.VISIBLE);
                        vh.downloadProgress.setMax(100);
                        vh.downloadProgress.setProgress(p);
                    }
                }

            } else if(book instanceof ShelfBookGroup){ // 书籍分组
                ShelfBookGroup g = (ShelfBookGroup)book;
                // Groups carry a fixed marker tag instead of a URI, so CoverLoadingListener draws
                // a cover generated from the group rather than the loaded image.
                vh.coverView.setTag("ShelfBookGroup");
                ImageLoader.getInstance().displayImage("drawable://2131230996", vh.coverView,
                        GlobalApp.getInstance().getDefaultCoverOptions(), new CoverLoadingListener(vh.coverView, book));
                vh.titleView.setText(g.getGroupName());
                vh.titleView.setTextColor(context.getResources().getColor(R.color.shelfcolor));
                vh.selectCheckbox.setVisibility(View.GONE); // 隐藏选择组件
                // The freebook_recommend group never shows a count; other groups show theirs only
                // in select mode and only when ShelfBookCache counts at least one book.
                if(!"freebook_recommend".equals(g.getGroupId())) {
                    int bookCount = ShelfBookCache.countByGroup(g.getGroupId());
                    if (selectMode && bookCount > 0) { // 选择模式下显示分组中的图书数量
                        vh.selectCheckbox.setBackgroundResource(R.drawable.bg_num);
                        vh.selectCheckbox.setVisibility(View.VISIBLE); // 显示选择组件
                        vh.selectCheckbox.setText(String.valueOf(bookCount));
                    }
                }
            } else if(book instanceof AdvertData) { // 图片广告
                vh.selectCheckbox.setVisibility(View.GONE);
                AdvertData ad = (AdvertData) book;
                // Binding an advertisement makes it the current ad, and its item view the one used
                // for impression recording.
                adData = ad;
                adView = vh.itemView;
                if (adData != null) {
                    vh.adCloseGroup.setAdvId(adData.getAdvId());
                    vh.adCloseGroupAlt.setAdvId(adData.getAdvId());
                }

                String imgUrl = ad.getImageUrl();
                if (!TextUtils.isEmpty(imgUrl)) {
                    // Only advertisements without an SDK id have relative image paths expanded
                    // with the shelf ad base URL; URLs starting with http are used as given.
                    if (TextUtils.isEmpty(ad.getSdkId()) && !imgUrl.startsWith("http")) { // 相对地址，加上图片基路径
                        imgUrl = UrlManager.getShelfAdImageUrl(imgUrl);
                    }
                    // Ad covers load through the shared coverLoadingListener, which does not
                    // compare this tag.
                    vh.coverView.setTag(imgUrl);
                    Bitmap cb = ShelfCoverGenerator.getCachedBitmap(imgUrl);
                    if (null != cb && !cb.isRecycled()) {
                        ImageLoader.getInstance().cancelDisplayTask(vh.coverView);
                        vh.coverView.setImageBitmap(cb);
                    } else {
                        showDefaultCover(vh.coverView);
                        ImageLoader.getInstance().displayImage(imgUrl, vh.coverView, GlobalApp.getInstance().getDefaultCoverOptions(), coverLoadingListener);
                    }
                } else {
                    showDefaultCover(vh.coverView);
                }

                // Type 4 advertisements are labelled by sdk id prefix: GDT ones as 推广, BAI_DU and
                // ADX_SDK ones with a logo, and TT_SDK ones through their feed manager.
                if (ad.getAdType() == 4) {
                    vh.adCloseGroupAlt.setCloseIsShow(true);
                    if ("GDT".equals(ad.getSdkId()) || ad.getSdkId().startsWith("GDT_SDK")) {
                        // 显示“推广”文字
                        vh.titleView.setText("推广");
                    } else if (ad.getSdkId().startsWith("BAI_DU")) {//百度
                        vh.titleView.setText("广告");
                        vh.adLogo.setVisibility(View.VISIBLE);
                        vh.adCloseGroupAlt.setCloseIsShow(true);
                        vh.adCloseGroup.setCloseIsShow(false);
                        // The Baidu logo URL is read from whichever wrapper holds the SDK
                        // response; any other extra leaves the logo view shown with no image
                        // loaded into it.
                        if (ad.getExtra() instanceof NativeResponse) {
                            ImageLoader.getInstance().displayImage(((NativeResponse) ad.getExtra()).getBaiduLogoUrl(), vh.adLogo);
                        } else if (ad.getExtra() instanceof NativeAdHolder) {
                            ImageLoader.getInstance().displayImage(((NativeAdHolder) ad.getExtra()).getNativeResponse().getBaiduLogoUrl(), vh.adLogo);
                        }
                    } else if (ad.getSdkId().startsWith("ADX_SDK")) {

                        // The title falls back to 广告 when the SDK object gives no source.
                        Object sdkAd = ad.getExtra();
                        String title = null;
                        String image = "";
                        if (sdkAd instanceof NatiAd) {
                            NatiAd natiAd = (NatiAd) sdkAd;
                            title = natiAd.getSource();
                            image = natiAd.getIcon();
                            natiAd.clk((Activity) context,vh.coverView);

                        } else if (sdkAd instanceof NativeAdData) {
                            NativeAdData ttNativeAd = (NativeAdData) sdkAd;
                            title = ttNativeAd.getSource();
                            image = ttNativeAd.getIcon();
                        }
                        vh.adCloseGroupAlt.setCloseIsShow(true);
                        vh.adCloseGroup.setCloseIsShow(false);

                        if (TextUtils.isEmpty(title)) {
                            title = "广告";
                        }
                        vh.titleView.setText(title);
                        vh.adLogo.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(image, vh.adLogo);

                        // Cover clicks go to the SDK object and report the click; clicks elsewhere
                        // on the item reach the item listener set after this branch.
                        vh.coverView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (sdkAd instanceof NatiAd) {
                                    NatiAd natiAd = (NatiAd) sdkAd;
                                    natiAd.click((Activity) context);
                                } else if (sdkAd instanceof NativeAdData) {
                                    NativeAdData ttNativeAd = (NativeAdData) sdkAd;
                                    ttNativeAd.click(v);
                                }
                                if (book != null) {
                                    AdUtils.reportAdClick((Activity) context, ((AdvertData) book).getAdvId(), ad);
                                }
                            }
                        });
                    } else if (ad.getSdkId().startsWith("TT_SDK")) {
                        if (ad.getExtra() != null) {
                            // For TT_SDK ads the extra must be an AdFeedManager; the title is set
                            // only when an extra exists.
                            AdFeedManager feedAd = (AdFeedManager) ad.getExtra();
                            feedAd.bindAdView( (Activity) context, vh.coverView, vh.adLogo, vh.containerLayout, new TtAdEventListener() {
                                @Override
                                public void onAdClicked(View view) {
                                    // A click reported by the SDK is forwarded to the activity as
                                    // an item click on this advertisement.
                                    FrameActivity ac = (FrameActivity) context;
                                    if (ac != null) {
                                        ac.onItemClick(book);
                                    }
                                }

                                @Override
                                public void onAdShow() {
                                    if (ad != null) {
                                        // Repeated show callbacks for the same ad, e.g. after it
                                        // is rebound, report once; if another ad is reported in
                                        // between, the first one reports again.
                                        int hashCode = ad.hashCode();

                                        // 同一条广告只上报一次
                                        if (hashCode == lastClickHash) {
                                            return;
                                        }
                                        AdUtils.reportAdShow((Activity) context, ad.getAdvId(), ad);
                                        if (GlobalApp.getInstance().isDebug()) {
                                            AdUtils.logSdkResponse(ad.getAdvId(), ad.getSdkId(), 3, null);
                                        }
                                        lastClickHash = hashCode;
                                    }
                                }
                            });
                            vh.titleView.setText("广告");
                        }
                    }
                } else { // 非书架推广广告
                    // Advertisements of other types show their sdk id as the title, or 广告 when it
                    // is empty, and use the alternate close group.
                    if (TextUtils.isEmpty(ad.getSdkId())){
                        vh.titleView.setText("广告");
                    } else {
                        vh.titleView.setText(ad.getSdkId());
                    }
                    vh.adCloseGroup.setCloseIsShow(false);
                    vh.adCloseGroupAlt.setCloseIsShow(true);
                }
                // All advertisement titles use the gray colour, replacing the shelf colour a
                // recycled book holder may carry.
                vh.titleView.setTextColor(context.getResources().getColor(R.color.gray_cc));
            } else if(book instanceof AddShelfData) { // 添加书籍
                vh.coverView.setImageBitmap(BookCoverGenerator.getAddShelfCover());
                // INVISIBLE hides the add tile's title while keeping its space, so the tile lines
                // up with its neighbours.
                vh.titleView.setVisibility(View.INVISIBLE);
            }

            // Runs after every bind, not only for ads, with whichever ad was stored last.
            AdInteractionUtils.recordImpression2(adVisible, adData, adView);

            // Listeners are recreated on each bind so they capture the current item; for an
            // advertisement the click first replaces its extra with a wrapper built from the touch
            // points and the view.
            vh.itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (context instanceof FrameActivity) {
                        FrameActivity ac = (FrameActivity) context;
                        if (ac != null) {
                            if (book instanceof AdvertData) {
                                Object map = AdInteractionUtils.buildNativeWrapper(book, touchDown, touchUp, view);
                                ((AdvertData) book).setExtra(map);
                            }
                            ac.onItemClick(book);
                        }
                    }
                }
            });
            vh.itemView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
                    // Only shelf books have a long-press action.
                    FrameActivity ac = (FrameActivity) context;
                    if (ac != null && book instanceof ShelfBook) {
                        ac.onItemLongClick((ShelfBook) book);
                        return true;
                    }

                    // For other items, returning false leaves the long press unconsumed, so the
                    // view's click handling can still run on release.
                    return false;
                }
            });

        } else {
            vh.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Releases the context and advertisement references and empties the list without notifying the
     * RecyclerView.
     */
    public void clear() {
        context = null;
        adVisible = false;
        adData = null;
        adView = null;
        books.clear();
    }

    /**
     * Returns true only when the asset opens; a null context, an empty URL or an IOException gives
     * false, and an opened stream is closed in every case.
     */
    private boolean isAssetExists(String imgUrl) {
        if (this.context == null) {
            return false;
        }

        if (imgUrl == null || imgUrl.isEmpty()) {
            return false;
        }

        InputStream inputStream = null;
        AssetManager assetsManager = this.context.getResources().getAssets();
        try {
            // 去掉 "assets://" 前缀
            inputStream = assetsManager.open(imgUrl.substring(9));
            if (inputStream != null) {
                return true;
            }
        } catch (IOException e) {
            LogUtil.w(logTag, "打开" + imgUrl + "文件异常: " + e.getMessage());
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * 检测封面是否存在
     *
     * @return 封面地址
     */
    private String checkCoverPath(String cover) {
        // Returns null for an empty cover or a missing bundled asset; any other cover, remote URLs
        // included, is returned unchanged.
        if (cover == null || cover.isEmpty()) {
            return null;
        }

        if (cover.startsWith("assets://cover/")) {
            if (!isAssetExists(cover)) {
                // Also deletes the ImageLoader disk cache file for that URI.
                deleteCachedCover(cover);
                return null;
            }
        }

        return cover;
    }

    private void  deleteCachedCover(String cover) {
        // Resolves the ImageLoader disk cache file for the URI and deletes it if it exists, so the
        // next load cannot reuse that file.
        String path = ImageLoader.getInstance().getDiskCache().get(cover).getPath();
        LogUtil.i(logTag, "imageloader 缓存文件路径： " + path);
        File file = new File(path);
        if (file!=null && file.exists()) {
            LogUtil.i(logTag, "删除 imageloader 缓存文件： " + path);
            file.delete();
        }
    }

    /**
     * Load listener for book and group covers; it keeps the target view and the bound item so the
     * result can be checked against the view's tag when it arrives.
     */
    private class CoverLoadingListener implements ImageLoadingListener {

        private ImageView imageView;
        private IBook book;

        public CoverLoadingListener(ImageView coverView, IBook book){
            this.imageView = coverView;
            this.book = book;
        }

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            LogUtil.w(logTag, "图书封面加载失败：" + imageUri);
            deleteCachedCover(imageUri);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (TextUtils.isEmpty(imageUri) || loadedImage == null || loadedImage.isRecycled()){
                return;
            }
            // The tag decides what is drawn: the add-shelf marker and the group marker draw
            // generated covers, and any other tag must equal the loaded URI.
            String tag = String.valueOf(imageView.getTag());
            if (TextUtils.equals("AddShelfData", tag)) {
                imageView.setImageBitmap(BookCoverGenerator.getAddShelfCover());
                return;
            }
            if (TextUtils.equals("ShelfBookGroup", tag)){
                if (book instanceof  ShelfBookGroup) {
                    imageView.setImageBitmap(ShelfCoverGenerator.getGroupCover((ShelfBookGroup) book));
                }
                return;
            }
            // The URI no longer matches the tag, so the view now belongs to another item, which
            // keeps its own cover; this image is dropped.
            if (!imageUri.equals(tag)) {
                return;
            }
            // 加载完成，生成封面
            Bitmap cb = ShelfCoverGenerator.createBookCover(imageUri, loadedImage);
            if (imageView != null && imageView instanceof ImageView) {
                imageView.setImageBitmap(cb);
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    }

}
