/*
 * Feeds a list of earn-points offers to a ListView, where each row shows a logo, a description and
 * a corner mark, and its click either opens a URL or starts a download. setData or setItems
 * replaces the rows through orderItems. orderItems keeps only EarnIntegralDataInfo entries and
 * places those with no matching entry in the cached log ahead of those with one. getView binds ZT
 * rows (earnType 1) itself and hands APP rows (earnType 2) to bindInstallButton; both read the log
 * list from ACache on every bind, and APP clicks record new entries through saveEarnLog. The
 * owning EarnIntegralActivity supplies findLogIndex and onEarnItemClick, and release detaches the
 * adapter from it.
 */
package com.ixneren.reader.ui.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.ads.AdvertisementService;
import com.ixneren.ads.utils.AdClickHandler;
import com.ixneren.dbservice.aidl.LogItem;
import com.ixneren.reader.index.entity.EarnIntegralData;
import com.ixneren.reader.index.entity.EarnIntegralDataInfo;
import com.ixneren.reader.index.entity.EarnLogBean;
import com.ixneren.reader.index.view.BoardImageView;
import com.ixneren.reader.ui.EarnIntegralActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.readerapi.network.NetworkUtils;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;

public class EarnFeedsAdapter extends BaseAdapter {

    private EarnIntegralActivity activity;

    /**
     * Rows in display order as produced by orderItems; getCount, getItem and getItemId all index
     * into this list.
     */
    private List<Object> items;

    private ACache cache;

    /**
     * Cache key captured once at construction and used only by saveEarnLog, which appends "_temp";
     * if no key was stored this is null and the write key becomes "null_temp".
     */
    private String dataKey;

    private static final String TAG = "g";

    /**
     * Top padding of the first inflated row, kept so position 0 can get it back after a recycled
     * view had its top padding zeroed.
     */
    private int paddingTop = 0;

    /**
     * Supplies the ZT list for integral lookups and the model type written into every log record;
     * only setData assigns it.
     */
    private EarnIntegralData earnData;

    private View parentView;

    public EarnFeedsAdapter(EarnIntegralActivity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
        cache = ACache.get(activity);
        // Read once here, so later changes to the stored key reach orderItems and getView, which
        // re-read it on each call, but not saveEarnLog.
        dataKey = cache.getAsString("earn_integral_data_key");
    }

    /**
     * Replaces all rows and the earn data, then redraws; a null or empty list leaves the adapter
     * empty but still stores earnData.
     */
    public void setData(List<Object> dataList, EarnIntegralData earnData) {
        this.items.clear();
        if (dataList != null && !dataList.isEmpty()) {
            this.items.addAll(orderItems(dataList));
        }

        this.earnData = earnData;
        notifyDataSetChanged();
    }

    /**
     * Works like setData but keeps the earlier earnData, so rows bound afterwards still use the
     * previous model type and ZT list.
     */
    public void setItems(List<Object> items) {
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(orderItems(items));
        }
        notifyDataSetChanged();
    }

    /**
     * Splits rows by whether findLogIndex finds their download URL in the cached log list, sorts
     * each group with InstalledLastComparator, then joins them. For rows A, B and C where only B
     * has a log entry, the groups are [A, C] and [B], and B ends up last.
     */
    private List<Object> orderItems(List<Object> originalItems) {
        List<Object> result = new ArrayList<Object>();
        List<Object> nInstalledItems = new ArrayList<Object>();
        List<Object> installedItems = new ArrayList<Object>();
        String logKey = cache.getAsString("earn_integral_data_key");
        // With an empty key the list is null, and the grouping then rests wholly on what
        // findLogIndex returns for a null list.
        List<EarnLogBean> dataList = !TextUtils.isEmpty(logKey) ? (List<EarnLogBean>) cache.getAsObject(logKey) : null;
        if (originalItems != null && originalItems.size() > 0) {
            for (int i = 0; i < originalItems.size(); i++) {
                Object object = originalItems.get(i);
                // Entries of any other type are dropped here, so they never reach the adapter.
                if (object instanceof EarnIntegralDataInfo) {
                    EarnIntegralDataInfo earnIntegral = (EarnIntegralDataInfo) object;
                    int index = activity.findLogIndex(dataList, earnIntegral.getDownUrl());
                    if (index > -1) {
                        installedItems.add(object);
                    } else {
                        nInstalledItems.add(object);
                    }
                }
            }
        }
        // A ConcurrentModificationException from either sort is printed, and the join still goes
        // ahead with whatever order that group holds.
        try {
            Collections.sort(installedItems, new InstalledLastComparator());
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        try {
            Collections.sort(nInstalledItems, new InstalledLastComparator());
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        // Items without a log entry come first
        result.addAll(nInstalledItems);
        result.addAll(installedItems);

        return result;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the row order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LogUtil.d(TAG, "getView method position=" + position);
        // Keeps the first parent seen; later calls never replace it.
        if (parentView == null) {
            parentView = parent;
        }

        List<EarnLogBean> dataList = null;

        ViewHolder2 holder;
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(activity);
            // With a null root, the layout_ attributes on the layout's own root are not applied
            // against the parent.
            convertView = inflater.inflate(R.layout.earn_list_feeds_view, null);
            holder = new ViewHolder2();
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.earn_feeds_view);
            holder.mainImage = (BoardImageView) convertView.findViewById(R.id.earn_feeds_main_image);
            holder.cornerMark = (ImageView) convertView.findViewById(R.id.earn_feeds_corner_mark);
            holder.descText = (TextView) convertView.findViewById(R.id.earn_feeds_desc_text);
            convertView.setTag(holder);
            // Only the first inflated row sets this, which assumes every row is built from the
            // same layout padding.
            if (paddingTop == 0) {
                paddingTop = convertView.getPaddingTop();
            }
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // Recycled views move between positions, so the top padding is set both ways on every
        // bind: row 0 gets the captured value (say 12 px) and every other row gets 0.
        if (position == 0) {
            convertView.setPadding(convertView.getPaddingLeft(), paddingTop, convertView.getPaddingRight(),
                    convertView.getPaddingBottom());
        } else {
            convertView.setPadding(convertView.getPaddingLeft(), 0, convertView.getPaddingRight(),
                    convertView.getPaddingBottom());
        }

        final Object object = getItem(position);
        // The log list is read fresh from the cache on every bind, so entries written since the
        // last redraw show up.
        String logKey = cache.getAsString("earn_integral_data_key");
        LogUtil.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + logKey);
        if (!TextUtils.isEmpty(logKey)) {
            dataList = (List<EarnLogBean>) cache.getAsObject(logKey);
        }
        if (object instanceof EarnIntegralDataInfo) {
            final EarnIntegralDataInfo info = (EarnIntegralDataInfo) object;

            holder.mainImage.setTag(info.getLogoUrl());
            holder.mainImage.setCornerEnabled(true, BoardImageView.Corner.TOP);
            // An empty logo URL skips the load, and the view keeps whatever image the recycled row
            // already held.
            if (!TextUtils.isEmpty(info.getLogoUrl())) {
                ImageLoader.getInstance().displayImage(info.getLogoUrl(), holder.mainImage,
                        GlobalApp.getInstance().getCustomRoundedOptions());
            }
            // ZT and APP rows overwrite this text below, so it only lasts for rows of any other
            // earnType.
            if (!TextUtils.isEmpty(info.getBak())) {
                holder.descText.setText(info.getBak());
            }

            // A display record is enqueued on every bind, including when a recycled row is rebound
            // while scrolling. Its pfp prefix is "2-", against "1-" in the click records below.
            // earnData must already be set by setData, because its model type is read here.
            final LogItem displayItem = new LogItem();
            displayItem.setDid(position + "");
            displayItem.setPft("2700");
            displayItem.setPfp("2-" + earnData.getModelType());
            if (info.getEarnType() == 1) {// ZT
                displayItem.setMsg("zt_native_page");
            } else {
                displayItem.setMsg("zt_native_" + info.getAppName());
            }
            LogService.getInstance().enqueueLogItem(displayItem);
            int i = 0;
            int integral = 0;
            int ztId = 0;
            // Finds the ZT entry with this row's id; if none matches, i stays 0 and the first
            // entry's values are used. With ids [7, 9], a row with id 9 gives i = 1, while a row
            // with id 4 takes the integral and id of entry 7.
            if (earnData != null && earnData.getListZT() != null && !earnData.getListZT().isEmpty()) {
                List<EarnIntegralDataInfo> listDatas = earnData.getListZT();
                for (int index = 0; index < listDatas.size(); index++) {
                    if (listDatas.get(index).getId() == info.getId()) {
                        i = index;
                        break;
                    }
                }
                integral = earnData.getListZT().get(i).getIntegral();
                ztId = earnData.getListZT().get(i).getId();
            }

            final String pkgName = info.getPackageName();
            boolean isInstalled = DeviceInfo2.isAppInstalled(pkgName);

            int earnType = info.getEarnType();
            // ZT rows are matched to the log by download URL. A match shows the plain description
            // with the corner mark; no match shows the click-reward text with the integral found
            // above.
            if (earnType == 1) {//ZT

                if (dataList != null && !dataList.isEmpty()) {
                    final int index = activity.findLogIndex(dataList, info.getDownUrl());
                    if (index > -1) {
                        holder.descText.setText(info.getBak());
                        holder.cornerMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.descText.setText(GlobalApp.getInstance().getString(R.string.txt_earn_integral_click_string, String.valueOf(integral), info.getBak()));
                        holder.cornerMark.setVisibility(View.GONE);
                    }
                    // Copied into a final local so the click listener can capture it.
                    final int ztIdTemp = ztId;
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Without a network the click only shows a toast. Otherwise it logs
                            // the click, reports to the activity only if the row had no log entry
                            // at bind time (index is fixed then), and always opens the download
                            // URL.
                            if (!DeviceInfo2.isNetworkAvailable()) {
                                ToastUtils.showShort(R.string.txt_network_exception);
                                return;
                            }

                            LogService.getInstance().logEvent(position + "", "2700", "1-" + earnData.getModelType(), "zt_native_page");

                            if (activity != null && index == -1) {
                                activity.onEarnItemClick(EarnFeedsAdapter.this, ztIdTemp, 0, 3, info.getDownUrl());
                            }
                            AdClickHandler.openUrl(activity, info.getDownUrl());
                        }
                    });
                } else {
                    // With no log list, every ZT row counts as not yet logged, so every click
                    // reports to the activity.
                    holder.descText.setText(GlobalApp.getInstance().getString(R.string.txt_earn_integral_click_string, String.valueOf(integral), info.getBak()));
                    holder.cornerMark.setVisibility(View.GONE);
                    final int ztIdTemp = ztId;
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!DeviceInfo2.isNetworkAvailable()) {
                                ToastUtils.showShort(R.string.txt_network_exception);
                                return;
                            }

                            LogService.getInstance().logEvent(position + "", "2700", "1-" + earnData.getModelType(), "zt_native_page");

                            if (activity != null) {
                                activity.onEarnItemClick(EarnFeedsAdapter.this, ztIdTemp, 0, 3, info.getDownUrl());
                            }
                            AdClickHandler.openUrl(activity, info.getDownUrl());
                        }
                    });
                }

            } else if (earnType == 2) {//APP
                // APP rows rely on the installed state checked above by package name.
                bindInstallButton(holder, dataList, info, pkgName, isInstalled, position);
            }

        }
        return convertView;
    }

    /**
     * Holds the four row views, looked up once per inflated view and stored as its tag, so
     * rebinding a recycled row skips findViewById.
     */
    private final class ViewHolder2 {
        private RelativeLayout itemLayout;
        private BoardImageView mainImage;
        private ImageView cornerMark;
        private TextView descText;
    }

    /**
     * Binds an APP row (earnType 2). Integral values are read from the row's own entry. Log entries
     * for apps are matched by package name, not by download URL.
     */
    private void bindInstallButton(ViewHolder2 holder, List<EarnLogBean> dataList, final EarnIntegralDataInfo info,
                                   final String pkgName, final boolean isInstalled, final int position) {

        String desc = null;

        int adAzIntegral = 0;
        int adClickIntegral = 0;
        if (info != null) {
            desc = info.getBak();
            // Integrals come from the row's own entry, but only when earnData has a non-empty ZT
            // list; otherwise both stay 0 and the text shows 0.
            if (earnData != null && earnData.getListZT() != null && !earnData.getListZT().isEmpty()) {
                adAzIntegral = info.getAzIntegral();
                adClickIntegral = info.getIntegral();
            }
        }
        if (dataList != null && !dataList.isEmpty()) {

            // Logged and installed gives the plain description, the corner mark, and no click
            // action at all.
            int index = activity.findLogIndex(dataList, pkgName);
            if (index >= 0) {
                EarnLogBean ior = dataList.get(index);
                int type = ior.getEtype();
                if (isInstalled) {//已安装 描述类型为打开/安装
                    holder.descText.setText(desc);
                    holder.itemLayout.setClickable(false);
                    holder.cornerMark.setVisibility(View.VISIBLE);
                    holder.itemLayout.setOnClickListener(null);
                } else {
                    // Logged but not installed shows the install-reward text, unless the entry's
                    // etype is 1, which switches to the plain description with the corner mark.
                    // Either way the click starts the download.
                    holder.descText.setText(GlobalApp.getInstance().getString(R.string.txt_earn_integral_install_string, String.valueOf(adAzIntegral), desc));
                    holder.cornerMark.setVisibility(View.GONE);
                    //type=1，已打开未安装，未安装 描述类型为打开
                    if (type == 1) {
                        holder.descText.setText(desc);
                        holder.cornerMark.setVisibility(View.VISIBLE);
                    }
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogService.getInstance().logEvent(position + "", "2700", "1-" + earnData.getModelType(), "zt_native_" + info.getAppName());
                            // The Wi-Fi check only warns; the download starts on any connection.
                            if (!NetworkUtils.isWifiConnected()) {
                                ToastUtils.showShort(R.string.txt_network_notwifi);
                            }
                            // The download runs in AdvertisementService, which gets the URL in the
                            // "Down_App_Action" extra.
                            Intent startIntent = new Intent(activity, AdvertisementService.class);
                            startIntent.putExtra("Down_App_Action", info.getDownUrl());
                            activity.startService(startIntent);
                            ToastUtils.showShort(R.string.txt_app_downing);
                            // Records the click under the package name, so it replaces any earlier
                            // entry for that package.
                            saveEarnLog(info.getId(), pkgName);
                        }
                    });
                }
            } else {
                // With no log entry, installed apps show the click reward and the rest show the
                // install reward.
                if (isInstalled) {//已安装 描述类型为打开/安装
                    holder.descText.setText(GlobalApp.getInstance().getString(R.string.txt_earn_integral_click_string, String.valueOf(adClickIntegral), desc));
                } else {
                    holder.descText.setText(GlobalApp.getInstance().getString(R.string.txt_earn_integral_install_string, String.valueOf(adAzIntegral), desc));
                }
                holder.cornerMark.setVisibility(View.GONE);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        LogItem clickItem = new LogItem();
                        clickItem.setDid(position + "");
                        clickItem.setPft("2700");
                        clickItem.setPfp("1-" + earnData.getModelType());
                        clickItem.setMsg("zt_native_" + info.getAppName());
                        LogService.getInstance().enqueueLogItem(clickItem);

                        if (!NetworkUtils.isWifiConnected()) {
                            ToastUtils.showShort(R.string.txt_network_notwifi);
                        }
                        Intent startIntent = new Intent(activity, AdvertisementService.class);
                        startIntent.putExtra("Down_App_Action", info.getDownUrl());
                        activity.startService(startIntent);
                        ToastUtils.showShort(R.string.txt_app_downing);
                        // Only an installed app reports to the activity; a not-installed one gets
                        // just the download and the log entry.
                        if (activity != null && isInstalled) {
                            activity.onEarnItemClick(EarnFeedsAdapter.this, info.getId(), 0, 3, pkgName);// 打开应用按钮点击
                        }
                        saveEarnLog(info.getId(), pkgName);
                    }
                });
            }
        } else {
            // Having no log list at all is handled the same way as an app with no log entry above.
            if (isInstalled) {//已安装 描述类型为打开/安装
                holder.descText.setText(GlobalApp.getInstance().getString(R.string.txt_earn_integral_click_string, String.valueOf(adClickIntegral), desc));
            } else {
                holder.descText.setText(GlobalApp.getInstance().getString(R.string.txt_earn_integral_install_string, String.valueOf(adAzIntegral), desc));
            }
            holder.cornerMark.setVisibility(View.GONE);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LogItem clickItem = new LogItem();
                    clickItem.setDid(position + "");
                    clickItem.setPft("2700");
                    clickItem.setPfp("1-" + earnData.getModelType());
                    clickItem.setMsg("zt_native_" + info.getAppName());
                    LogService.getInstance().enqueueLogItem(clickItem);

                    if (!NetworkUtils.isWifiConnected()) {
                        ToastUtils.showShort(R.string.txt_network_notwifi);
                    }
                    Intent startIntent = new Intent(activity, AdvertisementService.class);
                    startIntent.putExtra("Down_App_Action", info.getDownUrl());
                    activity.startService(startIntent);
                    ToastUtils.showShort(R.string.txt_app_downing);
                    if (activity != null && isInstalled) {
                        activity.onEarnItemClick(EarnFeedsAdapter.this, info.getId(), 0, 3, pkgName);// 打开应用按钮点击
                    }
                    saveEarnLog(info.getId(), pkgName);
                }
            });
        }

    }

    /**
     * Stores a log entry under dataKey + "_temp", not under the key whose list getView and
     * orderItems read. Entries saved here therefore do not change how rows bind.
     */
    private void saveEarnLog(int id, String pkgName) {
        String dKey = dataKey + "_temp";

        // The new entry holds only the id and package name. An existing entry for the package is
        // replaced whole, so its etype is not carried over.
        EarnLogBean ior = new EarnLogBean();
        ior.setEarnId(id);
        ior.setEarnApkName(pkgName);

        List<EarnLogBean> dataList = (List<EarnLogBean>) cache.getAsObject(dKey);
        if (dataList != null && !dataList.isEmpty()) {
            int index = activity.findLogIndex(dataList, pkgName);
            if (index >= 0) {
                dataList.set(index, ior);
            } else {
                dataList.add(ior);
            }

            // Either branch puts the complete list back under dKey. A missing or empty list starts
            // a new one-entry list.
            cache.put(dKey, (Serializable) dataList);
        } else {

            List<EarnLogBean> iors = new ArrayList<>();
            iors.add(ior);

            cache.put(dKey, (Serializable) iors);
        }
    }

    /**
     * Returns 1 whenever the second object is an EarnIntegralDataInfo and -1 otherwise, without
     * looking at the first. orderItems only passes such entries, so every comparison there gives
     * 1.
     */
    private class InstalledLastComparator implements Comparator<Object> {
        @Override
        public int compare(Object first, Object second) {
            if (second instanceof EarnIntegralDataInfo) {
                return 1;
            }
            return -1;
        }
    }

    /**
     * Drops the activity, rows and earn data, removes CACHE_KEY from the cache, and then drops the
     * cache. setData, setItems and getView all use these fields, so none of them may run after
     * this.
     */
    public void release() {
        this.activity = null;
        this.items.clear();
        this.earnData = null;
        if (cache != null) {
            cache.remove(CACHE_KEY);
            cache = null;
        }
    }

    /**
     * Cache entry removed by release; no other method here reads or writes it.
     */
    public static final String CACHE_KEY = "acache_feeds_ay";
}
