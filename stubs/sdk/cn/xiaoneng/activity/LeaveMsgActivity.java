// Stand-in for the Xiaoneng chat SDK's leave-a-message screen cn.xiaoneng.activity.LeaveMsgActivity
// (the SDK is not served and its chat server can't be had). This is a stand-in: the form checks
// its input and hands it to XNChatSDK, which can't deliver it, so it says so and keeps the text.
package cn.xiaoneng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.utils.MyUtil;
import cn.xiaoneng.utils.XNCoreUtils;

/**
 * A message for the kefu group of the chat session in extra "chatSessionId".
 */
public class LeaveMsgActivity extends Activity {

    private String chatSessionId;
    private EditText etName;
    private EditText etPhone;
    private EditText etEmail;
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatSessionId = getIntent().getStringExtra("chatSessionId");
        int pad = XNCoreUtils.dip2px(this, 12);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText("留言");
        root.addView(title);
        etName = field(root, "姓名", InputType.TYPE_CLASS_TEXT);
        etPhone = field(root, "电话", InputType.TYPE_CLASS_PHONE);
        etEmail = field(root, "邮箱", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        etContent = field(root, "留言内容", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(submit);
        setContentView(root);
    }

    private EditText field(LinearLayout root, String hint, int inputType) {
        EditText et = new EditText(this);
        et.setHint(hint);
        et.setInputType(inputType);
        root.addView(et);
        return et;
    }

    private void submit() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请填写留言内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
            Toast.makeText(this, "请填写电话或邮箱", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(phone) && !MyUtil.checkIsNumbers(phone)) {
            Toast.makeText(this, "电话格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(email) && !MyUtil.checkIsEmail(email)) {
            Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if (XNChatSDK.getInstance().leaveMessage(chatSessionId, name, phone, email, content)) {
            Toast.makeText(this, "留言已提交", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "留言提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
}
