/*
 * Edits one profile text in a single field. initData fills the title, hint, length limit and
 * present value from the subclass hooks, and a watcher keeps the character counter in step. Save
 * in the title bar posts the trimmed text with the subclass's request. After the server accepts
 * it, the user info is cached again, and the screen closes only when that succeeds.
 */
package com.dravador.android.app.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.user.UserInfoCallback;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.JsonObject;

/**
 * Changing one text of the signed-in user's profile (from the account settings, which show the new value on
 * resume); the subclass names the text, its limit and its request.
 */
public abstract class UpdateTextActivity extends BaseActivity {

    private TitleLayout title;
    private EditText etContent;
    private TextView tvCount;

    /**
     * Upper bound on the text. It is used both as the input filter's limit and as the counter's
     * denominator.
     */
    protected abstract int maxLength();

    protected abstract String titleText();

    protected abstract String hintText();

    /** The profile's present value. */
    protected abstract String currentValue(UserInfo userInfo);

    /** The message for an empty text, or null when an empty text may be saved. */
    protected abstract String emptyMessage();

    protected abstract UrlParamsBean saveRequest(String content);

    @Override
    public int getContentViewId() {
        return R.layout.ac_update_text;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        etContent = (EditText) findViewById(R.id.et_update_text);
        tvCount = (TextView) findViewById(R.id.tv_update_text_count);
    }

    @Override
    protected void initData() {
        title.setTitleName(titleText());
        title.setRightText("保存");
        etContent.setHint(hintText());
        // The length filter caps the field at maxLength, for example 16 characters for the
        // nickname.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength())});
        UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
        // currentValue is called twice, so it must have no side effects. With no cached user or an
        // empty value, the field keeps its hint.
        if (userInfo != null && !TextUtils.isEmpty(currentValue(userInfo))) {
            etContent.setText(currentValue(userInfo));
            // Puts the cursor after the prefilled text so editing continues at its end.
            etContent.setSelection(etContent.getText().length());
        }
        // The watcher only refreshes the counter on edits, so the counter is drawn once here. For
        // example, a prefilled 5-character nickname shows 5/16.
        showCount();
    }

    @Override
    protected void setListener() {
        title.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void showCount() {
        // Counts the raw, untrimmed text, so spaces count toward the limit even though save trims
        // them.
        tvCount.setText(etContent.getText().length() + "/" + maxLength());
    }

    private void save() {
        String content = etContent.getText().toString().trim();
        // An empty trimmed text is refused only when the subclass supplies a message; otherwise it
        // is sent as is.
        if (TextUtils.isEmpty(content) && emptyMessage() != null) {
            ToastAlone.show(mActivity, emptyMessage());
            return;
        }
        NetRequest.getInstance().post(mActivity, saveRequest(content), new SubmitHandler(mActivity, true) {
            @Override
            protected void onDone(JsonObject jsonObject) {
                UserInfoManage.getInstance().cacheUserInfo(new UserInfoCallback() {
                    @Override
                    public void success(UserInfo userInfo) {
                        // dismissLoading and finish run only when cacheUserInfo reports success;
                        // no other path of this callback closes the screen.
                        dismissLoading();
                        finish();
                    }
                });
            }
        });
    }
}
