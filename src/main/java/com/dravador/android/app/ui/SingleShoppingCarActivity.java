package com.dravador.android.app.ui;

import android.os.Bundle;
import android.view.View;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;

/**
 * The cart on its own screen (from the product page and the lists): hosts ShoppingCarFragment
 * with argument "IsA" so the cart shows its back button.
 */
public class SingleShoppingCarActivity extends BaseActivity {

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
        if (getSupportFragmentManager().findFragmentById(R.id.fl_single_fragment) == null) {
            ShoppingCarFragment fragment = new ShoppingCarFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsA", true);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_single_fragment, fragment).commit();
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
