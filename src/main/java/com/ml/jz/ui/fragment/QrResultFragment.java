/*
 * Result list screen: a RecyclerView inside a SmartRefreshLayout, with refresh and load-more
 * disabled, showing one PairBean row per NameDescBean entry. loadData binds a QRResultAdapter and
 * starts it empty; onDataReceived or updateData later converts incoming entries and swaps them
 * into the adapter and the pairs field together. View lookups are cached per id and dropped in
 * onDestroyView so a recreated view hierarchy is looked up fresh. The presenter callbacks for
 * results, tokens and errors do nothing.
 */
package com.ml.jz.ui.fragment;

import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meelinked.jz.R;
import com.ml.jz.adapter.QRResultAdapter;
import com.ml.jz.base.BaseFragment;
import com.ml.jz.bean.jzsy.DetailDescBean;
import com.ml.jz.bean.jzsy.JzsyRspBean;
import com.ml.jz.bean.jzsy.NameDescBean;
import com.ml.jz.bean.jzsy.PairBean;
import com.ml.jz.bean.wx.WxCallBackTokenBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.view.ScanResultView;
import app.ui.presenter.ScanResultPresenter;
import app.helper.SnackbarUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class QrResultFragment extends BaseFragment<ScanResultView, ScanResultPresenter>
        implements ScanResultView {
    /**
     * Holds the rows last set by updateData; starts as an empty list handed to the adapter.
     */
    public List<PairBean> pairs = new ArrayList<>();
    public QRResultAdapter adapter;

    @Override
    public void loadData() {
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findViewCached(R.id.smart_common);
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setEnableLoadMore(false);
        }
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setEnableRefresh(false);
        }
        adapter = new QRResultAdapter(R.layout.item_qr_result, pairs, baseContext);
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.ry_common);
        // The layout manager is set before the adapter binds to the RecyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false));
        if (adapter != null) {
            adapter.bindToRecyclerView((RecyclerView) findViewCached(R.id.ry_common));
        }
        // The list stays empty until data arrives through updateData.
        ArrayList<PairBean> emptyList = new ArrayList<>();
        if (adapter != null) {
            adapter.setNewData(emptyList);
        }

    }

    /**
     * A null list is ignored and the current rows stay on screen.
     */
    public final void updateData(List<NameDescBean> data) {
        if (data == null) {
            return;
        }
        List<PairBean> rows = new ArrayList();
        for (NameDescBean nameDescBean : data) {
            String title = nameDescBean.getTitle();
            String labelContent = nameDescBean.getLabel();
            String footerContent = nameDescBean.getFooter();
            List<DetailDescBean> subContent = nameDescBean.getSub();
            // A null title throws a NullPointerException, leaving both the adapter and pairs
            // unchanged, since nothing is replaced until the loop ends.
            if (title == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // Each row uses 0 as its first constructor argument; label, footer and sub entries are
            // passed as read, without null checks.
            PairBean bean = new PairBean(0, title, labelContent, footerContent, subContent);
            rows.add(bean);
        }
        if (adapter != null) {
            BaseQuickAdapter baseQuickAdapter = adapter;
            baseQuickAdapter.setNewData(rows);
        }
        // Assigned after the adapter so pairs and the adapter hold the same new list.
        pairs = rows;
    }

    public final void onDataReceived(List<NameDescBean> data) {
        // A null list changes nothing either way, because updateData also returns on null.
        if (data == null && pairs != null) {
            return;
        }
        updateData(data);
    }


    public HashMap viewCache;

    /**
     * Returns null while the fragment has no view, e.g. before onCreateView or after
     * onDestroyView, and does not cache that miss.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Drops references to views of a destroyed hierarchy so later lookups reach the new one.
     */
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public ScanResultPresenter createPresenter() {
        return new ScanResultPresenter(getBaseActivity(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_recycleview;
    }

    @Override
    public void onResultLoaded(int code, JzsyRspBean resultData) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void showMessage(String message) {
        SnackbarUtils snackbar = SnackbarUtils.make(findViewCached(R.id.content_common), message);
        snackbar.setGravity(Gravity.TOP);
        snackbar.show();
    }

    @Override
    public void onTokenLoaded(WxCallBackTokenBean wxCallBackTokenBean) {

    }

    @Override
    public void onError(String message) {
    }
}
