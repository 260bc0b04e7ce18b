/*
 * Shows the bookshelf as a three-column grid of shelf items (books, groups and ads) and keeps it
 * in step with a BookShelfManager. onCreate starts the manager, sets this fragment as its listener
 * and asks for a first load. The manager answers through onShelfChanged, which hands its list to
 * the ShelfAdapter. A static, weakly held ShelfHandler registered with MessageCenter turns
 * numbered messages into reloads, cache evictions, toasts or adapter refreshes. Select mode
 * changes the title bar and pull-to-refresh, takes the chosen books from the ShelfBookCache
 * snapshot, and the delete and move dialogs report back through onToggle and onAction; lifecycle
 * callbacks pause and resume the ad views.
 */
package com.ixneren.reader.index.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.Playable;
import com.bytedance.bdtracker.MsgCountListener;
import com.bytedance.bdtracker.MsgCountDispatcher;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdInteractionUtils;
import com.ixneren.ads.view.AdController;
import com.ixneren.ads.view.AdvtisementBannerView;
import com.ixneren.ads.view.AdvtisementFloatView;
import com.ixneren.ads.view.AdvtisementMarqueeLayout;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.index.entity.BookShelfVipInfo;
import com.ixneren.reader.search.SearchActivity;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.RecentlyReadActivity;
import com.ixneren.reader.ui.dialog.CommonGiftBagDialog;
import com.ixneren.reader.ui.dialog.DeleteShelfBookDialog;
import com.ixneren.reader.ui.dialog.MoveShelfBookDialog;
import com.ixneren.reader.ui.dialog.DialogCallback;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ShelfBookUpdater;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.ShelfBookCache;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.ShelfAdapter;
import com.ixneren.reader.ui.view.ShelfFloatMenuWidget;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.ui.view.dialog.TemplateDialogManager;
import com.ixneren.reader.ui.view.dialog.TemplateDialog;
import com.ixneren.reader.ui.view.widget.BookShelfTitleView;
import com.ixneren.reader.util.BookOpenTransition;
import com.ixneren.reader.util.ShelfCoverGenerator;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.ixneren.readerapi.utils.ACache;
import com.mianfeia.book.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BookShelfFragment extends BaseMainPageFragment
        implements View.OnClickListener, MsgCountListener, DialogCallback, BookShelfManager.ShelfListener {

    /**
     * The flag is stored under "isNeedShow" and read back in onCreate; when true, the template
     * dialog may appear on the first onResume.
     */
    public static BookShelfFragment newInstance(boolean isNeedShow) {
        BookShelfFragment shelfFragment = new BookShelfFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNeedShow", isNeedShow);
        shelfFragment.setArguments(bundle);
        return shelfFragment;
    }

    private SwipeRefreshLayout refreshLayout;
    private GridLayoutManager layoutManager;
    private BookShelfTitleView titleView;
    private RecyclerView recyclerView;
    public ShelfAdapter bookAdapter;
    private ShelfFloatMenuWidget floatMenu;
    private TemplateDialog templateDialog;
    private CommonGiftBagDialog giftBagDialog;
    private AdvtisementFloatView floatAdView;
    private AdvtisementBannerView bannerAdView;
    private AdvtisementMarqueeLayout marqueeView;
    private BookOpenTransition bookOpener;
    private AdController adController;
    private BookShelfManager shelfManager;
    private ShelfHandler handler;
    private ACache prefs;

    /**
     * Stays true until the first onResume ends; together with needShow and dialogShown it limits
     * the template dialog to one showing per fragment instance.
     */
    boolean firstResume = true;

    private boolean needShow = false;
    private boolean dialogShown = false;

    private boolean selectMode;
    private boolean allSelected;
    /**
     * The same list instance is handed to the adapter in initRecyclerView, is replaced by the
     * manager's list in onShelfChanged, and is set to null in onDestroy, which then stops
     * onShelfChanged from updating it.
     */
    private List<IBook> books = new ArrayList<>(); // 货架上的书和广告
    private List<IBook> booksBackup = new ArrayList<>();
    /**
     * Set by message 16497 and consumed in onResume, where it forces the ad controller to resume
     * even if the list is not at its top.
     */
    private boolean needRefresh = false;// 设置信息流广告的是否需要刷新的标识
    /**
     * Remembered so that setSelectMode can restore the tip image when select mode ends.
     */
    private boolean hasTips = false;

    /**
     * Last app bar offset from onTabOffsetChanged; zero or more means the bar is fully expanded,
     * which setSelectMode needs before it enables pull-to-refresh.
     */
    private int appBarOffset = 0;
    /**
     * Enables pull-to-refresh only while the grid sits at its very top, judged from the list alone
     * on each scroll.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // An empty or missing list counts as being at the top (offset 0); otherwise the first
            // attached child's top in pixels is used.
            int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
            lastVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // Example: first visible position 0 with a top of -12 px gives false, so the refresh
            // gesture is disabled until that row is fully back in view.
            refreshLayout.setEnabled(topRowVerticalPosition >= 0 && lastVisibleItem == 0);
        }
    };

    /**
     * Reusable buffer for getLocationOnScreen in allowsScroll; index 1 holds the y coordinate and
     * is overwritten on each call.
     */
    private int[] locationBuffer = new int[2];
    /**
     * Starts at -1 so the first offset is always handled; later calls with the same offset return
     * straight away.
     */
    private int lastScrollFlag = -1;

    @Override
    protected boolean isStatusHeightIgnored(int flags) {
        if (lastScrollFlag == flags)
            return true;
        lastScrollFlag = flags;
        onTabOffsetChanged(this.tabBarLayout, flags);
        // The placeholder is only adjusted from KITKAT on and when a status view exists.
        if (tabStatusView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return true;
        // A non-negative offset means the bar is expanded, so no placeholder height is needed.
        if (flags >= 0) {
            tabStatusParams.height = 0;
            tabStatusView.requestLayout();
        } else {
            // 标题栏收起时，用状态栏占位视图补足被遮住的高度
            int offset = Math.abs(flags);
            if (titleView.getHeight() >= offset) {
                // Example: title height 150, statusBarHeight 60, flags -120 give offset 120 and 30
                // px of title still showing, so the placeholder becomes 60 - 30 = 30. If the
                // offset is greater than the title height, nothing changes.
                int toolbarHeight = titleView.getHeight() - offset;
                if (toolbarHeight <= statusBarHeight) {
                    tabStatusParams.height = statusBarHeight - toolbarHeight;
                    tabStatusView.requestLayout();
                }
            }
        }
        return true;
    }


    /**
     * 滚动置顶
     */
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * 根据Book获取到View
     */
    public View getBookView(IBook book) {
        // When the activity shows a group, its view for the book is tried first. Otherwise the
        // adapter index is turned into a child index by subtracting the first visible position:
        // index 7 with position 3 first visible gives child 4. A book not in the adapter gives
        // null.
        if (book == null || bookAdapter == null)
            return null;
        View itemView = null;
        if (getFrameActivity().isGroupShow()) {
            itemView = getFrameActivity().getBookItemView(book);
        }
        if (null == itemView) {
            int index = bookAdapter.indexOfBook(book);
            if (0 <= index) {
                GridLayoutManager layoutManager1 = (GridLayoutManager) recyclerView.getLayoutManager();
                return recyclerView.getChildAt(index - layoutManager1.findFirstVisibleItemPosition());
            }
        }
        return itemView;
    }

    /**
     * 设置提示标志
     */
    public void setTipsVisible(boolean hasTips) {
        this.hasTips = hasTips;
        // While in select mode the tip image stays hidden; the flag is still saved and shown again
        // when select mode ends.
        if (null != titleView && !selectMode) {
            if (hasTips)
                titleView.showTipImage();
            else
                titleView.hideTipImage();
        }
    }


    public TemplateDialog getTemplateDialog() {
        return templateDialog;
    }

    /**
     * A second call while the menu is showing dismisses it. The menu is built once. The overlay is
     * toggled when the menu is shown and again by the dismiss listener, so each show and dismiss
     * pair toggles it twice.
     */
    private void toggleFloatMenu() {
        if (null != floatMenu && floatMenu.isShowing()) {
            floatMenu.dismiss();
        } else {
            if (null == floatMenu) {
                floatMenu = new ShelfFloatMenuWidget(getActivity());
                floatMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        getFrameActivity().toggleOverlay();
                    }
                });
            }
            if (!floatMenu.isShowing()) {
                getFrameActivity().toggleOverlay();
                floatMenu.refreshItems();
                // The x offset puts the menu's right edge 15 dp inside the title's right edge, for
                // example 1080 - 400 - 45 = 635 px at density 3.
                floatMenu.showAsDropDown(titleView, titleView.getWidth() - floatMenu.getWidth() - DeviceInfo2.dip2px(15), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void onTextChanged(String text) {

    }

    /**
     * Works on the current ShelfBookCache snapshot and does nothing when it is empty; deleteFile
     * is passed through to the manager. Called from onToggle and on message 518.
     */
    private void deleteSelectedBooks(boolean deleteFile) {
        List<ShelfBook> locals = ShelfBookCache.snapshot();
        if (locals.isEmpty())
            return;
        shelfManager.deleteBooks(locals, deleteFile);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        bookAdapter.setSelectMode(selectMode);
        // Pull-to-refresh is allowed only outside select mode and with the app bar fully expanded.
        refreshLayout.setEnabled(!selectMode && appBarOffset >= 0);
        floatAdView.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        if (selectMode) {
            // Whether every shelf book is already selected decides both the right-hand label and
            // which branch onRightClick takes.
            allSelected = ShelfBookCache.isAllOnShelf(books);
            titleView.setRight2Visibility(View.GONE);
            titleView.setRight3Visibility(View.GONE);
            titleView.setRight4Visibility(View.GONE);
            titleView.setLeftText(R.string.do_set_cancel);
            titleView.setRightCancleText(allSelected ? getActivity().getResources().getString(R.string.do_set_un_all) : getActivity().getResources().getString(R.string.do_set_all));
            titleView.hideTipImage();
        } else {
            allSelected = false;

            // selectMode was already cleared above, so refreshUserHeader, which checks it, can
            // draw the avatar again.
            refreshUserHeader();
            titleView.setRightNormalText("更多");
            titleView.getmLeftTitleView().setVisibility(View.VISIBLE);
            titleView.setRight2Visibility(View.VISIBLE);
            titleView.setRight3Visibility(View.VISIBLE);
            titleView.setRight4Visibility(View.VISIBLE);
            if (hasTips)
                titleView.showTipImage();
            else
                titleView.hideTipImage();
        }
    }


    @Override
    public void onShelfChanged() {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        List<IBook> shelfitems = shelfManager.getShelfItems();
        if (null != getFrameActivity() && !getFrameActivity().isFinishing() && bookAdapter != null && books != null) {
            books = shelfitems;
            refreshLayout.setRefreshing(false);
            bookAdapter.setBooks(books);
            if (getFrameActivity().isGroupShow()) {
                getFrameActivity().notifyGroup();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = ACache.get(getActivity());
        MsgCountDispatcher.register(this);
        needShow = getArguments().getBoolean("isNeedShow", needShow);
        if (shelfManager == null) {
            shelfManager = BookShelfManager.startThreadIfNeeded();
            shelfManager.setListener(this);
        }
        shelfManager.requestLoadShelf(false);
        if (handler == null) {
            handler = new ShelfHandler(this);
        }
        // If the "freebook_recommend" key exists, its stored value is read and passed to
        // removeString. These database calls can throw RemoteException, which is only printed.
        try {
            if (GlobalApp.getDbManager().hasString("freebook_recommend")) {
                String bookId = GlobalApp.getDbManager().getString("freebook_recommend");
                GlobalApp.getDbManager().removeString(bookId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        MessageCenter.addHandler(handler);
        // Created with the manager and this fragment; openBook makes a new one if it has been
        // released.
        bookOpener = new BookOpenTransition(getActivity(), shelfManager, this);
    }

    /**
     * Static and holding the fragment through a WeakReference, so queued messages do not keep a
     * destroyed fragment in memory. A message that arrives after the fragment is collected is
     * dropped. Each branch reacts to one msg.what code.
     */
    private static class ShelfHandler extends Handler {
        WeakReference<BookShelfFragment> fragmentRef;

        public ShelfHandler(BookShelfFragment fragment) {
            fragmentRef = new WeakReference<BookShelfFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == fragmentRef || null == fragmentRef.get()) {
                return;
            }
            BookShelfFragment fragment = fragmentRef.get();
            // List.remove(Object) relies on equals. The item moves to the front for an immediate
            // redraw, then a reload is requested even if the move threw.
            if (msg.what == 513) {
                try {
                    if (msg.obj != null) {
                        fragment.books.remove(msg.obj);
                        fragment.books.add(0, (ShelfBook) msg.obj);
                        fragment.bookAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fragment.shelfManager.requestLoadShelf(false);
            } else if (msg.what == 518) {
                fragment.deleteSelectedBooks(false);

            } else if (msg.what == 519) {
                // When arg1 is 1, the cached cover for the recommend group is removed first, so
                // the reload rebuilds it.
                if (msg.arg1 == 1) {
                    ShelfCoverGenerator.removeCachedBitmap("freebook_recommend");
                }
                fragment.shelfManager.requestLoadShelf(false);
            } else if (msg.what == 514) {
                // If the manager was released, it is restarted and rewired to this fragment before
                // the reload.
                if (fragment.shelfManager == null) {
                    fragment.shelfManager = BookShelfManager.startThreadIfNeeded();
                    fragment.shelfManager.setListener(fragment);
                }
                fragment.shelfManager.requestLoadShelf(false);
            } else if (msg.what == 520) {
                // Removes the cached cover of the book's group so it is generated again; nothing
                // happens when obj is null.
                if (msg.obj != null) {
                    if (msg.obj instanceof ShelfBook) {
                        String groupId = ((ShelfBook) msg.obj).getGroupId();
                        if (!TextUtils.isEmpty(groupId)) {
                            ShelfCoverGenerator.removeCachedBitmap(groupId);
                        }
                    }
                    fragment.shelfManager.requestLoadShelf(false);
                }
            } else if (msg.what == 515) {
                ToastUtils.showLong(R.string.txt_start_down);
                try {
                    fragment.bookAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 517) {

                ToastUtils.showLong(R.string.txt_finish_down);
                try {
                    fragment.bookAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // msg.obj must be a String book id. The probe ShelfBook carries only that id, so
                // the name toast appears only when ShelfBook equality matches this probe to a
                // shelf entry.
                String bookId = (String) msg.obj;
                ShelfBook book = new ShelfBook();
                book.setBookId(bookId);
                if (fragment.books.contains(book)) {
                    String bookName = ((ShelfBook) fragment.books.get(fragment.books.indexOf(book))).getBookName();
                    ToastUtils.showLong(GlobalApp.getInstance().getString(R.string.txt_finish_down_string, bookName));
                }
            } else if (msg.what == 516) {
                try {
                    fragment.bookAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1031) {
                if (fragment.shelfManager == null) {
                    fragment.shelfManager = BookShelfManager.startThreadIfNeeded();
                    fragment.shelfManager.setListener(fragment);
                }
                // Passes msg.obj to the manager untyped, after making sure a manager exists.
                fragment.shelfManager.setAdvert(msg.obj);
            } else if (msg.what == 16497) {
                // Only sets a flag; the ad controller is resumed on the next onResume.
                fragment.needRefresh = true;
            } else if (msg.what == 1032) {
                if (fragment.shelfManager == null) {
                    fragment.shelfManager = BookShelfManager.startThreadIfNeeded();
                    fragment.shelfManager.setListener(fragment);
                }
                fragment.shelfManager.clearAdvert();
            } else if (msg.what == 1296) {
                if (msg.obj != null)
                    fragment.shelfManager.addBook((ShelfBook) msg.obj);
            } else if (msg.what == 1056) {
                // Stops the pull-to-refresh spinner that was started in initRecyclerView.
                fragment.refreshLayout.setRefreshing(false);
            } else if (msg.what == 1312 || msg.what == 1313) {
                // Shows the sign-in bubble, stops its animation and clears the activity's
                // vipInfos.
                if (fragment.titleView != null) {
                    fragment.titleView.showBubble(GlobalApp.getInstance().getString(R.string.book_shelf_gift_bag_sign_in));
                    fragment.titleView.stopBubbleAnimation();
                    ((FrameActivity) fragment.getActivity()).vipInfos = null;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageCenter.dispatchLocallyDelayed(Message.obtain(null, 1282), 200L);
        if (!isHidden()) {
            if (null != floatAdView) {
                floatAdView.resume();
            }
            if (null != bannerAdView) {
                bannerAdView.resume();
            }
            // The feed ads resume when flagged by message 16497 or when the first item is fully
            // visible, and the flag is cleared once used.
            if (null != adController && (needRefresh || layoutManager.findFirstCompletelyVisibleItemPosition() == 0)) {
                needRefresh = false;
                adController.resume();
            }
            if (null != marqueeView) {
                marqueeView.resume();
            }
            if (bookAdapter != null)
                bookAdapter.setAdVisible(true);
        }
        // Runs at most once per instance: dialogShown is set to true here even if showAdDialog
        // returned early.
        if (needShow && firstResume && !dialogShown) {
            showAdDialog(dialogShown);
            dialogShown = true;
        }
        firstResume = false;
    }

    /**
     * Returns without showing anything while the left panel is visible. Otherwise it stores the
     * argument into dialogShown and keeps the dialog so getTemplateDialog can return it.
     */
    public void showAdDialog(boolean dialogShown) {
        FrameActivity frameActivity = (FrameActivity) getActivity();
        if (frameActivity != null && !frameActivity.isFinishing() && frameActivity.isLeftVisiable())
            return;
        this.dialogShown = dialogShown;
        templateDialog = TemplateDialogManager.showDialog(getActivity(), "BookShelf");
    }


    @Override
    public void onPause() {
        super.onPause();
        if (null != floatAdView) {
            floatAdView.pause();
        }
        if (null != bannerAdView) {
            bannerAdView.pause();
        }
        if (null != adController) {
            adController.pause();
        }
        if (null != marqueeView) {
            marqueeView.pause();
        }
        if (null != bookAdapter) {
            bookAdapter.setAdVisible(false);
        }
    }

    /**
     * Shows the sign-in bubble text and stops its animation, as messages 1312 and 1313 also do.
     */
    public void onVipInfoLoaded(BookShelfVipInfo.DataBean vipInfo) {
        if (titleView != null) {
            titleView.showBubble(GlobalApp.getInstance().getString(R.string.book_shelf_gift_bag_sign_in));
            titleView.stopBubbleAnimation();
        }
    }

    private BookShelfVipInfo.DataBean getVipInfo() {
        return null;
    }

    @Override
    public void onDestroyView() {
        if (null != adController) {
            adController.release();
            adController = null;
        }
        MsgCountDispatcher.unregister(this);
        rootView = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        MessageCenter.removeHandler(handler);
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (shelfManager != null) {
            shelfManager.release();
            shelfManager = null;
        }
        if (bookOpener != null) {
            bookOpener.release();
            bookOpener = null;
        }
        if (floatMenu != null) {
            floatMenu.setOnDismissListener(null);
            floatMenu = null;
        }
        if (bookAdapter != null) {
            bookAdapter.clear();
            bookAdapter = null;
        }
        books = null;
        booksBackup = null;
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        initRecyclerView();
        titleBar.setVisibility(View.GONE);

        titleView = (BookShelfTitleView) findView(R.id.title_book_shelf);
        adController = new AdController(getActivity());
        marqueeView = (AdvtisementMarqueeLayout) findView(R.id.v_notice);
        titleView.setOnClickListener(this);
        titleView.setRightImageText(R.drawable.ic_shelf_more_normal, "更多");
        titleView.setRight2ImageText(R.drawable.ic_read_history,"阅读记录");
        titleView.setRight3ImageText(R.drawable.ic_sousuo, "搜书");
        titleView.setRight4ImageText(R.drawable.icon_vip_logo, " 会员 ");
        onVipInfoLoaded(getVipInfo());
        titleView.setOnTitleBarClickListener(new BookShelfTitleView.TitleBarClickAdapter() {
            @Override
            public void onLeftClick() {
                // In select mode the activity ends the selection; otherwise the left panel opens
                // or closes.
                if (selectMode) {
                    logEvent("2001", "1-78", "");
                    getFrameActivity().endSelectOperate();
                } else {
                    getFrameActivity().closeOrOpenLeftView();
                }
            }

            @Override
            public void onRightClick(int index) {
                // Index 0 is "more", or select-all in select mode; 1 opens reading history; 3
                // opens the member web page; any other index opens search.
                if (index == 0) {
                    if (selectMode) {
                        logEvent("2001", "1-79", "");
                        // Collects every ShelfBook, including those inside groups, except members
                        // of the recommend group. Example: [book A, group G{B, C}, group
                        // freebook_recommend{D}, ad] gives A, B, C, which go into the cache before
                        // the activity applies select-all.
                        if (!allSelected) {
                            List<ShelfBook> books1 = new ArrayList<ShelfBook>();
                            for (IBook book : books) {
                                if (book instanceof ShelfBook) {
                                    books1.add((ShelfBook) book);
                                } else if (book instanceof ShelfBookGroup) {
                                    ShelfBookGroup group = (ShelfBookGroup) book;
                                    if (!"freebook_recommend".equals(group.getGroupId())) {
                                        books1.addAll(((ShelfBookGroup) book).getBooks());
                                    }
                                }
                            }
                            ShelfBookCache.addAll(books1);
                            getFrameActivity().doSelectAll();
                        } else {
                            getFrameActivity().doCancelSelectAll();
                        }
                    } else {
                        toggleFloatMenu();
                        logEvent("2001", "1-73", "");
                    }
                } else if (index == 1) {
                    logEvent("2001", "1-119", "");
                    Intent intent = new Intent(getActivity(), RecentlyReadActivity.class);
                    intent.putExtra("from","BookShelf");
                    getActivity().startActivity(intent);
                } else if (index == 3) {
                    LogService.getInstance().logEvent("2001","1-121");
                    Intent intent = new Intent(getActivity(),StartNewWebActivity.class);
                    intent.putExtra("url", UrlManager.getVipCenter("2001&1-121","bookshelf_page"));
                    intent.putExtra("web_refresh_flag",333);
                    startActivity(intent);
                } else {
                    getContext().startActivity(SearchActivity.createIntent(getContext()));
                    LogService.getInstance().logEvent("2001", "1-67");
                }
            }

            @Override
            public void onBubbleClick() {
                // Daily sign-in needs both a network connection and a logged-in user; otherwise a
                // toast explains which one is missing.
                if (DeviceInfo2.isNetworkAvailable()) {
                    if (GlobalApp.getInstance().getCurrentUser() == null) {
                        ToastUtils.showLong("请先登录！");
                        return;
                    }
                    IntentLauncher.openDailySign(getFrameActivity());
                } else {
                    ToastUtils.showLong(R.string.txt_network_exception);
                }
            }
        });

        // The tip flag comes from the activity, so the icon is right when the fragment is first
        // built.
        setTipsVisible(getFrameActivity().isHasTips());
        floatAdView = (AdvtisementFloatView) findView(R.id.ad_float_view);
        // The float ad counts as running only while this fragment is visible; play and pause do
        // nothing here.
        floatAdView.setAdViewListener(new Playable() {

            @Override
            public boolean isRunning() {
                return !isHidden();
            }

            @Override
            public void play() {

            }

            @Override
            public void pause() {

            }
        });

        bannerAdView = (AdvtisementBannerView) findView(R.id.ll_adview);
        bannerAdView.setPageId(getPageTag());
        // Same visibility rule as the float ad, with the banner tagged by this page's tag.
        bannerAdView.setAdViewListener(new Playable() {

            @Override
            public boolean isRunning() {
                return !isHidden();
            }

            @Override
            public void play() {

            }

            @Override
            public void pause() {

            }
        });

        // The start badge count is read from the "StandInsideMessage" cache string; an empty or
        // non-numeric value leaves the badge unset. updateMsgCount changes it later.
        String messageCount = ACache.get(getActivity()).getAsString("StandInsideMessage");
        LogUtil.d("StandInsideMessage", messageCount);
        if (!TextUtils.isEmpty(messageCount) && titleView != null) {
            try {
                int num = Integer.parseInt(messageCount);
                titleView.setBadgeCount(num);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_content_book_shelf;
    }

    @Override
    protected boolean hasSearchBar() {
        return false;
    }

    @Override
    protected String getPageTag() {
        return "BookShelfFragment";
    }

    @Override
    public void refreshUserHeader() {
        if (!selectMode && frameTitleEnabled && this.showUserHeader() && getFrameActivity() != null && !getFrameActivity().isFinishing() && titleBar != null) {
            Bitmap bitmap = getFrameActivity().getUserHeader();
            if (bitmap != null && !bitmap.isRecycled()) {
                titleView.setLeftRoundImage(bitmap);
            } else {
                titleView.setLeftRoundImage(R.drawable.icon_dft_user_head);
            }
        }
    }

    /**
     * 打开书籍
     */
    public void openBook(ShelfBook book) {
        // An off status of 1 blocks reading. Opening also needs mounted external storage, and the
        // opener is rebuilt if it has been released.
        if (book.getOffStatus() == 1) {
            ToastUtils.showLong("本书已下架不能阅读");
        } else if (DeviceInfo2.isExternalStorageMounted()) {
            LogService.getInstance().logEvent(book.getBookId(), "2001", "1-120");
            if (null == bookOpener)
                bookOpener = new BookOpenTransition(getActivity(), shelfManager, this);
            bookOpener.openBook(book);
        } else {
            ToastUtils.showLong(R.string.txt_not_get_SDCard);
        }
    }

    /**
     * Removes only a leading AdvertData item. Because the list is changed in place, the adapter
     * gets the same list back and redraws.
     */
    public void removeFirstAd() {
        if (null != books && !books.isEmpty()) {
            if (books.get(0) instanceof AdvertData) {
                this.books.remove(0);
                bookAdapter.setBooks(books);
                if (bookAdapter != null) {
                    bookAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCancel() {

    }

    public void showAd(AdvertData view) {
        AdInteractionUtils.handleAdClick(getActivity(), rootView, view, adController);
    }

    /**
     * 显示删除书籍对话框
     */
    public void showDeleteDialog() {
        DeleteShelfBookDialog.newInstance(this).show(getActivity());
    }

    /**
     * 显示移动到分类对话框
     */
    public void showMoveDialog() {
        MoveShelfBookDialog.newInstance(this).show(getActivity());
    }

    @Override
    public void onToggle(boolean checked) {
        // Delete dialog callback; checked becomes deleteFile. The snapshot is taken inside
        // deleteSelectedBooks before endSelectOperate is called.
        getFrameActivity().setGroupHide();
        deleteSelectedBooks(checked);
        getFrameActivity().endSelectOperate();
    }

    @Override
    public void onAction(String groupId, String groupName) {
        getFrameActivity().setGroupHide();
        List<ShelfBook> items = ShelfBookCache.snapshot();
        shelfManager.moveBooks(items, groupId, groupName);
        getFrameActivity().endSelectOperate();
    }

    /**
     * Reorders its arguments into the area, page, action order that LogService expects.
     */
    private void logEvent(String page, String action, String area) {
        LogService.getInstance().logEvent(area, page, action);
    }

    private void initRecyclerView() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.content_grid_view_layout);
        // With a network connection, a shelf update starts and the spinner is stopped later by
        // onShelfChanged or message 1056. Offline, the spinner stops at once.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                logEvent("2012", "1-1", "");
                if (DeviceInfo2.isNetworkAvailable()) {
                    ShelfBookUpdater.getInstance().startUpdate();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        recyclerView = (RecyclerView) findView(R.id.content_grid_view);
        // Three columns; the adapter starts on the same books list this fragment holds.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        bookAdapter = new ShelfAdapter(getActivity(), books);
        recyclerView.setAdapter(bookAdapter);
        bookAdapter.notifyDataSetChanged();
        recyclerView.setOnScrollListener(scrollListener);
    }

    @Override
    protected void onTabOffsetChanged(AppBarLayout appBarLayout, int offset) {
        appBarOffset = offset;
        if (offset >= 0 && !selectMode) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void updateMsgCount(int num) {
        if (titleView != null) {
            titleView.setBadgeCount(num);
        }
    }

    @Override
    public void reload() {

    }

    @Override
    public boolean allowsScroll() {
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        boolean allowsScroll = firstVisible > 0 || lastVisible != bookAdapter.getItemCount() - 1;
        if (!allowsScroll) {
            // Everything fits by position, so edge pixels decide: a first item starting above the
            // list top, or a last item reaching past the list bottom, still allows scrolling.
            View firstItem = layoutManager.findViewByPosition(firstVisible);
            if (firstItem != null) {
                firstItem.getLocationOnScreen(locationBuffer);
                int firstTop = locationBuffer[1];
                recyclerView.getLocationOnScreen(locationBuffer);
                // Example: first item top at y 190 with the list top at y 200 means part of the
                // item is hidden above, so scrolling is allowed.
                if (firstTop < locationBuffer[1]) {
                    allowsScroll = true;
                }
                if (!allowsScroll) {
                    View lastItem = layoutManager.findViewByPosition(lastVisible);
                    if (lastItem != null) {
                        lastItem.getLocationOnScreen(locationBuffer);
                        int lastBottom = locationBuffer[1] + lastItem.getHeight();
                        recyclerView.getLocationOnScreen(locationBuffer);
                        if (lastBottom > locationBuffer[1] + recyclerView.getHeight())
                            allowsScroll = true;
                    }
                }
            }
        }
        return allowsScroll;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (null != bannerAdView) {
                bannerAdView.pause();
            }
            if (null != floatAdView) {
                floatAdView.pause();
            }
            if (null != adController && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                adController.pause();
            }
            if (null != marqueeView) {
                marqueeView.pause();
            }
        } else {
            if (null != bannerAdView) {
                bannerAdView.resume();
            }
            if (null != floatAdView) {
                floatAdView.resume();
            }
            if (null != adController && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                adController.resume();
            }
            if (null != marqueeView) {
                marqueeView.resume();
            }
        }
        if (bookAdapter != null)
            bookAdapter.setAdVisible(!hidden);
    }
}
