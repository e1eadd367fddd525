/*
 * WheelView calls these on touch down, and on touch up or cancel.
 */
package scene.View.wheeltools;

/**
 * 滚轮开始、结束拖动的回调
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
