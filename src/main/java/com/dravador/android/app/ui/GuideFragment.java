/*
 * Inflates one guide page; initData sets its picture from the "pic" argument into the image view
 * that initView found.
 */
package com.dravador.android.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;

/**
 * One page of the first-run guide: shows the picture whose drawable id is the "pic" argument.
 */
public class GuideFragment extends BaseFragment {

    private ImageView ivGuidePic;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_guide, container, false);
    }

    @Override
    protected void initView() {
        ivGuidePic = (ImageView) getView().findViewById(R.id.iv_guide_pic);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // No arguments or no "pic" gives 0, which leaves the image view as the layout defines it
        // rather than setting resource 0.
        int pic = bundle == null ? 0 : bundle.getInt("pic", 0);
        if (pic != 0) {
            ivGuidePic.setImageResource(pic);
        }
    }

    @Override
    protected void setListener() {
    }
}
