// Stand-in for android-wheel's kankan.wheel.widget.OnWheelChangedListener (the library is not
// served). This is a stand-in.
package kankan.wheel.widget;

/**
 * Told when the wheel's current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
