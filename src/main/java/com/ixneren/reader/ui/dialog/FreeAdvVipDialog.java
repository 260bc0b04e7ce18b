/*
 * Offers two ways to remove ads: watching a reward video through the given ad view, or opening the
 * VIP center. The factory methods set the ad view, its shieldAdTime as text, the book id and the
 * source id as fields, not arguments. initView shows the time in the description and logs an
 * event. Each button then performs its action, dismisses and logs its own event code.
 */
package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixneren.ads.view.AdvtisementRewardVideoAdView;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfeia.book.R;

public class FreeAdvVipDialog extends BaseDialog implements View.OnClickListener {
    private AdvtisementRewardVideoAdView advView;
    /**
     * Text form of adView.shieldAdTime, shown through the free_adv_time format string.
     */
    private String advTime;
    private TextView watchVideoView, fillVipView, freeDescView;
    private String sourceId;
    private String bookId;

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setAdView(AdvtisementRewardVideoAdView adView) {
        this.advView = adView;
    }

    public void setAdvTime(String freeTime) {
        this.advTime = freeTime;
    }

    /**
     * adView must be non-null here, because its shieldAdTime is read while the dialog is built.
     */
    public static FreeAdvVipDialog newInstance(AdvtisementRewardVideoAdView adView, String bookId, String sourceId) {
        FreeAdvVipDialog freeAdvVipDialog = new FreeAdvVipDialog();
        freeAdvVipDialog.setAdView(adView);
        freeAdvVipDialog.setSourceId(sourceId);
        freeAdvVipDialog.setBookId(bookId);
        freeAdvVipDialog.setAdvTime(adView.shieldAdTime + "");
        return freeAdvVipDialog;
    }

    /**
     * sourceId stays null, so logged source values become the text "null" through string
     * concatenation. The book id is the empty string.
     */
    public static FreeAdvVipDialog newInstanceNoBook(AdvtisementRewardVideoAdView adView) {
        FreeAdvVipDialog freeAdvVipDialog = new FreeAdvVipDialog();
        freeAdvVipDialog.setAdView(adView);
        freeAdvVipDialog.setAdvTime(adView.shieldAdTime + "");
        freeAdvVipDialog.setBookId("");
        return freeAdvVipDialog;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        watchVideoView = findView(R.id.tv_watchvideo);
        fillVipView = findView(R.id.tv_filling_vip);
        freeDescView = findView(R.id.tv_free_desc);
        freeDescView.setText(String.format(getActivity().getResources().getString(R.string.free_adv_time), advTime + ""));
        watchVideoView.setOnClickListener(this);
        fillVipView.setOnClickListener(this);
        // The + "" concatenation turns a null id into the text "null" instead of passing null to
        // logEvent.
        LogService.getInstance().logEvent(sourceId + "", "2534", "1-1", bookId + "");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.tv_watchvideo:
                if (advView != null) {
                    // The reward request runs only when an ad view is set; the dialog dismisses
                    // and logs either way.
                    advView.requestReward(false);
                }
                dismiss();
                LogService.getInstance().logEvent(sourceId + "", "2534", "1-2", bookId + "");
                break;
            case R.id.tv_filling_vip:
                // Opens the VIP center with the application instance and the book id, which is
                // empty for dialogs from newInstanceNoBook.
                IntentLauncher.openVipCenter(GlobalApp.getInstance(), bookId);
                dismiss();
                LogService.getInstance().logEvent(sourceId + "", "2534", "1-3", bookId + "");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_free_adv_layout;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
