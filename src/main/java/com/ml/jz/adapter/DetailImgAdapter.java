/*
 * Binds each DetailDescBean into a list row: sets its hash and description text under fixed
 * Chinese labels, then loads its picture URL into the row's image view through ImageLoader with
 * the Context passed at construction.
 */
package com.ml.jz.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meelinked.jz.R;
import com.ml.jz.bean.jzsy.DetailDescBean;

import app.util.ImageLoader;

import java.util.List;

public class DetailImgAdapter extends BaseQuickAdapter<DetailDescBean, BaseViewHolder> {

    /**
     * Set once by the constructor and used by convert for every image load.
     */
    public Context context;

    public DetailImgAdapter(int layoutResId, @Nullable List<DetailDescBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, DetailDescBean item) {
        holder.setText(R.id.tv_hash,"哈希值:\n" + item.getHash())
                .setText(R.id.tv_content,"描述:\n" + item.getContent());
        ImageView ivPic = holder.getView(R.id.iv_detail);
        ImageLoader.loadImageAsync(context,ivPic,item.getPicUrl());
    }
}
