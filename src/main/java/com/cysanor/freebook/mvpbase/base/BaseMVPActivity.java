/*
 * Base activity for the MVP screens. onCreate sets the layout, binds the views, builds the
 * presenter by reflection from the type argument, attaches this activity to it and then calls
 * initContent; onDestroy detaches the presenter and unbinds the views.
 */
package com.cysanor.freebook.mvpbase.base;

import android.os.Bundle;

import com.ixneren.reader.ui.AnalyticsSupportedActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity base of the MVP screens: sets the layout, binds its views with Butter Knife and
 * creates the presenter named by the type argument, attached to this activity as its view.
 */
public abstract class BaseMVPActivity<P extends BasePresenter> extends AnalyticsSupportedActivity {

    protected P mPresenter;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void initContent(Bundle savedInstanceState);

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // The presenter is created before initContent so that subclasses can use mPresenter there.
        // mPresenter stays null when the presenter cannot be made.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initContent(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        // This works only when the concrete activity directly extends BaseMVPActivity with a
        // concrete class argument that has an accessible no-argument constructor; in every other
        // case null is returned.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (args.length > 0 && args[0] instanceof Class) {
                try {
                    return ((Class<P>) args[0]).newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before super.onDestroy, so it drops its view and subscriptions
        // while the activity is still valid.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
