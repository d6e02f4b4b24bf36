package com.quarilix.lianjinsdk;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
