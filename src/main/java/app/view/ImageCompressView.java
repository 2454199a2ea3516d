package app.view;

import app.splash.SplashView;

/**
 * A screen that has a photo checked and compressed.
 */
public interface ImageCompressView extends SplashView {
    void onCompressSuccess();

    void onCompressFailed(String message);
}
