/*
 * Base MVP fragment. onCreateView inflates the subclass layout and creates the presenter if none
 * exists, onViewCreated binds ButterKnife views and then calls initView, and onDestroy drops the
 * presenter reference.
 */
package com.cysanor.voicebook.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment{

    protected P presenter;
    public View rootView;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract P onCreatePresenter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment manager attaches rootView itself; the
        // container's context is used for inflation.
        rootView = LayoutInflater.from(container.getContext()).inflate(getLayoutId(), container, false);
        if(presenter == null) {
            presenter = onCreatePresenter();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before initView so bound fields are already set when the subclass uses
        // them.
        ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public void onDestroy() {
        if(presenter != null) {
            presenter = null;
        }
        super.onDestroy();
    }
}
