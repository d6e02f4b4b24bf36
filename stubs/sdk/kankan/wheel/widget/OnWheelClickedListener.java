// Stand-in for android-wheel's kankan.wheel.widget.OnWheelClickedListener (the library is not
// served). This is a stand-in.
package kankan.wheel.widget;

/**
 * Told when an item of the wheel is tapped.
 */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
