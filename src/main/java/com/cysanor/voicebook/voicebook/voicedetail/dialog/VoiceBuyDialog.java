/*
 * Shows the purchase dialog for one chapter or a whole book, works out the coins due after
 * vouchers and reports purchases back to the caller. The caller passes the book, chapter and index
 * through setBuyInfo, and a listener through setBuyStateListener, before the dialog is shown.
 * initArguments binds the views, creates a VoiceBuyPresenter with this dialog as its view, and
 * writes the prices and amount due. On each resume the presenter is asked for the auto-buy state,
 * which comes back through showBuyState. Toggling the switch sends the new state to
 * presenter.buyBook, and a voucher result in onActivityResult triggers a recompute.
 */
package com.cysanor.voicebook.voicebook.voicedetail.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.dialog.BaseDialog;
import com.cysanor.voicebook.common.util.AntiShakeUtil;
import com.cysanor.voicebook.common.util.ToastUtil;
import com.cysanor.voicebook.common.view.SwitchButton;
import com.cysanor.voicebook.voicebook.batchdownload.entity.SubCashInfo;
import com.cysanor.voicebook.voicebook.voicedetail.entity.ChapterInfo;
import com.cysanor.voicebook.voicebook.voicedetail.entity.VoiceDetailInfo;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.contract.VoiceBuyContract;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.presenter.VoiceBuyPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买章节和打包 弹窗
 */
public class VoiceBuyDialog extends BaseDialog implements View.OnClickListener,
        SwitchButton.OnCheckedChangeListener, VoiceBuyContract.View {

    private ImageView closeView;
    private TextView titleView;
    private TextView priceView;
    private TextView unitView;
    private TextView oldPriceView;
    private TextView vipView;
    private TextView balanceView;
    private TextView vouchersView;
    private SwitchButton autoBuySwitch;
    private TextView payPriceView;
    private TextView payOldPriceView;
    private Button buyButton;

    private VoiceBuyPresenter presenter;

    private VoiceDetailInfo detailInfo;
    private ChapterInfo chapterInfo;
    private int chapterIndex;

    /**
     * Coin balance compared with payAmount to choose the buy button label. It starts at 0, so any
     * positive amount due first shows the top-up label.
     */
    private int balance = 0;
    /**
     * Total value of the chosen vouchers. It is set from the result in onActivityResult and
     * subtracted from the price in updatePayAmount.
     */
    private int voucherPrice = 0;
    private int usableVoucherCount = 0;
    //需要支付的金额
    private int payAmount = 0;

    /**
     * 1 means auto-buy is on and 0 means off, matching how showBuyState and onCheckedChanged map
     * it to the switch.
     */
    private int autoBuyState = 0;

    private List<SubCashInfo> selectedVouchers = new ArrayList<>();

    private OnBuyStateListener buyStateListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dlg_voice_buy_layout;
    }

    public static VoiceBuyDialog newInstance() {
        VoiceBuyDialog buyDialog = new VoiceBuyDialog();
        buyDialog.canceledOnTouchOutside = false;
        return buyDialog;
    }

    /**
     * Call this before showing the dialog: onResume and the switch handler read detailInfo's book
     * id, and single-chapter mode reads chapterInfo's title.
     */
    public void setBuyInfo(VoiceDetailInfo detailInfo, ChapterInfo chapterInfo, int chapterIndex) {
        this.detailInfo = detailInfo;
        this.chapterInfo = chapterInfo;
        this.chapterIndex = chapterIndex;
    }

    public void setBuyStateListener(OnBuyStateListener buyStateListener) {
        this.buyStateListener = buyStateListener;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // Views have to exist before the presenter can call back into them and before the price
        // texts are written.
        bindViews();
        initPresenter();

        showPriceInfo();
        updatePayAmount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the dialog comes back to the foreground, so the switch is refreshed from
        // the presenter every time.
        presenter.checkBuyState(detailInfo.getBookId());
    }

    private void bindViews() {
        closeView = (ImageView) findViewById(R.id.iv_voice_buy_close);
        titleView = (TextView) findViewById(R.id.tv_voice_buy_title);
        priceView = (TextView) findViewById(R.id.tv_voice_buy_price);
        unitView = (TextView) findViewById(R.id.tv_voice_buy_unit);
        oldPriceView = (TextView) findViewById(R.id.tv_voice_buy_old_price);
        vipView = (TextView) findViewById(R.id.tv_voice_buy_vip);
        balanceView = (TextView) findViewById(R.id.tv_voice_buy_balance);
        vouchersView = (TextView) findViewById(R.id.tv_voice_buy_vouchers);
        autoBuySwitch = (SwitchButton) findViewById(R.id.sb_voice_auto_buy);
        payPriceView = (TextView) findViewById(R.id.tv_voice_buy_pay_price);
        payOldPriceView = (TextView) findViewById(R.id.tv_voice_buy_pay_old_price);
        buyButton = (Button) findViewById(R.id.btn_voice_buy);

        closeView.setOnClickListener(this);
        vipView.setOnClickListener(this);
        vouchersView.setOnClickListener(this);
        buyButton.setOnClickListener(this);

        autoBuySwitch.setOnCheckedChangeListener(this);
    }

    private void initPresenter() {
        presenter = new VoiceBuyPresenter(this);
    }

    private void showPriceInfo() {
        if (detailInfo == null) {
            return;
        }

        // isSpecial 1 marks a discount. The original price views are shown with a strike-through,
        // and the special price becomes the displayed and payable price.
        if (detailInfo.getIsSpecial() == 1) {
            oldPriceView.setVisibility(View.VISIBLE);
            payOldPriceView.setVisibility(View.VISIBLE);
        }

        // payType 2 is a whole-book package, shown per book under the book name. Otherwise the
        // chapter title is used, so chapterInfo must not be null.
        if (detailInfo.getPayType() == 2) {
            //打包
            unitView.setText("/本");
            titleView.setText(detailInfo.getBookName());
        } else {
            //单章
            titleView.setText(chapterInfo.getTitle());
        }

        if (detailInfo.getIsSpecial() == 1) {
            // setFlags replaces the paint's flags with the strike-through bit alone.
            oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            payOldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            if (detailInfo.getPayType() == 2) {
                oldPriceView.setText(String.format(getString(R.string.txt_choice_copper_count_book), detailInfo.getPrice()));
            } else {
                oldPriceView.setText(String.format(getString(R.string.txt_choice_copper_count_set), detailInfo.getPrice()));
            }
            payOldPriceView.setText(String.format(getString(R.string.txt_choice_copper_count), detailInfo.getPrice()));
            priceView.setText(String.format(getString(R.string.txt_choice_copper_count), detailInfo.getSpecialPrice()));
            payPriceView.setText(String.format(getString(R.string.txt_choice_copper_count), detailInfo.getSpecialPrice()));
        } else {
            priceView.setText(String.format(getString(R.string.txt_choice_copper_count), detailInfo.getPrice()));
            payPriceView.setText(String.format(getString(R.string.txt_choice_copper_count), detailInfo.getPrice()));
        }
    }

    private void showVoucherInfo() {
        balanceView.setText(String.valueOf(Html.fromHtml(String.format("<font color=\"#2776FE\">%1$d</font>铜币", balance))));

        // A chosen voucher amount takes priority over the count of usable vouchers. With neither,
        // the entry is greyed out and disabled so it can no longer be tapped.
        if (voucherPrice > 0) {
            vouchersView.setText(String.format(getString(R.string.txt_choice_voucher_count), voucherPrice));
        } else if (usableVoucherCount > 0) {
            vouchersView.setText(String.format(getString(R.string.txt_voucher_can_use_count), usableVoucherCount));
        } else {
            vouchersView.setText("暂无代金券");
            vouchersView.setTextColor(getActivity().getResources().getColor(R.color.gray_666666));
            vouchersView.setEnabled(false);
        }
    }

    /**
     * 更新支付的金额
     */
    private void updatePayAmount() {
        if (detailInfo == null) {
            return;
        }

        // The amount due is the effective price minus voucherPrice, clamped at zero. A special
        // price of 30 with 50 in vouchers gives -20, stored as 0. A price of 100 with 20 in
        // vouchers gives 80.
        payAmount = (detailInfo.getIsSpecial() == 1 ? detailInfo.getSpecialPrice() : detailInfo.getPrice()) - voucherPrice;
        if (payAmount < 0) {
            payAmount = 0;
        }

        payPriceView.setText(String.format(getString(R.string.txt_top_up_copper_coin), payAmount));

        // With a balance of 50 and 80 due, the button reads "top up and buy". With an equal or
        // higher balance it reads "buy now".
        if (balance < payAmount) {
            buyButton.setText("充值并购买");
        } else {
            buyButton.setText("立即购买");
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated taps that AntiShakeUtil reports for the same view id are dropped before any
        // branch runs.
        if (AntiShakeUtil.isDuplicateCall(view.getId())) {
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_voice_buy_close) {
            dismiss();
        } else if (id == R.id.tv_voice_buy_vip) {
            dismiss();
        } else if (id == R.id.tv_voice_buy_vouchers) { //使用代金券

        } else if (id == R.id.btn_voice_buy) {
            if (payAmount > balance) {
            } else {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 carries the voucher selection. Only an OK result replaces the voucher
        // price and list, after which the voucher text and the amount due are redrawn.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                //代金券信息
                voucherPrice = data.getIntExtra("result_vouchers_price", 0);
                selectedVouchers = (List<SubCashInfo>) data.getSerializableExtra("result_vouchers_list");
                showVoucherInfo();
                updatePayAmount();
            }
        }
    }

    @Override
    public void onChapterBought() {
        // The toast always appears, but the dialog closes only when a listener is set to receive
        // the chapter and its index.
        ToastUtil.showShort("购买成功");

        if (buyStateListener != null) {
            buyStateListener.onPaySuccess(chapterInfo, chapterIndex);
            dismiss();
        }
    }

    @Override
    public void onBatchBought() {
        // Same as onChapterBought, except the listener gets onPayComplete, so the caller can tell
        // a batch purchase from a single chapter.
        ToastUtil.showShort("购买成功");
        if (buyStateListener != null) {
            buyStateListener.onPayComplete(chapterInfo, chapterIndex);
            dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showShort(message);
    }


    //自动购买状态
    @Override
    public void showBuyState(int autoBuyState) {
        this.autoBuyState = autoBuyState;
        // Maps 1 to checked and any other value to unchecked, after storing the state the switch
        // handler also writes.
        if (autoBuyState == 1) {
            autoBuySwitch.setChecked(true);
        } else {
            autoBuySwitch.setChecked(false);
        }

    }

    @Override
    public void onBookBought() {

    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {

        // Every toggle, on or off, is sent to the presenter together with the book id as 1 or 0.
        if (isChecked) {
            autoBuyState = 1;
        } else {
            autoBuyState = 0;
        }
        presenter.buyBook(detailInfo.getBookId(), autoBuyState);
    }

    public interface OnBuyStateListener {
        void onPaySuccess(ChapterInfo chapterInfo, int chapterIndex);

        void onPayComplete(ChapterInfo chapterInfo, int chapterIndex);
    }

}
