// Stand-in for the Xiaoneng chat SDK's picture viewer cn.xiaoneng.activity.ShowPictureActivity
// (the SDK is not served). This is a stand-in: shows one chat picture full screen.
package cn.xiaoneng.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.xiaoneng.image.ImageShow;

/**
 * Shows the picture of extras "picturetype", "picturesource" and "picturelocal" ("unknown" when
 * missing); a tap closes it.
 */
public class ShowPictureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = extra("picturetype");
        String source = extra("picturesource");
        String local = extra("picturelocal");
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        boolean gif = "gif".equalsIgnoreCase(type) || (source != null && source.endsWith("gif"))
                || (local != null && local.endsWith("gif"));
        if (gif) {
            WebView wv = new WebView(this);
            wv.setBackgroundColor(Color.BLACK);
            setContentView(wv);
            ImageShow.getInstance(this).DisplayImage(5, local, source, null, wv, 0, 0, null);
        } else {
            ImageView iv = new ImageView(this);
            iv.setBackgroundColor(Color.BLACK);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setOnClickListener(close);
            setContentView(iv);
            ImageShow.getInstance(this).DisplayImage(3, local, source, iv, null, 0, 0, null);
        }
    }

    private String extra(String key) {
        String v = getIntent().getStringExtra(key);
        return v == null || "unknown".equals(v) ? null : v;
    }
}
