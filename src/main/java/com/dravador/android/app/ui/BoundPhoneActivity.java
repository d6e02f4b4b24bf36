/*
 * Screen where a user enters a phone number, asks for a text or voice verification code, and
 * submits that code to bind the number. Asking for a code starts a countdown for that code type on
 * a handler and, after the server's number check succeeds, asks the server to send the code. An
 * SMS content observer registered in onCreate reads the newest message and auto-fills a
 * six-character code. Submitting posts the number and code for verification, then either saves the
 * number for the cached user or passes everything, including the intent extras read in initView,
 * to BindSetPwdActivity. The countdown counters are activity fields shared with the static
 * handlers, and onDestroy unregisters the observer and drops pending ticks.
 */
package com.dravador.android.app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.user.UserInfoCallback;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.DialogManager;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.HadRegisteredDialog;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.SPManagement;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoundPhoneActivity extends BaseActivity {
    protected TitleLayout title;
    private TextView sendCode, getVoiceCode, voiceCodeNoticy;
    protected EditText phoneNum;
    protected TextView sendNum;
    private EditText codeNum;
    /**
     * Profile and login values taken from the launching intent in initView; they are only
     * forwarded to BindSetPwdActivity, and a missing extra is forwarded as null.
     */
    private String name, avatar, gender, token, open_id, site;
    /**
     * Forwarded unchanged to BindSetPwdActivity; false when the extra is absent.
     */
    private boolean isSet;
    private UserInfo userInfo;
    /**
     * Read from the "bbgz" preferences in initData; when true, a successful verification always
     * goes to BindSetPwdActivity instead of saving the number here.
     */
    private boolean the_third_part_login;

    /**
     * Fills the final and counter fields before onCreate runs, because the handlers and the
     * observer registered there depend on them; both counters start at the 60-tick length.
     */
    public BoundPhoneActivity() {
        REQUEST_CODE = 428;
        SMS_INBOX = Uri.parse("content://sms/");
        initWaiteTime = 60;
        waiteTime = initWaiteTime;
        voiceWaiteTime = initWaiteTime;
        MesWhat = 798;
        // One handler per code type: false drives the text-message countdown on sendCode, true
        // drives the voice-call countdown on getVoiceCode.
        normalCodeHandler = new SendCodeAgainHandler(this, false);
        nvoiceCodeHandler = new SendCodeAgainHandler(this, true);
        smsHandler = new SmsHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // notifyForDescendants is true, so a change to any URI under the SMS root triggers
        // getSmsFromPhone; the matching unregister is in onDestroy.
        smsObserver = new SmsObserver(this, smsHandler);
        getContentResolver().registerContentObserver(SMS_INBOX, true,
                smsObserver);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_bind_phone;
    }

    @Override
    protected void initView() {
        phoneNum = (EditText) findViewById(R.id.telephone_num);
        sendNum = (TextView) findViewById(R.id.tv_check_phone);
        title = (TitleLayout) findViewById(R.id.title);
        sendCode = (TextView) findViewById(R.id.iv_send_code);
        codeNum = (EditText) findViewById(R.id.et_code_num);
        getVoiceCode = (TextView) findViewById(R.id.tv_voice_code);
        voiceCodeNoticy = (TextView) findViewById(R.id.tv_voice_code_notise);
        name = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatar");
        gender = getIntent().getStringExtra("gender");
        token = getIntent().getStringExtra("token");
        open_id = getIntent().getStringExtra("open_id");
        site = getIntent().getStringExtra("site");
        isSet = getIntent().getBooleanExtra("isSet", false);
    }

    @Override
    protected void initData() {
    	userInfo = UserInfoManage.getInstance().getUserInfo();
        the_third_part_login = SPManagement.getSPUtilInstance("bbgz").getBoolean("the_third_part_login", false);
        // Without third-party login the submit button reads as a finish action, since verification
        // can save the number directly; otherwise it reads as a next step.
        if (!the_third_part_login){
            sendNum.setText("完成");
        }else {
            sendNum.setText("下一步");
        }
    }
    
    @Override
    public void onBackPressed() {
		String s = "是否继续绑定流程？";
		// Cancel leaves the binding flow by finishing; OK only closes the dialog and keeps the
		// user here. The title bar back button opens the same dialog.
		DialogManager.getHadRegisteredDialog(mActivity, DialogManager.DialogType.ABORDDIA,new DialogManager.CancleAndOkCliclListener() {
					@Override
					public void onCancleClick(HadRegisteredDialog dialog) {
						dialog.dismiss();
						finish();
					}
					@Override
					public void onOkClick(HadRegisteredDialog dialog) {
						dialog.dismiss();
					}
				}).setContentText(s).show();
	}

    @Override
    protected void setListener() {
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String s = "是否继续绑定流程？";
        		DialogManager.getHadRegisteredDialog(mActivity, DialogManager.DialogType.ABORDDIA,new DialogManager.CancleAndOkCliclListener() {
					@Override
					public void onCancleClick(HadRegisteredDialog dialog) {
						dialog.dismiss();
						finish();
					}
					@Override
					public void onOkClick(HadRegisteredDialog dialog) {
						dialog.dismiss();
					}
				}).setContentText(s).show();
            }
        });
        sendNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1617", ImmutableMap.of("click_num", "绑定手机号页-点击下一步"));
                // Both fields must be set before verify_code runs, because its request URL is
                // built from the field code rather than from its parameter.
                code = codeNum.getText().toString().trim();
                mobile = phoneNum.getText().toString().trim();
                verify_code(mobile, code);
            }
        });
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputStr = s.toString().trim();
                // Both code-request buttons are usable only while the trimmed number is non-empty;
                // format is checked later on click.
                if (!TextUtils.isEmpty(inputStr)) {
                    getVoiceCode.setEnabled(true);
                    sendCode.setEnabled(true);
                } else {
                    getVoiceCode.setEnabled(false);
                    sendCode.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputStr = s.toString().trim();
                // Submission is possible only while a code has been typed or auto-filled.
                if (!TextUtils.isEmpty(inputStr)) {
                    sendNum.setEnabled(true);
                } else {
                    sendNum.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1617", ImmutableMap.of("click_num", "绑定手机号页-点击获取验证码"));
                String inputStr = phoneNum.getText().toString().trim();
                // Accepts exactly 11 digits starting with 1, e.g. 13800000000; a 10-digit number
                // or one starting with 2 gets the toast. When offline nothing happens and no
                // countdown starts.
                if (!TextUtils.isEmpty(inputStr) && inputStr.matches("1\\d{10}")) {
                    if (NetWorkUtil.isOnline()) {
                        checkPhone(inputStr,false);
                    }
                } else {
                    ToastAlone.show(mActivity, "请输入正确的手机号码");
                }

            }
        });
        getVoiceCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1617", ImmutableMap.of("click_num", "绑定手机号页-点击使用免费语音获取"));
                String inputStr = phoneNum.getText().toString().trim();
                if (!TextUtils.isEmpty(inputStr) && inputStr.matches("1\\d{10}")) {
                    if (NetWorkUtil.isOnline()) {
                        checkPhone(inputStr,true);
                    }
                } else {
                    ToastAlone.show(mActivity, "请输入正确的手机号码");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Countdown length in one-second ticks; checkPhone resets the matching counter to it before
     * each request.
     */
    private int initWaiteTime;
    /**
     * 普通验证码等待时间
     */
    private int waiteTime;
    /**
     * 语音验证码等待时间
     */
    private int voiceWaiteTime;

    /**
     * Message code for countdown ticks; SendCodeAgainHandler reschedules with the literal 798, so
     * the two must stay equal or removeMessages here and in onDestroy will miss pending ticks.
     */
    private final int MesWhat;
    private SendCodeAgainHandler normalCodeHandler;//普通验证码同步计数handler
    private SendCodeAgainHandler nvoiceCodeHandler;//语音验证码同步计数handler
    private SmsHandler smsHandler;
    private String mobile, code, pwd;

    /**
     * 获取验证码之前，先检查该手机号是否已经注册过
     *
     * @param mobile
     */
    private void checkPhone(final String mobile,boolean is_voice_code) {
        // The countdown starts at once, before the server has checked the number: a pending tick
        // is removed so only one chain of delayed messages runs, then an immediate tick drops the
        // counter to 59 and disables the button.
        if (is_voice_code) {// 发送语音
            voiceWaiteTime = initWaiteTime;
            if (nvoiceCodeHandler.hasMessages(MesWhat)) {
                nvoiceCodeHandler.removeMessages(MesWhat);
            }
            nvoiceCodeHandler.sendEmptyMessage(MesWhat);
        } else {
            waiteTime = initWaiteTime;
            if (normalCodeHandler.hasMessages(MesWhat)) {
                normalCodeHandler.removeMessages(MesWhat);
            }
            normalCodeHandler.sendEmptyMessage(MesWhat);
        }
        NetRequest.getInstance().post(NI.User_Check_Phone(mobile), new RequestHandler(
                true) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                // Runs only on a successful check and forwards the same code type without reading
                // the response body.
                send_verify_code(mobile, is_voice_code);
            }


            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 校验手机号和验证码
     */
    private void verify_code(final String mobile, final String verify_code) {
        NetRequest.getInstance().post(NI.User_Verify_bind_code(mobile, code), new RequestHandler(
                true) {
            @Override
            public void onStart() {
            	showLoading();
            }

            @Override
            public void onSuccess(String response) {
                // A code other than 1 does nothing and leaves the user here; a response without a
                // code field makes codeElement null, and the resulting exception lands in the
                // generic catch, which hides the loading view.
                try {
                    Gson g = new Gson();
                    JsonObject json = g.fromJson(response, JsonObject.class);
                    JsonElement codeElement = json.get("code");
                    int code = codeElement.getAsInt();
                    if (1 == code) {
                        // A cached user outside the third-party flow gets the number saved
                        // directly; otherwise, including when no user is cached, the profile,
                        // number and code go to BindSetPwdActivity and this screen closes.
                        if (userInfo != null&&!the_third_part_login) {
                        	saveMobile(mobile, verify_code);
                        } else {
                            startActivity(new Intent(mActivity, BindSetPwdActivity.class).
                                    putExtra("name", name).
                                    putExtra("avatar", avatar).
                                    putExtra("gender", gender).
                                    putExtra("token", token).
                                    putExtra("open_id", open_id).
                                    putExtra("site", site).
                                    putExtra("mobile", mobile).
                                    putExtra("verify_code", verify_code).
                                    putExtra("isSet", isSet));
                            finish();
                    	}
                    }
                } catch (JsonSyntaxException e) {
                    dismissLoading();
                    e.printStackTrace();
                } catch (Exception e) {
                    dismissLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            	dismissLoading();
            }
        });
    }


    private final int REQUEST_CODE;
    // For reading the SMS inbox.
    private Uri SMS_INBOX;


    /**
     * 请求发送验证码
     *
     * @param mobile
     */
    private void send_verify_code(String mobile, boolean is_voice_code) {
        // Checked again because the check's success callback arrives later and the network may
        // have dropped; the countdown already running is left untouched.
        if (!NetWorkUtil.isOnline()) {
            ToastAlone.show(mActivity, "请检查您的网络");
            return;
        }

        NetRequest.getInstance().post(NI.User_Send_Bind_Verify_code(mobile, is_voice_code),
                new RequestHandler(true) {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        // The response is parsed, but nothing from it is stored or shown.
                        Gson g = new Gson();
                        JsonObject json = g.fromJson(response, JsonObject.class);
                        if (json.get("data").isJsonObject()) {
                            json.get("data").getAsJsonObject();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    private SmsObserver smsObserver;

    /**
     * Built with smsHandler, so onChange runs on that handler's thread, the thread that
     * constructed the activity; the context argument is not used.
     */
    class SmsObserver extends ContentObserver {
        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // One incoming message can fire several changes; each call just re-reads the newest
            // row, so repeats write the same code again.
            getSmsFromPhone();
        }
    }


    /**
     * Queries only the body column, newest message first, and fills the code field from that
     * single message when it carries the expected marker text.
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"body"};

        // "date desc" 代表按短信到达时间的降序进行排序
        Cursor cur = cr
                .query(SMS_INBOX, projection, null, null, "date desc");
        // The query can return null, for example without permission to read SMS; then nothing is
        // filled.
        if (null == cur) {
            return;
        }

        try {
        // Only the newest row is examined; older messages are ignored even if they hold a code.
        if (cur.getCount() > 0) {
            if (cur.moveToNext()) {
                String number = cur.getString(cur
                        .getColumnIndex("body"));// 只处理包含 '隅田川' 的短信
                if (number.contains("隅田川")) {
                    // Takes the first run of exactly six letters or digits not touching another
                    // letter or digit: in "code 4F9A2B, valid" it matches 4F9A2B, a
                    // seven-character run such as 1234567 is skipped, and a six-letter word
                    // earlier in the text would match first.
                    Pattern p = Pattern.compile("(?<![a-zA-Z0-9])([a-zA-Z0-9]{6})"
                            + "(?![a-zA-Z0-9])");

                    Matcher m = p.matcher(number);
                    if (m.find()) {// 如果找到符合条件的验证码，赋值去填充验证码输入框
                        // Setting the text fires the code watcher, which enables the submit
                        // button; setSelection puts the cursor after the code.
                        codeNum.setText(m.group(0));//将验证码写入输入框中
                        codeNum.setSelection(m.group(0).length());
                    }
                }

            }
        }
        } finally {
            // Closed in finally so the cursor is released even if reading the column or matching
            // throws.
            cur.close();
        }

    }

    /**
     * Does no work in handleMessage; the observer only needs a Handler to choose the thread its
     * callbacks run on.
     */
    private static class SmsHandler extends Handler {
        private final WeakReference<BoundPhoneActivity> mActivity;

        private SmsHandler(BoundPhoneActivity act) {
            mActivity = new WeakReference<BoundPhoneActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(smsObserver);
        // Drops pending ticks so neither countdown keeps updating this activity's views after
        // destruction.
        if (normalCodeHandler.hasMessages(MesWhat)) {
            normalCodeHandler.removeMessages(MesWhat);
        }
        if (nvoiceCodeHandler.hasMessages(MesWhat)) {
            nvoiceCodeHandler.removeMessages(MesWhat);
        }
    }

    /**
     * Static and holding the activity weakly, so a pending delayed tick does not keep a destroyed
     * activity alive; it reads and decrements the activity's counters directly.
     */
    private static class SendCodeAgainHandler extends Handler {
        private final WeakReference<BoundPhoneActivity> mActivity;
        private final WeakReference<Boolean> codeType;

        private SendCodeAgainHandler(BoundPhoneActivity act, boolean code) {
            mActivity = new WeakReference<BoundPhoneActivity>(act);
            codeType = new WeakReference<Boolean>(code);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null || codeType.get() == null) {
                return;
            }
            // Starting from 60, the immediate tick gives 59 and disables the voice button once;
            // ticks follow each second, and about 59 seconds later the counter reaches 0, which
            // restores the color, label and notice text.
            if (codeType.get()) {
                mActivity.get().voiceWaiteTime--;
                if (mActivity.get().voiceWaiteTime > 0) {
                    sendEmptyMessageDelayed(798, 1000);
                    if (mActivity.get().getVoiceCode.isEnabled()) {
                        mActivity.get().getVoiceCode.setEnabled(false);
                        mActivity.get().getVoiceCode.setTextColor(mActivity.get().getResources().getColor(R.color.black_6));
                        mActivity.get().getVoiceCode.setText("请注意接听");
                        mActivity.get().voiceCodeNoticy.setText("电话拨打中...");
                    }
                } else {
                    if (!mActivity.get().getVoiceCode.isEnabled()) {
                        mActivity.get().getVoiceCode.setTextColor(mActivity.get().getResources().getColor(R.color.v_2_0_pink));
                        mActivity.get().getVoiceCode.setEnabled(true);
                        mActivity.get().getVoiceCode.setText("免费语音获取");
                        mActivity.get().voiceCodeNoticy.setText("收不到验证码？使用");
                    }
                }
            } else {
                mActivity.get().waiteTime--;
                if (mActivity.get().waiteTime > 0) {
                    sendEmptyMessageDelayed(798, 1000);
                    if (mActivity.get().sendCode.isEnabled()) {
                        mActivity.get().sendCode.setEnabled(false);
                    }
                    // Rewritten on every tick with the remaining seconds, from 59 down to 1.
                    mActivity.get().sendCode.setText("再次获取(" + mActivity.get().waiteTime + "s)");
                } else {
                    if (!mActivity.get().sendCode.isEnabled()) {
                        mActivity.get().sendCode.setEnabled(true);
                    }
                    // At zero no further tick is scheduled, so the chain stops until checkPhone
                    // starts a new one.
                    mActivity.get().sendCode.setText("重新发送");
                }
            }
        }
    }

    /**
     * On code 1 it refreshes the cached user info and, only when that callback succeeds, stores
     * the number under "the_bind_mobile" in the "bbgz" preferences and closes the screen; other
     * codes leave the user here.
     */
    private void saveMobile(final String mobile, final String verify_code) {
        NetRequest.getInstance().post(mActivity, NI.User_Union_Save_Phone(mobile, verify_code), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Gson g = new Gson();
                    JsonObject json = g.fromJson(response, JsonObject.class);
                    JsonElement codeElement = json.get("code");
                    int code = codeElement.getAsInt();
                    if (1 == code) {
                        UserInfoManage.getInstance().cacheUserInfo(new UserInfoCallback() {
                            @Override
                            public void success(UserInfo userInfo) {
                                SPManagement.getSPUtilInstance("bbgz").putString("the_bind_mobile",mobile);
                                dismissLoading();
                                finish();
                            }
                        });
                    }
                } catch (JsonSyntaxException e) {
                    dismissLoading();
                    e.printStackTrace();
                } catch (Exception e) {
                    dismissLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }
}
