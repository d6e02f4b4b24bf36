/*
 * Runs one phone-verification screen for both registration (sms_type "0") and password recovery
 * ("1"). The user types a phone number and asks for a text or voice code. That first starts a
 * 60-second button countdown and asks the server whether the number is registered; only a reply
 * whose code field is 1 goes on to request the code. Entering the code and pressing next posts it
 * for checking and opens the next step's screen. A content observer on the SMS provider reads the
 * newest message and fills in a six-character code from it; onCreate registers the observer, and
 * onDestroy unregisters it and drops pending countdown ticks.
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
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.DialogManager;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.HadRegisteredDialog;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {

    protected EditText phoneNum;
    protected TextView sendNum;
    protected TextView gotoLogin;
    protected TitleLayout title;
    private EditText codeNum;
    private TextView sendCode;
    private TextView getVoiceCode;
    private TextView voiceCodeNoticy;
    /**
     * Kept as a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private SmsObserver smsObserver;

    /**
     * Each change under the SMS URI causes a fresh read of the newest message; onChange runs on
     * the thread of the handler passed in, which is smsHandler.
     */
    class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Runs for self changes too, so every notification, whatever its origin, leads to one
            // re-query.
            getSmsFromPhone();
        }
    }

    /**
     * The root of the SMS provider, not one folder; sorted by date, its first row is the newest
     * message stored.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");
    /**
     * Only "0" and "1" are handled consistently. Some branches test for "0" and others test for
     * "1", so any other value would take registration paths in some places and recovery paths in
     * others.
     */
    protected String sms_type = "0";//0， 注册，1  忘记密码
    /**
     * Countdown length in one-second ticks; checkPhone resets both counters to this value before
     * each run.
     */
    private int initWaiteTime = 60;
    private int waiteTime = initWaiteTime;
    private int voiceWaiteTime = initWaiteTime;
    /**
     * Message code for countdown ticks. The handler reposts the literal 798, so the two must stay
     * equal or removeMessages in checkPhone and onDestroy will miss the reposted ticks.
     */
    private final int MesWhat = 798;
    /**
     * Drives one countdown by passing a single message to itself: each tick lowers the counter for
     * its type and, while the counter is still above zero, posts the next tick one second later.
     * Weak references stop pending ticks from keeping the activity alive.
     */
    private static class SendCodeAgainHandler extends Handler {
        private final WeakReference<RegisterActivity> mActivity;
        /**
         * True selects the voice countdown, false the text-code countdown.
         */
        private final WeakReference<Boolean> codeType;

        private SendCodeAgainHandler(RegisterActivity act, boolean codeType) {
            mActivity = new WeakReference<>(act);
            this.codeType = new WeakReference<>(codeType);
        }

        @Override
        public void handleMessage(Message msg) {
            // Ends the tick chain without reposting once the activity has been collected.
            if (mActivity.get() == null || codeType.get() == null) return;
            // Worked run: checkPhone sets 60 and sends one tick at once, which makes it 59 and
            // reposts. The sixtieth tick, about 59 seconds later, makes it 0, posts nothing and
            // re-enables the button.
            if (codeType.get()) {
                mActivity.get().voiceWaiteTime--;
                if (mActivity.get().voiceWaiteTime > 0) {
                    sendEmptyMessageDelayed(798, 1000);
                    // The isEnabled guard means the disabled styling and labels are applied on the
                    // first tick of a run. They are applied again only if something re-enabled the
                    // button meanwhile. The voice label never shows the seconds left.
                    if (mActivity.get().getVoiceCode.isEnabled()) {
                        mActivity.get().getVoiceCode.setEnabled(false);
                        mActivity.get().getVoiceCode.setTextColor(mActivity.get().getResources().getColor(R.color.black_6));
                        mActivity.get().getVoiceCode.setText("请注意接听");
                        mActivity.get().voiceCodeNoticy.setText("电话拨打中...");
                    }
                } else {
                    // Restores the pink colour and the original labels only if the button is still
                    // disabled, so a second zero tick changes nothing.
                    if (!mActivity.get().getVoiceCode.isEnabled()) {
                        mActivity.get().getVoiceCode.setTextColor(mActivity.get().getResources().getColor(R.color.v_2_0_pink));
                        mActivity.get().getVoiceCode.setEnabled(true);
                        mActivity.get().getVoiceCode.setText("免费语音获取");
                        mActivity.get().voiceCodeNoticy.setText("收不到验证码？使用");
                    }
                }
            } else {
                // Text-code branch; unlike the voice branch, it rewrites the label on every tick,
                // from "(59s)" on the first tick down to "(1s)".
                mActivity.get().waiteTime--;
                if (mActivity.get().waiteTime > 0) {
                    sendEmptyMessageDelayed(798, 1000);
                    if (mActivity.get().sendCode.isEnabled()) {
                        mActivity.get().sendCode.setEnabled(false);
                    }
                    mActivity.get().sendCode.setText("再次获取(" + mActivity.get().waiteTime + "s)");
                } else {
                    // At zero, the chain stops and the button offers a resend.
                    if (!mActivity.get().sendCode.isEnabled()) {
                        mActivity.get().sendCode.setEnabled(true);
                    }
                    mActivity.get().sendCode.setText("重新发送");
                }
            }
        }
    }
    /**
     * Two separate instances let the text and voice countdowns run at the same time, each with its
     * own counter and message queue.
     */
    private SendCodeAgainHandler normalCodeHandler = new SendCodeAgainHandler(this,false);
    private SendCodeAgainHandler nvoiceCodeHandler = new SendCodeAgainHandler(this,true);

    /**
     * Serves only as the Handler given to SmsObserver, which decides the thread its onChange calls
     * run on.
     */
    private static class SmsHandler extends Handler {
        private final WeakReference<RegisterActivity> mActivity;
        private SmsHandler(RegisterActivity act) {
            mActivity = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null ) return;
        }
    }

    private SmsHandler smsHandler = new SmsHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsObserver = new SmsObserver(this, smsHandler);
        // notifyForDescendants is true, so changes to URIs below the SMS root, such as single
        // messages, also reach the observer.
        getContentResolver().registerContentObserver(SMS_INBOX, true,
                smsObserver);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_regist;
    }

    @Override
    protected void initView() {
        phoneNum = (EditText) findViewById(R.id.telephone_num);
        sendNum = (TextView) findViewById(R.id.tv_check_phone);
        gotoLogin = (TextView) findViewById(R.id.tv_goto_login);
        title = (TitleLayout) findViewById(R.id.title);
        sendCode = (TextView) findViewById(R.id.iv_send_code);
        codeNum = (EditText) findViewById(R.id.et_code_num);
        getVoiceCode = (TextView) findViewById(R.id.tv_voice_code);
        voiceCodeNoticy = (TextView) findViewById(R.id.tv_voice_code_notise);
    }


    @Override
    protected void initData() {
    }


    @Override
    public void onBackPressed() {
        String contentText = "";
        // A value of "0" gets the registration wording; any other value gets the recovery wording.
        // The dialog's cancel button leaves the screen, and its ok button keeps the user here.
        if ("0".equals(sms_type)) {
            contentText = "是否继续注册流程？";
        } else {
            contentText = "是否继续找回密码流程？";
        }
        DialogManager.getHadRegisteredDialog(mActivity, DialogManager.DialogType.ABORDDIA, new DialogManager.CancleAndOkCliclListener() {
            @Override
            public void onCancleClick(HadRegisteredDialog dialogFragment) {
                dialogFragment.dismiss();
                finish();
            }

            @Override
            public void onOkClick(HadRegisteredDialog dialogFragment) {
                dialogFragment.dismiss();
            }
        }).setContentText(contentText).show();
    }


    @Override
    protected void setListener() {
        // Same abort dialog as onBackPressed, but each button also logs an analytics event whose
        // id depends on sms_type.
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentText = "";
                if ("0".equals(sms_type)) {
                    contentText = "是否继续注册流程？";
                } else {
                    contentText = "是否继续找回密码流程？";
                }
                DialogManager.getHadRegisteredDialog(mActivity, DialogManager.DialogType.ABORDDIA, new DialogManager.CancleAndOkCliclListener() {
                    @Override
                    public void onCancleClick(HadRegisteredDialog dialogFragment) {
                        if (sms_type.equals("1")) {
                            MobclickAgent.onEvent(mActivity,"1120",ImmutableMap.of("click_num","找回密码页-返回弹出框-点击取消"));
                        } else {
                            //注册页
                            MobclickAgent.onEvent(mActivity,"1119",ImmutableMap.of("click_num","注册页—返回弹出框-点击取消"));
                        }

                        dialogFragment.dismiss();
                        finish();
                    }

                    @Override
                    public void onOkClick(HadRegisteredDialog dialogFragment) {
                        if (sms_type.equals("1")) {
                            MobclickAgent.onEvent(mActivity,"1120",ImmutableMap.of("click_num","找回密码页-返回弹出框-点击确定"));
                        } else {
                            //注册页
                            MobclickAgent.onEvent(mActivity,"1119",ImmutableMap.of("click_num","注册页—返回弹出框-点击确定"));
                        }
                        dialogFragment.dismiss();
                    }
                }).setContentText(contentText).show();
            }
        });

        sendNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sms_type.equals("1")) {
                    //忘记密码
                    MobclickAgent.onEvent(mActivity,"1120",ImmutableMap.of("click_num","找回密码页—点击下一步"));
                } else {
                    //注册页
                    MobclickAgent.onEvent(mActivity,"1119",ImmutableMap.of("click_num","注册页—点击下一步"));
                }
                // Both values are trimmed and sent without local checks; the button is enabled
                // only while the code field holds non-blank text, through the codeNum watcher
                // below.
                String verify_code = codeNum.getText().toString().trim();
                String username = phoneNum.getText().toString().trim();
                verify_code(username, verify_code);
            }
        });
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit of the phone field, so an edit during a countdown re-enables
                // the buttons it disabled. The next countdown tick disables them again, and the
                // phone format is checked only on click.
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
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
                // Keeps the next button disabled whenever the trimmed code is empty.
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    sendNum.setEnabled(true);
                } else {
                    sendNum.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //进入登录页面
        gotoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen, returning to whatever activity lies beneath it.
                finish();
            }
        });
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sms_type.equals("1")) {
                    //忘记密码
                    MobclickAgent.onEvent(mActivity,"1120",ImmutableMap.of("click_num","找回密码页—点击发送验证码"));
                } else {
                    //注册页
                    MobclickAgent.onEvent(mActivity,"1119",ImmutableMap.of("click_num","注册页—点击发送验证码"));
                }
                String username = phoneNum.getText().toString().trim();
                // Requires exactly eleven digits with a leading 1; ten digits, or eleven starting
                // with any other digit, get the toast and send nothing.
                if (TextUtils.isEmpty(username) || !username.matches("1\\d{10}")) {
                    ToastAlone.show(mActivity, "请输入正确的手机号码");
                    return;
                }
                // Returns silently here; send_verify_code shows the network toast when it is
                // reached offline later.
                if (!NetWorkUtil.isOnline()) {
                    return;
                }
                // False selects the text-code countdown and a non-voice code request.
                checkPhone(username, false);
            }
        });
        getVoiceCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sms_type.equals("1")) {
                    //忘记密码
                    MobclickAgent.onEvent(mActivity,"1120",ImmutableMap.of("click_num","找回密码页—点击免费语音获取"));
                } else {
                    //注册页
                    MobclickAgent.onEvent(mActivity,"1119",ImmutableMap.of("click_num","注册页—点击免费语音获取"));
                }
                String username = phoneNum.getText().toString().trim();
                if (TextUtils.isEmpty(username) || !username.matches("1\\d{10}")) {
                    ToastAlone.show(mActivity, "请输入正确的手机号码");
                    return;
                }
                if (!NetWorkUtil.isOnline()) {
                    return;
                }
                // True selects the voice countdown and asks the server for a voice call.
                checkPhone(username, true);
            }
        });
    }


    /**
     * Called only from checkPhone once the server has answered with code 1. On success it only
     * reads the reply and changes no state; the countdown was already started by checkPhone.
     */
    private void send_verify_code(String username, boolean is_voice_code) {
        // Checked again because this runs later, from a network callback, when the connection may
        // have dropped.
        if (!NetWorkUtil.isOnline()) {
            ToastAlone.show(mActivity, "请检查您的网络");
            return;
        }
        // The request carries sms_type, so the server knows whether the code is for registration
        // or recovery.
        NetRequest.getInstance().post(NI.User_Send_Reg_Verify_code(username, sms_type, is_voice_code), new RequestHandler(true) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                Gson g = new Gson();
                JsonObject jo = g.fromJson(response, JsonObject.class);
                if (jo.get("data").isJsonObject()) {
                    JsonObject verInfo = jo.get("data").getAsJsonObject();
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

    @Override
    public void onClick(View view) {

    }

    /**
     * Starts the matching countdown before any network reply, so the button stays locked for the
     * full run whatever the server answers. It then checks the number with the endpoint chosen by
     * sms_type.
     */
    private void checkPhone(final String username, final boolean is_voice_code) {
        if (is_voice_code) {
            voiceWaiteTime = initWaiteTime;
            // Pending ticks are removed first; otherwise a restart would leave two tick chains
            // both lowering the same counter, making it count down twice per second.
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
        //检查判断是否添加过
        if ("0".equals(sms_type)) {
            // Registration path: onSuccessCode0 shows the already-registered dialog. onSuccess
            // requests the code only when the reply's code field is 1.
            NetRequest.getInstance().post(NI.User_Check_Username(username), new RequestHandler(true) {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccessCode0() {
                    super.onSuccessCode0();
                    DialogManager.getHadRegisteredDialog(mActivity, DialogManager.DialogType.RGDIA, new DialogManager.CancleAndOkCliclListener() {
                        @Override
                        public void onCancleClick(HadRegisteredDialog dialogFragment) {
                            MobclickAgent.onEvent(mActivity,"1119",ImmutableMap.of("click_num","注册页—已注册弹出框-点击忘记密码"));
                            // Hands the typed number to the recovery screen as "phone_num" and
                            // closes this screen.
                            startActivity(new Intent(mActivity, FindPasswordActivity.class).putExtra("phone_num", username));
                            dialogFragment.dismiss();
                            finish();
                        }

                        @Override
                        public void onOkClick(HadRegisteredDialog dialogFragment) {
                            MobclickAgent.onEvent(mActivity,"1119",ImmutableMap.of("click_num","注册页-已注册弹出框-点击去登录"));
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            // REORDER_TO_FRONT brings an existing LoginActivity in the task to the
                            // front instead of stacking a second one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            dialogFragment.dismiss();
                            finish();
                        }
                    }).setContentText("电话" + username + "已经被注册，您可以直接去登录！").show();
                }

                @Override
                public void onSuccess(String response) {
                    Gson g = new Gson();
                    JsonObject jo = g.fromJson(response, JsonObject.class);
                    // Any code other than 1 sends nothing, while the countdown already started
                    // keeps running.
                    int ret_code = jo.get("code").getAsInt();
                    if (1 == ret_code) {
                        send_verify_code(username, is_voice_code);
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            // Recovery path: here onSuccessCode0 shows a dialog saying the number is not
            // registered, with relabelled buttons. onSuccess requests the code only when the
            // reply's code field is 1.
            NetRequest.getInstance().post(NI.User_Check_Find_Mobile(username), new RequestHandler(true) {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccessCode0() {
                    super.onSuccessCode0();
                    DialogManager.getHadRegisteredDialog(mActivity, DialogManager.DialogType.RGDIA, new DialogManager.CancleAndOkCliclListener() {
                        @Override
                        public void onCancleClick(HadRegisteredDialog dialogFragment) {
                            // Opens RegisterActivity with no extras, so the new screen starts with
                            // the field default sms_type "0"; this screen then finishes.
                            startActivity(new Intent(mActivity, RegisterActivity.class));
                            dialogFragment.dismiss();
                            finish();
                        }

                        @Override
                        public void onOkClick(HadRegisteredDialog dialogFragment) {
                            // Only closes the dialog, leaving the user here to edit the number.
                            dialogFragment.dismiss();
                        }
                    }).setContentText("电话" + username + "未被注册，请重新输入！").setCancleText("去注册").setOkText("修改手机号").show();
                }

                @Override
                public void onSuccess(String response) {
                    Gson g = new Gson();
                    JsonObject jo = g.fromJson(response, JsonObject.class);
                    int ret_code = jo.get("code").getAsInt();
                    if (1 == ret_code) {
                        send_verify_code(username, is_voice_code);
                    }
                }

                @Override
                public void onFinish() {
                }
            });

        }

    }

    //验证验证码
    private void verify_code(final String username, final String code) {
        // Shows loading in onStart and hides it in onFinish. On success, recovery passes both the
        // number and the code to the next screen, while registration passes only the number.
        // Either way this screen finishes.
        NetRequest.getInstance().post(NI.User_Verify_Reg_code(username, code, sms_type), new RequestHandler(true) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                if ("1".equals(sms_type)) {
                    Intent intent = new Intent(mActivity, FindPasswordActivityTwo.class);
                    intent.putExtra("phone_num", username);
                    intent.putExtra("phone_code", code);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, InputPasswordActivity.class);
                    intent.putExtra("phone_num", username);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * Reads only the first row of a date-descending query, which is the newest message. It fills
     * the code field only if that body contains a fixed marker text and has a standalone run of
     * exactly six letters or digits. For example, in "code 4F9K2A, valid" it takes "4F9K2A", but a
     * seven-character run such as "ABC1234" never matches, because the lookarounds forbid a letter
     * or digit on either side.
     */
    public void getSmsFromPhone() {
        ContentResolver cr =getContentResolver();
        String[] projection = new String[] {"body"};
        Cursor cur = cr.query(SMS_INBOX, projection, null, null,
                "date desc");
        // The resolver can return null, for example when the provider is unavailable; then nothing
        // is filled in.
        if (null == cur){
            return;
        }
        if (cur.getCount() > 0) {
            String smsBody = new String();
            // moveToNext from the starting position lands on the first row, so only the newest
            // message is examined.
            if (cur.moveToNext()) {
                smsBody = cur.getString(cur.getColumnIndex("body"));
                if (smsBody.contains("隅田川")){
                    Pattern p=Pattern.compile("(?<![a-zA-Z0-9])([a-zA-Z0-9]{6})(?![a-zA-Z0-9])");
                    Matcher m=p.matcher(smsBody);
                    if(m.find()){
                        codeNum.setText(m.group(0));
                        // Puts the cursor after the filled code so further typing appends to it.
                        codeNum.setSelection(m.group(0).length());
                    }
                }
            }
        }
        // Reached on every non-null path, so the cursor is always released.
        cur.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so that no countdown message touches this activity's views after it
        // is destroyed.
        if (normalCodeHandler.hasMessages(MesWhat)) {
            normalCodeHandler.removeMessages(MesWhat);
        }
        if (nvoiceCodeHandler.hasMessages(MesWhat)) {
            nvoiceCodeHandler.removeMessages(MesWhat);
        }
        // Pairs with the registration in onCreate; without it, the provider would keep calling
        // this observer after the screen is gone.
        getContentResolver().unregisterContentObserver(smsObserver);

    }

}
