/*
 * Renders PairBean rows as a name plus one content view chosen by the item's type string. Type "6"
 * shows a nested vertical list of DetailDescBean entries through DetailImgAdapter, type "7" shows
 * an institution logo loaded from the value, and every other type shows text. Each branch makes
 * exactly one of tv_code, rv_img and iv_jg_logo visible and hides the other two. This matters
 * because recycled rows keep the visibility set for their previous item.
 */
package com.ml.jz.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meelinked.jz.R;
import com.ml.jz.bean.jzsy.PairBean;

import app.util.ImageLoader;

import java.util.List;
import java.util.Objects;

public class QRResultAdapter extends BaseQuickAdapter<PairBean, BaseViewHolder> {

    public Context context;
    /**
     * Holds only the nested adapter most recently built for a type "6" row.
     */
    public DetailImgAdapter detailAdapter;

    public QRResultAdapter(int layoutResId, @Nullable List<PairBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, PairBean item) {
        helper.setText(R.id.tv_name,item.getName());

        ImageView ivInstitution = helper.getView(R.id.iv_jg_logo);
        TextView tvCode = helper.getView(R.id.tv_code);
        RecyclerView rvIMg = helper.getView(R.id.rv_img);

        // A null type falls back to plain value text, the same as an unknown type.
        if(item.getType() == null){
            //默认
            tvCode.setVisibility(View.VISIBLE);
            ivInstitution.setVisibility(View.GONE);
            rvIMg.setVisibility(View.GONE);
            helper.setText(R.id.tv_code,item.getValue());
        } else {
            switch (item.getType()){
                case "6":
                    //数据详情
                    rvIMg.setVisibility(View.VISIBLE);
                    tvCode.setVisibility(View.GONE);
                    ivInstitution.setVisibility(View.GONE);

                    // Each type "6" row gets its own nested adapter over its own details.
                    detailAdapter = new DetailImgAdapter(R.layout.item_detail_img,item.getDetail(),context);
                    // Turns off nested scrolling so the inner list does not take nested scroll
                    // gestures away from the outer one.
                    rvIMg.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
                    rvIMg.setAdapter(detailAdapter);
                    rvIMg.setNestedScrollingEnabled(false);
                    break;
                case "5":
                    //哈希值
                    tvCode.setVisibility(View.VISIBLE);
                    ivInstitution.setVisibility(View.GONE);
                    rvIMg.setVisibility(View.GONE);
                    // Every comma becomes a semicolon plus a line break, e.g. "a,b" shows as "a;"
                    // and "b" on two lines. A null value throws NullPointerException.
                    helper.setText(R.id.tv_code,"哈希值:\n" + Objects.requireNonNull(item.getValue()).replace(",",";\n"));
                    break;
                case "7":
                    //机构名
                    ivInstitution.setVisibility(View.VISIBLE);
                    rvIMg.setVisibility(View.GONE);
                    tvCode.setVisibility(View.GONE);
                    // For type "7" the value is loaded as the logo image.
                    ImageLoader.loadImageAsync(context,ivInstitution,item.getValue());
                    break;
                default:
                    tvCode.setVisibility(View.VISIBLE);
                    ivInstitution.setVisibility(View.GONE);
                    rvIMg.setVisibility(View.GONE);
                    helper.setText(R.id.tv_code,item.getValue());
                    break;
            }
        }

    }
}
