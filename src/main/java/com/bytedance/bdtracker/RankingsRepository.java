/*
 * Loads ranking classifications and per-ranking book lists on a background handler thread and
 * reports them to registered listeners through runnables posted with postToMain. Callers get the
 * shared instance from startThreadIfNeeded, register a RankingsListener, then call
 * requestClassifications or requestList. Each builds a Message that handleWorkerMessage dispatches
 * to loadClassifications or loadList. Unless forced, those first replay the cached JSON, then
 * fetch from the network when online and the 30-minute window has passed, caching and timestamping
 * successful responses. Parsed classifications are kept in a name-to-items map that
 * getItemsByClassification reads back.
 */
package com.bytedance.bdtracker;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.reader.common.SafeHandlerThread;
import com.ixneren.reader.index.entity.BookRankingsClassificationBean;
import com.ixneren.reader.index.entity.BookRankingsClassificationBean.DataBean;
import com.ixneren.reader.index.entity.BookRankingsClassificationBean.DataBean.ListBean.ItemBean;
import com.ixneren.reader.index.entity.BookRankingsListBean;
import com.ixneren.reader.index.entity.BookRankingsListBean.DataBean.DataListBean;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.BlockRequest;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 排行榜仓库
 */

public class RankingsRepository extends SafeHandlerThread {

    /**
     * Shared instance, created lazily by startThreadIfNeeded and set back to null by quitThread,
     * so the next call builds a fresh repository.
     */
    private static RankingsRepository instance;

    /**
     * Message what codes dispatched in handleWorkerMessage; the request flags travel in arg1 or in
     * the Bundle.
     */
    private static final int MSG_LOAD_CLASSIFICATIONS = 1;
    private static final int MSG_LOAD_LIST = 2;

    /**
     * ACache keys; each list's JSON is stored under the prefix plus its bdid, e.g. bdid 42 gives
     * ranking_list_data_42.
     */
    private static final String CLASSIFICATION_CACHE_KEY = "rankings_list_classification";
    private static final String LIST_CACHE_KEY_PREFIX = "ranking_list_data_";

    /**
     * Equals 1,800,000 ms; unless forced, a network fetch is skipped while the last successful
     * save is younger than this.
     */
    private static final long CACHE_EXPIRE_MS = 30 * 60 * 1000;  // 默认30分钟

    public static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * Synchronized so concurrent first calls create one instance; later calls return the existing
     * one.
     */
    public static synchronized RankingsRepository startThreadIfNeeded() {
        if (instance == null) {
            instance = new RankingsRepository();
        }
        return instance;
    }

    private ACache cacheManager;   // 缓存管理器
    /**
     * Replaced wholesale by onClassificationsLoaded; volatile so reads from other threads see the
     * finished map.
     */
    private volatile HashMap<String, List<ItemBean>> classificationItems;  // 分类与榜单的对应关系

    /**
     * Concurrent queue, so listeners can be added or removed while the posted runnables iterate
     * over it.
     */
    private ConcurrentLinkedQueue<RankingsListener> listeners;
    /**
     * Starts at 0, so the first loadClassifications always counts as stale; it is set only after a
     * network response is cached.
     */
    private long lastClassificationsUpdate;   // 分类数据的更新时间
    /**
     * Keyed by bdid; a missing entry reads as 0, which makes that list stale.
     */
    private LongSparseArray<Long> listUpdateTimes;  //  各个榜单的更新时间

    private RankingsRepository() {
        cacheManager = ACache.get(GlobalApp.getInstance());
        classificationItems = new HashMap<>();
        listeners = new ConcurrentLinkedQueue<>();
        listUpdateTimes = new LongSparseArray<>();
    }

    public void addListener(RankingsListener listener) {
        // Duplicates are ignored, so each listener gets a given callback once per result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RankingsListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
        // Unknown what values fall through and are ignored.
        switch (msg.what) {
            case MSG_LOAD_CLASSIFICATIONS:
                // arg1 == 1 encodes forceNet, as set in requestClassifications.
                loadClassifications(msg.arg1 == 1);
                break;
            case MSG_LOAD_LIST:
                Bundle data = msg.getData();
                // Keys must match those written in requestList; forceNet is stored as the int 1 or
                // 0.
                loadList(data.getInt("forceNet") == 1
                        , data.getLong("bdid")
                        , data.getString("name")
                        , data.getInt("index")
                        , data.getInt("curpage")
                        , data.getBoolean("createFromNetwork"));
                break;

        }
    }

    @Override
    public void quitThread() {
        // Clearing the map and the timestamps means a new instance starts from scratch.
        super.quitThread();
        classificationItems.clear();
        listUpdateTimes.clear();
        instance = null;
    }

    /**
     * 请求分类数据
     * @param forceNet 是否从网络获取
     */
    public void requestClassifications(boolean forceNet) {
        Message message = Message.obtain();
        message.what = MSG_LOAD_CLASSIFICATIONS;
        message.arg1 = forceNet ? 1 : 0;
        sendToWorker(message);
    }

    private void loadClassifications(boolean forceNet) {
        // An unforced request publishes the cached JSON first, so listeners can render at once; a
        // network result may follow as a second callback.
        if(!forceNet){
            onClassificationsLoaded(cacheManager.getAsString(CLASSIFICATION_CACHE_KEY), false);
        }
        // Fetches when online and the request is forced, older than CACHE_EXPIRE_MS, or the map is
        // still empty (e.g. the cache was missing or unparsable).
        if(DeviceInfo2.isOnline() && (forceNet || System.currentTimeMillis() - lastClassificationsUpdate >= CACHE_EXPIRE_MS
                || classificationItems.isEmpty())){

              ParamRequestSpec rankingsRequestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getRankingsClassificationUrl().getDomainName(), 0) {
                  @Override
                  public String getPath() {

                      return UrlManager.UrlConfig.getRankingsClassificationUrl().getRequestAddress();
                  }

                  @Override
                  public Map<String, String> getParams() {
                      return null;
                  }

                  @Override
                  public Map<String, String> getExtraParams() {
                      return null;
                      }
                  };
                  RequestFuture<String> responseListener = RequestFuture.newFuture();
                  BlockRequest blockRequest = new BlockRequest(rankingsRequestSpec, responseListener);
                  // Volley policy: 5000 ms timeout, zero retries, backoff multiplier 1.
                  blockRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));

                   // Blocking call on the calling thread; the returned string, possibly empty, is
                   // handed on with saveToCache true.
                   String result =  NetworkApi.executeRequest(blockRequest);
                   onClassificationsLoaded(result, true);
        }else if(forceNet){
            // 有可能是网络关闭
            onClassificationsLoaded(null, true);
        }
    }

    /**
     * Parses the classification JSON, rebuilds the name-to-items map and posts the names. Empty
     * input, a null parse result, a non-zero code or missing data posts null instead. saveToCache
     * is true for network results and becomes the listener's second argument.
     */
    private void onClassificationsLoaded(String json, final boolean saveToCache) {

        if(TextUtils.isEmpty(json)){
            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (RankingsListener listener : listeners) {
                        listener.onClassificationsLoaded(null, saveToCache);
                    }
                }
            });
            return;
        }

        final BookRankingsClassificationBean classification =
                JsonUtils.fromJson(json,BookRankingsClassificationBean.class);

        if (classification != null && classification.getCode() == 0  && classification.getData() != null) {

            // Only network responses refresh the cache and the timestamp; a cache replay leaves
            // both unchanged.
            if (saveToCache) {
                cacheManager.put(CLASSIFICATION_CACHE_KEY, json);
                lastClassificationsUpdate = System.currentTimeMillis();
            }

            // Built into a fresh map so that classifications missing from the new response do
            // not linger; the field is replaced only once the map is complete.
            HashMap<String, List<ItemBean>> classificationItems = new HashMap<>();

            final List<String> classificationNames = new ArrayList<>();

            for (DataBean dataBean : classification.getData()) {

                // Entries without a name are dropped from both the names list and the map.
                if(TextUtils.isEmpty(dataBean.getName())){
                    continue;
                }

                classificationNames.add(dataBean.getName());

                List<ItemBean> items = null;

                // Repeated names in one response merge their items into the same list.
                if(classificationItems.containsKey(dataBean.getName())){

                    items = classificationItems.get(dataBean.getName());
                }

                if (items == null) {
                    items = new ArrayList<>();
                    classificationItems.put(dataBean.getName(), items);
                }

                List<DataBean.ListBean> listBeans = dataBean.getList();

                // A named classification with no lists still appears, with an empty item list.
                if(listBeans == null){
                    continue;
                }

                for (DataBean.ListBean listBean : listBeans) {
                    // Only list entries of type 10 contribute items; their type is also copied
                    // onto each item below.
                    if(listBean.getType() != 10){
                        continue;
                    }
                    List<ItemBean> itemBeans = listBean.getItem();

                    if(itemBeans == null){
                        continue;
                    }

                    for (ItemBean itemBean : itemBeans) {

                        if(itemBean == null){
                            continue;
                        }

                        try{
                            // The bdid is read from the action URL's query, e.g. bdid=123$parmurl
                            // becomes 123. A missing, malformed or non-numeric value leaves the
                            // item's bdid unchanged, and the item is still added.
                            Uri uri = Uri.parse(itemBean.getActionUrl());
                            String bdidString = uri.getQueryParameter("bdid");
                            if(!TextUtils.isEmpty(bdidString)){
                                bdidString = bdidString.replace("$parmurl","");
                                itemBean.setBdid(Long.parseLong(bdidString));
                            }
                        } catch (Exception e){}

                        itemBean.setType(listBean.getType());
                        items.add(itemBean);
                    }
                }
            }
            // The completed map is published in one assignment, so readers see either the old map
            // or the new one.
            this.classificationItems = classificationItems;

            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (RankingsListener listener : listeners) {
                        listener.onClassificationsLoaded(classificationNames, saveToCache);
                    }
                }
            });
        }else{
            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (RankingsListener listener : listeners) {
                        listener.onClassificationsLoaded(null, saveToCache);
                    }
                }
            });
        }
    }

    /**
     * 根据分类名称获取榜单
     * @param name 分类名称
     * @return ItemBean 如果有错误就可能为空
     */
    public List<ItemBean> getItemsByClassification(String name){

        // Returns the list held in the map itself; null for an empty or unknown name.
        if(!TextUtils.isEmpty(name) && classificationItems.containsKey(name)){
            return classificationItems.get(name);
        }
        return null;
    }

    /**
     * Packs the arguments into a Bundle for loadList; page is stored as curpage and decides paging
     * (page > 1).
     */
    public void requestList(boolean forceNet, long id, String name, int index, int page, boolean createFromNetwork){

        Message msg = Message.obtain();
        msg.what = MSG_LOAD_LIST;
        Bundle bundle = new Bundle();
        bundle.putInt("forceNet", forceNet ? 1 : 0);
        bundle.putLong("bdid", id);
        bundle.putString("name", name);
        bundle.putInt("index", index);
        bundle.putInt("curpage", page);
        bundle.putBoolean("createFromNetwork", createFromNetwork);
        msg.setData(bundle);
        sendToWorker(msg);
    }

    private void loadList(boolean forceNet, final long bdid, final String name, final int index
            , final int currentPage, final boolean createFromNetwork) {
        // Defaults to 0 when this bdid has never been saved, which forces a fetch when online.
        long listUpdateTime = listUpdateTimes.get(bdid, 0L);

        if(!forceNet){
            // The cache is looked up by bdid only, so any page request first replays the cached
            // first-page JSON, with isPaging set when currentPage > 1.
            onListLoaded(cacheManager.getAsString(LIST_CACHE_KEY_PREFIX + bdid), false, currentPage > 1, bdid, createFromNetwork);
        }
        // Freshness is tracked per bdid; unlike classifications, there is no empty-data shortcut.
        if(DeviceInfo2.isOnline() && (forceNet || System.currentTimeMillis() - listUpdateTime >= CACHE_EXPIRE_MS)){

            ParamRequestSpec rankingsRequestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getRankingsListUrl().getDomainName(), 0) {
                @Override
                public String getPath() {
                    GlobalApp app = GlobalApp.getInstance();
                    // uid and cnid are read from GlobalApp each time the path is built.
                    String userInfo = "?uid="+app.getMyUserId()+"&cnid="+app.getCnid();
                    // The page size sent is fixed at 20. The name is percent-encoded (it is Chinese text).
                    String params = userInfo+"&bdid="+bdid+"&name="+ Uri.encode(name) +"&index="+index+"&pageSize=20"+"&curpage=" + currentPage;
                    return UrlManager.UrlConfig.getRankingsListUrl().getRequestAddress()+params;
                }

                @Override
                public Map<String, String> getParams() {
                    return null;
                }

                @Override
                public Map<String, String> getExtraParams() {
                    return null;
                }
            };
            RequestFuture<String> responseListener = RequestFuture.newFuture();
            BlockRequest blockRequest = new BlockRequest(rankingsRequestSpec, responseListener);
            blockRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));

            String result =  NetworkApi.executeRequest(blockRequest);
            onListLoaded(result, true, currentPage > 1, bdid, createFromNetwork);
        }else if(forceNet){
            // Forced but offline: listeners get the error callback so they can stop waiting.
            onListLoaded(null, true, currentPage > 1, bdid, createFromNetwork);
        }
    }

    /**
     * Error cases (empty JSON, null parse, non-zero code, missing data) report index 1 and a null
     * list.
     */
    private void onListLoaded(String json, final boolean saveToCache, final boolean isPaging, final long bdid, final boolean createFromNetwork){

        if(TextUtils.isEmpty(json)){
            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (RankingsListener listener : listeners) {
                        listener.onListLoaded(1, null, saveToCache, isPaging, bdid, createFromNetwork);
                    }
                }
            });
            return;
        }

        final BookRankingsListBean listBean = JsonUtils.fromJson(json,BookRankingsListBean.class);

        if(listBean == null || listBean.getCode() != 0 || listBean.getData() == null){
            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (RankingsListener listener : listeners) {
                        listener.onListLoaded(1, null, saveToCache, isPaging, bdid, createFromNetwork);
                    }
                }
            });
            return;
        }

        // Caches only a network result for the first page of a list created from the network;
        // later pages share the same key and would overwrite it.
        if(saveToCache && !isPaging && createFromNetwork){
            listUpdateTimes.put(bdid, System.currentTimeMillis());
            cacheManager.put(LIST_CACHE_KEY_PREFIX + bdid, json);
        }

        // The index reported comes from the response, not from the request.
        final int index = listBean.getData().getIndex();
        final List<DataListBean> bookShelves = listBean.getData().getDataList();

        postToMain(new Runnable() {
            @Override
            public void run() {
                for (RankingsListener listener : listeners) {
                    listener.onListLoaded(index, bookShelves,saveToCache, isPaging, bdid, createFromNetwork);
                }
            }
        });
    }

    /**
     * Callbacks arrive through postToMain; the boolean named fromCache receives saveToCache, which
     * is true for network results.
     */
    public interface RankingsListener{
        void onListLoaded(int index, List<DataListBean> bookShelf, boolean fromCache, boolean isPaging
                , long bdid, boolean createFromNetwork);
        void onClassificationsLoaded(List<String> items, boolean fromCache);
    }

    /**
     * No-op implementation, so callers can override only the callbacks they need.
     */
    public static class EmptyRankingsListener implements RankingsListener{

        @Override
        public void onListLoaded(int index, List<DataListBean> bookShelf, boolean fromCache, boolean isPaging, long bdid, boolean createFromNetwork) {

        }

        @Override
        public void onClassificationsLoaded(List<String> items, boolean fromCache) {

        }
    }
}
