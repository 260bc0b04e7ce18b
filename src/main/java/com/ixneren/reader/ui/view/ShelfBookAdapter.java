/*
 * Shows the user's shelf in a RecyclerView as a grid of book tiles, book groups, an optional
 * trailing "add book" tile, and feed ad tiles. setBooks copies the list into the adapter's own
 * list, remembers an ad found at index 0, and appends the add tile. onBindViewHolder fills
 * recycled holders by item type and sends taps to the hosting FrameActivity. Each ad type's SDK
 * object, kept as the AdvertData extra, gets its own text binding, click wiring and show report.
 * Covers come from a bitmap cache or from ImageLoader, and the view tag is checked so a late load
 * does not overwrite a reused tile.
 */
package com.ixneren.reader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixretra.ttadsdk.TTSdkUtil;
import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.Glide;
import com.bytedance.bdtracker.TtAdEventListener;
import com.bytedance.bdtracker.AdFeedManager;
import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.NativeAdData;
import com.bytedance.bdtracker.NativeAdHolder;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.ixneren.ads.bean.AdvertData;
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
import java.util.List;

public class ShelfBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String logTag;
    /**
     * View type for every item that is not an AdvertData, including groups and the add-tile entry.
     */
    public static final int TYPE_BOOK = 0x0001;
    /**
     * View type for AdvertData items, which get the separate ad layout and AdViewHolder.
     */
    public static final int TYPE_AD = 0x0002;
    /**
     * The adapter's own list, filled by setBooks. It can hold one extra AddShelfData at the end,
     * so positions line up with the caller's list only before that entry.
     */
    private List<IBook> books;
    /**
     * The ad whose exposure recordAdExposure reports. setBooks sets it from index 0, and binding
     * an ad tile replaces it.
     */
    private AdvertData advert;
    private Context context;
    /**
     * Root view of the ad tile bound most recently. It is passed to recordAdExposure as the view
     * an impression is recorded against.
     */
    private View adView;
    private LayoutInflater inflater;
    /**
     * Size in pixels given to each cover ImageView in both holders, computed once in the
     * constructors.
     */
    private int coverWidth, coverHeight;
    /**
     * When true, setBooks does not append the AddShelfData tile.
     */
    private boolean noAddEntry;
    /**
     * Whether the ad tile is currently on screen, as told by setAdVisible. Exposure is reported
     * only while this is true.
     */
    private boolean adVisible;
    private boolean selectMode = false;
    /**
     * Hash of the last ad whose show callback was reported from a feed-ad listener. It keeps
     * repeated show callbacks for the same object from reporting twice.
     */
    private int lastAdHash;
    /**
     * Hash of the last ad extra, or of the ad itself, reported by recordAdExposure. setBooks
     * resets it to 0 when the list has no ad at index 0, so a later ad is reported again.
     */
    private int lastExposureHash;
    private Point imageOffset;
    private Point imageSize;
    private ViewGroup parentGroup;

    public ShelfBookAdapter(Context cxt, List<IBook> newBooks) {
        logTag = ShelfBookAdapter.class.getSimpleName();
        context = cxt;
        books = new ArrayList<>();
        adVisible = false;
        inflater = LayoutInflater.from(context);
        noAddEntry = false;
        // The cover is 26% of the screen width, with a height 1.4 times the width. On a 1080 px
        // wide screen, 1080 × 0.26 = 280.8 truncates to 280, and the height is 280 × 1.4 = 392.
        coverWidth = (int) (DeviceInfo2.getScreenSize().first * 0.26f);
        coverHeight = (int) (coverWidth * 1.4);
        // setBooks runs last because it reads noAddEntry and calls notifyDataSetChanged, so every
        // field must already be set.
        setBooks(newBooks);
    }

    public ShelfBookAdapter(Context cxt, List<IBook> newBooks, boolean noAddEntry) {
        logTag = ShelfBookAdapter.class.getSimpleName();
        context = cxt;
        books = new ArrayList<>();
        adVisible = false;
        this.noAddEntry = noAddEntry;
        inflater = LayoutInflater.from(context);
        coverWidth = (int) (DeviceInfo2.getScreenSize().first * 0.26f);
        coverHeight = (int) (coverWidth * 1.4);
        // Same as the other constructor except that noAddEntry comes from the caller. It is
        // assigned before setBooks runs so the add tile is left out from the first fill.
        setBooks(newBooks);
    }

    /**
     * Replaces the shown list. The caller's list is copied rather than kept, so later changes to
     * it are not seen until setBooks is called again.
     */
    public void setBooks(List<IBook> newBooks) {
        books.clear();
        if (newBooks != null && !newBooks.isEmpty()) {
            books.addAll(newBooks);
            // Only index 0 is checked for an ad. An AdvertData elsewhere in the list still gets
            // the ad layout through getItemViewType, but it is not stored here until it is bound.
            IBook firstBook = newBooks.get(0);
            if (firstBook instanceof AdvertData) {
                advert = (AdvertData) firstBook;
            } else {
                advert = null;
                lastExposureHash = 0;
                adView = null;
            }
        } else {
            advert = null;
            lastExposureHash = 0;
            adView = null;
        }

        // The add tile is always last. For input [A, B] the adapter shows [A, B, add], so
        // getItemCount returns 3.
        if (!noAddEntry) {
            books.add(new AddShelfData());
        }
        notifyDataSetChanged();
    }

    /**
     * selectMode is set before setBooks because setBooks calls notifyDataSetChanged, and every
     * rebind must already see the new mode.
     */
    public void setBooksInEditMode(List<IBook> newBooks, boolean select) {
        selectMode = select;
        setBooks(newBooks);
    }

    /**
     * Turning visibility on can report the stored ad at once, without waiting for a rebind.
     * recordAdExposure skips the report if the same ad was already reported.
     */
    public void setAdVisible(boolean visible) {
        adVisible = visible;
        recordAdExposure(adVisible, advert, adView);
    }

    /**
     * The argument must be a ShelfBook because it is cast without a check. The method returns the
     * position of the first ShelfBook with an equal book id in the adapter's list, including any
     * ad at the head, or -1 when none matches.
     */
    public int indexOfBook(IBook book) {
        ShelfBook shelfbook = (ShelfBook) book;
        if (null != books && books.size() > 0) {
            for (IBook iBook : books) {
                if (iBook instanceof ShelfBook) {
                    if (shelfbook.getBookId().equals(((ShelfBook) iBook).getBookId())) {
                        return books.indexOf(iBook);
                    }
                }
            }
        }
        return -1;
    }

    public void setEditMode(boolean select) {
        selectMode = select;
        notifyDataSetChanged();
    }

    /**
     * Only the given position is rebound, so other tiles keep their old checkbox state until
     * something rebinds them.
     */
    public void refreshEditItem(boolean select, int pos) {
        selectMode = select;
        notifyItemChanged(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType only returns these two types, so one of the two branches always sets the
        // holder.
        if (viewType == TYPE_BOOK) {
            View itemView = inflater.inflate(R.layout.shelf_book_gird_item_layout_mz, parent, false);
            viewHolder = new BookViewHolder(itemView);
        }

        if (viewType == TYPE_AD) {
            View itemView = inflater.inflate(R.layout.shelf_ad_gird_item_layout, parent, false);
            viewHolder = new AdViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is chosen per item, not by position, so an ad anywhere in the list gets the ad
        // layout.
        return books.get(position) instanceof AdvertData ? TYPE_AD : TYPE_BOOK;
    }

    private IBook getBook(int position) {
        return books.get(position);
    }

    /**
     * Puts the shared default cover in place. It is used while a real cover is loading, for txt
     * books, and for ads without an image.
     */
    private void showPlaceholderCover(ImageView coverView) {
        Bitmap cover = ShelfCoverGenerator.getDefaultCover();
        coverView.setImageBitmap(cover);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookViewHolder) {

            BookViewHolder bookHolder = (BookViewHolder) holder;
            IBook item = getBook(position);
            // reset
            bookHolder.progressLayout.setVisibility(View.GONE);
            // Holders are recycled, so every view a branch below may change is first set back to
            // its default. Otherwise a reused tile could keep, for example, the previous book's
            // progress ring or grey text.
            bookHolder.downloadProgress.setVisibility(View.GONE);
            bookHolder.updateTip.setVisibility(View.GONE);
            bookHolder.selectCheckbox.setVisibility(View.GONE);
            bookHolder.selectCheckbox.setText("");
            bookHolder.bookNameText.setVisibility(View.VISIBLE);
            bookHolder.adDescLayout.setVisibility(View.GONE);
            bookHolder.bookDescText.setVisibility(View.GONE);
            bookHolder.frameContainer.setVisibility(View.GONE);
            bookHolder.llContainer.setVisibility(View.VISIBLE);
            bookHolder.shelvesLayout.setVisibility(View.GONE);
            bookHolder.bookNameText.setTextColor(Color.parseColor("#333333"));
            bookHolder.bookDescText.setTextColor(Color.parseColor("#666666"));
            bookHolder.nameText.setTextColor(Color.parseColor("#666666"));

            if (item != null) {
                // Clearing the tag first means a load still running for this view's earlier item
                // finds no matching tag when it finishes.
                bookHolder.coverImage.setTag(null);
                if (item instanceof ShelfBook) {
                    ShelfBook book = (ShelfBook) item;
                    // A missing URL, or an asset cover that does not exist, is replaced with an
                    // empty URL before the tag is set from it.
                    if (checkCoverUrl(book.getBookImg()) == null) {
                        book.setBookImgUrl("");
                    }
                    // CoverLoadingListener compares the loaded URI with this tag to tell whether
                    // the view still belongs to the same book.
                    bookHolder.coverImage.setTag(book.getBookImg());
                    if (book.getBookType() == IBook.BookType.Type_Txt.ordinal()) {
                        // txt书显示默认封面
                        showPlaceholderCover(bookHolder.coverImage);
                    } else {
                        // Txt books skip this block, so their description line stays hidden from
                        // the reset. For other books, an empty value or the HAVEREAD marker also
                        // hides it, and any other value is shown after the "已读" prefix.
                        if (TextUtils.isEmpty(book.getReadChapter())) {
                            bookHolder.bookDescText.setVisibility(View.GONE);
                        } else if (TextUtils.equals(book.getReadChapter(), "HAVEREAD")) {
                            bookHolder.bookDescText.setVisibility(View.GONE);
                        } else {
                            bookHolder.bookDescText.setVisibility(View.VISIBLE);
                            bookHolder.bookDescText.setText("已读" + book.getReadChapter());
                        }

                        // 加载书籍封面
                        Bitmap cachedBitmap = ShelfCoverGenerator.getCachedBitmap(book.getBookImg());
                        // A recycled bitmap cannot be drawn, so it is treated like a cache miss.
                        // The placeholder shows at once, and ImageLoader replaces it through
                        // CoverLoadingListener.
                        if (cachedBitmap == null || cachedBitmap.isRecycled()) {
                            LogUtil.i(logTag, "加载封面: " + book.getBookImg());
                            showPlaceholderCover(bookHolder.coverImage);
                            ImageLoader.getInstance().displayImage(
                                    book.getBookImg(),
                                    bookHolder.coverImage,
                                    GlobalApp.getInstance().getDefaultCoverOptions(),
                                    new CoverLoadingListener(bookHolder.coverImage, item));
                        } else {
                            // 使用缓存的图片
                            ImageLoader.getInstance().cancelDisplayTask(bookHolder.coverImage);
                            // The earlier display task for this view is cancelled first. Otherwise
                            // a pending load for the previous book could finish later and
                            // overwrite the cached cover.
                            bookHolder.coverImage.setImageBitmap(cachedBitmap);
                        }
                    }
                    // This colour is set after the reset colour. The getOffStatus() == 1 block
                    // below can still override it with grey.
                    bookHolder.bookNameText.setTextColor(context.getResources().getColor(R.color.shelfcolor));

                    // When getOffStatus() is 1, the shelves overlay is sized to the cover height.
                    // Its margins come from ShelfCoverGenerator, less 1 dp on the right and 5 dp
                    // at the bottom, and all three text views turn grey.
                    if (book.getOffStatus() == 1) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bookHolder.shelvesLayout.getLayoutParams();
                        params.height = coverHeight;
                        params.rightMargin = ShelfCoverGenerator.getRightMargin() - DeviceInfo2.dpToPx(1);
                        params.bottomMargin = ShelfCoverGenerator.getBottomOffset() - DeviceInfo2.dpToPx(5);
                        params.topMargin = ShelfCoverGenerator.getTopMargin();
                        bookHolder.shelvesLayout.setLayoutParams(params);
                        bookHolder.shelvesLayout.setVisibility(View.VISIBLE);
                        bookHolder.bookNameText.setTextColor(Color.parseColor("#999999"));
                        bookHolder.bookDescText.setTextColor(Color.parseColor("#999999"));
                        bookHolder.nameText.setTextColor(Color.parseColor("#999999"));
                    }

                    bookHolder.nameText.setText(book.getAuthorName());

                    bookHolder.bookNameText.setText(book.getBookName());

                    if (book.getUpdateCount() > 0) {
                        bookHolder.updateTip.setVisibility(View.VISIBLE);
                    }
                    // The checkbox shows only in select mode. It is selected when
                    // ShelfBookCache.contains2 reports this book.
                    if (selectMode) {
                        bookHolder.selectCheckbox.setBackgroundResource(R.drawable.shelf_group_delet_checkbox_selector);
                        bookHolder.selectCheckbox.setVisibility(View.VISIBLE);
                        bookHolder.selectCheckbox.setSelected(ShelfBookCache.contains2(book));
                    } else {
                        bookHolder.selectCheckbox.setVisibility(View.GONE);
                    }
                    // 设置下载进度
                    if (context instanceof FrameActivity) {
                        // Progress shows only when the host is a FrameActivity that returns a
                        // download state for this book id. The value is an integer percentage:
                        // process 37 of max 200 gives 37 × 100 / 200 = 18.
                        DownloadState state = FrameActivity.fetchDownloadState(book.getBookId());
                        if (state != null) {
                            int p = state.getProcess() * 100 / state.getMax();
                            bookHolder.progressLayout.setVisibility(View.VISIBLE);
                            bookHolder.downloadProgress.setVisibility(View.VISIBLE);
                            bookHolder.downloadProgress.setMax(100);
                            bookHolder.downloadProgress.setProgress(p);
                        }
                    }
                } else if (item instanceof ShelfBookGroup) {
                    bookHolder.bookDescText.setVisibility(View.GONE);
                    ShelfBookGroup group = (ShelfBookGroup) item;
                    // This fixed tag makes CoverLoadingListener draw the group cover from
                    // ShelfCoverGenerator instead of the loaded image.
                    bookHolder.coverImage.setTag("ShelfBookGroup");
                    ImageLoader.getInstance().displayImage("drawable://2131230996",
                            bookHolder.coverImage,
                            GlobalApp.getInstance().getDefaultCoverOptions(), new CoverLoadingListener(bookHolder.coverImage, item));
                    bookHolder.bookNameText.setText(group.getGroupName());
                    bookHolder.bookNameText.setTextColor(context.getResources().getColor(R.color.shelfcolor));
                    bookHolder.selectCheckbox.setVisibility(View.GONE);
                    // The author line shows the number of books in the group, formatted with the
                    // txt_group_number string.
                    bookHolder.nameText.setText(String.format(context.getResources().getString(R.string.txt_group_number), group.getBooks().size() + ""));
                    // The group with id freebook_recommend never shows a count badge. Other groups
                    // show one only in select mode, and only when ShelfBookCache.countByGroup
                    // returns more than 0.
                    if (!"freebook_recommend".equals(group.getGroupId())) {
                        int checkedNumber = ShelfBookCache.countByGroup(group.getGroupId());
                        if (selectMode && checkedNumber > 0) {
                            bookHolder.selectCheckbox.setBackgroundResource(R.drawable.bg_num);
                            bookHolder.selectCheckbox.setVisibility(View.VISIBLE);
                            bookHolder.selectCheckbox.setText(String.valueOf(checkedNumber));
                        }
                    }
                } else if (item instanceof AddShelfData) {
                    bookHolder.bookDescText.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the title's space, so the add tile lines up
                    // with the book tiles around it.
                    bookHolder.bookNameText.setVisibility(View.INVISIBLE);
                    AddShelfData addData = (AddShelfData) item;
                    bookHolder.coverImage.setTag(addData.getBookImg());
                    Bitmap cover = BookCoverGenerator.getAddShelfCover();
                    bookHolder.coverImage.setImageBitmap(cover);
                    bookHolder.nameText.setText(context.getResources().getString(R.string.add_favorite_book));
                }
                // A tap goes to FrameActivity.onItemClick only when the context is a
                // FrameActivity. For BD_FEEDS ads, the extra is first swapped for a NativeAdHolder
                // that carries the tapped view.
                bookHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (context instanceof FrameActivity) {
                            FrameActivity main = (FrameActivity) context;
                            if (main != null) {
                                if (item instanceof AdvertData && ((AdvertData) item).getSdkId().startsWith("BD_FEEDS")) {
                                    Object l = createBaiduAdTag(item, view);
                                    ((AdvertData) item).setExtra(l);
                                }
                                main.onItemClick(item);
                            }
                        }
                    }
                });
                // context is cast to FrameActivity without a type check. Only ShelfBook items
                // reach onItemLongClick.
                bookHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        FrameActivity main = (FrameActivity) context;
                        if (main != null && item instanceof ShelfBook) {
                            main.onItemLongClick((ShelfBook) item);
                            return true;
                        }
                        // For other items, returning false leaves the long press unconsumed, so
                        // the view's click handling can still run when the finger lifts.
                        return false;
                    }
                });
            } else {
                // A null item hides the whole tile instead of binding empty views.
                bookHolder.itemView.setVisibility(View.GONE);
            }

        } else if (holder instanceof AdViewHolder) {
            // Ad tiles follow the same flow as book tiles: set the text and cover, wire the
            // clicks, then try to report exposure.
            final AdViewHolder adHolder = (AdViewHolder) holder;
            IBook item = getBook(position);
            if (item != null) {
                boolean isAd = item instanceof AdvertData;

                if (isAd) {
                    adHolder.logoImage.setVisibility(View.GONE);
                    adHolder.adDescLayout.setVisibility(View.VISIBLE);
                    final AdvertData adData = (AdvertData) item;
                    adHolder.closeGroup.setAdvId(adData.getAdvId());
                    // Binding an ad makes it, and this holder's view, the pair that setAdVisible
                    // and recordAdExposure later use.
                    advert = adData;
                    adView = adHolder.itemView;
                    String imgUrl = adData.getImageUrl();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // An ad without an SDK id whose URL does not start with "http" is a
                        // relative path. UrlManager.getShelfAdImageUrl resolves it to a full URL
                        // before the tag and cache lookup use it.
                        if (TextUtils.isEmpty(adData.getSdkId()) && !imgUrl.startsWith("http")) {
                            imgUrl = UrlManager.getShelfAdImageUrl(imgUrl);
                        }
                        // The tag is set to the resolved URL, so CoverLoadingListener only draws
                        // the loaded image if this view still shows the same ad.
                        adHolder.coverImage.setTag(imgUrl);
                        Bitmap cachedBitmap = ShelfCoverGenerator.getCachedBitmap(imgUrl);
                        if (cachedBitmap == null || cachedBitmap.isRecycled()) {
                            showPlaceholderCover(adHolder.coverImage);
                            ImageLoader.getInstance().displayImage(imgUrl, adHolder.coverImage,
                                    GlobalApp.getInstance().getDefaultCoverOptions(), new CoverLoadingListener(adHolder.coverImage, item));
                        } else
                            adHolder.coverImage.setImageBitmap(cachedBitmap);

                    } else {
                        showPlaceholderCover(adHolder.coverImage);
                    }

                    adHolder.frameContainer.setVisibility(View.GONE);
                    adHolder.llContainer.setVisibility(View.VISIBLE);
                    // Ads of type 4 take their text from the SDK object in the extra, chosen by
                    // the SDK id prefix. All other ads use the server fields in the else branch.
                    if (adData.getAdType() == 4) {
                        adHolder.bookNameText.setVisibility(View.VISIBLE);
                        adHolder.nameText.setVisibility(View.VISIBLE);
                        // For BD_FEEDS, title and description come from the NativeResponse extra,
                        // along with its logo URL. If the extra is some other object, both stay
                        // empty and the label still shows "广告".
                        if (adData.getSdkId().startsWith("BD_FEEDS")) {
                            adHolder.adTypeText.setText("广告");
                            adHolder.logoImage.setVisibility(View.VISIBLE);
                            String desc = "";
                            String title = "";
                            if (adData.getExtra() instanceof NativeResponse) {
                                title = ((NativeResponse) adData.getExtra()).getTitle();
                                desc = ((NativeResponse) adData.getExtra()).getDesc();
                                adHolder.nameText.setText(((NativeResponse) adData.getExtra()).getDesc());
                                ImageLoader.getInstance().displayImage(((NativeResponse) adData.getExtra()).getBaiduLogoUrl(), adHolder.logoImage);
                            }
                            adHolder.bookNameText.setText(title);
                            adHolder.nameText.setText(desc);
                        } else if (adData.getSdkId().startsWith("ADX_SDK")) {
                            String desc = "";
                            String title = "";
                            String target = null;
                            String imageUrl = "";
                            final Object extra = adData.getExtra();
                            // NatiAd and NativeAdData give the same four fields. NatiAd also has
                            // clk called here at bind time with the container view.
                            if (extra instanceof NatiAd) {
                                target = ((NatiAd) extra).getSource();
                                imageUrl = ((NatiAd) extra).getIcon();
                                desc = ((NatiAd) extra).getDesc();
                                title = ((NatiAd) extra).getTitle();
                                ((NatiAd) extra).clk((Activity) context, adHolder.llContainer);
                            } else if (extra instanceof NativeAdData) {
                                target = ((NativeAdData) extra).getSource();
                                imageUrl = ((NativeAdData) extra).getIcon();
                                desc = ((NativeAdData) extra).getDesc();
                                title = ((NativeAdData) extra).getTitle();
                            }

                            // An empty or missing source falls back to the fixed "广告" label.
                            if (TextUtils.isEmpty(target)) {
                                target = "广告";
                            }
                            adHolder.adTypeText.setText(target);
                            adHolder.bookNameText.setText(title);
                            adHolder.logoImage.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(imageUrl, adHolder.logoImage);
                            adHolder.nameText.setText(desc);
                            // A tap on the container forwards to the SDK object's own click
                            // method, then reports the click through AdUtils.reportAdClick. This
                            // path does not call FrameActivity.onItemClick.
                            adHolder.llContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (extra instanceof NatiAd) {
                                        ((NatiAd) extra).click((Activity) context);
                                    } else if (extra instanceof NativeAdData) {
                                        ((NativeAdData) extra).click(v);
                                    }
                                    if (item != null) {
                                        AdUtils.reportAdClick((Activity) context, adData.getAdvId(), adData);
                                    }
                                }
                            });
                        } else if (adData.getSdkId().startsWith("TT_FEED") && adData.getExtra() != null) {
                            // The extra is cast without a type check, so a TT_FEED ad must carry
                            // an AdFeedManager as its extra.
                            AdFeedManager feedManager = (AdFeedManager) adData.getExtra();
                            // The AdFeedManager object binds the cover, title, text, logo and container
                            // itself, so this branch does not set those views. The first callback
                            // forwards a click to the activity only when this ad is at position 0.
                            feedManager.bindTextAd((Activity) context, adHolder.coverImage, adHolder.bookNameText, adHolder.nameText, adHolder.logoImage, adHolder.llContainer, new TtAdEventListener() {
                                @Override
                                public void onAdClicked(View view) {
                                    // position is the one captured at bind time, not the holder's
                                    // current adapter position.
                                    if (position == 0) {
                                        FrameActivity main = (FrameActivity) context;
                                        if (main != null)
                                            main.onItemClick(item);
                                    }
                                }

                                @Override
                                public void onAdShow() {
                                    if (adData != null) {
                                        int hashCode = adData.hashCode();
                                        // A show is reported only when the ad's hash differs from
                                        // lastAdHash. Repeated show callbacks for the same
                                        // AdvertData are therefore counted once.
                                        if (hashCode != lastAdHash) {
                                            LogUtil.d(logTag, adData.getSdkId() + selectMode);
                                            AdUtils.reportAdShow((Activity) context, adData.getAdvId(), adData);
                                            if (GlobalApp.getInstance().isDebug()) {
                                                AdUtils.logSdkResponse(adData.getAdvId(), adData.getSdkId(), 3, null);
                                            }
                                            lastAdHash = hashCode;
                                        }
                                    }
                                }
                            });
                            adHolder.adTypeText.setText("广告");
                        }
                    } else {
                        // Ads that are not type 4 are labelled with their SDK id, or with "广告"
                        // when there is none.
                        if (TextUtils.isEmpty(adData.getSdkId())) {
                            adHolder.adTypeText.setText("广告");
                        } else {
                            adHolder.adTypeText.setText(adData.getSdkId());
                        }
                        // Text in the form "Title&Body" is split into the title and the author
                        // line. "A&B&C" uses A and B. "A&" splits into just ["A"], because
                        // String.split drops trailing empty parts, so neither view is set.
                        if (!TextUtils.isEmpty(adData.getAdText()) && adData.getAdText().contains("&")) {
                            String[] split = adData.getAdText().split("&");
                            if (split != null && split.length >= 2) {
                                adHolder.bookNameText.setText(split[0]);
                                adHolder.nameText.setText(split[1]);
                                adHolder.nameText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            adHolder.nameText.setVisibility(View.VISIBLE);
                            adHolder.bookNameText.setText(adData.getAdName());
                            adHolder.nameText.setText(adData.getAdText());
                        }
                    }
                    // Called on every ad bind, but it reports only while adVisible is true and
                    // only when the extra's hash, or the ad's hash when there is no extra, differs
                    // from the last one reported.
                    recordAdExposure(adVisible, advert, adView);
                    adHolder.bookNameText.setTextColor(Color.parseColor("#282828"));
                } else {
                    adHolder.itemView.setVisibility(View.GONE);
                }
                // TT_FEED and ADX_SDK ads have their clicks wired above, so only the remaining ad
                // kinds get these three listeners.
                if (isAd && !((AdvertData) item).getSdkId().startsWith("TT_FEED") && !((AdvertData) item).getSdkId().startsWith("ADX_SDK")) {
                    // The same handler is set on the item, the container and the cover, so a tap
                    // on any of them reaches onItemClick with the ad.
                    adHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (context instanceof FrameActivity) {
                                FrameActivity main = (FrameActivity) context;
                                if (main != null) {
                                    if (item instanceof AdvertData) {
                                        if (((AdvertData) item).getSdkId().startsWith("BD_FEEDS")) {
                                            Object l = createBaiduAdTag(item, view);
                                            ((AdvertData) item).setExtra(l);
                                        } else if (((AdvertData) item).getSdkId().startsWith("TT_FEED")) {
                                            return;
                                        }
                                    }
                                    main.onItemClick(item);
                                }
                            }
                        }
                    });
                    // Identical to the item-view handler, for taps that land on the text
                    // container.
                    adHolder.llContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (context instanceof FrameActivity) {
                                FrameActivity main = (FrameActivity) context;
                                if (main != null) {
                                    if (item instanceof AdvertData) {
                                        if (((AdvertData) item).getSdkId().startsWith("BD_FEEDS")) {
                                            Object l = createBaiduAdTag(item, view);
                                            ((AdvertData) item).setExtra(l);
                                        } else if (((AdvertData) item).getSdkId().startsWith("TT_FEED")) {
                                            return;
                                        }
                                    }
                                    main.onItemClick(item);
                                }
                            }
                        }
                    });
                    // Identical to the item-view handler, for taps that land on the cover image.
                    adHolder.coverImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (context instanceof FrameActivity) {
                                FrameActivity main = (FrameActivity) context;
                                if (main != null) {
                                    if (item instanceof AdvertData) {
                                        if (((AdvertData) item).getSdkId().startsWith("BD_FEEDS")) {
                                            Object l = createBaiduAdTag(item, view);
                                            ((AdvertData) item).setExtra(l);
                                        } else if (((AdvertData) item).getSdkId().startsWith("TT_FEED")) {
                                            return;
                                        }
                                    }
                                    main.onItemClick(item);
                                }
                            }
                        }
                    });
                }
            } else {
                adHolder.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null unless the item is a BD_FEEDS ad whose extra is a NativeResponse. The NativeAdHolder object
     * holds both the response and the clicked view.
     */
    public Object createBaiduAdTag(IBook item, View view) {
        // A new NativeAdHolder is built on each call, so every tap stores the view that was tapped
        // that time.
        Object l = null;
        if (item instanceof AdvertData) {
            if (((AdvertData) item).getSdkId().startsWith("BD_FEEDS") && ((AdvertData) item).getExtra() instanceof NativeResponse) {
                l = new NativeAdHolder();
                ((NativeAdHolder) l).setNativeResponse((NativeResponse) ((AdvertData) item).getExtra());
                ((NativeAdHolder) l).setView(view);
            }
        }
        return l;
    }

    /**
     * Reports at most one show per distinct extra. The hash is stored before the SDK impression
     * call, so repeated calls with the same extra do nothing. An AdFeedManager extra returns
     * without reporting, because its show is reported by the bindTextAd listener in
     * onBindViewHolder.
     */
    public void recordAdExposure(boolean visible, AdvertData advert, View adView) {
        if (visible && advert != null && adView != null) {
            Object extra = advert.getExtra();
            if (extra != null) {
                int hashCode = extra.hashCode();
                if (hashCode != lastExposureHash) {
                    lastExposureHash = hashCode;
                    if (extra instanceof NativeResponse) {
                        LogUtil.d(logTag, "NativeResponse baidu ");
                        ((NativeResponse) extra).recordImpression(adView);
                    } else if (extra instanceof AdFeedManager) {
                        LogUtil.d(logTag, "IAdFeedManager baidu ");
                        return;
                    } else if (extra instanceof NatiAd) {
                        ((NatiAd) extra).display();
                    } else if (extra instanceof NativeAdData) {
                        ((NativeAdData) extra).display(adView);
                    }
                    AdUtils.reportAdShow(null, advert.getAdvId(), advert);
                    lastExposureHash = hashCode;
                }
            } else {
                // An ad without an SDK extra is tracked by its own hash and reported only through
                // AdUtils.reportAdShow.
                int hashCode = advert.hashCode();
                if (hashCode != lastExposureHash) {
                    LogUtil.d(logTag, "Native ZT ");
                    lastExposureHash = hashCode;
                    AdUtils.reportAdShow(null, advert.getAdvId(), advert);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Drops the context, the ad and the view references and empties the list. The adapter should
     * not be bound again afterwards, because binding reads context.
     */
    public void release() {
        context = null;
        adVisible = false;
        advert = null;
        adView = null;
        books.clear();
    }

    /**
     * Holder for books, groups and the add tile. It sets the cover size from coverWidth and
     * coverHeight when it is created.
     */
    class BookViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeContainer;
        private TextView nameText;
        private TextView bookNameText;
        private RelativeLayout progressLayout;
        private RoundProgressBar downloadProgress;
        private ImageView coverImage;
        private TextView selectCheckbox;
        private ImageView updateTip;
        private ImageView logoImage;
        private LinearLayout bookNameLayout;
        private LinearLayout llContainer;
        private TextView adTypeText;
        private FrameLayout frameContainer;
        private RelativeLayout adDescLayout;
        private TextView bookDescText;
        private RelativeLayout shelvesLayout;

        public BookViewHolder(View itemView) {
            super(itemView);
            relativeContainer = (RelativeLayout) itemView.findViewById(R.id.relative_container);
            frameContainer = (FrameLayout) itemView.findViewById(R.id.frame_container);
            llContainer = (LinearLayout) itemView.findViewById(R.id.ll_container);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            bookNameText = (TextView) itemView.findViewById(R.id.txt_book_name);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.layout_progress);
            downloadProgress = (RoundProgressBar) itemView.findViewById(R.id.download_progress_bar);
            coverImage = (ImageView) itemView.findViewById(R.id.img_book_cover);
            selectCheckbox = (TextView) itemView.findViewById(R.id.book_select_checkbox);
            updateTip = (ImageView) itemView.findViewById(R.id.shelf_book_chapter_update_tip);
            logoImage = (ImageView) itemView.findViewById(R.id.adimage_logo);
            bookNameLayout = (LinearLayout) itemView.findViewById(R.id.book_name_layout);
            adTypeText = (TextView) itemView.findViewById(R.id.tv_ad_type);
            adDescLayout = (RelativeLayout) itemView.findViewById(R.id.relative_ad_desc);
            bookDescText = (TextView) itemView.findViewById(R.id.txt_book_desc);
            shelvesLayout = (RelativeLayout) itemView.findViewById(R.id.relative_shelves);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            params.width = coverWidth;
            params.height = coverHeight;
            coverImage.setLayoutParams(params);
        }

    }

    /**
     * Holder for ad tiles. It uses the same cover size as book tiles so ads line up in the grid.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout adContainer2;
        private FrameLayout frameContainer;
        private AdCloseGroup closeGroup;
        private LinearLayout llContainer;
        private TextView nameText;
        private TextView bookNameText;
        private ImageView coverImage;
        private ImageView logoImage;
        private TextView adTypeText;
        private RelativeLayout adDescLayout;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer2 = (LinearLayout) itemView.findViewById(R.id.linear_container2);
            frameContainer = (FrameLayout) itemView.findViewById(R.id.frame_container);
            closeGroup = (AdCloseGroup) itemView.findViewById(R.id.ad_close_group);
            llContainer = (LinearLayout) itemView.findViewById(R.id.ll_container);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            bookNameText = (TextView) itemView.findViewById(R.id.txt_book_name);
            coverImage = (ImageView) itemView.findViewById(R.id.img_book_cover);
            logoImage = (ImageView) itemView.findViewById(R.id.adimage_logo);
            adTypeText = (TextView) itemView.findViewById(R.id.tv_ad_type);
            adDescLayout = (RelativeLayout) itemView.findViewById(R.id.relative_ad_desc);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            params.width = coverWidth;
            params.height = coverHeight;
            coverImage.setLayoutParams(params);
        }
    }

    /**
     * Finishes a cover load for one ImageView. The result is chosen from the view's current tag,
     * which may have changed while the image was loading.
     */
    private class CoverLoadingListener implements ImageLoadingListener {

        private ImageView coverView;
        private IBook book;

        public CoverLoadingListener(ImageView view, IBook book) {
            super();
            this.coverView = view;
            this.book = book;
        }

        @Override
        public void onLoadingCancelled(String imageUri, View arg1) {
        }

        /**
         * A loaded image is used only if the tag still matches. Fixed tags give the add-tile or
         * group cover. A tag equal to the URI gets the framed book cover. Any other tag gets the
         * default cover.
         */
        @Override
        public void onLoadingComplete(String imageUri, View arg1, Bitmap bitmap) {
            // Nothing is drawn for an empty URI or a missing or recycled bitmap, so the
            // placeholder set during binding stays.
            if (!TextUtils.isEmpty(imageUri) && bitmap != null && !bitmap.isRecycled()) {
                String tag = coverView.getTag().toString();
                if (TextUtils.equals("AddShelfData", tag)) {
                    coverView.setImageBitmap(BookCoverGenerator.getAddShelfCover());
                } else if (TextUtils.equals("ShelfBookGroup", tag)) {
                    if (book instanceof ShelfBookGroup) {
                        Bitmap groupCover = ShelfCoverGenerator.getGroupCover((ShelfBookGroup) book);
                        coverView.setImageBitmap(groupCover);
                    }
                } else if (imageUri.equals(tag)) {
                    // createBookCover turns the raw download into the shelf-style cover before it
                    // is shown.
                    bitmap = ShelfCoverGenerator.createBookCover(imageUri, bitmap);
                    if (coverView != null && coverView instanceof ImageView) {
                        coverView.setImageBitmap(bitmap);
                    }
                } else {
                    // 显示默认的封面
                    bitmap = ShelfCoverGenerator.getDefaultCover();
                    // The tag no longer matches this URI because the view was reused, so the
                    // default cover is drawn instead of another book's image.
                    coverView.setImageBitmap(bitmap);
                }
            }
        }

        /**
         * The disk cache entry for the URI is removed, so a later load of the same URI does not
         * read that file from disk.
         */
        @Override
        public void onLoadingFailed(String imageUri, View arg1, FailReason arg2) {
            LogUtil.w(logTag, "图书封面加载失败：" + imageUri);
            deleteCachedCover(imageUri);
        }

        @Override
        public void onLoadingStarted(String arg0, View arg1) {
        }
    }
    // 用于校准封面url
    private boolean assetExists(String url) {
        // Without a context there is no AssetManager to check, so the asset is treated as missing.
        if (context == null) {
            return false;
        }
        if (url == null || url.isEmpty()) {
            return false;
        }
        // assets://cover/abc.png
        AssetManager am = context.getResources().getAssets();
        InputStream in = null;
        String fileLoc = url.substring("assets://".length());
        try {
            in = am.open(fileLoc);
        } catch (IOException e) {
            LogUtil.w(logTag, "打开" + url + "文件异常: " + e.getMessage());
            return false;
        } finally {
            // The stream is opened only to prove the file exists, and is closed straight away in
            // finally.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (in != null) {
            return true;
        }

        return false;
    }

    private String checkCoverUrl(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        if (url.startsWith("assets://cover/")) {
            if (!assetExists(url)) {
                deleteCachedCover(url);
                return null;
            }
        }
        return url;
    }

    /**
     * Looks up the ImageLoader disk cache file for the URI and deletes it if it exists on disk.
     */
    private void deleteCachedCover(String imageUri) {
        File cacheFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
        String path = cacheFile.getPath();
        LogUtil.i(logTag, "imageloader 缓存文件路径： " + path);
        cacheFile = new File(path);
        if (cacheFile != null && cacheFile.exists()) {
            LogUtil.i(logTag, "删除 imageloader 缓存文件： " + path);
            cacheFile.delete();
        }
    }

    /**
     * Fills the title and description views from the TTFeedAd, loads the logo drawable with Glide,
     * and registers adView for clicks with titleView as the creative view.
     */
    public void bindTouTiaoAd(final Object extra, TTFeedAd ttNativeAd, View titleView, TextView textView, TextView descView, View imageView, View adView) {
        if (ttNativeAd != null) {
            textView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            textView.setText(ttNativeAd.getTitle());
            descView.setText(ttNativeAd.getDescription());
            imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.toutiao_adv_logo).into((ImageView) imageView);
            List<View> list = new ArrayList<>();
            list.add(adView);
            final List<View> listC = new ArrayList<>();
            listC.add(titleView);
            // The show callback reports the adapter's current advert, not the object passed in. It
            // uses the extra's hash with lastAdHash, which it shares with the feed-ad listener, so
            // one extra is reported once.
            ttNativeAd.registerViewForInteraction((ViewGroup) adView, list, listC, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(TTNativeAd ad) {
                    if (ad == null) {
                        return;
                    }
                    if (extra != null) {
                        int hashCode = extra.hashCode();
                        if (hashCode != lastAdHash) {
                            AdUtils.reportAdShow(null, advert.getAdvId(), advert);
                            lastAdHash = hashCode;
                            LogUtil.d(logTag, "tt ad -----show--->>>");
                        }
                    }
                }

                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    if (ad == null) {
                        return;
                    }
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    if (ad == null) {
                        return;
                    }
                }
            });
            // setActivityForDownloadApp and the download listener both cast context to Activity,
            // so this path needs an Activity context.
            if (ttNativeAd.getInteractionType() == 4) {
                ttNativeAd.setActivityForDownloadApp((Activity) context);
                //如果广告是下载类型的  载点击下载或者需要开发者主动调用下载  需要为spare对象设置下载监听
                ttNativeAd.setDownloadListener(TTSdkUtil.getDownloadListener((Activity) context));
            }
        }
    }
}
