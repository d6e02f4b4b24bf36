// Stand-in for android-wheel's kankan.wheel.widget.OnWheelScrollListener (the library is not
// served). This is a stand-in.
package kankan.wheel.widget;

/**
 * Told when the user starts and stops dragging the wheel.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
