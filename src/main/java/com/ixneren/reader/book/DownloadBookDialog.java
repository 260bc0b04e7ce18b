/*
 * Dialog that starts adding a book and downloading it, then follows the progress. initView wires
 * up the views and registers a main-thread handler with MessageCenter before starting the
 * download. The handler turns progress, completion and failure messages for this book into
 * updateProgress or showDownloadFailed. The downloadFailed flag turns the action button into a
 * retry after a failure; otherwise the button opens the reader. onDestroyView unregisters the
 * handler and clears its pending messages.
 */
package com.ixneren.reader.book;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.ads.view.AdvtisementDownloadBookView;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.LoadingView;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.content.DownloadState;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.lang.ref.SoftReference;

public class DownloadBookDialog extends BaseDialog {
    private static final String BOOK_KEY = "book";

    private TextView titleView;
    private TextView progressTextView;
    private ProgressBar progressBar;
    private TextView actionButton;
    /**
     * Set by showDownloadFailed and cleared by every updateProgress call; the click listener reads
     * it to choose between retrying and opening the reader.
     */
    private boolean downloadFailed;

    private ShelfBook book;

    public static DownloadBookDialog newInstance(ShelfBook book) {
        DownloadBookDialog instance = new DownloadBookDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BOOK_KEY, book);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlg_download_book_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing book or empty book id ends the dialog before any listener or handler is set
        // up.
        book = (ShelfBook) savedInstanceState.getSerializable(BOOK_KEY);
        if (book == null || TextUtils.isEmpty(book.getBookId())) {
            dismiss(); // 无效的书籍，直接关闭弹窗
            return;
        }

        // 广告
        AdvtisementDownloadBookView adv = (AdvtisementDownloadBookView) findView(R.id.dlg_download_book_adv_view);
        // The ad view gets the page id only when the host activity implements LoadingView.
        if (getActivity() instanceof LoadingView) {
            adv.setPageId(((LoadingView) getActivity()).getPageId());
        }

        titleView = (TextView) findView(R.id.dlg_download_book_title_view);
        // Clears any status icon, so the initial state has none.
        titleView.setCompoundDrawables(null, null, null, null);
        titleView.setText(R.string.txt_book_add_and_downloading);

        progressTextView = (TextView) findView(R.id.dlg_download_book_prg_tv);
        progressTextView.setText("0%");

        progressBar = (ProgressBar) findView(R.id.dlg_download_book_prg_view);
        progressBar.setMax(100);

        actionButton = (TextView) findView(R.id.dlg_download_book_btn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadFailed) { // 下载失败，重新下载
                    startDownload();
                } else { // 在下载成功前可以点击开始阅读，直接显示阅读器
                    dismiss();
                    // Inside the reader, dismissing is enough to return to it.
                    if (!(getActivity() instanceof ReadActivity)) { // 阅读器页面不再重复调用
                        IntentLauncher.openReader(getActivity(), book, null, "book_details_page");
                    }
                }
            }
        });

        // Registered before startDownload so the download's messages can reach this dialog;
        // onDestroyView removes it.
        handler = new DownloadHandler(this);
        MessageCenter.addHandler(handler);

        startDownload();
    }

    private void startDownload() {
        // When offline, the failure state is shown at once without starting a download, and the
        // button becomes a retry.
        if (DeviceInfo2.isOnline()) { // 网络可用时开始下载
            DownloadBookHelper.openBook(book);
        } else { // 网络不可用，显示下载错误信息
            showDownloadFailed();
        }
    }

    private void showDownloadFailed() {
        titleView.setText(R.string.txt_book_download_fail);
        titleView.setTextColor(getActivity().getResources().getColor(R.color.color_error));
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_error);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(drawable, null, null, null);
        actionButton.setText(R.string.txt_redownload);
        progressBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.prg_download_err));
        progressTextView.setTextColor(getActivity().getResources().getColor(R.color.color_error));
        downloadFailed = true;
    }

    @SuppressLint("SetTextI18n")
    private void updateProgress(int progress) {
        if (getActivity() == null) {
            return;
        }
        if (progress == 100) {
            titleView.setText(R.string.txt_book_downloaded);
            titleView.setTextColor(getActivity().getResources().getColor(R.color.orange_font));
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_succ);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(drawable, null, null, null);
            progressBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.prg_download_succ));
            actionButton.setText(R.string.txt_start_read);
            progressTextView.setText(progress + "%");
            progressTextView.setTextColor(getActivity().getResources().getColor(R.color.orange_font));
        } else if (downloadFailed) {
            titleView.setText(R.string.txt_book_add_and_downloading);
            titleView.setTextColor(getActivity().getResources().getColor(R.color.orange_font));
            titleView.setCompoundDrawables(null, null, null, null);
            actionButton.setText(R.string.txt_start_read);
            progressBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.prg_download_nor));
            progressTextView.setTextColor(getActivity().getResources().getColor(R.color.orange_font));
        }
        // Any progress value, including 100, clears the failure flag, so the button opens the
        // reader again.
        downloadFailed = false;
        progressTextView.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    /**
     * Created in initView and checked for null in onDestroyView, because initView can return
     * before creating it.
     */
    private DownloadHandler handler;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the handler and its queued messages keeps later download events from reaching
        // views that are gone.
        if (handler != null) {
            MessageCenter.removeHandler(handler);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the dialog through a SoftReference, so the dialog may already be cleared when a
     * message arrives; such messages are dropped.
     */
    private static class DownloadHandler extends Handler {
        private SoftReference<DownloadBookDialog> dialogRef;

        public DownloadHandler(DownloadBookDialog dialog) {
            super(Looper.getMainLooper());
            dialogRef = new SoftReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadBookDialog dialog = dialogRef == null ? null : dialogRef.get();
            // Messages are also ignored once the host activity is gone or finishing, so views of a
            // closing screen are not touched.
            if (dialog == null || dialog.getActivity() == null || dialog.getActivity().isFinishing()) {
                return;
            }
            try {
                switch (msg.what) {
                    case 516:
                        if (dialog.book.getBookId().equals(msg.obj)) { //下载进度
                            DownloadState state = FrameActivity.fetchDownloadState(dialog.book.getBookId());
                            if (state != null) {
                                // Converts the state to a whole percentage with integer division:
                                // a process of 37 out of a max of 120 gives 3700 / 120 = 30. A max
                                // of 0 throws ArithmeticException, which the catch below logs.
                                dialog.updateProgress(state.getProcess() * 100 / state.getMax());
                            }
                        }
                        break;
                    case 517:
                        if (dialog.book.getBookId().equals(msg.obj)) { //下载完成
                            dialog.updateProgress(100);
                        }
                        break;
                    case 521:
                        // For this message, obj is a String array with the book id first; for 516
                        // and 517, obj itself is compared with the id.
                        String bookId = ((String[]) msg.obj)[0];
                        if (dialog.book.getBookId().equals(bookId)) { //下载失败
                            dialog.showDownloadFailed();
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception while handling, such as an unexpected obj type, is logged and the
                // message is dropped.
                e.printStackTrace();
            }
        }
    }
}
