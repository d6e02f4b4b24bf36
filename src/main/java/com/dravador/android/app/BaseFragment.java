package com.dravador.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;

/**
 * Base of the app's fragments. The subclass inflates its view in onCreateView; once the activity
 * is created, initView(), initData() and setListener() run in that order (a subclass may read
 * its arguments before calling super.onActivityCreated). It offers the screen width, findViewById
 * on the fragment's view, the host's loading dialog and Volley queue, and a money format.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Screen width in pixels (set in onCreate).
     */
    protected int W_PX;
    /**
     * Universal Image Loader options for list pictures (set in onCreate).
     */
    protected DisplayImageOptions listViewOptions;
    /**
     * Money with two decimals, e.g. 12.5 -> "12.50".
     */
    protected DecimalFormat decimalFormat;

    private Dialog loadingDialog;
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        W_PX = getResources().getDisplayMetrics().widthPixels;
        listViewOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        decimalFormat = new DecimalFormat("0.00");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    /**
     * A view of the fragment's layout (typed as the variable it is assigned to), null before
     * onCreateView.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View view = getView();
        return view == null ? null : (T) view.findViewById(id);
    }

    /**
     * The loading wheel: the host screen's when it is a BaseActivity, else the fragment's own.
     */
    protected void showLoading() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(activity);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(activity));
            loadingDialog.setCanceledOnTouchOutside(false);
            Window window = loadingDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoading() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already gone with the screen.
            }
        }
    }

    /**
     * The host screen's Volley queue, or one of the fragment's own that ends with it.
     */
    public RequestQueue getRequestQueue() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getRequestQueue();
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity != null ? activity.getApplicationContext()
                    : BBGZApplication.getContext());
        }
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
}
