/*
 * Single-method callback with no arguments, so it fits a lambda or method reference.
 */
package cn.jzvd.listener;

/**
 * The back button of the full-screen player was clicked.
 */
public interface OnVideoClickBackListener {
    void onVideoClickBack();
}
