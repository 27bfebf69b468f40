/*
 * Has one method, so a lambda or method reference can implement it.
 */
package cn.jzvd.listener;

/**
 * The full-screen button was clicked.
 */
public interface OnVideoClickFullScreenListener {
    void onVideoClickFullScreen();
}
