/*
 * Shows the bought product from the extras and posts the user's score and text for it. initData
 * reads the extras and fills the views, and it leaves the screen at once if there is no product.
 * submit checks the text, turns the rating into a whole score and posts the comment with the
 * product id and order number. The reply goes to SubmitHandler.finishing with the activity and the
 * success text.
 */
package com.dravador.android.app.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.Commodity;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Reviewing a bought product of a completed order (extras "order_sn" and "product", a
 * Commodity): a score and a text, posted as a product comment. RESULT_OK once posted.
 */
public class PurchasedCommodityCommentActivity extends BaseActivity {

    /**
     * Upper bound on the comment, counted in chars after trimming.
     */
    private static final int MAX_LENGTH = 500;

    private TitleLayout title;
    private ImageView ivPic;
    private TextView tvName;
    private TextView tvSku;
    private RatingBar rbScore;
    private EditText etContent;
    private TextView tvSubmit;

    private String orderSn;
    private Commodity commodity;

    @Override
    public int getContentViewId() {
        return R.layout.ac_purchased_commodity_comment;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        ivPic = (ImageView) findViewById(R.id.iv_comment_product_pic);
        tvName = (TextView) findViewById(R.id.tv_comment_product_name);
        tvSku = (TextView) findViewById(R.id.tv_comment_product_sku);
        rbScore = (RatingBar) findViewById(R.id.rb_comment_score);
        etContent = (EditText) findViewById(R.id.et_comment_content);
        tvSubmit = (TextView) findViewById(R.id.tv_comment_submit);
    }

    @Override
    protected void initData() {
        title.setTitleName("评价晒单");
        orderSn = getIntent().getStringExtra("order_sn");
        commodity = (Commodity) getIntent().getSerializableExtra("product");
        // Without a product there is nothing to show or comment on, and submit reads
        // commodity.product_id, so the screen closes before any field is used.
        if (commodity == null) {
            finish();
            return;
        }
        tvName.setText(commodity.product_name);
        if (commodity.color_size_info != null && !commodity.color_size_info.isEmpty()) {
            // The variants are joined with single spaces, so ["红色", "XL"] becomes "红色 XL"; with
            // none, the line keeps what the layout sets.
            tvSku.setText(TextUtils.join(" ", commodity.color_size_info));
        }
        if (!TextUtils.isEmpty(commodity.pic)) {
            Glide.with(mActivity).load(commodity.pic).into(ivPic);
        }
        // Starts at full marks, so sending without touching the stars gives a score of 5.
        rbScore.setRating(5);
    }

    @Override
    protected void setListener() {
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void submit() {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastAlone.show(mActivity, "请输入评价内容");
            return;
        }
        if (content.length() > MAX_LENGTH) {
            ToastAlone.show(mActivity, "评价内容不能超过" + MAX_LENGTH + "字");
            return;
        }
        // Rounded to a whole score and never below 1: 3.5 becomes 4, 2.4 becomes 2, and an empty
        // bar (0) becomes 1.
        int score = Math.max(1, Math.round(rbScore.getRating()));
        Map<String, String> p = new HashMap<String, String>();
        p.put("originType", "1");
        p.put("originId", commodity.product_id);
        // An absent order number is sent as an empty value rather than left out.
        p.put("order_sn", orderSn == null ? "" : orderSn);
        p.put("commentContent", content);
        p.put("score", String.valueOf(score));
        NetRequest.getInstance().post(mActivity, new UrlParamsBean(NI.Comment_Add_comment, p), SubmitHandler.finishing(mActivity, "评价成功"));
    }
}
