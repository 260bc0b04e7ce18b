/*
 * Debug information screen that lists user, version, channel, environment, package, push
 * registration and device identifiers in a ListView. Rows that carry a type also act as hidden
 * switches. Eight taps on rows of the same type, each within 600 ms of the previous tap, reset VIP
 * chapter counts, toggle ad log output, toggle single-event tracking, or copy an identifier to the
 * clipboard. On a release build, one tap on the environment row turns on verbose logging. The back
 * button finishes the screen and, when logging is not in release mode, also uploads device info on
 * a background thread.
 */
package com.ixneren.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.bdtracker.ClipboardUtil;
import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.UserInfoManager;
import com.ixneren.push.jg.JPushManager;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.reader.util.encrypt.ClientDataUploader;
import com.ixneren.reader.util.encrypt.ClientEncryptUtil;
import com.ixneren.reader.util.encrypt.DeviceInfo;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

public class AppInfoActivity extends AnalyticsSupportedActivity {
    /**
     * Row types that route taps in the item click listener. Rows built with the two-argument
     * InfoItem constructor keep type 0 and match none of the branches.
     */
    private static final int TYPE_PACKAGE_NAME = 1;
    private static final int TYPE_ENV = 2;
    private static final int TYPE_AD_LOG = 3;
    private static final int TYPE_TRACK = 4;
    private static final int TYPE_PUSH_ID = 5;
    private static final int TYPE_DEVICE_ID = 6;

    private List<InfoItem> infoItems;
    private InfoAdapter infoAdapter;
    /**
     * Tap-sequence state shared across clicks: the type of the last tapped row, the time of that
     * tap, and the running count of quick taps.
     */
    private int lastClickType;
    private long lastClickTime;
    private int clickCount;

    private GlobalApp globalApp = GlobalApp.getInstance();

    public static Intent createIntent(Context context) {
        return new Intent(context, AppInfoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_info_layout);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setTitle(com.mob.guard.R.string.app_name);
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                // Only when LogUtil.isRelease is false, the current and test device info are uploaded on a new
                // thread, keeping network work off the main thread. finish() does not wait for the
                // upload. An upload error is only printed.
                if (!LogUtil.isRelease) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Marks both infos dirty, then sends them together in one upload call,
                            // current device first.
                            DeviceInfo deviceInfo = ClientEncryptUtil.getDeviceInfo();
                            DeviceInfo testDeviceInfo = UrlManager.getTestDeviceInfo();
                            List<DeviceInfo> deviceInfos = new ArrayList<>();
                            testDeviceInfo.setDirtyFlag();
                            deviceInfo.setDirtyFlag();
                            deviceInfos.add(deviceInfo);
                            deviceInfos.add(testDeviceInfo);
                            try {
                                new ClientDataUploader().uploadDeviceInfos(deviceInfos);
                            } catch (ErrorMsgException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

                finish();
            }

            @Override
            public void onRightClick(int index) {

            }
        });

        ListView infoListView = (ListView) findViewById(R.id.act_app_info_lv);
        infoItems = new ArrayList<>();
        // The third argument picks the row's hidden tap action. Here the UID row carries
        // TYPE_TRACK and the version row carries TYPE_AD_LOG.
        infoItems.add(new InfoItem("UID:", "" + globalApp.getMyUserId(), TYPE_TRACK));
        infoItems.add(new InfoItem("版本：", globalApp.getVersionName() + " ; " + globalApp.getVersionCode(), TYPE_AD_LOG));
        infoItems.add(new InfoItem("渠道：", globalApp.getCnid() + " ; " + globalApp.getCnName()));
        // Falls back to "alpha" when no check matches. The checks run as release, beta, then qa,
        // so the first true one wins.
        String env = "alpha";
        if (GlobalApp.getInstance().isRelease()) {
            env = "release";
        } else if (GlobalApp.getInstance().isBeta()) {
            env = "beta";
        } else if (GlobalApp.getInstance().isQa()) {
            env = "qa";
        }
        infoItems.add(new InfoItem("环境: ", env, TYPE_ENV));
        infoItems.add(new InfoItem("包名: ", getPackageName()));
        infoItems.add(new InfoItem("J: ", JPushManager.getRegistrationId(), TYPE_PUSH_ID));
        infoItems.add(new InfoItem("DeviceId: ", UserInfoManager.getInstance().readUserId(), TYPE_DEVICE_ID));
        infoAdapter = new InfoAdapter();
        infoListView.setAdapter(infoAdapter);
        infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InfoItem infoItem = infoAdapter.getInfoItem(position);
                // A tap within 600 ms of the previous one increments clickCount; otherwise the
                // count restarts at 1. Example: taps at 0, 400 and 1100 ms give counts 1, 2 and 1.
                if (System.currentTimeMillis() - lastClickTime <= 600) {
                    clickCount++;
                } else {
                    clickCount = 1;
                }
                lastClickTime = System.currentTimeMillis();
                // A tap on a row of a different type restarts the count at 1 even when it was
                // quick, so all eight quick taps must land on rows of one type.
                if (lastClickType != infoItem.getType()) {
                    clickCount = 1;
                }
                lastClickType = infoItem.getType();
                // On a non-release build, the eighth tap resets VIP counts and sets clickCount to
                // 0, so the next tap starts a new sequence. On a release build, any single tap on
                // this row switches LogUtil to non-release with verbose logging.
                if (infoItem.getType() == TYPE_ENV) {
                    if (!GlobalApp.getInstance().isRelease()) {
                        if (clickCount == 8) {
                            clickCount = 0;
                            ReadSettings.getInstance().resetVipCounts();
                            ToastUtils.showLong("已清除VIP章节计数，阅读5个VIP章节后出畅读提示");
                        }
                    } else {
                        LogUtil.isRelease = false;
                        LogUtil.setLevel(Log.VERBOSE);

                    }
                } else if (infoItem.getType() == TYPE_AD_LOG) {
                    // The actions for these types fire only when the count is exactly 8.
                    // clickCount is not reset here, so further quick taps count past 8 and trigger
                    // nothing.
                    if (clickCount == 8) {
                        if (AppPrefs.getInstance().isAdLogOutputEnabled()) {
                            AppPrefs.getInstance().setAdLogOutputEnabled(false);
                            ToastUtils.showLong("已关闭广告日志输出");
                        } else {
                            AppPrefs.getInstance().setAdLogOutputEnabled(true);
                            ToastUtils.showLong("已打开广告日志输出");
                        }
                    }
                } else if (infoItem.getType() == TYPE_TRACK) {
                    if (clickCount == 8) {
                        if (AppPrefs.getInstance().isBuriedDebug()) {
                            AppPrefs.getInstance().setBuriedDebug(false);
                            ToastUtils.showLong("埋点恢复为每10条上报一次");
                        } else {
                            AppPrefs.getInstance().setBuriedDebug(true);
                            ToastUtils.showLong("埋点已设置成单条上报");
                        }
                    }
                } else if (infoItem.getType() == TYPE_DEVICE_ID || infoItem.getType() == TYPE_PUSH_ID) {
                    // For the device id and push id rows, the eighth quick tap copies the
                    // displayed value to the clipboard.
                    if (clickCount == 8) {
                        ClipboardUtil.copyText(AppInfoActivity.this, infoItem.getValue());
                        ToastUtils.showLong("复制成功");
                    }
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * Reads straight from infoItems, so the list must be filled before setAdapter. The position
     * also serves as the item id.
     */
    class InfoAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getInfoItem(position);
        }

        @Override
        public int getCount() {
            return infoItems.size();
        }

        public InfoItem getInfoItem(int position) {
            return infoItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView, taking its ViewHolder2 from the view's tag, and inflates
         * item_app_info only when no recycled view is passed in.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(AppInfoActivity.this).inflate(R.layout.item_app_info, null);
                viewHolder = new ViewHolder2();
                viewHolder.nameView = convertView.findViewById(R.id.item_app_info_name_tv);
                viewHolder.valueView = convertView.findViewById(R.id.item_app_info_value_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }
            InfoItem infoItem = getInfoItem(position);
            viewHolder.nameView.setText(infoItem.getTitle());
            viewHolder.valueView.setText(infoItem.getValue());
            return convertView;
        }
    }

    class ViewHolder2 {
        public TextView nameView;
        public TextView valueView;
    }

    /**
     * One row of the screen. The type defaults to 0 when the two-argument constructor is used.
     */
    class InfoItem {
        private int type;
        private String title;
        private String value;

        public InfoItem(String title, String value) {
            this.title = title;
            this.value = value;
        }

        public InfoItem(String title, String value, int type) {
            this.title = title;
            this.value = value;
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
