/*
 * Shows the signed-in user's account settings: nickname, signature, region and avatar. It lets the
 * user open the nickname and signature editors, pick a three-level region from a bundled JSON list
 * and post it, and replace the avatar with a photo delivered by the base class. An avatar change
 * flows from takePictureSuccess to uploadAvatar(Bitmap), which writes a PNG file.
 * uploadAvatar(String) then sends that file either to OSS or to the app server, and editorPic
 * saves the returned URL into the user's profile before the cached user info is refreshed.
 * isUploadPic is shared by that upload chain and showUserInfo so that a refresh arriving
 * mid-upload does not replace the local preview. Every exit path returns RESULT_OK with a
 * "refresh" extra.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.HmacSHA1Signature;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.AliOssParamsBean;
import com.dravador.android.app.bean.RegionBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.BBGZRequest;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.UserInfoCallback;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.FileUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.AreaSelectDialog;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.SPManagement;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import kankan.wheel.widget.WheelView;

import org.apache.http.Header;
import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * 账户设置
 */
public class AccountSettingActivity extends TakePicturesBaseActivity {
    /**
     * Passed as the first argument to every LogUtil.e call in this class.
     */
    private static final boolean isShowLog = true;
    private static final String TAG = "** AccountSettingActivity ** ";
    private AreaSelectDialog areaSelectDialog;
    private TitleLayout titleLayout;
    private TextView tvNickName;
    private TextView tvSignature, tvPlace;
    private RelativeLayout rlNikeName;
    private RelativeLayout rlSignature;
    private RelativeLayout rlPlace;
    private RelativeLayout rlAccountPic;
    private ArrayList<RegionBean> regionBeans;
    private ImageView imavPersonPicSingle;
    SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("baby_avatar");
    /**
     * Set to true in initData and sent as the "refresh" extra by the title back button, onKeyDown
     * and onBackPressed; no other assignment appears in this class.
     */
    private boolean canResresh = false;
    /**
     * True from the moment a new photo is shown until the saved avatar has been re-cached or the
     * upload has failed. While it is true, showUserInfo leaves the local preview in place instead
     * of loading the server avatar.
     */
    private boolean isUploadPic = false;
    /**
     * Region ids picked in okClick, indexed by wheel column (0 is the top level); a level that
     * cannot be resolved holds an empty string.
     */
    private String[] areas = {"", "", ""};
    /**
     * Region names parallel to areas; only entries 1 and 2 are shown in tvPlace.
     */
    private String[] areasName = {"", "", ""};
    /**
     * Nickname from the last showUserInfo call; editorPic resends it with the new avatar when it
     * is not empty.
     */
    private String nikeName;
    /**
     * 用户原 基本信息：用来做头像对比
     */
    private UserInfo mUserInfo;
    /**
     * Created in onCreate only when OSS parameters parse, and used only by uploadpic_with_ali,
     * which runs only when useAliYun is true.
     */
    private OSS oss;
    /**
     * Parsed from the online config; supplies the key id, secret, endpoint, bucket name and header
     * directory used for signing and upload.
     */
    private AliOssParamsBean aliOssParamsBean;
    /**
     * Chooses the OSS branch in uploadAvatar(String); when false, avatars are posted to the app
     * server instead.
     */
    private boolean useAliYun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //默认不使用阿里云，服务器请求图片
        useAliYun = false;
        //阿里云oss
        JSONObject jsonObject = OnlineConfigAgent.getInstance().getConfigParamsJson(mActivity);
        // The flag is read from the online config JSON; only the exact string "1" turns on OSS,
        // and any other value or a missing value keeps server upload.
        String ali_oss_can_use = CommonUtils.getOnlineParam(jsonObject, "ali_oss_can_use");
        if (!TextUtils.isEmpty(ali_oss_can_use) && ("1".equals(ali_oss_can_use))) {
            String ali_oss_param = CommonUtils.getOnlineParam(jsonObject,"ali_oss_param");
            //读取阿里云OSS参数
            if (!TextUtils.isEmpty(ali_oss_param)){
                try {
                    aliOssParamsBean = new Gson().fromJson(ali_oss_param,AliOssParamsBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            // If the parameter is empty or fails to parse, onCreate returns here. useAliYun stays
            // false and oss stays null, so avatar uploads take the server branch.
            if (aliOssParamsBean != null) {
                useAliYun = true;
            }else{
                return;
            }
            // Each OSS request is signed on the device: the SDK hands over the string to sign, and
            // the result is "OSS <accessKeyId>:<HMAC-SHA1 of content keyed by accessKeySecret>".
            OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
                @Override
                public String signContent(String content) {
                    HmacSHA1Signature signature = new HmacSHA1Signature();
                    return "OSS " + aliOssParamsBean.accessKeyId + ":" + signature.computeSignature(aliOssParamsBean.accessKeySecret, content);
                }
            };
            // Built with the application context so the client does not hold onto this activity.
            oss = new OSSClient(getApplicationContext(), aliOssParamsBean.endpoint, credentialProvider);
        }
    }


    @Override
    public int getContentViewId() {
        return R.layout.ac_account_setting;
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.title);
        imavPersonPicSingle = (ImageView) fViewById(R.id.imavPersonPicSingle);
        rlNikeName = (RelativeLayout) findViewById(R.id.rl_nike_name);
        rlAccountPic = (RelativeLayout) findViewById(R.id.rl_account_pic);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        rlSignature = (RelativeLayout) fViewById(R.id.rl_signature);
        tvSignature = (TextView) fViewById(R.id.tv_signature);
        rlPlace = (RelativeLayout) fViewById(R.id.rl_place);
        tvPlace = (TextView) fViewById(R.id.tv_place);
    }

    @Override
    protected void initData() {
        super.initData();
        // Marks that the caller should refresh; this value is what the exit paths put into the
        // result intent.
        canResresh = true;
        // The title bar back button returns the same result as the hardware back key paths below,
        // then finishes.
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("refresh", canResresh);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        areaSelectDialog = new AreaSelectDialog(mActivity);
        // Three wheel columns that mirror the regionBeans tree. Each column reads the current
        // items of the wheels to its left to find its own list. For example, with wheel 0 on 2 and
        // wheel 1 on 0, row pos of column 2 shows
        // regionBeans.get(2).child_list.get(0).child_list.get(pos).
        areaSelectDialog.setColumns(3, new AreaSelectDialog.PickerInterfaceData() {
            @Override
            public String showString(int index, int pos) {
                String temp = "";
                switch (index) {
                    case 0:
                        temp = regionBeans.get(pos).region_name;
                        break;
                    case 1:
                        // Any failure on the lookup path, such as null regionBeans, a missing
                        // child list or an index out of range, turns into an empty label instead
                        // of an exception.
                        try {
                            int firstIndex = ((WheelView) areaSelectDialog.getViews().get(0)).getCurrentItem();
                            temp = regionBeans.get(firstIndex).child_list.get(pos).region_name;
                        } catch (Exception e) {
                            e.printStackTrace();
                            temp = "";
                        }
                        break;
                    case 2:
                        try {
                            int firstIndex = ((WheelView) areaSelectDialog.getViews().get(0)).getCurrentItem();
                            int secondIndex = ((WheelView) areaSelectDialog.getViews().get(1)).getCurrentItem();
                            temp = regionBeans.get(firstIndex).child_list.get(secondIndex).child_list.get(pos).region_name;
                        } catch (Exception e) {
                            e.printStackTrace();
                            temp = "";
                        }
                        break;
                }
                return temp;
            }

            @Override
            public int getSize(int index) {
                int count = 0;
                switch (index) {
                    case 0:
                        // A null regionBeans throws here and is caught, so an unloaded list gives
                        // an empty first column.
                        try {
                            count = regionBeans.size();
                        } catch (Exception e) {
                            e.printStackTrace();
                            count = 0;
                        }
                        break;
                    case 1:
                        // The size of the second column depends on the item the first wheel
                        // currently shows, so scroll must refresh this adapter whenever wheel 0
                        // moves.
                        try {
                            int firstIndex = ((WheelView) areaSelectDialog.getViews().get(0)).getCurrentItem();
                            count = regionBeans.get(firstIndex).child_list.size();
                        } catch (Exception e) {
                            e.printStackTrace();
                            count = 0;
                        }
                        break;
                    case 2:
                        try {
                            int firstIndex = ((WheelView) areaSelectDialog.getViews().get(0)).getCurrentItem();
                            int secondIndex = ((WheelView) areaSelectDialog.getViews().get(1)).getCurrentItem();
                            count = regionBeans.get(firstIndex).child_list.get(secondIndex).child_list.size();
                        } catch (Exception e) {
                            e.printStackTrace();
                            count = 0;
                        }
                        break;
                }
                return count;
            }

            @Override
            public void scroll(int index, int currentItem) {
                // Moving the first wheel invalidates both dependent columns; moving the second
                // invalidates only the third, and moving the third changes nothing else.
                if (index == 0) {
                    WheelView wvSecond = (WheelView) areaSelectDialog.getViews().get(1);
                    AreaSelectDialog.PickerAdapter adapterSecond = (AreaSelectDialog.PickerAdapter) wvSecond.getViewAdapter();
                    adapterSecond.setDataUpdate();
                    WheelView wvThird = (WheelView) areaSelectDialog.getViews().get(2);
                    AreaSelectDialog.PickerAdapter adapterThird = (AreaSelectDialog.PickerAdapter) wvThird.getViewAdapter();
                    adapterThird.setDataUpdate();
                } else if (1 == index) {
                    WheelView wvThird = (WheelView) areaSelectDialog.getViews().get(2);
                    AreaSelectDialog.PickerAdapter adapterThird = (AreaSelectDialog.PickerAdapter) wvThird.getViewAdapter();
                    adapterThird.setDataUpdate();
                }
            }

            @Override
            public void okClick(HashMap<String, String> okClick) {
                MobclickAgent.onEvent(mActivity, "1007", ImmutableMap.of("click_num", "弹出框点击确定"));
                int firstIndex = 0;
                int secondIndex = 0;
                int thirdIndex = 0;
                // Keys are column indices and values are the selected positions, both as strings
                // and parsed with Integer.parseInt; a column missing from the map keeps position
                // 0.
                for (String k : okClick.keySet()) {
                    LogUtil.e(isShowLog, TAG + "k:" + k + " - v:" + okClick.get(k));
                    int index = Integer.parseInt(k);
                    switch (index) {
                        case 0:
                            firstIndex = Integer.parseInt(okClick.get(k));
                            break;
                        case 1:
                            secondIndex = Integer.parseInt(okClick.get(k));
                            break;
                        case 2:
                            thirdIndex = Integer.parseInt(okClick.get(k));
                            break;
                    }
                }
                // Each level is resolved in its own try block, so one level that cannot be found
                // does not clear the others. For example, a second-level region with no children
                // yields {id0, id1, ""}.
                try {
                    areas[0] = regionBeans.get(firstIndex).region_id;
                } catch (Exception e) {
                    e.printStackTrace();
                    areas[0] = "";
                }
                try {
                    areas[1] = regionBeans.get(firstIndex).child_list.get(secondIndex).region_id;
                } catch (Exception e) {
                    e.printStackTrace();
                    areas[1] = "";
                }
                try {
                    areas[2] = regionBeans.get(firstIndex).child_list.get(secondIndex).child_list.get(thirdIndex).region_id;
                } catch (Exception e) {
                    e.printStackTrace();
                    areas[2] = "";
                }

                try {
                    areasName[0] = regionBeans.get(firstIndex).region_name;
                } catch (Exception e) {
                    e.printStackTrace();
                    areasName[0] = "";
                }
                try {
                    areasName[1] = regionBeans.get(firstIndex).child_list.get(secondIndex).region_name;
                } catch (Exception e) {
                    e.printStackTrace();
                    areasName[1] = "";
                }
                try {
                    areasName[2] = regionBeans.get(firstIndex).child_list.get(secondIndex).child_list.get(thirdIndex).region_name;
                } catch (Exception e) {
                    e.printStackTrace();
                    areasName[2] = "";
                }
                // Only the second and third level names are shown: names {A, B, C} display as "B
                // C", and {A, B, ""} as "B ".
                tvPlace.setText(areasName[1] + " " + areasName[2]);

                // Posts the three ids built above. On success it shows a toast and refreshes the
                // cached user info, so the next showUserInfo reflects the saved region.
                NetRequest.getInstance().post(NI.User_Set_Place(areas[0], areas[1], areas[2]), new RequestHandler(true) {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        dismissLoading();
                        ToastAlone.show(mApplication, "上传地址成功");
                        UserInfoManage.getInstance().cacheUserInfo(new UserInfoCallback() {
                            @Override
                            public void success(UserInfo userInfo) {
                                dismissLoading();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }

                });
            }
        });
    }

    @Override
    protected void onResume() {
        // Shows the locally cached user info at once, then fetches fresh info and shows it again.
        // The second call is where a changed avatar is detected.
        UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
        showUserInfo(userInfo);
        //对比请求结果 (也包含设置界面 头像的更新 )
        UserInfoManage.getInstance().cacheUserInfo(new UserInfoCallback() {
            @Override
            public void success(UserInfo userInfo) {
                //更新头像显示
                showUserInfo(userInfo);
            }
        });
        super.onResume();
    }

    /**
     * 显示请求的用户信息
     *
     * @param userInfo
     */
    private void showUserInfo(UserInfo userInfo) {
        // The avatar view is made visible even when userInfo is null and nothing else is updated.
        imavPersonPicSingle.setVisibility(View.VISIBLE);
        if (userInfo != null) {
            if ("1".equals(userInfo.verify_phone)) {
                String oldMobile = userInfo.mobile;
                if (11 == oldMobile.length()) {
                    String str1 = oldMobile.substring(0, 3);
                    str1 += "****";
                    str1 += oldMobile.substring(7, 11);
                }
            }

            if (!TextUtils.isEmpty(userInfo.personal_signature)) {
                tvSignature.setText(userInfo.personal_signature);
            }

            // City and area are joined with a space; a city alone is shown on its own. When city
            // is empty and province is set, the place text is left as it was.
            if (!TextUtils.isEmpty(userInfo.city) && !TextUtils.isEmpty(userInfo.area)) {
                String city = userInfo.city;
                String area = userInfo.area;
                tvPlace.setText(city + " " + area);
            } else if (!TextUtils.isEmpty(userInfo.city) && TextUtils.isEmpty(userInfo.area)) {
                tvPlace.setText(userInfo.city);
            }
            // This check runs after the city checks, so an empty province replaces any city text
            // with the placeholder.
            if (TextUtils.isEmpty(userInfo.province)) {
                tvPlace.setText("未填写");
            }
            nikeName = userInfo.nick_name;
            if (!TextUtils.isEmpty(userInfo.nick_name)) {
                tvNickName.setText(nikeName);
            } else {
                tvNickName.setText(nikeName);
            }

            // While an upload is in progress the preview is kept. The first call (mUserInfo null)
            // loads big_avatar; later calls reload only when avatar differs from the previously
            // stored info. For example, cached info with avatar X followed by server info with
            // avatar Y reloads the image, while X followed by X does not. When the stored avatar
            // is null, nothing is reloaded.
            if (!isUploadPic) {
                if (mUserInfo == null) {
                    if (!TextUtils.isEmpty(userInfo.big_avatar)) {
                        GlideUtil.setPersonHead(mActivity, imavPersonPicSingle, userInfo.big_avatar);
                    }
                } else {
                    if (mUserInfo.avatar != null) {
                        if (!mUserInfo.avatar.equals(userInfo.avatar)) {
                            if (!TextUtils.isEmpty(userInfo.big_avatar)) {
                                GlideUtil.setPersonHead(mActivity, imavPersonPicSingle, userInfo.big_avatar);
                            }
                        }
                    }
                }
            }

            // Stores this info as the baseline for the next avatar comparison, including calls
            // made while isUploadPic is true.
            setUserInfo(userInfo);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        rlNikeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1007", ImmutableMap.of("click_num", "点击昵称"));
                startActivity(new Intent(mActivity, UpdateNicknameActivity.class));
            }
        });
        rlSignature.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1007", ImmutableMap.of("click_num", "点击个性签名"));
                startActivity(new Intent(mActivity, UpdateSignatureActivity.class));
            }
        });

        rlAccountPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1007", ImmutableMap.of("click_num", "点击头像"));
                // Opens the base class picture picker; in this class a picked photo is handled by
                // takePictureSuccess.
                showSelectPictureDialog();
            }


        });
        rlPlace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1007", ImmutableMap.of("click_num", "点击地区"));
                // The region list is loaded on the first click that finds it empty. If loading
                // leaves it null, the dialog still opens, and getSize gives every column zero
                // rows.
                if (regionBeans == null || regionBeans.size() == 0) {
                    loadRegionList4Local();
                }
                areaSelectDialog.show();
            }
        });
    }

    /**
     * 本地加载数据
     */
    private void loadRegionList4Local() {
        // The raw resource is read in full by Gson, and the reader is closed in finally whether
        // parsing succeeds or throws.
        InputStream is = getResources().openRawResource(R.raw.region_list);
        Reader in = new InputStreamReader(is);
        Gson g = new Gson();
        JsonObject jsonObject;
        try {
            jsonObject = g.fromJson(in, JsonObject.class);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //成功响应状态码 code=1
        int code = jsonObject.get("code").getAsInt();
        if (code == 1) {
            // The list is turned back into a JSON string and parsed again with a TypeToken, so
            // Gson knows the element type of the generic ArrayList.
            String list = jsonObject.get("data").getAsJsonObject().get("list").toString();
            Type proType = new TypeToken<ArrayList<RegionBean>>() {
            }.getType();
            regionBeans = (ArrayList<RegionBean>) new Gson().fromJson(list, proType);
        }
    }

    @Override
    protected void takePictureSuccess(final Bitmap photo) {
        // The preview is shown before the upload starts, and isUploadPic is set before
        // uploadAvatar, so a showUserInfo that runs in between keeps this image.
        if (photo != null) {
            imavPersonPicSingle.setImageBitmap(photo);
            isUploadPic = true;
            uploadAvatar(photo);
        }
    }

    @Override
    protected void takePictureFailed() {

    }

    @Override
    public void onClick(View view) {

    }

    private void uploadAvatar(final Bitmap photo) {
        // new Handler() binds to the Looper of the calling thread, so the file is written later on
        // that same thread, not in the background.
        final Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    // The file is named baby_<currentTimeMillis>.png and stored in the app's
                    // internal files directory.
                    String pic = "baby_" + System.currentTimeMillis() + ".png";
                    String picPath = mApplication.getFilesDir().getAbsolutePath() + File.separator + pic;
                    FileUtil.saveImage(picPath, "png", photo);
                    String cmd = null;
                    try {
                        // Runtime.exec starts chmod without waiting for it to finish; only a
                        // failure to start the process is caught, and it is logged without
                        // stopping the upload.
                        cmd = "chmod 777" + " " + picPath;
                        Runtime runtime = Runtime.getRuntime();
                        runtime.exec(cmd);
                        LogUtil.i("devtag", "更改权限成功");
                    } catch (IOException e) {
                        LogUtil.i("devtag", "更改权限失败");
                        e.printStackTrace();
                    }
                    // Hands the saved path to the String overload, which picks the OSS or server
                    // branch.
                    uploadAvatar(picPath);
                } catch (IOException e) {
                    // A failed save passes an empty path, which the String overload treats as an
                    // upload failure and uses to clear isUploadPic.
                    uploadAvatar("");
                }
            }
        });
    }

    private void uploadpic_with_ali(final String picPath) {
        // The object key is header_dir + "yyyyMM/dd/" + "yyyyMMddHHmmss" + a random part from
        // CommonUtils.PicRandwom + ".png". The date folder and timestamp come from the current
        // device time.
        final StringBuilder sbb = new StringBuilder();
        DateTime dateTime = DateTime.now();
        sbb.append(aliOssParamsBean.header_dir).append(dateTime.toString("yyyyMM/dd/")).append(dateTime.toString("yyyyMMddHHmmss"))
                .append(CommonUtils.PicRandwom())
                .append(".png");
        PutObjectRequest put = new PutObjectRequest(aliOssParamsBean.bucketName, sbb.toString(), picPath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        // The upload is asynchronous; each outcome dismisses the loading view, and only success
        // goes on to editorPic.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.e("devtag", "图片路径" + sbb.toString());
                dismissLoading();
                StringBuilder sb = new StringBuilder();
                // The stored avatar URL is the endpoint string followed directly by the object
                // key, with no separator added.
                sb.append(aliOssParamsBean.endpoint).append(sbb.toString());
                editorPic(sb.toString());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                dismissLoading();
                ToastAlone.show(mApplication, "头像上传失败");
                // Clearing the flag lets the next showUserInfo load the server avatar over the
                // failed preview.
                isUploadPic = false;
            }
        });
    }

    private void uploadAvatar(String picPath) {
        // The loading view is shown first, so each failure branch below must dismiss it.
        showLoading();
        if (TextUtils.isEmpty(picPath)) {
            dismissLoading();
            ToastAlone.show(mApplication, "头像上传失败");
            isUploadPic = false;
            return;
        }
        // useAliYun is fixed in onCreate, so every upload in this activity's lifetime takes the
        // same branch.
        if (useAliYun) {
            //阿里云桶
            uploadpic_with_ali(picPath);
        } else {
            //服务器
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            // No parameters are added, so the signed URL carries only what BBGZNetParams and
            // signUrl add themselves.
            BBGZNetParams netParams = new BBGZNetParams();
            RequestParams requestParams = new RequestParams();
            try {
                // If the file is missing, the exception is only printed and the request is still
                // sent without a "pic" part.
                requestParams.put("pic", new File(picPath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            asyncHttpClient.post(mActivity, BBGZRequest.signUrl(NI.Pub_Upload_Upload_Pic, netParams.getParams(),
                    true, 1), requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The server is expected to answer {"code":1,"data":{"pic":"<url>"}}; the URL
                    // is then passed to editorPic to be saved into the profile.
                    String s = new String(responseBody);
                    LogUtil.e(isShowLog, TAG + "onSuccess -- statusCode:" + statusCode + " - headers:" + headers.toString() + " - responseBody:" + s);
                    try {
                        JsonObject jsonObject = new Gson().fromJson(s, JsonObject.class);
                        int code = jsonObject.get("code").getAsInt();
                        if (1 == code) {
                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            // Gson turns the "pic" JsonElement into a Java String, which also
                            // removes the JSON quotes.
                            String url = new Gson().fromJson(data.get("pic"), String.class);
                            editorPic(url);
                        } else {
                            dismissLoading();
                            ToastAlone.show(mApplication, "头像上传失败");
                            isUploadPic = false;
                        }
                    } catch (JsonSyntaxException e) {
                        dismissLoading();
                        ToastAlone.show(mApplication, "头像上传失败");
                        isUploadPic = false;
                        e.printStackTrace();
                    } catch (Exception e) {
                        dismissLoading();
                        ToastAlone.show(mApplication, "头像上传失败");
                        isUploadPic = false;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A network or HTTP failure gets the same handling as a bad response: dismiss
                    // the loading view, show the failure toast and clear isUploadPic.
                    dismissLoading();
                    ToastAlone.show(mApplication, "头像上传失败");
                    isUploadPic = false;
                }
            });
        }
    }

    /**
     * 修改头像
     *
     * @param picPath
     */
    private void editorPic(String picPath) {
        // Saves the uploaded image URL as the user's avatar, together with the current nickname
        // when one is known, and sends it through the base class Volley request queue.
        BBGZNetParams params = new BBGZNetParams();
        params.put("avatar", picPath);
        if (!TextUtils.isEmpty(nikeName)) {
            params.put("nick_name", nikeName);
        }
        BBGZRequest request = new BBGZRequest(Request.Method.POST, NI.My_Account_Save_user_info, params.getParams(),
                new BBGZRequest.CallBackListener() {
                    String url;

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        ToastAlone.show(mApplication, "头像上传失败");
                        isUploadPic = false;
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e(isShowLog, TAG + "response：" + response);
                        try {
                            Gson g = new Gson();
                            JsonObject jsonObject = g.fromJson(response, JsonObject.class);
                            int code = jsonObject.get("code").getAsInt();
                            // On success isUploadPic is cleared only after the refreshed user info
                            // is cached. Until then showUserInfo will not overwrite the preview.
                            if (1 == code) {
                                UserInfoManage.getInstance().cacheUserInfo(new UserInfoCallback() {
                                    @Override
                                    public void success(UserInfo userInfo) {
                                        dismissLoading();
                                        ToastAlone.show(mApplication, "头像修改成功");
                                        isUploadPic = false;
                                    }
                                });
                            } else if (code == 0) {
                                //code ==0 提示错误消息
                                dismissLoading();
                                String msg = jsonObject.get("msg").getAsString();
                                ToastAlone.show(mApplication, msg);
                                isUploadPic = false;
                            } else {
                                dismissLoading();
                                ToastAlone.show(mApplication, "头像上传失败");
                                isUploadPic = false;
                            }
                        } catch (JsonSyntaxException e) {
                            dismissLoading();
                            ToastAlone.show(mApplication, "头像上传失败");
                            isUploadPic = false;
                            e.printStackTrace();
                        } catch (Exception e) {
                            dismissLoading();
                            e.printStackTrace();
                            ToastAlone.show(mApplication, "头像上传失败");
                            isUploadPic = false;
                        }

                    }

                    @Override
                    public void returnUrl(String url) {
                        this.url = url;

                    }
                });
        // The request is only queued here; onResponse or onErrorResponse finishes the upload chain
        // and clears isUploadPic.
        this.getRequestQueue().add(request);
    }

    public void setUserInfo(UserInfo userInfo) {
        // Only showUserInfo calls this in the shown code; the stored value is the baseline for
        // deciding whether to reload the avatar.
        mUserInfo = userInfo;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before the superclass handles the key. onBackPressed writes the same
        // result, so the caller gets the same extra whichever of the two runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("refresh", canResresh);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed, which finishes the activity and sends
        // the result to the caller.
        Intent intent = new Intent();
        intent.putExtra("refresh", canResresh);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
