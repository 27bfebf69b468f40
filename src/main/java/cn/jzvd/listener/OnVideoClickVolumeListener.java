/*
 * One-method callback that a lambda can implement, receiving the new volume state.
 */
package cn.jzvd.listener;

/**
 * The volume button was clicked; isVolumeOpen is the new state.
 */
public interface OnVideoClickVolumeListener {
    void onVideoClickVolumePlay(boolean isVolumeOpen);
}
