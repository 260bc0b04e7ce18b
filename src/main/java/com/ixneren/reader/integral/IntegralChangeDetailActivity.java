/*
 * Shows a title bar with a back button and the prize name carried in the intent that createIntent
 * builds. The back button just finishes the screen.
 */
package com.ixneren.reader.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.mianfeia.book.R;

/**
 * 一条积分兑换记录的详情：兑换到的奖品。
 */
public class IntegralChangeDetailActivity extends AnalyticsSupportedActivity {

    /**
     * createIntent writes this key and onCreate reads it, so both must use the same key.
     */
    private static final String EXTRA_PRIZE = "prize_name";

    /**
     * If the screen is started without this factory, the extra is missing and the prize text shows
     * empty.
     */
    public static Intent createIntent(Context context, String prizeName) {
        Intent intent = new Intent(context, IntegralChangeDetailActivity.class);
        intent.putExtra(EXTRA_PRIZE, prizeName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_integral_change_detail_layout);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setTitle(R.string.txt_integral_change_detail);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        ((TextView) findViewById(R.id.integral_change_prize_view)).setText(getIntent().getStringExtra(EXTRA_PRIZE));
    }
}
