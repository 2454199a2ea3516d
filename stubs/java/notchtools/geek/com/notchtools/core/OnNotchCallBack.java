// Stand-in for NotchTools' OnNotchCallBack: receives the screen's notch property.
package notchtools.geek.com.notchtools.core;

public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
