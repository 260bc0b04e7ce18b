/*
 * Base for lazily loaded fragments: subclasses supply a layout id, set up views in initViews and
 * fetch content in loadData. loadData runs once the view exists and the fragment has been marked
 * visible to the user, in either order. Both flags then reset. It also shows and hides a loading
 * dialog.
 */
package com.ixneren.reader.index.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.reader.ui.dialog.LoadingDialog;
import com.mianfeia.book.R;

public abstract class BaseFragment extends Fragment {

    protected View rootView;

    private LoadingDialog loadingDialog;

    private boolean dataLoaded;
    private boolean userVisible;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only when no view is held; detaching it from any old parent avoids the
        // child-already-has-a-parent error when the container adds it.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Marks the view as ready; if the visible hint arrived first, tryLoadData runs loadData
        // right away.
        dataLoaded = true;
        tryLoadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    protected View findView(int resId) {
        return rootView.findViewById(resId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (userVisible) {
            tryLoadData();
        }
    }

    protected void tryLoadData() {
        if (dataLoaded && userVisible) {
            loadData();
            // Clearing both flags means a later visible hint alone triggers no reload; it takes a
            // new view plus a new visible hint.
            dataLoaded = false;
            userVisible = false;
        }
    }

    /**
     * 初始化方法
     */
    protected abstract void initViews();

    /**
     * 子类需要实现这个方法以提供具体的布局文件id
     */
    protected abstract
    int getLayoutId();


    protected void loadData() {

    }


    protected void showLoadingDialog(String msg) {
        loadingDialog = LoadingDialog.newInstance(msg);
        loadingDialog.show(getActivity());
    }

    protected void showLoading() {
        showLoadingDialog(getString(R.string.txt_loading));
    }


    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
