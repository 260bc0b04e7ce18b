/*
 * Dialog that offers to exchange points for a book. newInstance packs the book, price and balance
 * into a Bundle, and initView reads the same keys back to fill the cover, title, coloured price
 * and balance. The price compared with the balance decides both the button label and what a click
 * does. A short balance opens the task center; otherwise the book is bought if the device is
 * online. Every click closes the dialog.
 */
package com.ixneren.reader.book;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.reader.util.ShelfCoverGenerator;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BuyBookDialog extends BaseDialog {
    private static final String BOOK_KEY = "book";
    private static final String PRICE_KEY = "price";
    private static final String BALANCE_KEY = "balance";

    private ImageView coverView;
    private TextView nameView;
    private TextView priceView;
    private TextView balanceView;
    private View balanceLowView;
    private TextView submitView;

    /**
     * Filled in initView; price and balance are read again by the click listener, so the button's
     * action follows the values it was labelled with.
     */
    private ShelfBook book;
    private int price;
    private int balance;

    /**
     * Stores the book, price and balance under the keys initView reads back.
     */
    public static BuyBookDialog newInstance(ShelfBook book, int price, int balance) {
        BuyBookDialog fragment = new BuyBookDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BOOK_KEY, book);
        bundle.putInt(PRICE_KEY, price);
        bundle.putInt(BALANCE_KEY, balance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        coverView = (ImageView) findView(R.id.dlg_buy_book_cover_view);
        nameView = (TextView) findView(R.id.dlg_buy_book_name_view);
        priceView = (TextView) findView(R.id.dlg_buy_book_price_view);
        balanceView = (TextView) findView(R.id.dlg_buy_book_balance_view);
        balanceLowView = findView(R.id.dlg_buy_book_balance_low_view);
        submitView = (TextView) findView(R.id.dlg_buy_book_submit_view);

        // Reads from the Bundle passed to initView. If the book is missing or has an empty id, the
        // dialog is dismissed before any view is filled.
        book = (ShelfBook) savedInstanceState.getSerializable(BOOK_KEY);
        if (book == null || TextUtils.isEmpty(book.getBookId())) {
            dismiss();
            return;
        }

        //封面
        Bitmap bitmap = ShelfCoverGenerator.getCachedBitmap(book.getBookImg());
        // With no cached cover, the default cover is shown at once and the image is loaded in the
        // background only when the book has an image URL. A failed or cancelled load leaves the
        // default in place.
        if (bitmap == null) {
            coverView.setImageBitmap(ShelfCoverGenerator.getDefaultCover());
            if (!TextUtils.isEmpty(book.getBookImg())) {
                ImageLoader.getInstance().loadImage(book.getBookImg(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {}

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {}

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The load can finish after the dialog has closed; the cover is built and
                        // set only while it is still showing.
                        if (isShowing()) {
                            bitmap = ShelfCoverGenerator.createBookCover(s, bitmap);
                            coverView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {}
                });
            }
        } else {
            coverView.setImageBitmap(bitmap);
        }

        //书名
        nameView.setText(book.getBookName());

        //价格和积分
        price = savedInstanceState.getInt(PRICE_KEY);
        balance = savedInstanceState.getInt(BALANCE_KEY);
        // Colours the last N characters, where N is the number of digits in price. For price 150
        // the last three characters turn orange, which covers the number only when the formatted
        // text ends with it.
        SpannableString string = new SpannableString(getString(R.string.txt_need_integral, price));
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_font)),
                string.length() - String.valueOf(price).length(), string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(string);
        balanceView.setText(getString(R.string.txt_has_integral, balance));
        // Equal values count as affordable: a price of 50 with a balance of 50 shows the exchange
        // button and hides the low-balance notice.
        if (price > balance) {
            balanceLowView.setVisibility(View.VISIBLE);
            submitView.setText(R.string.txt_to_earn_integral);
        } else {
            balanceLowView.setVisibility(View.INVISIBLE);
            submitView.setText(R.string.txt_check_change);
        }

        //点击兑换或赚取积分
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the label choice above, so the button's action always matches its text.
                if (price > balance) { // 积分不足，打开查看积分
                    IntentLauncher.openTaskCenter(getActivity(), null);
                } else { // 点击购买
                    if (DeviceInfo2.isOnline()) {
                        DownloadBookHelper.buyBook(getActivity(), book);
                    } else {
                        ToastUtils.showLong(R.string.txt_network_exception);
                    }
                }
                // Dismisses in every branch, including when offline after the toast.
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlg_buy_book_layout;
    }
}
