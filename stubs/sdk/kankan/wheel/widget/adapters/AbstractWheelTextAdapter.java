// Stand-in for android-wheel's kankan.wheel.widget.adapters.AbstractWheelTextAdapter (the library
// is not served). This is a stand-in.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter that shows each item as a line of text from getItemText.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    public static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** The text of item index. */
    protected abstract CharSequence getItemText(int index);

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Text size in sp. */
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView tv = convertView instanceof TextView ? (TextView) convertView : newTextView();
        CharSequence text = getItemText(index);
        tv.setText(text == null ? "" : text);
        configureTextView(tv);
        return tv;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // With the default constructor this returns a blank TextView, whereas android-wheel's text
        // adapter has no empty-item resource by default and returns null for an empty item.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : newTextView();
        tv.setText("");
        configureTextView(tv);
        return tv;
    }

    private TextView newTextView() {
        return new TextView(context);
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setLines(1);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        view.setPadding(0, pad, 0, pad);
    }
}
