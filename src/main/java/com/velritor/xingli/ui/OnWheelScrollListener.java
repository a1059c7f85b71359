package com.velritor.xingli.ui;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel view starts to be scrolled.
 * <p>The onScrollingFinished() method is called when the wheel view stopped to be scrolled.
 */
public interface OnWheelScrollListener {
    /**
     * 滚轮开始滚动时调用
     * @param wheel 当前的滚轮视图
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚轮停止滚动时调用
     * @param wheel 当前的滚轮视图
     */
    void onScrollingFinished(WheelView wheel);
}
