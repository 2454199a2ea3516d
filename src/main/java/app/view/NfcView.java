package app.view;

import com.ml.jz.bean.jzsy.ChipRandBean;

import app.splash.SplashView;

/**
 * The NFC screens as ChipRandPresenter sees them.
 */
public interface NfcView extends SplashView {
    void onChipRand(ChipRandBean chipRandBean);
}
