// Stand-in for android-wheel's kankan.wheel.widget.adapters.ArrayWheelAdapter (the library is not
// served). This is a stand-in.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * A wheel of the items of an array, shown by toString.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
