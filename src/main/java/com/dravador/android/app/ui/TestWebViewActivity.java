package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.ui.showphoto.PhotoPickerFragment;
import com.dravador.android.app.ui.showphoto.ShowPhotoParamsBean;

import java.util.ArrayList;

/**
 * The first step of posting a show photo: hosts the photo picker. Started by actionStart with the
 * post's parameters (order, topic ...; none for a plain post), or by the photo editor with
 * "check_photo" / "editPaths" / "isFromEdit" to pick more photos and hand them back.
 */
public class TestWebViewActivity extends BaseActivity {

    private static final String EXTRA_PARAMS = "showPhotoParamsBean";

    public static void actionStart(Context context, ShowPhotoParamsBean showPhotoParamsBean) {
        Intent intent = new Intent(context, TestWebViewActivity.class);
        intent.putExtra(EXTRA_PARAMS, showPhotoParamsBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_single_fragment;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        if (getSupportFragmentManager().findFragmentById(R.id.fl_single_fragment) != null) {
            return;
        }
        Intent intent = getIntent();
        boolean checkPhoto = intent.getBooleanExtra("check_photo", false);
        ArrayList<String> editPaths = intent.getStringArrayListExtra("editPaths");
        ShowPhotoParamsBean params = intent.getParcelableExtra(EXTRA_PARAMS);
        // "isFromEdit" comes with "check_photo": the picked photos go back to the editor, which
        // keeps the post's parameters itself.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_single_fragment, PhotoPickerFragment.newInstance(checkPhoto, params, editPaths))
                .commit();
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
