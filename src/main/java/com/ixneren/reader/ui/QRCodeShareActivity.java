/*
 * Shows a QR code for the friends_share string resource and offers two ways to pass it on. A
 * button copies the same string to the clipboard, and a title-bar share icon opens
 * SocialShareActivity with the share details in ContentValues. onCreate sets up the title bar and
 * then builds the bitmap, which is kept in shareBitmap until onDestroy recycles it.
 */
package com.ixneren.reader.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bytedance.bdtracker.ClipboardUtil;
import com.bytedance.bdtracker.QRCodeUtil;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

public class QRCodeShareActivity extends AnalyticsSupportedActivity implements View.OnClickListener {

    private TitleBarView titleBar;
    /**
     * Held so onDestroy can recycle the QR bitmap; it is null before the bitmap is created and
     * after it is recycled.
     */
    private Bitmap shareBitmap = null;
    private Button copyButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_share);

        LogService.getInstance().logEvent("2513", "1-2");

        setupTitleBar();
        setupCopyButton();
    }

    @Override
    public String getPageId() {
        return null;
    }

    private void setupCopyButton() {
        // The QR code is generated on the UI thread inside onCreate and shown right away.
        shareBitmap = createQrCode();
        ((ImageView) findViewById(R.id.iv_qr_code)).setImageBitmap(shareBitmap);
        copyButton = (Button) findViewById(R.id.btn_copy_clipboard);
        copyButton.setOnClickListener(this);
    }

    private void setupTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setTitle("好友分享");
        titleBar.setTitleColor(0xFF222222);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setRightDrawable(R.drawable.icon_share_blank);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        // Setting alpha 0 on the colour drawable just set makes the white background fully
        // transparent while the title and icons stay visible.
        titleBar.getBackground().setAlpha(0);
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onRightClick(int menuIndex) {
                // Only the first right-side menu item opens the share screen; any other index does
                // nothing.
                if (menuIndex == 0) {
                    LogService.getInstance().logEvent("2513", "2-1");
                    Intent intent = new Intent(new Intent(QRCodeShareActivity.this, SocialShareActivity.class));
                    intent.putExtra("share", "QRCode");
                    intent.putExtra("content_value", buildShareValues());
                    startActivity(intent);
                    // Applied right after startActivity so the share screen slides in from the
                    // bottom.
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                }
            }

            @Override
            public void onLeftClick() {
                QRCodeShareActivity.this.finish();
            }
        });
    }

    /**
     * Share payload: a picture type, a fixed title and description, and the same friends_share
     * string that the QR code encodes.
     */
    private ContentValues buildShareValues() {
        ContentValues values = new ContentValues();
        values.put("shareType", "pic");
        values.put("share_title", "好友分享");
        values.put("share_desc", "分享图片二维码");
        values.put("share_contenturl", getResources().getString(R.string.friends_share));
        return values;
    }

    private Bitmap createQrCode() {
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        String content = getResources().getString(R.string.friends_share);
        // Builds a square 160 dp on each side, converted to pixels, and passes in the app logo
        // together with the fixed string, colour and float arguments as they stand.
        return QRCodeUtil.createQRCodeBitmap(content,
                DeviceInfo2.dpToPx(160),
                DeviceInfo2.dpToPx(160),
                "UTF-8", "H",
                "1", 0xFF88CC88, 0xFFFFFFFF, logoBitmap, 0.2f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check stops a second recycle, and setting the field to null lets the
        // bitmap be collected.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_copy_clipboard:
                String shareContent = getResources().getString(R.string.friends_share);
                // If the resource string is empty, nothing is copied, logged or shown in a toast.
                if (!TextUtils.isEmpty(shareContent)) {
                    ClipboardUtil.copyText(this, shareContent);
                    LogService.getInstance().logEvent("2513", "2-2");
                    ToastUtils.showLong("复制成功");
                }
                break;
        }
    }
}
