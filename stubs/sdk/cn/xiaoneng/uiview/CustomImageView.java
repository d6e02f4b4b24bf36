// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.uiview.CustomImageView (the SDK is not served).
// This is a stand-in: a plain ImageView for head icons.
package cn.xiaoneng.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The head icon beside a chat message.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
