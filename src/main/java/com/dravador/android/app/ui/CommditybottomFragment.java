/*
 * Shows one of three product texts at a time in a single web view, chosen by three tab labels.
 * init stores the texts in a three-slot array, and showTab reads the slot at the same index as the
 * chosen tab, so the tab order in initView and the slot order in init must match. init may arrive
 * before the view exists; it then only stores the texts, and initData's showTab(0) displays them.
 * currentTab remembers the chosen tab so that a later init redraws that same tab.
 */
package com.dravador.android.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;

/**
 * The lower page of the product screen, reached by dragging up: the product's picture-and-text
 * introduction, its parameters and its questions and answers, one at a time in a web view. The
 * three texts (pages or HTML) come through init once the user drags to this page.
 */
public class CommditybottomFragment extends BaseFragment {

    private TextView[] tabs;
    private WebView webView;
    private TextView tvEmpty;

    private String productId;
    /**
     * Slot 0 holds the introduction, 1 the parameters and 2 the questions and answers; a null or
     * empty slot shows the empty text instead of the web view.
     */
    private final String[] contents = new String[3];
    private int currentTab;

    public static CommditybottomFragment newInstance(String product_id) {
        CommditybottomFragment fragment = new CommditybottomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("product_id", product_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_commodity_bottom, container, false);
    }

    @Override
    protected void initView() {
        tabs = new TextView[]{
                (TextView) getView().findViewById(R.id.tv_commodity_bottom_introduce),
                (TextView) getView().findViewById(R.id.tv_commodity_bottom_params),
                (TextView) getView().findViewById(R.id.tv_commodity_bottom_questions)};
        webView = (WebView) getView().findViewById(R.id.wv_commodity_bottom);
        tvEmpty = (TextView) getView().findViewById(R.id.tv_commodity_bottom_empty);
        WebSettings settings = webView.getSettings();
        // JavaScript is on for the loaded content, and the wide view port with overview mode
        // scales wide HTML down to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Setting a plain WebViewClient keeps link clicks loading inside this web view rather than
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        productId = getArguments() == null ? null : getArguments().getString("product_id");
        showTab(0);
    }

    @Override
    protected void setListener() {
        for (int i = 0; i < tabs.length; i++) {
            // Copied to a final local because the anonymous listener cannot capture the changing
            // loop variable.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
    }

    /**
     * Fills the page with the product's introduction, parameters and questions and answers.
     */
    public void init(String introduce, String productParams, String answerQuestions) {
        contents[0] = introduce;
        contents[1] = productParams;
        contents[2] = answerQuestions;
        // webView is set only in initView, so before that the texts are only kept and initData
        // shows them later.
        if (webView != null) {
            showTab(currentTab);
        }
    }

    private void showTab(int index) {
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        String content = contents[index];
        if (TextUtils.isEmpty(content)) {
            webView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        tvEmpty.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        if (content.startsWith("http://") || content.startsWith("https://")) {
            webView.loadUrl(content);
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Frees the web view's resources before the fragment's views are torn down.
            webView.destroy();
        }
        super.onDestroyView();
    }
}
