/*
 * Turns an incoming invoice title into one of three radio choices and, on submit, turns the choice
 * back into a title for the caller. initData reads the extras once and sets the note, which
 * buttons can be chosen and which one is checked. The group listener then keeps the company-name
 * field visible only while the company button is checked. The submit click validates the choice
 * and finishes with the result. No network call is made; the caller receives only the text.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;

/**
 * The invoice of a checkout: none, a personal invoice or a company invoice with its title. The
 * choice goes back as the invoice title text (result code 1111111122, extra "invoiceInfo"; empty
 * for none). Extras: "invoiceInfo" the current title, "show_fapiao" whether the order can have an
 * invoice, "fapiao_msg" the note shown with it.
 */
public class AddInvoiceActivity extends BaseActivity {

    public static final int RESULT_INVOICE = 1111111122;
    /**
     * The title used for a personal invoice. An incoming title equal to it checks the personal
     * button, and any other non-empty title is treated as a company name.
     */
    private static final String PERSONAL = "个人";

    private TitleLayout title;
    private TextView tvMsg;
    private RadioGroup rgType;
    private RadioButton rbNone;
    private RadioButton rbPersonal;
    private RadioButton rbCompany;
    private EditText etCompany;
    private TextView tvSubmit;

    /**
     * Read from "show_fapiao" in initData; it decides both the fallback note and whether the
     * personal and company buttons can be chosen.
     */
    private boolean canInvoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_add_invoice;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        tvMsg = (TextView) findViewById(R.id.tv_invoice_msg);
        rgType = (RadioGroup) findViewById(R.id.rg_invoice_type);
        rbNone = (RadioButton) findViewById(R.id.rb_invoice_none);
        rbPersonal = (RadioButton) findViewById(R.id.rb_invoice_personal);
        rbCompany = (RadioButton) findViewById(R.id.rb_invoice_company);
        etCompany = (EditText) findViewById(R.id.et_invoice_company);
        tvSubmit = (TextView) findViewById(R.id.tv_invoice_submit);
    }

    @Override
    protected void initData() {
        title.setTitleName("发票信息");
        String invoiceInfo = getIntent().getStringExtra("invoiceInfo");
        canInvoice = getIntent().getBooleanExtra("show_fapiao", false);
        String msg = getIntent().getStringExtra("fapiao_msg");
        // A note from the caller wins. Without one, an order that cannot be invoiced gets a fixed
        // notice, and an order that can gets no note at all.
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setText(msg);
        } else if (!canInvoice) {
            tvMsg.setText("该订单暂不支持开具发票");
        } else {
            tvMsg.setVisibility(View.GONE);
        }
        // When invoicing is not allowed, none is forced even if a title came in, so the result can
        // only be an empty string.
        if (!canInvoice) {
            rbPersonal.setEnabled(false);
            rbCompany.setEnabled(false);
            rbNone.setChecked(true);
        } else if (TextUtils.isEmpty(invoiceInfo)) {
            rbNone.setChecked(true);
        } else if (PERSONAL.equals(invoiceInfo)) {
            rbPersonal.setChecked(true);
        } else {
            rbCompany.setChecked(true);
            etCompany.setText(invoiceInfo);
        }
        // Set directly here so the field matches the button checked above; for example, an
        // incoming title "abc" shows the field already filled with "abc".
        etCompany.setVisibility(rbCompany.isChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListener() {
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                etCompany.setVisibility(checkedId == R.id.rb_invoice_company ? View.VISIBLE : View.GONE);
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // None leaves the empty string, personal sends the fixed title, and company sends
                // the trimmed name.
                String info = "";
                if (rbPersonal.isChecked()) {
                    info = PERSONAL;
                } else if (rbCompany.isChecked()) {
                    info = etCompany.getText().toString().trim();
                    // A blank or all-space name keeps the screen open with a prompt, instead of
                    // returning an empty title that the caller would read as no invoice.
                    if (TextUtils.isEmpty(info)) {
                        ToastAlone.show(mActivity, "请输入单位名称");
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("invoiceInfo", info);
                setResult(RESULT_INVOICE, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
