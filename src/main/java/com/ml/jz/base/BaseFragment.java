/*
 * Base for fragments that pair a ButterKnife-bound layout with a presenter of type T and load
 * their data lazily. onCreateView inflates getLayoutId() only while rootView is null, binds views
 * and builds the presenter through createPresenter(). onResume attaches this fragment to the
 * presenter as V, and onDestroy detaches and drops it. onViewCreated and setUserVisibleHint share
 * the firstLoad and dataLoaded flags, so loadData() runs once per fresh view and
 * onVisibilityChanged reports shows and hides. resetState rearms those flags and clears rootView
 * in onCreate, onDestroyView and onDestroy, so each recreated view is inflated, bound and loaded
 * again.
 */
package com.ml.jz.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ml.jz.bean.splash.SplashTokenBean;
import com.ml.jz.bean.splash.VersionBean;
import com.ml.jz.dialog.DiaLogUtils;
import com.trello.rxlifecycle3.components.support.RxFragment;

import app.splash.SplashPresenter;
import app.splash.SplashView;

public abstract class BaseFragment <V extends SplashView, T extends SplashPresenter<V>> extends RxFragment {
    public Context baseContext;
    public BaseActivity activity;
    public View rootView;

    /**
     * True until loadData() has run for the current view; resetState sets it back to true.
     */
    public boolean firstLoad;
    /**
     * Set after onVisibilityChanged(true) and cleared after onVisibilityChanged(false), so a hide
     * is only reported after a show.
     */
    public boolean dataLoaded;

    public Unbinder unbinder;
    public T presenter;

    // Drops background callbacks and detaches all child views recursively
    public final void recycleView(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException,
        // so its children are left in place.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleView(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    public BaseActivity getBaseActivity() {
        if(activity == null){
            activity = (BaseActivity)getContext();
        }
        return activity;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    public final void resetState() {
        firstLoad = true;
        dataLoaded = false;
        rootView = null;
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void loadData();

    public abstract T createPresenter();

    public void onClick(View v){
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseContext = activity.getBaseContext();
        // rootView is null after every resetState, so a destroyed view is never reused. The old
        // unbinder and presenter are released before new ones replace them.
        if (rootView == null) {
            rootView = LayoutInflater.from(baseContext).inflate(getLayoutId(), container, false);
            if (unbinder != null) {
                unbinder.unbind();
            }
            if (presenter != null) {
                presenter.detachView();
            }
            unbinder = ButterKnife.bind(this, rootView);
            presenter = createPresenter();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
        // unbinder is only set in onCreateView, so it is null if no view was ever created.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetState();
        if (getView() != null)
            recycleView(getView());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // This cast is unchecked and erased at runtime, so the concrete subclass itself must
            // implement V.
            presenter.attachView((V) this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (firstLoad) {
            loadData();
            // rootView is passed as the click target once, after the first load; the default
            // onClick ignores it.
            onClick(rootView);
            firstLoad = false;
        } else {
            onVisibilityChanged(true);
            dataLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Visibility hints that arrive before onCreateView are ignored; the first load then
        // happens in onViewCreated.
        if (rootView == null) {
            return;
        }
        // Example: once the view exists, a hint of true calls onVisibilityChanged(true) and sets
        // dataLoaded. A following false reports false and clears it. A second false does nothing,
        // because dataLoaded is already false. loadData() runs here only if firstLoad is still
        // true.
        if (firstLoad && isVisibleToUser) {
            loadData();
            firstLoad = false;
        }
        if (isVisibleToUser) {
            onVisibilityChanged(true);
            dataLoaded = true;
        } else if (dataLoaded) {
            onVisibilityChanged(false);
            dataLoaded = false;
        }
    }

    public void onVisibilityChanged(boolean visibility) {
    }

    public void onSplashTokenReceived(SplashTokenBean splashTokenBean) {

    }

    public void dismissDialog() {
        DiaLogUtils.dismissDialog();
    }

    public void onVersionReceived(VersionBean bean) {
    }
}
