package com.ixneren.reader.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.ixneren.reader.index.entity.EarnIntegralData;
import com.ixneren.reader.index.entity.EarnLogBean;
import com.ixneren.reader.ui.util.EarnIntegralHelper;
import com.ixneren.reader.ui.view.EarnFeedsAdapter;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Points for apps: lists the app tasks of the EarnIntegralData given as the extra "earn_data"
 * (EarnFeedsAdapter rows). A tap on an app task asks the server for its points.
 */
public class EarnIntegralActivity extends AnalyticsSupportedActivity {
    public static final String EXTRA_EARN_DATA = "earn_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_earn_integral_activity);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setTitle(R.string.ui_earn_integral_title);
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        EarnFeedsAdapter adapter = new EarnFeedsAdapter(this);
        ((ListView) findViewById(R.id.earn_integral_list)).setAdapter(adapter);
        EarnIntegralData data = (EarnIntegralData) getIntent().getSerializableExtra(EXTRA_EARN_DATA);
        if (data != null && data.getListZT() != null) {
            adapter.setData(new ArrayList<Object>(data.getListZT()), data);
        }
    }

    /**
     * Index of the log entry of an app task (by package name or download address), or -1.
     */
    public int findLogIndex(List<EarnLogBean> logs, String name) {
        if (logs != null && !TextUtils.isEmpty(name)) {
            for (int i = 0; i < logs.size(); i++) {
                if (name.equals(logs.get(i).getEarnApkName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void onEarnItemClick(EarnFeedsAdapter adapter, int earnId, int etype, int sourceId, String apkName) {
        EarnIntegralHelper.requestEarnIntegral(earnId, etype, sourceId, apkName);
        adapter.notifyDataSetChanged();
    }
}
