package com.dravador.android.app;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.elrono.android.sdk.utils.SPManagement;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorvatec.monitor.H5Bridge;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens. onCreate lays out getContentViewId(), then runs initView(),
 * initData() and setListener() in that order, so a subclass reads its extras before calling
 * super.onCreate. It offers the screen size (W_PX, H_PX), the "bbgz" preferences, a loading
 * dialog, a Volley queue that lives as long as the screen, and the screen as click listener.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected BaseActivity mActivity;
    protected Application mApplication;
    protected SPManagement.SPUtil spUtil;
    /**
     * Screen width and height in pixels.
     */
    protected int W_PX;
    protected int H_PX;
    protected InputMethodManager inputMethodManager;
    /**
     * Universal Image Loader options for list pictures (memory and disk cache).
     */
    protected DisplayImageOptions listViewOptions;

    private Dialog loadingDialog;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mApplication = getApplication();
        spUtil = SPManagement.getSPUtilInstance("bbgz");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        W_PX = metrics.widthPixels;
        H_PX = metrics.heightPixels;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        listViewOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        setContentView(getContentViewId());
        initView();
        initData();
        setListener();
    }

    /**
     * The page-analytics agent times the screen: from here to onPause it is one page view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        H5Bridge.getInstance().onResume(this);
    }

    /**
     * The page view ends (recorded under the screen's class name) and the session pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Map<String, String> pageInfo = new HashMap<String, String>();
        pageInfo.put("PN", getClass().getSimpleName());
        H5Bridge.getInstance().recordPageTimes(this, pageInfo);
        H5Bridge.getInstance().onPause(this);
    }

    /**
     * The layout of the screen.
     */
    public abstract int getContentViewId();

    /**
     * Finds the views.
     */
    protected abstract void initView();

    /**
     * Fills them (often with a request).
     */
    protected abstract void initData();

    /**
     * Wires the listeners.
     */
    protected abstract void setListener();

    @Override
    public void onClick(View v) {
    }

    /**
     * findViewById typed as the variable it is assigned to.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T fViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Shows the modal loading wheel (once, however often it is asked for).
     */
    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCanceledOnTouchOutside(false);
            Window window = loadingDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (!loadingDialog.isShowing()) {
            try {
                loadingDialog.show();
            } catch (IllegalStateException | WindowManager.BadTokenException e) {
                // An answer that arrives after the screen's window is gone shows nothing.
            }
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already gone with the screen.
            }
        }
    }

    /**
     * The Volley queue of this screen; its requests end with the screen.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Hides the soft keyboard.
     */
    protected void dismissSoftInput() {
        View focus = getCurrentFocus();
        if (inputMethodManager != null && focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Releases the pictures of view and everything below it (backgrounds lose their callback,
     * image views their bitmap).
     */
    protected void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                unbindDrawables(viewGroup.getChildAt(i));
            }
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
}
