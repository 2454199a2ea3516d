package app.splash;

/**
 * Base of the app.ui presenters: the shared view handling and requests of SplashPresenter.
 */
public abstract class BasePresenter<V extends SplashView> extends SplashPresenter<V> {
}
