package com.velritor.xingli.ui;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever the current wheel position is changed.
 */
public interface OnWheelChangedListener {
    /**
     * 当滚轮的位置发生改变时调用
     * @param wheel 当前的滚轮视图
     * @param oldValue 原来的值
     * @param newValue 新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
