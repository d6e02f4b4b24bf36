/*
 * Runs a shake-to-win screen. An accelerometer listener detects a shake and plays a shaking
 * animation with sound and vibration. It then asks the server for a lucky draw and shows either a
 * prize panel or a retry message. The shared flags isAni and isOnWaving block new shakes while any
 * animation or request is running. A second request loads other users' wins and the rule list,
 * after which TimeHandler rotates one random win into the text switcher every three seconds; the
 * prize panel's share dialog sends to several platforms, and a ShareResultEvent from EventBus
 * hides the panel and reports the share to the server.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.CouponBean;
import com.dravador.android.app.bean.ProductShareBean;
import com.dravador.android.app.bean.SuccessWavingBean;
import com.dravador.android.app.event.ShareResultEvent;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.view.ShareDialog;
import com.dravador.android.app.view.TitleLayout;
import com.dravador.android.app.view.WavingDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

import org.joda.time.DateTime;

public class WaveActivity extends BaseActivity implements SensorEventListener {
    private TitleLayout titleLayout;//标题栏
    private Button rules;//摇一摇规则
    private SensorManager sensorManager;
    private Sensor accelerateSensor; // TYPE_ACCELEROMETER(1):加速度传感器
    private Vibrator vibrator;
    private SimpleDraweeView ivWaving;
    private SimpleDraweeView iv_icon_waving_bg;
    private SimpleDraweeView iv_ww_notify;
    private ValueAnimator wavingAni;
    /**
     * True while any animation started here is running; onSensorChanged and showDialog return
     * early while it is set.
     */
    private boolean isAni = false;
    private MediaPlayer mediaPlayer;
    /**
     * Sound selectors for soundRing; any value other than the nogood and good types plays the
     * shake sound.
     */
    private final int SOUND_PHONE_TYPE = 1;
    private final int SOUND_NOGOOD_TYPE = 2;
    private final int SOUND_GOOD_TYPE = 3;
    /**
     * Message code for TimeHandler's rotation loop; handleMessage reposts the literal 111, so the
     * two must stay equal.
     */
    private final int timeWhat = 111;
    private Handler timeHandler = new TimeHandler(this);
    /**
     * Repeat counter of wavingAni, reset to 1 on each start; only its parity is used, to alternate
     * the two frames.
     */
    private int count = 1;//摇晃图片的参数
    /**
     * Set between onStop and onResume; network responses that arrive while it is set are dropped
     * without touching views.
     */
    private boolean isStoped;
    private RelativeLayout winPrizeLay;//摇中
    private TextView chanceAgain;//再来一次
    /**
     * True from the start of the draw request until its onFinish; it blocks new shakes and
     * showDialog.
     */
    private boolean isOnWaving = false;
    private boolean isOnAni = false;
    private TextView overDueTime;//券的过期时间
    private ImageView successClose;//摇中关闭按钮
    private OvershootInterpolator overshootInterpolator;
    /**
     * Reset to false before each draw request and set only when the server reports a win, so
     * showDialog picks the prize panel or the retry message from it.
     */
    private boolean onNetSuccess = false;//摇一摇是否接口成功
    private WavingDialog dialog;//摇一摇 规则
    /**
     * Retry text for a miss; it is replaced by the server's unwinning_msg when present and kept
     * for later misses that lack one.
     */
    private String errorMsg = "姿势不对，再来一遍！";
    /**
     * Fallback rule list, loaded by the rules button when dialog.checkChilds() returns true.
     */
    private String[] localRules = new String[]{"每个用户每天可以摇三次",
            "中奖范围为：代金券。", "摇中分享后，即可再获得10个宝豆。",
            "用户可以在“我-我的代金券”里查看已中奖的代金券，同时可以使用这些代金券进行消费。",
            "活动最终解释权归示例公司所有。"};
    private TextView money;//券的面额
    private TextView share;
    private TextView seeVoucher;
    private ShareDialog shareDialog;
    /**
     * 分享实体类
     */
    private ProductShareBean productShareBean;
    /**
     * Repeat counter of the prize-image animation; reset to 1 on each start and used for its
     * parity.
     */
    private int winPriseAniCount = 0;
    private ImageView ivWinPrise;
    private TextSwitcher textSwitcher;
    private ArrayList<SuccessWavingBean> successWavingBeanData;
    /**
     * Builds each TextView the TextSwitcher alternates between: single line, centred, medium text.
     */
    private ViewSwitcher.ViewFactory mFactory = new ViewSwitcher.ViewFactory() {

        @Override
        public View makeView() {
            TextView t = new TextView(mActivity);
            t.setSingleLine();
            t.setGravity(Gravity.CENTER);
            t.setTextAppearance(mActivity, android.R.style.TextAppearance_Medium);
            return t;
        }
    };
    /**
     * Picks which winning entry TimeHandler shows; getWavingWinData replaces it with a generator
     * seeded from the list size.
     */
    private Random r = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy, so ShareResultEvent reaches onEventMainThread for
        // the activity's whole life.
        EventBus.getDefault().register(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerateSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        overshootInterpolator = new OvershootInterpolator();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_waving;
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.title);
        rules = (Button) findViewById(R.id.btn_waving_rules);
        chanceAgain = (TextView) findViewById(R.id.tv_chance_again);
        winPrizeLay = (RelativeLayout) findViewById(R.id.rl_win_prize_lay);
        ivWinPrise = (ImageView) findViewById(R.id.iv_win_prise);
        overDueTime = (TextView) findViewById(R.id.tv_win_prize_time);
        successClose = (ImageView) findViewById(R.id.rl_win_prize_close);
        money = (TextView) findViewById(R.id.tv_win_prize_mongy);
        share = (TextView) findViewById(R.id.tv_win_prize_share);
        seeVoucher = (TextView) findViewById(R.id.tv_win_prize_seevoucher);
        iv_icon_waving_bg = (SimpleDraweeView) findViewById(R.id.iv_icon_waving_bg);
        iv_ww_notify = (SimpleDraweeView) findViewById(R.id.iv_ww_notify);
        iv_icon_waving_bg.setAspectRatio(0.78431374f);
        ivWaving = (SimpleDraweeView) findViewById(R.id.iv_waving);
        ivWaving.setAspectRatio(1.0105263f);
        iv_icon_waving_bg.setImageURI(Uri.parse("res://drawable/2130838371"));
        iv_ww_notify.setImageURI(Uri.parse("res://drawable/2130838375"));
        ivWaving.setImageURI(Uri.parse("res://drawable/2130838372"));
        dialog = new WavingDialog(mActivity);
        shareDialog = new ShareDialog(mActivity);
        shareDialog.setShowSms(true);
        textSwitcher = (TextSwitcher) findViewById(R.id.tv_TextSwitcher);
        textSwitcher.setFactory(mFactory);
        Animation in = AnimationUtils.loadAnimation(this, R.anim.waving_text_noify_in);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.waving_text_noify_out);
        textSwitcher.setInAnimation(in);
        textSwitcher.setOutAnimation(out);
        // Shake animation runs 200 ms per cycle with 8 repeats, so 9 cycles or 1.8 s. The animated
        // value is never read; only the callbacks drive the frames.
        wavingAni = ValueAnimator.ofFloat(0, 1);
        wavingAni.setDuration(200);
        wavingAni.setRepeatCount(8);
        wavingAni.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                soundRing(SOUND_PHONE_TYPE);
                // Resets the frame counter and raises isAni, so further shakes are ignored until
                // the end callback.
                count = 1;
                isAni = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAni = false;
                // The draw is requested only after the shake animation completes; its result is
                // shown from waving's onFinish.
                waving();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Repeat 1 shows frame two, repeat 2 frame one, and so on. After the 8 repeats
                // count is 9, and the last frame set is frame one.
                if (count % 2 == 1) {
                    ivWaving.setImageResource(R.drawable.icon_waving_two);
                } else {
                    ivWaving.setImageResource(R.drawable.icon_waving_one);
                }
                count++;
            }
        });
    }

    /**
     * On a win, the prize panel pops in with the flashing prize image and the good sound;
     * otherwise the retry text pops in with the other sound.
     */
    private void showDialog() {
        // If a request or animation is still active, nothing is shown for this draw.
        if (isOnWaving || isAni) return;
        if (onNetSuccess) {
            startNotifyAni(winPrizeLay);
            startWinPriseAni();
            soundRing(SOUND_GOOD_TYPE);
        } else {
            soundRing(SOUND_NOGOOD_TYPE);
            startNotifyAni(chanceAgain);
            chanceAgain.setText(errorMsg);
        }
    }

    @Override
    protected void initData() {
        titleLayout.setTitleName("摇一摇");
        // Loads other users' wins and the server's rule list once the screen is set up.
        getWavingWinData();
    }

    @Override
    protected void setListener() {
        rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkChilds() is false, the dialog keeps whatever rules were set last, for
                // example the server list from getWavingWinData.
                if (dialog.checkChilds()) {
                    dialog.setData("摇一摇规则", localRules);
                }
                dialog.show();
            }
        });
        titleLayout.setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        successClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissNotify(winPrizeLay);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });
        seeVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, VoucherActivity.class).putExtra("from_type", true));
            }
        });
        shareDialog.setmShareListener(new ShareDialog.ShareListener() {
            @Override
            public void selectShare(ShareDialog.Share share) {
                // Every platform except COPY first records a share_click analytics event naming
                // the platform. The share content comes from productShareBean, which only a
                // winning draw fills, so those branches do nothing while it is null.
                switch (share) {
                    case COPY:
                        if (productShareBean != null) {
                            ShareUtils.shareCopy(mActivity, productShareBean.copy_text);
                        }
                        break;
                    case SinaWeiBo:
                        MobclickAgent.onEvent(mApplication, "share_click", ImmutableMap.of("goods_share_click_num", "新浪微博"));
                        if (productShareBean != null) {
                            ShareUtils.weiboShare(mActivity, productShareBean.share_text_wb, productShareBean.share_pic_wb);
                        }
                        break;
                    case QQ:
                        MobclickAgent.onEvent(mApplication, "share_click", ImmutableMap.of("goods_share_click_num", "QQ好友"));
                        qqShare();
                        break;
                    case WeiXin:
                        MobclickAgent.onEvent(mApplication, "share_click", ImmutableMap.of("goods_share_click_num", "微信好友"));
                        weiXinShare();
                        break;
                    case WeiXinF:
                        MobclickAgent.onEvent(mApplication, "share_click", ImmutableMap.of("goods_share_click_num", "微信朋友圈"));
                        weiXinShareF();
                        break;
                    case QQZone:
                        MobclickAgent.onEvent(mApplication, "share_click", ImmutableMap.of("goods_share_click_num", "QQ空间"));
                        QQZoneShare();
                        break;
                    case SMS:
                        MobclickAgent.onEvent(mApplication, "share_click", ImmutableMap.of("goods_share_click_num", "短信"));
                        // SMS still opens without share data, falling back to a fixed message.
                        if (productShareBean != null && !TextUtils.isEmpty(productShareBean.share_text_sms)){
                            ShareUtils.shareSMS(mActivity,productShareBean.share_text_sms);
                        }else
                            ShareUtils.shareSMS(mActivity, "摇一摇中奖了");
                        break;
                }
            }
        });
    }

    /**
     * Passes the QQ fields in the order link, title, picture, content that ShareUtils.qqShare
     * takes.
     */
    private void qqShare() {
        if (productShareBean != null) {
            String linkUrl = productShareBean.share_url_qq;
            String tittle = productShareBean.share_title_qq;
            String picUrl = productShareBean.share_pic_qq;
            String content = productShareBean.share_text_qq;
            ShareUtils.qqShare(this, linkUrl, tittle, picUrl, content);
        }
    }

    /**
     * The picture goes in as a one-element list, with the same QQ fields as qqShare but in title,
     * content, link order.
     */
    private void QQZoneShare() {
        ArrayList<String> pics = new ArrayList<>();
        if (productShareBean != null) {
            pics.add(productShareBean.share_pic_qq);
            String tittle = productShareBean.share_title_qq;
            String content = productShareBean.share_text_qq;
            String linkUrl = productShareBean.share_url_qq;
            ShareUtils.QQZoneShare(this, tittle, content, linkUrl, pics);
        }
    }

    /**
     * Moments share with the same WeChat fields as weiXinShare, picture passed before link.
     */
    private void weiXinShareF() {
        if (productShareBean != null) {
            String tittle = productShareBean.share_title_wx;
            String content = productShareBean.share_text_wx;
            String linkUrl = productShareBean.share_url_wx;
            String picUrl = productShareBean.share_pic_wx;
            ShareUtils.weiXinShareF(this, tittle, content, picUrl, linkUrl);
        }
    }

    private void weiXinShare() {
        if (productShareBean != null) {
            String tittle = productShareBean.share_title_wx;
            String content = productShareBean.share_text_wx;
            String linkUrl = productShareBean.share_url_wx;
            String picUrl = productShareBean.share_pic_wx;
            ShareUtils.weiXinShare(this, tittle, content, picUrl, linkUrl);
        }
    }

    /**
     * 分享成功事件结果
     *
     * @param event ShareResultEvent事件
     */
    public void onEventMainThread(ShareResultEvent event) {
        // Called by EventBus on the main thread after a share succeeds. It closes the share dialog
        // and the prize panel at once, without the shrink animation.
        LogUtil.i("devlog", "onEventMainThread");
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        winPrizeLay.setVisibility(View.GONE);
        // Reports the share under the winning_share key; all callbacks are empty, so the outcome
        // of this report is ignored.
        NetRequest.getInstance().get(NI.Sign_Share_intgral("winning_share"), new RequestHandler(false) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    protected void onResume() {
        LogUtil.i("devlog", "onResume");
        // Clearing isStoped lets responses update views again. The sensor is registered only while
        // the activity is started, matching the unregister in onStop.
        isStoped = false;
        if (sensorManager != null)
            sensorManager.registerListener(this, accelerateSensor, SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are ignored while any animation runs, so one shake does not restart the
        // sequence.
        if (isAni) return;
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        // A reading above 15 m/s² on any single axis counts as a shake, while gravity alone gives
        // about 9.8. For example, values (3, 16, 2) pass on the y axis.
        int rate = 15;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            if ((Math.abs(values[0]) > rate || Math.abs(values[1]) > rate || Math.abs(values[2]) > rate)) {
                if (!isAni && !isOnWaving && !dialog.isShowing()) {
                    // A visible retry message is shrunk away first, and dismissNotify then starts
                    // the shake itself. While the prize panel is visible, shakes are ignored until
                    // it is closed.
                    if (chanceAgain.getVisibility() == View.VISIBLE) {
                        dismissNotify(chanceAgain);
                    } else if (winPrizeLay.getVisibility() != View.VISIBLE) {
                        startWavingAni();
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onStop() {
        // Marks the activity stopped so late draw or win-list responses are dropped, and stops
        // sensor updates.
        isStoped = true;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, accelerateSensor);
        }
        super.onStop();
    }

    private void soundRing(int type) {
        // The previous player is released before a new one is created, so only the latest sound
        // plays.
        if (mediaPlayer != null) mediaPlayer.release();
        if (type == SOUND_GOOD_TYPE) {
            mediaPlayer = MediaPlayer.create(mActivity, R.raw.shake_good);
        } else if (type == SOUND_NOGOOD_TYPE) {
            mediaPlayer = MediaPlayer.create(mActivity, R.raw.shake_nogood);
        } else {
            mediaPlayer = MediaPlayer.create(mActivity, R.raw.shake_phone);
        }

        // MediaPlayer.create returns an already prepared player, so start can follow directly.
        mediaPlayer.start();
    }

    /**
     * 摇一摇动画
     */
    private void startWavingAni() {
        // The 500 ms vibration runs alongside the animation; wavingAni's start callback plays the
        // shake sound.
        vibrator.vibrate(500);
        wavingAni.start();
    }

    private void startWinPriseAni() {
        // A new animator is built per win: 400 ms per cycle with 4 repeats gives 5 cycles or 2 s.
        // Frames go two, one, two, one, two, then the image hides.
        ValueAnimator w = ValueAnimator.ofFloat(0, 1);
        w.setDuration(400);
        w.setRepeatCount(4);
        w.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                winPriseAniCount = 1;
                isAni = true;
                ivWinPrise.setImageResource(R.drawable.icon_win_prise_two);
                ivWinPrise.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAni = false;
                ivWinPrise.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (winPriseAniCount % 2 == 1) {
                    ivWinPrise.setImageResource(R.drawable.icon_win_prise_one);
                } else {
                    ivWinPrise.setImageResource(R.drawable.icon_win_prise_two);
                }
                winPriseAniCount++;
            }
        });
        w.start();
    }

    /**
     * 弹出提示的缩放动画
     */
    private void startNotifyAni(final View who) {
        // Scales the view from 0 to 1 on both axes together over 500 ms; the overshoot
        // interpolator makes it grow past full size and settle back.
        ObjectAnimator objectAnimatorNotify = ObjectAnimator.ofFloat(who, "scaleX", new float[]{0, 1});
        ObjectAnimator t = ObjectAnimator.ofFloat(who, "scaleY", new float[]{0, 1});
        objectAnimatorNotify.setInterpolator(overshootInterpolator);
        t.setInterpolator(overshootInterpolator);
        AnimatorSet set = new AnimatorSet();
        set.play(objectAnimatorNotify).with(t);
        set.setDuration(500);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible only when scaling starts, so it appears already at zero size; isAni
                // blocks shakes until the pop-in ends.
                who.setVisibility(View.VISIBLE);
                isAni = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAni = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * 收起提示的缩放动画
     */
    private void dismissNotify(final View who) {
        // Reverse of startNotifyAni without the overshoot interpolator; the view is hidden only
        // when the shrink ends.
        ObjectAnimator objectAnimatorNotify = ObjectAnimator.ofFloat(who, "scaleX", new float[]{1, 0});
        ObjectAnimator t = ObjectAnimator.ofFloat(who, "scaleY", new float[]{1, 0});
        AnimatorSet set = new AnimatorSet();
        set.play(objectAnimatorNotify).with(t);
        set.setDuration(500);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                isAni = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAni = false;
                who.setVisibility(View.GONE);
                // Closing the retry message was triggered by a shake, so the next shake animation
                // starts right away; closing the prize panel only hides it.
                if (who != winPrizeLay) {
                    startWavingAni();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    @Override
    protected void onDestroy() {
        // Stops TimeHandler's rotation loop so no delayed message arrives after destroy, then
        // drops the EventBus registration and the player.
        if (timeHandler.hasMessages(timeWhat)) {
            timeHandler.removeMessages(timeWhat);
        }
        EventBus.getDefault().unregister(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * 摇一摇中奖信息
     */
    private void waving() {
        // Cleared before each request so a win from an earlier draw cannot carry over into this
        // result.
        onNetSuccess = false;
        NetRequest.getInstance().get(NI.User_Lucky_Draw_Lucky_draw(), new RequestHandler(true) {

            @Override
            public void onStart() {
                // Raised before the loading view appears, so shakes during the request are
                // ignored.
                isOnWaving = true;
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                // A response arriving after onStop changes nothing, leaving onNetSuccess false.
                if (!isStoped) {
                    Gson g = new Gson();
                    JsonObject jsonObject = g.fromJson(response, JsonObject.class);
                    if (jsonObject.get("data").isJsonObject()) {
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        // toString gives the element's JSON text. A numeric 1 matches, but a
                        // quoted string reads as "\"1\"" and does not.
                        if (data.has("is_winning") && "1".equals(data.get("is_winning").toString())) {
                            if (data.has("share_text") && data.get("share_text").isJsonObject()) {
                                productShareBean = g.fromJson(data.get("share_text"), ProductShareBean.class);
                                if (data.has("coupon_info") && data.get("coupon_info").isJsonObject()) {
                                    CouponBean couponBean = g.fromJson(data.get("coupon_info"), CouponBean.class);
                                    money.setText(couponBean.coupon_money);
                                    // end_time is seconds since the epoch. It is multiplied by
                                    // 1000 for DateTime's milliseconds and printed as a
                                    // year-month-day date in the default zone.
                                    overDueTime.setText("过期时间" + new DateTime(Long.parseLong(couponBean.end_time) * 1000).toString("yyyy-MM-dd"));
                                }
                            }
                            // A win is recorded even if share_text or coupon_info is missing, and
                            // the panel then keeps its previous money and date texts.
                            onNetSuccess = true;
                        } else {
                            if (data.has("unwinning_msg")) {
                                errorMsg = data.get("unwinning_msg").getAsString();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // isOnWaving is cleared before showDialog so that its guard passes.
                isOnWaving = false;
                dismissLoading();
                showDialog();
            }
        });
    }

    /**
     * 摇一摇其他人的中奖信息
     */
    private void getWavingWinData() {
        NetRequest.getInstance().get(NI.User_Lucky_Draw_Get_Others_Winning_info(), new RequestHandler(false) {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

                // A response arriving after onStop is dropped, so neither the rules nor the
                // rotation are set up.
                if (!isStoped) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    if (jsonObject.get("data").isJsonObject()) {
                        Type datas = new TypeToken<ArrayList<SuccessWavingBean>>() {
                        }.getType();
                        Type rulesType = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        successWavingBeanData = gson.fromJson(jsonObject.get("data").getAsJsonObject().get("winning_info"), datas);
                        ArrayList<String> rules = gson.fromJson(jsonObject.get("data").getAsJsonObject().get("rules"), rulesType);

                        // Server rules replace whatever the dialog held.
                        dialog.setData("摇一摇规则", rules);
                        if (successWavingBeanData != null) {
                            // The list size minus one is used as the seed, not as a bound;
                            // TimeHandler still limits the index by taking it modulo the size.
                            r = new Random(successWavingBeanData.size() - 1);
                        }
                        // The loop starts only if no message is already queued, so a repeated
                        // response cannot run two loops.
                        if (!timeHandler.hasMessages(timeWhat)) {
                            timeHandler.sendEmptyMessage(timeWhat);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Holds the activity only through a weak reference, so a queued message does not keep it
     * reachable.
     */
    private static class TimeHandler extends Handler {

        private final WeakReference<WaveActivity> mActivity;

        private TimeHandler(WaveActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, the message is ignored and the loop ends.
            if (mActivity.get() == null) return;
            if (mActivity.get().successWavingBeanData != null && !mActivity.get().successWavingBeanData.isEmpty() && mActivity.get().r != null) {
                // nextInt may be negative, so the remainder is taken first and then made positive.
                // With 5 entries and nextInt -13, -13 % 5 is -3, and the index is 3.
                SuccessWavingBean swb = mActivity.get().successWavingBeanData.get(Math.abs(mActivity.get().r.nextInt() % mActivity.get().successWavingBeanData.size()));
                mActivity.get().textSwitcher.setText(swb.nick_name + "刚刚摇到了" + swb.coupon_money + "元代金券");
                // Reschedules itself every 3 s only while there is data; an empty or missing list
                // ends the loop.
                sendEmptyMessageDelayed(111, 3000);
            }
        }
    }
}
