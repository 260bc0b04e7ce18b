/*
 * Test screen that connects a book-detail presenter to one text view. Tapping the view asks the
 * presenter for the details of a fixed book id, and the presenter's showBookDetail answer is
 * written into the same view. The other view callbacks are left empty.
 */
package com.cysanor.freebook.test.mvp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bytedance.bdtracker.BookDetailContract;
import com.bytedance.bdtracker.BookDetailPresenterImpl;
import com.cysanor.freebook.mvpbase.base.BaseMVPActivity;
import com.mianfeia.book.R;

public class TestSearchActivity extends BaseMVPActivity<BookDetailPresenterImpl>
        implements BookDetailContract.DetailView {

    @Override
    public int getLayoutId() {
        return R.layout.act_test_search_layout;
    }

    @BindView(R.id.tv_test_search)
    TextView mTestSearch;//被注解的参数不能为private实例变量

    @OnClick(R.id.tv_test_search)
    public void onClickSearch(View view) {
        // A fixed long literal, so every tap requests the same book.
        long book_id = 804500456;
        mPresenter.loadBookDetail(book_id);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {

    }

    @Override
    public String getPageId() {
        return "TestSearchActivity";
    }

    @Override
    public void showContent() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * Called by the presenter through the BookDetailContract.DetailView contract, after bind has set mTestSearch.
     */
    @Override
    public void showBookDetail(String detail) {
        // The incoming text is shown after a fixed Chinese prefix and replaces whatever the view
        // showed before.
        mTestSearch.setText("我展示了" + detail);
    }

    @Override
    public void showEmptyView( ) {

    }
}
