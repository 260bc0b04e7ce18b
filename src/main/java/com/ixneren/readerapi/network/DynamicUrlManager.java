/*
 * Resolves numeric interface ids such as "4" or "139" to a pair of base host and request path,
 * preferring a table sent by the server over a built-in default table. loadLocalInterfaceList
 * builds the default table and then merges the table last saved as JSON in the data directory.
 * fetchInterfaceList asks the server for a fresh table at most once a day while the network is up,
 * merges the valid entries and writes the whole merged table back to that file on a new thread.
 * Lookups go through getInterfaceAddress, mostly via the InterfaceAddressHelper accessors, which
 * each fix one id. Both tables live in the single shared instance as concurrent maps, so the
 * response callback can merge entries while other callers read them.
 */
package com.ixneren.readerapi.network;

import android.os.Message;
import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.Exception.ErrorMsgException;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.entity.BaseBean;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the two id tables in one instance reached through getInstance(); the private constructor
 * leaves them empty until loadLocalInterfaceList fills the default table.
 */
public final class DynamicUrlManager {

    private static final String TAG = "DynamicUrlManager";

    /**
     * Set on every fetch request and passed to cancelByTag before a new one is queued, so a new
     * fetch first cancels any earlier fetch request that is still pending.
     */
    private static final String TAG_GET_INTERFACE_LIST = "TAG_GET_INTERFACE_LIST";

    private static final boolean DEBUG = false;

    /**
     * saveToFile writes this JSON cache and loadLocalInterfaceList reads it back, so a table
     * fetched in one run is used in the next run before any new fetch succeeds.
     */
    private static final String CONFIG_FILE_PATH = GlobalConstants.DATA_DIR + "/interfaces_config.conf"; // 接口列表信息文件名

    /**
     * Created eagerly when the class loads, so getInstance() needs no locking and every caller
     * shares the same two tables.
     */
    private static final DynamicUrlManager INSTANCE = new DynamicUrlManager();

    /**
     * Ids received from the server or read from the cache file. saveInterfaceList only stores
     * entries whose key, domain and address are all non-empty. Entries read back from the file are
     * not checked again, so getInterfaceAddress tests each entry when it looks it up.
     */
    private final ConcurrentHashMap<String, InterfaceAddressBean> dynamicUrls = new ConcurrentHashMap<>();
    /**
     * Built-in fallback table. initStaticUrls fills it, and nothing else writes to it. An id that
     * is missing here and has no complete dynamic entry resolves to null.
     */
    private final ConcurrentHashMap<String, InterfaceAddressBean> staticUrls = new ConcurrentHashMap<>();

    public static DynamicUrlManager getInstance() {
        return INSTANCE;
    }

    private DynamicUrlManager() {
    }

    /**
     * Starts an asynchronous refresh of the dynamic table and returns at once. It does nothing
     * without a network or when the last fetch time is under a day old. Otherwise it cancels any
     * pending fetch, builds a GET-style spec whose whole query sits in getPath, and queues it. The
     * callback merges and saves the result.
     */
    public void fetchInterfaceList() {
        if (!DeviceInfo2.isNetworkAvailable()) {
            return;
        }
        try {
            // Milliseconds since the time AppPrefs last recorded for the interface list; the
            // stored value is read here and not updated in this method.
            long base = System.currentTimeMillis() - AppPrefs.getInstance().getInterfaceListTime();
            // 1 * 24 * 60 * 60 * 1000 = 86,400,000 ms. With a last fetch 3 hours ago, base is
            // 10,800,000, which is below the limit, so it returns. At 25 hours, base is 90,000,000
            // and the fetch goes ahead.
            if (base < 1 * 24 * 60 * 60 * 1000) { //1天之外才会去刷新列表
                return;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        // Cancels before queuing, so two quick calls leave only the later request pending under
        // this tag.
        NetworkApi.cancelByTag(TAG_GET_INTERFACE_LIST);
        String url = UrlManager.getInterfaceConfigUrl();
        // The spec takes the config URL from UrlManager; the path and query below are appended by
        // whatever builds the request from this spec.
        ParamRequestSpec request = new ParamRequestSpec(url, 0) {
            @Override
            public String getPath() {
                String encodeAppName = "";
                try {
                    // URL-encoding a plain alphabetic string leaves it unchanged. UTF-8 is always
                    // present on the platform, so the catch branch, which would leave an empty app
                    // name, is not reached in practice.
                    encodeAppName = URLEncoder.encode("xmd", "utf-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // Only the app name is encoded; the version name goes in as is. With version
                // "1.2.0" the path becomes "/interface/list?version=1.2.0&appname=xmd".
                String argument = "?version=" + GlobalApp.getInstance().getVersionName() + "&appname=" + encodeAppName;
                String url = "/interface/list" + argument;
                return url;
            }

            @Override
            public Map<String, String> getExtraParams() {
                // No extra parameters are supplied; everything the server needs travels in the
                // query string built by getPath.
                return null;
            }

            @Override
            public Map<String, String> getParams() {
                // No body or form parameters either, matching the query-only request above.
                return null;
            }
        };
        // The response is parsed into an InterfaceBean, and the callback receives either that bean
        // or a RequestDataException.
        AppApiRequest apiRequest = new AppApiRequest<>(InterfaceBean.class, new ResponseCallback<InterfaceBean>() {
            @Override
            public void onResponse(InterfaceBean response, RequestDataException exception) {
                // Only a response with no exception, a non-null bean and code 0 is merged. Any
                // other outcome is just logged and leaves both tables and the cache file
                // untouched.
                if (exception == null && response != null && response.getCode() == 0) {
                    // The current process name is looked up only so it appears in the log line
                    // below.
                    String currentProcess = DeviceInfo2.getCurrentProcessName(GlobalApp.getInstance());
                    LogUtil.e(TAG, "onResponse" + currentProcess);
                    LogUtil.i(TAG, "加载动态接口列表成功");
                    // Merges the valid entries into dynamicUrls and starts the background write of
                    // the merged table.
                    saveInterfaceList(response); //保存获取最新的域名，并保存
                } else {
                    LogUtil.e(TAG, "加载动态接口列表失败");
                }
            }
        }, request);
        // Tags the request so the next fetchInterfaceList call's cancelByTag finds and cancels it
        // if it is still pending.
        apiRequest.setTag(TAG_GET_INTERFACE_LIST);
        NetworkApi.executeTask(apiRequest);
    }

    /**
     * Returns the dynamic entry when it has both a non-empty domain and a non-empty address. It
     * falls back to the static entry when the dynamic one is missing or incomplete. For example, a
     * dynamic "4" with domain "" and address "/x" yields the static main-host "/cx/book/recommend"
     * entry. An id found in neither table, such as "6" or "129", returns null.
     */
    InterfaceAddressBean getInterfaceAddress(String id) {
        if (dynamicUrls.get(id) != null) { // 优先取动态域名
            if (dynamicUrls.get(id) instanceof InterfaceAddressBean) {
                InterfaceAddressBean obj = dynamicUrls.get(id);
                if (obj != null && !TextUtils.isEmpty(obj.getDomainName())
                        && !TextUtils.isEmpty(obj.getRequestAddress())) {
                    LogUtil.i(TAG, "dynamic urls id: " + id + " domain: " + obj.getDomainName() + " address: " + obj.getRequestAddress());
                    return obj;
                } else {
                    // A dynamic entry exists but lacks a domain or an address, so the built-in
                    // entry for the same id is used instead of the incomplete one.
                    InterfaceAddressBean obj1 = staticUrls.get(id);
                    LogUtil.i(TAG, "dynamic urls is empty, load static urls id: " + id + " domain: " + obj1.getDomainName() + " address: " + obj1.getRequestAddress());
                    return obj1;
                }
            }
            return staticUrls.get(id);
        }
        // No dynamic entry for this id, so the static entry is returned, or null if initStaticUrls
        // has not run yet or never registers the id.
        return staticUrls.get(id);
    }

    /**
     * Must run before lookups, since it is the only caller of initStaticUrls shown. It rebuilds
     * the default table first and then merges the cached JSON over the dynamic table. putAll
     * overwrites ids that are already present and keeps dynamic ids the file does not contain.
     */
    public void loadLocalInterfaceList() {
        initStaticUrls();
        ConcurrentHashMap<String, InterfaceAddressBean> interfaceAddressBeanMap;
        try {
            // Reads the whole cache file as a UTF-8 string; an empty result skips parsing and
            // leaves dynamicUrls as it was.
            String jsonString = com.ixneren.dbservice.common.FileUtils.readFileToString(CONFIG_FILE_PATH, "UTF-8");
            if (!TextUtils.isEmpty(jsonString)) {
                // The anonymous TypeToken subclass keeps the full generic map type at runtime, so
                // the JSON helper can build InterfaceAddressBean values instead of generic maps.
                Type type = new TypeToken<ConcurrentHashMap<String, InterfaceAddressBean>>() {
                }.getType();
                interfaceAddressBeanMap = (ConcurrentHashMap<String, InterfaceAddressBean>) com.ixneren.dbservice.common.JsonUtils.fromJson(jsonString, type);
                // A null or empty parse result merges nothing, so a blank or "{}" file does not
                // clear entries already held.
                if (interfaceAddressBeanMap != null && !interfaceAddressBeanMap.isEmpty()) {
                    LogUtil.i(TAG, "加载本地接口列表文件成功");
                    // Entries are copied without the non-empty checks used in saveInterfaceList;
                    // getInterfaceAddress performs those checks at lookup time.
                    dynamicUrls.putAll(interfaceAddressBeanMap);
                }
            }
        } catch (ErrorMsgException e) {
            LogUtil.e(TAG, "加载本地接口列表文件失败: " + e.getMessage());
        }
    }

    /**
     * Merges the fetched entries into dynamicUrls and persists the merged table. A null bean or an
     * empty data map returns before anything changes, so the cache file keeps its previous
     * contents.
     */
    private void saveInterfaceList(InterfaceBean bean) {
        if (bean == null || bean.getData().isEmpty()) {
            return;
        }
        try {
            Set<Map.Entry<String, InterfaceAddressBean>> entrySet = bean.getData().entrySet();
            for (Map.Entry<String, InterfaceAddressBean> entry : entrySet) {
                String key = entry.getKey();
                InterfaceAddressBean value = entry.getValue();
                // Skips entries with an empty key, a null value, or an empty domain or address.
                // For example, a response entry "26" with an empty domain is dropped, and any
                // earlier dynamic "26" stays in force.
                if (!TextUtils.isEmpty(key) && value != null &&
                        !TextUtils.isEmpty(value.getDomainName()) &&
                        !TextUtils.isEmpty(value.getRequestAddress())) {
                    // put replaces an id that is already present. Ids missing from the response
                    // are never removed, so the dynamic table only grows or changes and never
                    // shrinks.
                    dynamicUrls.put(key, value);
                }
            }
            // Serialises the whole dynamicUrls map, not just this response, so the file holds the
            // merged result of every fetch so far plus what was loaded at startup.
            String json = com.ixneren.dbservice.common.JsonUtils.toJson(dynamicUrls);
            saveToFile(json);
        } catch (Exception e) {
            LogUtil.e(TAG, "接口列表保存失败");
        }
    }

    /**
     * Writes on a new thread for each call so the callback's thread does not wait on disk I/O.
     * Once writeFile returns, it broadcasts a local message whose obj is "success" through
     * MessageCenter. Two quick saves start two threads with no ordering between their writes.
     */
    private void saveToFile(final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.ixneren.dbservice.common.FileUtils.writeFile(CONFIG_FILE_PATH, json, 0);
                // The message is obtained from the pool with no target handler, so delivery is
                // left to MessageCenter.dispatchLocally.
                Message message = Message.obtain(null, 4100);
                message.obj = "success";
                MessageCenter.dispatchLocally(message);
            }
        }).start();
    }

    // 默认静态域名+地址
    private void initStaticUrls() {
        // Reads every base host from UrlManager on each call, so rebuilding picks up the current
        // values, and put replaces any entry for the same id. Ids "6" and "129" are never
        // registered, so they resolve only through the dynamic table.
        String mainHttpUrl = UrlManager.getMainHttpsUrl();
        String mainHttpsCDN = UrlManager.getmMainHttpsCDN();
        String mainHttpsS3 = UrlManager.getmMainHttpsS3();
        String mainUrl1 = UrlManager.getmMainUrl1();
        String adUrl = UrlManager.getAdUrl();
        String swaggerMainHttpUrl = UrlManager.getmSwaggerMainHttpUrl();
        String swaggerTemplateUrl = UrlManager.getmSwaggerTemplateUrl();
        String voiceMainUrl = UrlManager.getmVoiceMainUrl();
        String cloudShelf = UrlManager.getmCloudShelfUrl();
        String mainHttpsPayResult = UrlManager.getmPayResultUrl();
        String volumeCdnCheckUrl = UrlManager.getVolumeCdnCheckUrl();

        // Most ids use the main host. The exceptions are 118 (mainUrl1), 119–120 (ad host), 123
        // and 125–128 (swagger host), 130 (CDN), 131 (S3), 134 (template host), 135 (voice host),
        // 136–138 and 142 (cloud shelf), 139 (H5), 140 (pay result), 141 (volume CDN) and 143
        // (analytics).
        staticUrls.put("1", new InterfaceAddressBean(mainHttpUrl, "/book/bookBlack/list"));
        staticUrls.put("2", new InterfaceAddressBean(mainHttpUrl, "/book/manage"));
        staticUrls.put("3", new InterfaceAddressBean(mainHttpUrl, "/book/manage/delete"));
        staticUrls.put("4", new InterfaceAddressBean(mainHttpUrl, "/cx/book/recommend"));
        staticUrls.put("5", new InterfaceAddressBean(mainHttpUrl, "/cx/share/bookinfo"));
        staticUrls.put("7", new InterfaceAddressBean(mainHttpUrl, "/cx/event"));
        staticUrls.put("8", new InterfaceAddressBean(mainHttpUrl, "/cx/newUserIgnoreChannel"));
        staticUrls.put("9", new InterfaceAddressBean(mainHttpUrl, "/cx/springFestival"));
        staticUrls.put("10", new InterfaceAddressBean(mainHttpUrl, "/cx/getUserRecord"));
        staticUrls.put("11", new InterfaceAddressBean(mainHttpUrl, "/cx/checklock"));
        staticUrls.put("12", new InterfaceAddressBean(mainHttpUrl, "/cx/bookComment/list")); // 评论列表
        staticUrls.put("13", new InterfaceAddressBean(mainHttpUrl, "/cx/bookComment/add")); // 评论新增
        staticUrls.put("14", new InterfaceAddressBean(mainHttpUrl, "/cx/bookComment/thumbup")); // 点赞
        staticUrls.put("15", new InterfaceAddressBean(mainHttpUrl, "/cx/bookComment/thumbup/cancel")); // 取消点赞
        staticUrls.put("16", new InterfaceAddressBean(mainHttpUrl, "/cx/new/indexys"));
        staticUrls.put("17", new InterfaceAddressBean(mainHttpUrl, "/cx/change/books")); //  换一批
        staticUrls.put("18", new InterfaceAddressBean(mainHttpUrl, "/cx/indexys/banner")); //  顶部banner
        staticUrls.put("19", new InterfaceAddressBean(mainHttpUrl, "/cx/refreshbd"));
        staticUrls.put("20", new InterfaceAddressBean(mainHttpUrl, "/cx/indexys"));
        staticUrls.put("21", new InterfaceAddressBean(mainHttpUrl, "/cx/exchange")); //  兑换接口
        staticUrls.put("22", new InterfaceAddressBean(mainHttpUrl, "/cx/morebdbooks")); //  more
        staticUrls.put("23", new InterfaceAddressBean(mainHttpUrl, "/cx/searchMorebdbooks")); //  more : 搜索
        staticUrls.put("24", new InterfaceAddressBean(mainHttpUrl, "/cx/bookDetailYS")); //  书籍详情
        staticUrls.put("25", new InterfaceAddressBean(mainHttpUrl, "/cx/searchassociationwords")); // 关联搜索
        staticUrls.put("26", new InterfaceAddressBean(mainHttpUrl, "/cx/search")); // 搜索
        staticUrls.put("27", new InterfaceAddressBean(mainHttpUrl, "/cx/searchbooks"));
        staticUrls.put("28", new InterfaceAddressBean(mainHttpUrl, "/cx/getAdv"));
        staticUrls.put("29", new InterfaceAddressBean(mainHttpUrl, "/cx/integral/earnList"));
        staticUrls.put("30", new InterfaceAddressBean(mainHttpUrl, "/cx/integral/conversionList"));
        staticUrls.put("31", new InterfaceAddressBean(mainHttpUrl, "/cx/integral/subsidyList")); // 福利接口
        staticUrls.put("32", new InterfaceAddressBean(mainHttpUrl, "/cx/integral/task/pineCone/callback"));
        staticUrls.put("33", new InterfaceAddressBean(mainHttpUrl, "/cx/intShop/subSidyMessage"));
        staticUrls.put("34", new InterfaceAddressBean(mainHttpUrl, "/cx/intShop/inseartPresent"));
        staticUrls.put("35", new InterfaceAddressBean(mainHttpUrl, "/cx/intShop/duibaCreditConsume"));
        staticUrls.put("36", new InterfaceAddressBean(mainHttpUrl, "/cx/intShop/changeVirtualCard"));
        staticUrls.put("37", new InterfaceAddressBean(mainHttpUrl, "/cx/intShop/duibaCreditAdd"));
        staticUrls.put("38", new InterfaceAddressBean(mainHttpUrl, "/cx/intShop/taskSynchro"));
        staticUrls.put("39", new InterfaceAddressBean(mainHttpUrl, "/cx/intShop/virtualConsume"));
        staticUrls.put("40", new InterfaceAddressBean(mainHttpUrl, "/cx/vip/order/status"));// vip支付后检查支付结果
        staticUrls.put("41", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/lbsbd"));// 同城书籍列表
        staticUrls.put("42", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/lbsbdByUid"));// 同城书籍列表by用户
        staticUrls.put("43", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/addLbsUser"));// 上传用户地理位置
        staticUrls.put("44", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/delLbsUser"));// 删除用户地理位置
        staticUrls.put("45", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/regUser"));// 用户注册
        staticUrls.put("46", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/mySidebar"));// 我的书籍侧边栏
        staticUrls.put("47", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/regUserByHttps"));// 用户通过https注册
        staticUrls.put("48", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/updateBirthDay"));// 更新出生日期
        staticUrls.put("49", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/uploadIcon"));// 上传头像
        staticUrls.put("50", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/uploadIconIOS"));// IOS上传头像
        staticUrls.put("51", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/myRed"));// 我的红心
        staticUrls.put("52", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/checkBookIntegral"));
        staticUrls.put("53", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/listEarnIntegral"));
        staticUrls.put("54", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/listEarnIntegral_test"));
        staticUrls.put("55", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/listEarnIntegralByHd"));
        staticUrls.put("56", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/addIntegral"));// 添加积分
        staticUrls.put("57", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/addIntegral2"));// 添加积分v2
        staticUrls.put("58", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/clickAdLog"));// 广告点击log
        staticUrls.put("59", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/delEarnData"));
        staticUrls.put("60", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/list_sdk_info"));// 获取sdk信息
        staticUrls.put("61", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/getExChangeBookInfo"));
        staticUrls.put("62", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/gtInfo"));
        staticUrls.put("63", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/taskInfo"));
        staticUrls.put("64", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/drCallBack"));
        staticUrls.put("65", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/getRootPathInfo"));
        staticUrls.put("66", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/list_user_inte"));
        staticUrls.put("67", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/checkVersionUpdate"));
        staticUrls.put("68", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/checkVersion"));
        staticUrls.put("69", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/finger"));
        staticUrls.put("70", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/bookshelflist"));
        staticUrls.put("71", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/getvolume"));
        staticUrls.put("72", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/isChapterUpdate"));
        staticUrls.put("73", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/shelfUpdate"));
        staticUrls.put("74", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/packageBookInfo"));
        staticUrls.put("75", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/getchapter"));
        staticUrls.put("76", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/getChapterContentByCid")); // 拉取某一章内容
        staticUrls.put("77", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/weChatPay")); // 微信支付下单
        staticUrls.put("78", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/weChatPayCallback")); // 微信支付回调通知
        staticUrls.put("79", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/giveUserVip"));
        staticUrls.put("80", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/userbyinfo")); // /cx/itf/userbyinfo 获取用户信息
        staticUrls.put("81", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/updateNickName")); // /cx/itf/updateNickName 更新用户昵称
        staticUrls.put("82", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/addVipToCache"));
        staticUrls.put("83", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/clearCachePattern"));
        staticUrls.put("84", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/getChapterContentPreAndNextChapterIdByCid")); // 根据章节id获取上一章下一章的id
        staticUrls.put("85", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/chapterRead"));
        staticUrls.put("86", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/downloadBookDialog"));
        staticUrls.put("87", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/downLoadBook")); // 下载书籍
        staticUrls.put("88", new InterfaceAddressBean(mainHttpUrl, "/cx/phindexys"));
        staticUrls.put("89", new InterfaceAddressBean(mainHttpUrl, "/cx/randomXmbdData"));
        staticUrls.put("90", new InterfaceAddressBean(mainHttpUrl, "/cx/reading/playback"));
        staticUrls.put("91", new InterfaceAddressBean(mainHttpUrl, "/cx/reading/video"));
        staticUrls.put("92", new InterfaceAddressBean(mainHttpUrl, "/cx/popup")); // 弹框接口
        staticUrls.put("93", new InterfaceAddressBean(mainHttpUrl, "/cx/popup/giveUserVip")); // 弹框接口送vip
        staticUrls.put("94", new InterfaceAddressBean(mainHttpUrl, "/cx/new/rankList"));
        staticUrls.put("95", new InterfaceAddressBean(mainHttpUrl, "/cx/new/flindexys"));
        staticUrls.put("96", new InterfaceAddressBean(mainHttpUrl, "/cx/new/catelistnew"));
        staticUrls.put("97", new InterfaceAddressBean(mainHttpUrl, "/cx/new/phindexys"));
        staticUrls.put("98", new InterfaceAddressBean(mainHttpUrl, "/cx/new/catelogue"));
        staticUrls.put("99", new InterfaceAddressBean(mainHttpUrl, "/cx/applet/getUserInfo"));
        staticUrls.put("100", new InterfaceAddressBean(mainHttpUrl, "/cx/applet/vipMessage"));
        staticUrls.put("101", new InterfaceAddressBean(mainHttpUrl, "/cx/applet/user"));
        staticUrls.put("102", new InterfaceAddressBean(mainHttpUrl, "/cx/applet/orderInfo"));
        staticUrls.put("103", new InterfaceAddressBean(mainHttpUrl, "/cx/user/vipInfo")); // 通过token uid 查询vip信息
        staticUrls.put("104", new InterfaceAddressBean(mainHttpUrl, "/cx/comment/addComment")); // 书籍评论
        staticUrls.put("105", new InterfaceAddressBean(mainHttpUrl, "/cx/comment/getComments")); // 获取书籍评论
        staticUrls.put("106", new InterfaceAddressBean(mainHttpUrl, "/cx/user/login"));
        staticUrls.put("107", new InterfaceAddressBean(mainHttpUrl, "/cx/userscore/taskStatus"));
        staticUrls.put("108", new InterfaceAddressBean(mainHttpUrl, "/cx/userscore/receiveTaskOrReward"));
        staticUrls.put("109", new InterfaceAddressBean(mainHttpUrl, "/cx/userscore/taskStatusUpdate"));
        staticUrls.put("110", new InterfaceAddressBean(mainHttpUrl, "/cx/userscore/updateTaskStatus"));
        staticUrls.put("111", new InterfaceAddressBean(mainHttpUrl, "/cx/zb/userInfo"));
        staticUrls.put("112", new InterfaceAddressBean(mainHttpUrl, "/cx/zb/updateInte"));
        staticUrls.put("113", new InterfaceAddressBean(mainHttpUrl, "/cx/zb/getZbAd")); // 获取主播在线广告
        staticUrls.put("114", new InterfaceAddressBean(mainHttpUrl, "/cx/zb/livelog"));
        staticUrls.put("115", new InterfaceAddressBean(mainHttpUrl, "/cx/zb/getUserListByMacImei"));
        staticUrls.put("116", new InterfaceAddressBean(mainHttpUrl, "/cx/user/checkNickName"));
        staticUrls.put("117", new InterfaceAddressBean(mainHttpUrl, "/cx/user/updateCity")); // 更新城市相关信息
        staticUrls.put("118", new InterfaceAddressBean(mainUrl1, "/adConfigure/getAdConfigure"));
        staticUrls.put("119", new InterfaceAddressBean(adUrl, "/getAd"));
        staticUrls.put("120", new InterfaceAddressBean(adUrl, "/pvuvreport"));
        staticUrls.put("121", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/loadingChapter"));
        staticUrls.put("122", new InterfaceAddressBean(mainHttpUrl, "/cx/book/chapterNum")); // 获取章节总数
        staticUrls.put("123", new InterfaceAddressBean(swaggerMainHttpUrl, "/cx/ContendAppList"));
        staticUrls.put("124", new InterfaceAddressBean(mainHttpUrl, "/cx/searchChange")); // 搜索切换接口
        staticUrls.put("125", new InterfaceAddressBean(swaggerMainHttpUrl, "/cx/insertContendAppLog"));
        staticUrls.put("126", new InterfaceAddressBean(swaggerMainHttpUrl, "/cx/tasklist"));
        staticUrls.put("127", new InterfaceAddressBean(swaggerMainHttpUrl, "/cx/userFinishTask"));
        staticUrls.put("128", new InterfaceAddressBean(swaggerMainHttpUrl, "/cx/user/integral")); // 通过token获取用户积分
        // Ids 130 and 131 pair dedicated hosts with the short paths "/cdn" and "/s3" instead of an
        // "/cx/..." path.
        staticUrls.put("130", new InterfaceAddressBean(mainHttpsCDN, "/cdn")); // 通过CDN获取数据
        staticUrls.put("131", new InterfaceAddressBean(mainHttpsS3, "/s3")); // 通过S3获取数据
        staticUrls.put("132", new InterfaceAddressBean(mainHttpUrl, "/cx/itf/chapterReadNew"));
        staticUrls.put("133", new InterfaceAddressBean(mainHttpUrl, "/cx/user/oneClickBind")); // 一键绑定
        staticUrls.put("134", new InterfaceAddressBean(swaggerTemplateUrl, "/cx/popupInit"));
        staticUrls.put("135", new InterfaceAddressBean(voiceMainUrl, "/cx/indexysLikeMore"));
        staticUrls.put("136", new InterfaceAddressBean(cloudShelf, "/api/v1/bookshelf/getUserSyncRecord")); // 获取用户云同步记录 -- 书架
        staticUrls.put("137", new InterfaceAddressBean(cloudShelf, "/api/v1/bookshelf/syncUserBookshelf")); // 同步用户书架 -- 书架
        staticUrls.put("138", new InterfaceAddressBean(cloudShelf, "/api/v1/bookshelf/getUserBookshelf")); // 获取用户书架 -- 书架

        // Chooses the H5 host by build flavour, checked in the order release, beta, qa and then
        // anything else, and within each flavour by one of three package names. The release and
        // beta branches pick the same hosts. An unknown package name leaves the string empty, and
        // that empty string is what gets passed to UrlManager.host.
        String h5_url = "";
        String current_app_package_name = GlobalApp.getInstance().getPackageName();
        if (GlobalApp.getInstance().isRelease()) {
            if (TextUtils.equals("com.mfyueduqi.book", current_app_package_name)) {
                h5_url = "http://app-h5-one.example";
            } else if (TextUtils.equals("com.mianfeizs.book", current_app_package_name)) {
                h5_url = "http://app-h5-two.example";
            } else if (TextUtils.equals("com.mianfeia.book", current_app_package_name)) {
                h5_url = "http://app-h5-three.example";
            }
        } else if (GlobalApp.getInstance().isBeta()) {
            if (TextUtils.equals("com.mfyueduqi.book", current_app_package_name)) {
                h5_url = "http://app-h5-one.example";
            } else if (TextUtils.equals("com.mianfeizs.book", current_app_package_name)) {
                h5_url = "http://app-h5-two.example";
            } else if (TextUtils.equals("com.mianfeia.book", current_app_package_name)) {
                h5_url = "http://app-h5-three.example";
            }
        } else if (GlobalApp.getInstance().isQa()) {
            if (TextUtils.equals("com.mfyueduqi.book", current_app_package_name)) {
                h5_url = "http://app-h5-one-qa.example";
            } else if (TextUtils.equals("com.mianfeizs.book", current_app_package_name)) {
                h5_url = "http://app-h5-two-qa.example";
            } else if (TextUtils.equals("com.mianfeia.book", current_app_package_name)) {
                h5_url = "http://app-h5-three-qa.example";
            }
        } else {
            if (TextUtils.equals("com.mfyueduqi.book", current_app_package_name)) {
                h5_url = "http://app-h5-one-dev.example";
            } else if (TextUtils.equals("com.mianfeizs.book", current_app_package_name)) {
                h5_url = "http://app-h5-two-dev.example";
            } else if (TextUtils.equals("com.mianfeia.book", current_app_package_name)) {
                h5_url = "http://app-h5-three-dev.example";
            }
        }
        // Id 139's request address is the literal label "H5" rather than a slash path, unlike the
        // entries above.
        staticUrls.put("139", new InterfaceAddressBean(UrlManager.host(h5_url), "H5"));
        // Same path as id "40" but on the pay-result host, so the two ids reach the order-status
        // endpoint through different hosts.
        staticUrls.put("140", new InterfaceAddressBean(mainHttpsPayResult, "/cx/vip/order/status")); //支付结果查询接口
        staticUrls.put("141", new InterfaceAddressBean(volumeCdnCheckUrl, "/cx/itf/getCDNVolume")); // 分卷数据接口
        staticUrls.put("142", new InterfaceAddressBean(cloudShelf, "/api/v1/message/getPageList"));
        // The host here is a fixed literal rather than a UrlManager getter, and the request
        // address carries its own query string, "?project=default".
        staticUrls.put("143", new InterfaceAddressBean(UrlManager.host("http://analytics.example"), "/sa?project=default")); // 神策数据
    }

    /**
     * One static accessor per id, each delegating to the shared instance. Ids 1–3 and several
     * others have no accessor here. Every id used below is registered by initStaticUrls, so once
     * loadLocalInterfaceList has run, each accessor returns a non-null bean.
     */
    static class InterfaceAddressHelper {
        public static InterfaceAddressBean getBookRecommend() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("4");
        }

        public static InterfaceAddressBean getNewUserIgnoreChannel() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("8");
        }

        public static InterfaceAddressBean getBookCommentList() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("12");
        }

        public static InterfaceAddressBean getBookCommentAdd() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("13");
        }

        public static InterfaceAddressBean getBookCommentThumbUp() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("14");
        }

        public static InterfaceAddressBean getBookCommentThumbUpCancel() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("15");
        }

        public static InterfaceAddressBean getNewIndexys() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("16");
        }

        public static InterfaceAddressBean getChangeBooks() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("17");
        }

        public static InterfaceAddressBean getRefreshBd() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("19");
        }

        public static InterfaceAddressBean getExchange() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("21");
        }

        public static InterfaceAddressBean getMoreBdBooks() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("22");
        }

        public static InterfaceAddressBean getSearchMoreBdBooks() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("23");
        }

        public static InterfaceAddressBean getBookDetailYs() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("24");
        }

        public static InterfaceAddressBean getSearchAssociationWords() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("25");
        }

        public static InterfaceAddressBean getSearch() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("26");
        }

        public static InterfaceAddressBean getSearchBooks() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("27");
        }

        public static InterfaceAddressBean getIntegralEarnList() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("29");
        }

        public static InterfaceAddressBean getIntegralConversionList() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("30");
        }

        public static InterfaceAddressBean getIntegralSubsidyList() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("31");
        }

        public static InterfaceAddressBean getIntShopSubsidyMessage() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("33");
        }

        public static InterfaceAddressBean getIntShopInsertPresent() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("34");
        }

        /**
         * Resolves id "40", the main-host order-status entry; getPayResultOrderStatus resolves the
         * same path on the pay-result host.
         */
        public static InterfaceAddressBean getVipOrderStatus() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("40");
        }

        public static InterfaceAddressBean getMySidebar() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("46");
        }

        public static InterfaceAddressBean getUpdateBirthDay() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("48");
        }

        public static InterfaceAddressBean getUploadIcon() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("49");
        }

        public static InterfaceAddressBean getCheckBookIntegral() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("52");
        }

        public static InterfaceAddressBean getListEarnIntegralByHd() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("55");
        }

        public static InterfaceAddressBean getAddIntegral() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("56");
        }

        public static InterfaceAddressBean getClickAdLog() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("58");
        }

        public static InterfaceAddressBean getGtInfo() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("62");
        }

        public static InterfaceAddressBean getTaskInfo() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("63");
        }

        public static InterfaceAddressBean getCheckVersion() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("68");
        }

        public static InterfaceAddressBean getBookshelfList() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("70");
        }

        public static InterfaceAddressBean getVolume() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("71");
        }

        public static InterfaceAddressBean getIsChapterUpdate() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("72");
        }

        public static InterfaceAddressBean getShelfUpdate() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("73");
        }

        public static InterfaceAddressBean getWeChatPay() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("77");
        }

        public static InterfaceAddressBean getUserByInfo() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("80");
        }

        public static InterfaceAddressBean getChapterRead() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("85");
        }

        public static InterfaceAddressBean getDownloadBookDialog() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("86");
        }

        public static InterfaceAddressBean getDownloadBook() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("87");
        }

        public static InterfaceAddressBean getPhIndexys() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("88");
        }

        public static InterfaceAddressBean getReadingPlayback() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("90");
        }

        public static InterfaceAddressBean getReadingVideo() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("91");
        }

        public static InterfaceAddressBean getPopup() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("92");
        }

        public static InterfaceAddressBean getPopupGiveUserVip() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("93");
        }

        public static InterfaceAddressBean getNewRankList() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("94");
        }

        public static InterfaceAddressBean getNewFlIndexys() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("95");
        }

        public static InterfaceAddressBean getNewCateListNew() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("96");
        }

        public static InterfaceAddressBean getNewPhIndexys() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("97");
        }

        public static InterfaceAddressBean getNewCatalogue() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("98");
        }

        public static InterfaceAddressBean getUserVipInfo() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("103");
        }

        public static InterfaceAddressBean getAddComment() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("104");
        }

        public static InterfaceAddressBean getComments() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("105");
        }

        public static InterfaceAddressBean getReceiveTaskOrReward() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("108");
        }

        public static InterfaceAddressBean getTaskStatusUpdate() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("109");
        }

        public static InterfaceAddressBean getAdConfigure() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("118");
        }

        public static InterfaceAddressBean getAd() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("119");
        }

        public static InterfaceAddressBean getPvUvReport() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("120");
        }

        public static InterfaceAddressBean getLoadingChapter() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("121");
        }

        /**
         * Still resolves id "122" like every other accessor; the annotation only marks it for
         * compiler warnings at call sites.
         */
        @Deprecated
        public static InterfaceAddressBean getChapterNum() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("122");
        }

        public static InterfaceAddressBean getContendAppList() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("123");
        }

        public static InterfaceAddressBean getSearchChange() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("124");
        }

        public static InterfaceAddressBean getInsertContendAppLog() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("125");
        }

        public static InterfaceAddressBean getTaskList() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("126");
        }

        public static InterfaceAddressBean getUserFinishTask() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("127");
        }

        public static InterfaceAddressBean getUserIntegral() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("128");
        }

        /**
         * Returns the id "130" entry, whose built-in address is just "/cdn" on the CDN host.
         */
        public static InterfaceAddressBean getCdn() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("130");
        }

        public static InterfaceAddressBean getS3() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("131");
        }

        public static InterfaceAddressBean getChapterReadNew() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("132");
        }

        public static InterfaceAddressBean getOneClickBind() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("133");
        }

        public static InterfaceAddressBean getPopupInit() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("134");
        }

        public static InterfaceAddressBean getIndexysLikeMore() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("135");
        }

        public static InterfaceAddressBean getUserSyncRecord() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("136");
        }

        public static InterfaceAddressBean getSyncUserBookshelf() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("137");
        }

        public static InterfaceAddressBean getUserBookshelf() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("138");
        }

        /**
         * Returns id "139", whose built-in host depends on build flavour and package name, and
         * whose address is the label "H5".
         */
        public static InterfaceAddressBean getH5() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("139");
        }

        public static InterfaceAddressBean getPayResultOrderStatus() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("140");
        }

        public static InterfaceAddressBean getCdnVolume() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("141");
        }

        public static InterfaceAddressBean getMessagePageList() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("142");
        }

        /**
         * Returns id "143", the only built-in entry whose request address already contains a query
         * string.
         */
        public static InterfaceAddressBean getSensorsAnalytics() {
            return DynamicUrlManager.getInstance().getInterfaceAddress("143");
        }
    }

    /**
     * Shape of the interface-list response: BaseBean supplies the code checked in the callback,
     * and data maps each id to its host and address.
     */
    public static final class InterfaceBean extends BaseBean {
        /**
         * Starts as an empty map, which saveInterfaceList treats as nothing to merge.
         */
        private Map<String, InterfaceAddressBean> data = new HashMap<>();

        /**
         * Logs the raw body and parses it into a new InterfaceBean instead of filling this one. A
         * null or empty body returns null, which the callback treats as a failure.
         */
        @Override
        public Object parseJson(String jsonStr) {
            LogUtil.d(TAG, "InterfaceBean:" + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                InterfaceBean bean = com.ixneren.dbservice.common.JsonUtils.fromJson(jsonStr, InterfaceBean.class);
                return bean;
            }
            return null;
        }

        public Map<String, InterfaceAddressBean> getData() {
            return data;
        }
    }

    /**
     * Value stored in both tables and written to the cache file. It pairs a base host with a
     * request address, which is usually a path but for ids 139 and 143 is a label and a path with
     * a query.
     */
    public static final class InterfaceAddressBean implements Serializable {

        private String domainName;
        private String requestAddress;

        /**
         * No-argument constructor plus setters, so the JSON helper can build instances from the
         * cache file and from the server response.
         */
        public InterfaceAddressBean() {
        }

        public InterfaceAddressBean(String domainName, String requestAddress) {
            this.domainName = domainName;
            this.requestAddress = requestAddress;
        }

        public String getDomainName() {
            return domainName;
        }

        public void setDomainName(String domainName) {
            this.domainName = domainName;
        }

        public String getRequestAddress() {
            return requestAddress;
        }

        public void setRequestAddress(String requestAddress) {
            this.requestAddress = requestAddress;
        }
    }
}
