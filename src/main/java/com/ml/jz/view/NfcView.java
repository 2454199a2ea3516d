package com.ml.jz.view;

import com.ml.jz.base.BaseView;
import com.ml.jz.bean.jzsy.ChipRandBean;

/**
 * Callbacks for the random-number request: the chip data on success, a message on error.
 */
public interface NfcView extends BaseView {
    void  getRandomNumbersSuccess(ChipRandBean data);
    void  getRandomNumbersError(String msg);

}
