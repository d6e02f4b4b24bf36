// Stand-in for android-wheel's kankan.wheel.widget.adapters.AbstractWheelAdapter (the library is
// not served). This is a stand-in.
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the wheel's observers and tells them when the data changes.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    private List<DataSetObserver> observers;

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new ArrayList<DataSetObserver>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /** The items changed: the wheel shows them again. */
    protected void notifyDataChangedEvent() {
        if (observers != null) {
            for (DataSetObserver o : new ArrayList<DataSetObserver>(observers)) {
                o.onChanged();
            }
        }
    }

    /** The items are no longer valid. */
    protected void notifyDataInvalidatedEvent() {
        if (observers != null) {
            for (DataSetObserver o : new ArrayList<DataSetObserver>(observers)) {
                o.onInvalidated();
            }
        }
    }
}
