/*
 * Binds two rows through QRResultAdapter under Robolectric and checks that the nested picture list
 * in each row shows that row's own entry. Each row's inner adapter is read back through the rv_img
 * view, so a row that showed another row's pictures would fail the assertion.
 */
package com.ml.jz.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.meelinked.jz.R;
import com.ml.jz.AppDriver;
import com.ml.jz.bean.jzsy.DetailDescBean;
import com.ml.jz.bean.jzsy.PairBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QRResultAdapterTest {

    /**
     * Builds a row whose only detail entry carries the given hash, which is the value the test
     * reads back from the inner adapter.
     */
    private static PairBean pictures(String hash) {
        return new PairBean(0, "检测详情", null, "6", List.of(new DetailDescBean(hash, "描述", null)));
    }

    @Test
    public void eachPictureRowShowsItsOwnPictures() {
        QRResultAdapter adapter = new QRResultAdapter(R.layout.item_qr_result,
                List.of(pictures("first"), pictures("second")), AppDriver.app());
        RecyclerView parent = new RecyclerView(AppDriver.app());
        parent.setLayoutManager(new LinearLayoutManager(AppDriver.app()));
        for (int row = 0; row < 2; row++) {
            // A fresh holder for each row, so each bind fills its own views and not views left
            // from the previous row.
            BaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, row);
            RecyclerView pictures = holder.getView(R.id.rv_img);
            // Row 0 must show "first" and row 1 must show "second".
            assertEquals(row == 0 ? "first" : "second",
                    ((DetailImgAdapter) pictures.getAdapter()).getData().get(0).getHash());
        }
    }
}
