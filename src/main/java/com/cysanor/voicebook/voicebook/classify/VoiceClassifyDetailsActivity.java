/*
 * Shows the audiobooks of one category, loaded page by page through VoiceClassifyPresenter, with
 * pull-to-refresh, paging on scroll, a title-bar dropdown to switch category, and play/pause
 * controls tied to the voice service. The category list arrives as JSON in the launching intent.
 * initData parses it, picks the selected entry and wires the views, and serviceConnected sends the
 * first page-1 request. Results come back through showDetails or showError, which rebuild bookList
 * so that after any non-empty page its last element is a footer row that carries a loading type.
 * Playback callbacks (prepareEnd, error, audioPause, audioPlay, playEnd) set per-book play and
 * loading flags and redraw the adapter.
 */
package com.cysanor.voicebook.voicebook.classify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.RemoteException;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.bdtracker.LogUtil;
import com.example.voicebook.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.util.ToastUtil;
import com.cysanor.voicebook.common.view.EmptyView;
import com.cysanor.voicebook.common.view.RecycleViewDivider;
import com.cysanor.voicebook.common.view.TitleBarView;
import com.cysanor.voicebook.common.view.VpSwipeRefreshLayout;
import com.cysanor.voicebook.player.base.BaseVoiceActivity;
import com.cysanor.voicebook.voicebook.classify.adapter.VoiceClassifyDetailsAdapter;
import com.cysanor.voicebook.voicebook.classify.bean.AudioBookListBean;
import com.cysanor.voicebook.voicebook.classify.bean.VoiceClassifyDetailsInfo;
import com.cysanor.voicebook.voicebook.classify.bean.VoiceClassifyInfo;
import com.cysanor.voicebook.voicebook.classify.presenter.VoiceClassifyPresenter;
import com.cysanor.voicebook.voicebook.classify.view.ClassifyPopupWindow;
import com.cysanor.voicebook.voicebook.classify.view.IVoiceClassifyView;
import com.cysanor.voicebook.voicebook.voicedetail.activity.VoiceDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceClassifyDetailsActivity extends BaseVoiceActivity implements IVoiceClassifyView {

    private static final String TAG = "VoiceClassifyDetailsAct";

    /**
     * Bound in initViews, which initData calls before touching any of them.
     */
    TitleBarView titleBar;
    RecyclerView recyclerView;
    VpSwipeRefreshLayout refreshLayout;
    EmptyView emptyView;

    // 分类Id
    private String classifyId;
    // 列表数据
    private List<AudioBookListBean> bookList = new ArrayList<>();
    /**
     * Created in initData and fed the shared bookList through setBooks, so rows and footer come
     * from that one list.
     */
    private VoiceClassifyDetailsAdapter adapter;

    private ClassifyPopupWindow popupWindow;
    // 分页数据
    private int pageNo = 1,pageSize = 20;
    /**
     * hasNextPage is copied from each response. loadingMore keeps the scroll listener from asking
     * for another page while one is pending, and stays true once the last page has arrived.
     */
    private boolean hasNextPage,loadingMore = false;

    /**
     * The category currently shown. Its name tags every statistics event, and it is replaced when
     * another category is picked in the dropdown.
     */
    private VoiceClassifyInfo.ResultBean classifyInfo;
    /**
     * Parsed once from the intent JSON and handed unchanged to the popup as its items.
     */
    private List<VoiceClassifyInfo.ResultBean> classifyList;

    /**
     * The row that togglePlay last asked the service to play, or null after a pause. prepareEnd
     * and error use it to reset that row.
     */
    private AudioBookListBean playingBook;

    @Override
    public BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    /**
     * The first load waits for the service connection so that showDetails can ask
     * iVoiceBookService which book is playing. pageNo is reset to 1 inside the argument itself.
     */
    @Override
    protected void serviceConnected() {
        ((VoiceClassifyPresenter) mPresenter).loadDetails(classifyId,pageNo = 1,pageSize);
    }

    /**
     * classifyListJson 分类列表数据
     * classifyPitchId 选中分类的下标
     */
    public static void start(Activity activity,String classifyListJson,int classifyPitchId){
        // classifyListJson must be a JSON list of VoiceClassifyInfo.ResultBean, and
        // classifyPitchId is an index into that list.
        Intent intent = new Intent(activity,VoiceClassifyDetailsActivity.class);
        intent.putExtra("classify_list",classifyListJson);
        intent.putExtra("classify_pitch_id",classifyPitchId);
        activity.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_voice_classify;
    }

    @Override
    public void initData() {
        initViews();
        // 设置数据
        String classifyListStr = getIntent().getStringExtra("classify_list");
        int classifyPitchId = getIntent().getIntExtra("classify_pitch_id",0);
        // Without a category list there is nothing to show, so the screen closes at once.
        if (TextUtils.isEmpty(classifyListStr)){
            finish();
            return;
        }
        Gson gson = new Gson();
        classifyList = gson.fromJson(classifyListStr,new TypeToken<List<VoiceClassifyInfo.ResultBean>>(){}.getType());
        // The index comes from the caller, and defaults to 0 when the extra is absent.
        classifyInfo = classifyList.get(classifyPitchId);
        // A JSON null element at that index also closes the screen.
        if (classifyInfo == null){
            finish();
            return;
        }
        StaticsLogService.getInstance().logEventWithMsg(classifyInfo.getId(), "12012","",classifyInfo.getName());
        // Marks the chosen entry inside classifyList, the same list the popup is later given.
        classifyInfo.setSelect(true);
        classifyId = classifyInfo.getId();

        setupTitleBar();

        // 刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((VoiceClassifyPresenter) mPresenter).loadDetails(classifyId,pageNo = 1,pageSize);
            }
        });

        emptyView.setOnClickListener(new EmptyView.EmptyViewClickedListener() {
            @Override
            public void onEmptyViewClicked(EmptyView.EmptyViewType type) {
                refreshLayout.setRefreshing(true);
                ((VoiceClassifyPresenter) mPresenter).loadDetails(classifyId,pageNo = 1,pageSize);
            }
        });

        // The layout is measured before setRefreshing(true), so it has a size when the indicator
        // is asked to show before the first layout pass.
        refreshLayout.measure(0,0);
        refreshLayout.setRefreshing(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VoiceClassifyDetailsAdapter(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = llm.findLastVisibleItemPosition();
                // Loads only when the last visible row is the final adapter row, the scroll is
                // downward (dy > 0) and no load is pending. For example, with 20 books plus the
                // footer, position 20 must be visible.
                if (loadingMore || lastPosition != adapter.getItemCount() - 1 || dy<=0){
                    return;
                }
                // The flag is set before the call so that later scroll events don't queue
                // duplicate requests. pageNo goes from 1 to 2 here, and showDetails later
                // overwrites it with the page the server reports.
                loadingMore = true;
                ((VoiceClassifyPresenter) mPresenter).loadDetails(classifyId,++pageNo,pageSize);
            }
        });

        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,2, Color.parseColor("#EEEEEE")));

        adapter.setOnItemClickListener(new VoiceClassifyDetailsAdapter.OnItemClickLinsener() {
            @Override
            public void onItemClick(int type, AudioBookListBean data) {
                handleItemClick(type,data);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        titleBar = findViewById(R.id.vc_title_bar);
        recyclerView = findViewById(R.id.vc_recyclerView);
        refreshLayout = findViewById(R.id.vc_swipeRefreshLayout);
        emptyView = findViewById(R.id.vc_empty_view);
    }

    /**
     * type 1 toggles playback, 2 opens the book detail and 3 is the footer retry. The retry
     * resends the current pageNo without incrementing it, because the failed scroll load already
     * did.
     */
    private void handleItemClick(int type, AudioBookListBean data) {
        if (type == 1){
            // 播放/暂停
            togglePlay(data);
        }else if (type == 2){
            // 进入详情页
            if (data != null){
                StaticsLogService.getInstance().logEventWithMsg(data.getBookId(),"12015","",classifyInfo.getName());
            }
            startActivity(VoiceDetailActivity.createIntent(this,data.getBookId(),"12015"));
        }else if (type == 3){
            // The footer is shown as loading (type 1) before the request goes out.
            bookList.get(bookList.size() - 1).setLoadingType(1);
            adapter.notifyItemChanged(bookList.size() - 1);
            // 加载更多
            ((VoiceClassifyPresenter) mPresenter).loadDetails(classifyId,pageNo,pageSize);
        }
    }

    /**
     * Pauses only when the tapped row is marked playing and the service is playing that same
     * bookId. Otherwise it asks the service to play the tapped book, then sets the flags of every
     * row.
     */
    private void togglePlay(AudioBookListBean data) {
        if (iVoiceBookService == null){
            ToastUtil.showShort("请稍后重试...");
            return;
        }
        try {
            playingBook = null;
            boolean needPlay = false;
            // The row is flagged as playing while the service isn't yet playing, so playback is
            // still being prepared; no flags change.
            if (data.isPlay()){
                if (!iVoiceBookService.isPlaying()){
                    ToastUtil.showShort("正在准备播放...");
                    return;
                }
                // 暂停
                if (data.getBookId().equals(iVoiceBookService.getPlayingBookId())){
                    iVoiceBookService.pause();
                }else{
                    ToastUtil.showShort("请刷新后操作...");
                }
            }else{
                // 播放
                iVoiceBookService.playBook(data.getBookId(),
                        data.getTitle(),data.getImgUrl(),data.getAudioStatus());
                needPlay = true;
            }
            // After a play request only rows whose bookId equals the tapped one get play and
            // loading set. After a pause every row is cleared.
            for (AudioBookListBean book : bookList){
                if (needPlay){
                    // 需要播放
                    if (data.getBookId().equals(book.getBookId())){
                        playingBook = book;
                        book.setPlay(true);
                        book.setLoading(true);
                    }else{
                        book.setPlay(false);
                        book.setLoading(false);
                    }
                }else{
                    book.setPlay(false);
                    book.setLoading(false);
                }
            }
            // playingBook is set only in the play branch, so the event is logged only after a play
            // request.
            if (playingBook != null){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("playstatus",needPlay ? "0":"1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                StaticsLogService.getInstance().logVoiceEvent(playingBook.getBookId(),
                        "12014","",classifyInfo.getName(),jsonObject.toString());
            }
            // Whole-list redraw, because any row's flags may have changed.
            adapter.notifyDataSetChanged();
        } catch (RemoteException e) {
            e.printStackTrace();
            ToastUtil.showShort("请稍后重试...");
        }
    }

    @Override
    public void prepareEnd(String title) {
        // Playback is ready, so only the spinner is cleared; the play flag stays on.
        if (playingBook != null){
            playingBook.setLoading(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void error() {
        // Reverts the row this screen asked to play. If there is none, all rows are cleared.
        if (playingBook != null){
            playingBook.setPlay(false);
            playingBook.setLoading(false);
            adapter.notifyDataSetChanged();
        }else{
            updatePlayState("");
        }
    }

    /**
     * An empty id turns every row off. Otherwise only rows with a non-empty bookId equal to the id
     * are marked playing. Loading is cleared on all rows, and null entries are skipped.
     */
    private void updatePlayState(String playBookId) {
        for (AudioBookListBean data : bookList){
            if (null == data){
                continue;
            }
            if (TextUtils.isEmpty(playBookId)){
                data.setPlay(false);
                data.setLoading(false);
            }else if (!TextUtils.isEmpty(data.getBookId()) && data.getBookId().equals(playBookId)){
                data.setPlay(true);
                data.setLoading(false);
            }else{
                data.setPlay(false);
                data.setLoading(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void audioPause() {
        updatePlayState("");
    }

    @Override
    public void audioPlay() {
        try {
            // On RemoteException the flags are left as they were.
            updatePlayState(iVoiceBookService.getPlayingBookId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playEnd() {
        // 停止播放
        audioPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The arrow points down at rest. A title click flips it up and opens the popup, and dismissing
     * the popup flips it back.
     */
    private void setupTitleBar(){
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setTitleTextColor(Color.parseColor("#333333"));
        titleBar.setRightCenter(R.drawable.ic_arrow_down);
        titleBar.setTitle(classifyInfo.getName() == null?"":classifyInfo.getName());
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onTitleClick() {
                titleBar.setRightCenter(R.drawable.ic_arrow_up);
                showPopupWindow();
                StaticsLogService.getInstance().logSimpleEvent("12013","1-1");
            }
        });
    }

    private void showPopupWindow() {
        // Picking a category keeps the old rows on screen until the response arrives. showDetails
        // then clears them because the request is for page 1.
        popupWindow = ClassifyPopupWindow.getInstance(this)
                .setItems(classifyList)
                .setListener(new ClassifyPopupWindow.PWShowLinsener() {
                    @Override
                    public void onDismiss() {
                        titleBar.setRightCenter(R.drawable.ic_arrow_down);
                    }

                    @Override
                    public void onItemSelected(VoiceClassifyInfo.ResultBean data) {
                        // 选择分类后，刷新数据
                        refreshLayout.setRefreshing(true);
                        classifyInfo = data;
                        classifyId = data.getId();
                        titleBar.setTitle(classifyInfo.getName() == null?"":classifyInfo.getName());
                        ((VoiceClassifyPresenter) mPresenter).loadDetails(classifyId,pageNo = 1,pageSize);
                        StaticsLogService.getInstance().logEventWithMsg(classifyId,"12013","1-2",classifyInfo.getName());
                    }

                    @Override
                    public void onMeasured(int measuredHeight) {

                    }
                });
        // getInstance may give no window, in which case nothing is shown.
        if (popupWindow != null){
            popupWindow.showAsDropDown(titleBar);
            LogUtil.d(TAG, popupWindow.getContentView().getMeasuredHeight()+"");
        }
    }

    public VoiceClassifyPresenter createPresenter() {
        return new VoiceClassifyPresenter(this);
    }

    @Override
    public void showClassifies(List<VoiceClassifyInfo.ResultBean> list) {

    }

    @Override
    public void showDetails(VoiceClassifyDetailsInfo.ResultBean data) {
        // A null result is treated like an empty page, using code 2.
        if (data == null){
            showError(2, "已经到底了，去别的频道逛逛吧");
            return;
        }
        refreshLayout.setRefreshing(false);
        // The local page counter follows the page number the server reports.
        pageNo = data.getPageNo();// 刷新的时候修改页码
        hasNextPage = data.isHasNextPage();// 是否有下页
        List<AudioBookListBean> audioBookList = data.getAudioBookList();
        if (audioBookList != null && audioBookList.size() > 0){
            // Page 1 replaces the list. Later pages first drop the old footer and then append. For
            // example, 20 books plus footer is 21 rows; a 20-book page 2 gives 20, then 40, then
            // 41 once the new footer is added.
            if (pageNo == 1){// 第一页
                bookList.clear();
            }else {
                bookList.remove(bookList.size() - 1);
            }
            bookList.addAll(audioBookList);
            emptyView.setVisibility(View.GONE);
            // The footer's loading type is 1 when more pages exist and 2 at the end.
            bookList.add(new AudioBookListBean(hasNextPage?1:2));
            // 标记播放状态
            try {
                if (iVoiceBookService.isPlaying()){
                    ((VoiceClassifyPresenter) mPresenter).markPlaying(bookList,iVoiceBookService.getPlayingBookId());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            adapter.setBooks(bookList);
            // Re-enables scroll paging only while more pages remain.
            loadingMore = !hasNextPage;
        }else{
            // An empty first page clears the list, so showError shows the empty view. An empty
            // later page keeps the rows and only changes the footer.
            if (pageNo == 1){
                bookList.clear();
                adapter.setBooks(bookList);
            }
            showError(2, "已经到底了，去别的频道逛逛吧");
        }
    }

    @Override
    public void showError(int errCode,String message) {
        // The empty view appears only on page 1 with no rows, as NO_DATA for code 2 or NET_ERR
        // otherwise. Else the footer gets type 3 for code 1 or 2 otherwise. loadingMore is not
        // reset here, so after a failed scroll load the footer retry is the way to reload.
        refreshLayout.setRefreshing(false);
        ToastUtil.showShort(message);
        // loading/net_err
        if (pageNo == 1 && bookList.size() == 0){
            // 切换state
            emptyView.showType(errCode == 2? EmptyView.EmptyViewType.NO_DATA:EmptyView.EmptyViewType.NET_ERR);
        }else {
            // 有数据，
            bookList.get(bookList.size() - 1).setLoadingType(errCode == 1?3:2);
            adapter.notifyItemChanged(bookList.size() - 1);
        }

    }

    @Override
    public String getPft() {
        // The same code that initData logs when the screen opens.
        return "12012";
    }

}
