/*
 * Binds PairBean items into the item_qr_result layout by setting their name and value as text. A
 * null item yields null text for both fields instead of dereferencing it.
 */
package com.ml.jz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meelinked.jz.R;
import com.ml.jz.bean.jzsy.PairBean;

public final class QrResultAdapter
        extends BaseQuickAdapter<PairBean, BaseViewHolder> {
    public QrResultAdapter() {
        super(R.layout.item_qr_result);
    }

    @Override
    public void convert(BaseViewHolder helper,PairBean item) {
        helper.setText(R.id.tv_name, item != null?item.getName():null);
        helper.setText(R.id.tv_code, item != null?item.getValue():null);
    }
}
