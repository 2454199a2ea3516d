/*
 * Callbacks reporting a random-numbers request: a ChipRandBean on success or an error message.
 */
package com.ml.jz.view;

import app.splash.SplashView;
import com.ml.jz.bean.jzsy.ChipRandBean;

public interface NfcView extends SplashView {
    void  getRandomNumbersSuccess(ChipRandBean data);
    void  getRandomNumbersError(String msg);

}
