/*
 * Screen for adding or editing an identity card: it collects the front and back photos, uploads
 * each one, runs a server verification and then creates or updates the card record. A photo,
 * whether from the custom camera or the base class, is shown on the side chosen by isface, written
 * as a PNG to one shared cache file, then uploaded either to Alibaba OSS or to the app's own
 * upload endpoint. Each upload stores its returned URL in faceUrl or backUrl, and both must be set
 * before authentication runs. Verification opens a confirmation dialog whose callback calls
 * addIdcard or editorIdcard. Both of these return card_id and a masked "name_s" to the caller.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dravador.android.app.R;
import com.dravador.android.app.bean.AliOssParamsBean;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.BBGZRequest;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.FileUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.AddIdCardDialog;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.SPManagement;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Relies on TakePicturesBaseActivity to run getContentViewId, initView, initData and setListener,
 * and to deliver photos through the takePictureSuccess overloads.
 */
public class AddIdCardActivity extends TakePicturesBaseActivity {
    private AddIdCardDialog addIdCardDialog;
    /**
     * Name and number inputs; in edit mode their trimmed text is compared with the intent extras
     * to decide whether anything changed.
     */
    private EditText name, number;
    private ImageView faceSide, nofaceSide;
    private TextView notifyFaceText, notifyNoFaceText;
    private TextView faceText, backText;
    private TitleLayout title;
    private String picPath;
    /**
     * Server id of the card: read from the "id" extra when editing, or from the add response; it
     * is passed to the edit request and returned as "card_id".
     */
    private String cardID;
    private TextView faceTips, backTips;
    private Button deleteIdCard;
    private TextView authorization, privacy;
    private View vDeleteIdCardBG;
    private CheckBox privacyB, authorizationB;
    private RelativeLayout authorizationLay, privacyLay;
    private Button btnUpLoadPhoto;
    private String realName, identityId;
    /**
     * Remote URLs of the two uploaded photos; authentication, the upload button and the dialog
     * callback all refuse to continue while either one is empty.
     */
    private String backUrl, faceUrl;
    private DeleteAddressDialog dialog;
    private TextView tv_kefu;
    /**
     * True when the screen was opened with "from_edit"; it selects the edit layout, the save
     * button and editorIdcard over addIdcard.
     */
    private boolean fromEdit;
    private String mBackUrl, mFaceUrl;
    private String picUrl;
    private String trueBackUrl, trueFaceUrl;

    private String tempPath;

    @Override
    public int getContentViewId() {
        return R.layout.ac_edit_idcard_photo;
    }

    @Override
    protected void initView() {
        // This one dialog instance is reused by showdialog to offer a retry after any failed
        // upload.
        dialog = new DeleteAddressDialog(mActivity);
        name = (EditText) findViewById(R.id.et_idcard_name);
        number = (EditText) findViewById(R.id.et_idcard_number);
        faceSide = (ImageView) findViewById(R.id.iv_idcard_face_side);
        nofaceSide = (ImageView) findViewById(R.id.iv_idcard_noface_side);
        notifyFaceText = (TextView) findViewById(R.id.tv_idcard_face_side);
        notifyNoFaceText = (TextView) findViewById(R.id.tv_idcard_noface_side);
        faceText = (TextView) findViewById(R.id.tv_face);
        backText = (TextView) findViewById(R.id.tv_back);
        btnUpLoadPhoto = (Button) findViewById(R.id.iv_idcard_face_side_btn);
        title = (TitleLayout) findViewById(R.id.title);
        faceTips = (TextView) findViewById(R.id.rl_idcard_front_notify);
        backTips = (TextView) findViewById(R.id.rl_idcard_back_notify);
        deleteIdCard = (Button) findViewById(R.id.btn_delete_idcard);
        vDeleteIdCardBG = findViewById(R.id.v_btn_delete_idcard_bg);
        authorization = (TextView) findViewById(R.id.tv_idcard_authorization);
        privacy = (TextView) findViewById(R.id.tv_idcard_privacy_text);
        privacyB = (CheckBox) findViewById(R.id.radioButton1);
        authorizationB = (CheckBox) findViewById(R.id.radioButton2);
        authorizationLay = (RelativeLayout) findViewById(R.id.radioButton2_lay);
        privacyLay = (RelativeLayout) findViewById(R.id.radioButton1_lay);
        // Both rlUpLoadIdCard and name_and_id_layout are fields declared further down, beside the
        // OSS fields, not in the block above.
        rlUpLoadIdCard = (RelativeLayout) findViewById(R.id.rl_add_idcard);
        tv_kefu = (TextView) fViewById(R.id.tv_kefu);
        name_and_id_layout = (LinearLayout) fViewById(R.id.name_and_id_layout);
        tempPath = Environment.getExternalStorageDirectory() + "/bbgz/tempNameT.png";
        String pic = "idcard_face.png";
        // Both card sides are saved to this same cache file, so each new photo overwrites the
        // previous one before it is uploaded.
        picPath = new File(getCacheDir(), pic).getPath();
    }

    @Override
    protected void initData() {
        super.initData();

        // --- oss ali 逻辑
        JSONObject jsonObject = OnlineConfigAgent.getInstance().getConfigParamsJson(mActivity);
        // The OSS path is enabled only when the online parameter is exactly "1"; a missing, empty
        // or other value keeps the plain HTTP upload.
        String ali_oss_can_use = CommonUtils.getOnlineParam(jsonObject, "ali_oss_can_use");
        useAliYun = false;
        if (!TextUtils.isEmpty(ali_oss_can_use) && "1".equals(ali_oss_can_use )) {
            String ali_oss_param = CommonUtils.getOnlineParam(jsonObject, "ali_oss_param");
            if (!TextUtils.isEmpty(ali_oss_param)) {
                try {
                    // A JSON syntax error leaves aliOssParamsBean null, so useAliYun stays false
                    // and uploads fall back to the HTTP endpoint.
                    aliOssParamsBean = new Gson().fromJson(ali_oss_param, AliOssParamsBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            if (aliOssParamsBean != null) {
                useAliYun = true;
                // The OSS client gets no fixed credentials; every request is signed here through
                // this callback.
                OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
                    @Override
                    public String signContent(String content) {
                        // 用在线参数中的AccessKeyId和AccessKeySecret对内容签名
                        HmacSHA1Signature hmacSHA1Signature = new HmacSHA1Signature();
                        // The header value has the form "OSS " + accessKeyId + ":" + the HMAC-SHA1
                        // signature of the request content, keyed with accessKeySecret from the
                        // online parameters.
                        String signature = "OSS "+aliOssParamsBean.accessKeyId+":"+ hmacSHA1Signature.computeSignature(aliOssParamsBean.accessKeySecret, content);
                        return signature;
                    }
                };
                oss = new OSSClient(getApplicationContext(), aliOssParamsBean.endpoint, credentialProvider);
            }

        }

        // Photos are used uncropped, and requests for the custom camera start
        // TakeIdCardPicCameraActivity with request code 123, which onActivityResult handles.
        setCropImage(false);
        setUseCustomCamera(new CustomCameraCallback() {
            @Override
            public void useCustomCamera() {
                Intent intent = new Intent();
                intent.setAction(TakeIdCardPicCameraActivity.ACTION);
                startActivityForResult(intent, 123);
            }
        });

        title.setTitleName("新增身份证信息");
        title.setBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //--编辑修改身份证
        name_and_id_layout.setVisibility(View.GONE);
        Intent intent = getIntent();
        fromEdit = intent.getBooleanExtra("from_edit", false);
        // Edit mode prefills both inputs and both photo URLs from the intent extras and swaps the
        // add button for a save action in the title bar.
        if (fromEdit) {
            faceText.setVisibility(View.VISIBLE);
            backText.setVisibility(View.VISIBLE);
            name_and_id_layout.setVisibility(View.VISIBLE);
            rlUpLoadIdCard.setVisibility(View.GONE);
            title.setTitleName("编辑身份证信息");
            realName = intent.getStringExtra("real_name");
            name.setText(realName);
            name.requestFocus();// 获取焦点
            // Puts the cursor after the prefilled name; this requires the "real_name" extra to be
            // present.
            name.setSelection(realName.length());
            identityId = intent.getStringExtra("identity_id");
            number.setText(identityId);
            faceUrl = intent.getStringExtra("face_url");
            backUrl = intent.getStringExtra("back_url");
            cardID = intent.getStringExtra("id");//身份证id
            title.showRightText("保存", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mName = name.getText().toString().trim();
                    String mNumber = number.getText().toString().trim();
                    String mFaceUrl = faceUrl;
                    String mBackUrl = backUrl;

                    Intent intent = getIntent();
                    // If the name, the number and both URLs all equal the values the screen was
                    // opened with, the screen closes without any request.
                    if (mName.equals(realName) && mNumber.equals(identityId) && mFaceUrl.equals(intent.getStringExtra("face_url")) && mBackUrl.equals(intent.getStringExtra("back_url"))) {
                        finish();
                    } else {
                        // Checks run in a fixed order: name, then number presence and format via
                        // CommonUtils.isIdCardNum, then both photo URLs, then both agreement
                        // boxes; the first check that fails shows its toast and stops.
                        if (!"".equals(mName)) {
                            if (!"".equals(mNumber) && CommonUtils.isIdCardNum(mNumber)) {
                                if (!"".equals(mFaceUrl) && mFaceUrl != null && !"".equals(mBackUrl) && mBackUrl != null) {
                                    boolean ischeck = false;
                                    if (authorizationB.isChecked() && privacyB.isChecked()) {
                                        ischeck = true;
                                    }
                                    if (!ischeck) {
                                        ToastAlone.show(mApplication, "请勾选已阅读同意《隅田川用户信息隐私政策》和授权隅田川代办报关报检");
                                        return;
                                    }
                                    // Even when only the text changed, saving goes through server
                                    // verification again; the update itself is sent from the
                                    // confirmation dialog.
                                    authentication();
                                } else {
                                    ToastAlone.show(mApplication, "请先上传身份证正反面照片");
                                }

                            } else {
                                if ("".equals(mNumber)) {
                                    ToastAlone.show(mApplication, "请输入身份证号码");
                                    return;
                                } else {
                                    ToastAlone.show(mApplication, "身份证号码错误");
                                    return;
                                }
                            }
                        } else {
                            ToastAlone.show(mApplication, "请输入身份证姓名");
                            return;
                        }

                    }
                }
            });
        }

        // Only in edit mode can both URLs already be set at this point, so the hint texts are
        // hidden and the stored images are loaded into the two views.
        if (!TextUtils.isEmpty(faceUrl) && !TextUtils.isEmpty(backUrl)) {
            notifyFaceText.setVisibility(View.GONE);
            notifyNoFaceText.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(backUrl, nofaceSide);// 反面
            ImageLoader.getInstance().displayImage(faceUrl, faceSide);// 正面
        }
    }

    /**
     * Asks the server to verify the two uploaded photos, then shows a dialog with the name and
     * number it returns, so the user can confirm or correct them before the card is saved.
     */
    private void authentication() {
        //实名认证
        String method = "";
        // The method argument is an empty string; only faceUrl and backUrl come from the screen's
        // state.
        NetRequest.getInstance().post(mActivity, NI.getVerifyIdCard(method, faceUrl, backUrl), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Gson g = new Gson();
                    JsonObject jsonObject = g.fromJson(response, JsonObject.class);
                    int code = jsonObject.get("code").getAsInt();

                    // The dialog opens only for code 1 with an object in "data"; any other reply
                    // just shows its msg.
                    if (1 == code && jsonObject.get("data").isJsonObject()) {
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        String nametv = g.fromJson(data.get("name"), String.class);
                        String id = g.fromJson(data.get("id_card_number"), String.class);
                        // When the server returns no name or number, the dialog is prefilled from
                        // the input fields instead.
                        if (TextUtils.isEmpty(nametv)){
                            nametv = name.getText().toString().trim();
                        }
                        if (TextUtils.isEmpty(id)){
                            id = number.getText().toString().trim();
                        }
                        addIdCardDialog = new AddIdCardDialog(mActivity, nametv, id);
                        addIdCardDialog.show();
                        addIdCardDialog.setAddIDCardListener(new AddIdCardDialog.AddIDCardListener() {
                            @Override
                            public void addIDCard(String name, String idNum) {
                                // The URLs are checked again when the dialog is confirmed, because
                                // a new upload may have changed them while the dialog was open.
                                if (TextUtils.isEmpty(faceUrl) && TextUtils.isEmpty(backUrl)) {
                                    ToastAlone.show(mActivity, "请上传身份证正面、反面照片！");
                                } else if (TextUtils.isEmpty(faceUrl)) {
                                    ToastAlone.show(mActivity, "请上传身份证正面照片！");
                                } else if (TextUtils.isEmpty(backUrl)) {
                                    ToastAlone.show(mActivity, "请上传身份证反面照片！");
                                } else if (fromEdit) {
                                    editorIdcard(name, idNum, faceUrl, backUrl);
                                } else {
                                    addIdcard(name, idNum, faceUrl, backUrl);
                                }
                            }
                        });

                    }
                    // Runs after every parsed reply, success included, so the server's msg is
                    // always shown; a missing msg falls through to the generic catch and its
                    // "数据异常" toast.
                    String msg = jsonObject.get("msg").getAsString();
                    ToastAlone.show(mActivity, msg);
                } catch (JsonSyntaxException e) {
                    ToastAlone.show(mActivity, "数据解析错误");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(mActivity, "数据异常");
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }


    /**
     * Gate shared by the upload button: both agreement checkboxes must be ticked before
     * authentication is started.
     */
    public void btnClickSaveAddress(View view) {
        boolean ischeck = false;
        if (authorizationB.isChecked() && privacyB.isChecked()) {
            ischeck = true;
        }
        if (!ischeck) {
            ToastAlone.show(mApplication, "请勾选已阅读同意《隅田川用户信息隐私政策》和授权隅田川代办报关报检");
            return;
        }

        authentication();
    }

    @Override
    protected void setListener() {
        super.setListener();

        authorization.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authorization and privacy documents come from the "bbgz" preferences; when a
                // key is missing an empty URL is passed to H5ShowActivity.
                String authorizationUrl = SPManagement.getSPUtilInstance("bbgz").getString("config_authorization", "");
                startActivity(new Intent(mActivity, H5ShowActivity.class)
                        .putExtra("title", "授权书")
                        .putExtra("infoUrl", authorizationUrl));
            }
        });
        privacy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String privacyUrl = SPManagement.getSPUtilInstance("bbgz").getString("config_privacy", "");
                startActivity(new Intent(mActivity, H5ShowActivity.class)
                        .putExtra("title", "隐私协议")
                        .putExtra("infoUrl", privacyUrl));
            }
        });
        // Logs the analytics event, then refuses to continue until both sides have an uploaded
        // URL, naming the missing side or sides in the toast.
        btnUpLoadPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mActivity, "1029", ImmutableMap.of("click_num", "点击上传身份证"));
                if (TextUtils.isEmpty(faceUrl) && TextUtils.isEmpty(backUrl)) {
                    ToastAlone.show(mActivity, "请上传身份证正面、反面照片！");
                    return;
                } else if (TextUtils.isEmpty(faceUrl)) {
                    ToastAlone.show(mActivity, "请上传身份证正面照片！");
                    return;
                } else if (TextUtils.isEmpty(backUrl)) {
                    ToastAlone.show(mActivity, "请上传身份证反面照片！");
                    return;
                } else {
                    btnClickSaveAddress(view);
                }
            }
        });

        // Tapping a photo records which side the next picture belongs to in isface; the upload
        // result later reads the same flag.
        faceSide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1029", ImmutableMap.of("click_num", "点击上传正面"));
                isface = true;
                showSelectPictureDialog();
            }
        });
        nofaceSide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1029", ImmutableMap.of("click_num", "点击上传反面"));
                isface = false;
                showSelectPictureDialog();
            }
        });
        tv_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivity, StartKefuChatActivity.class));
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Code 123 is the custom camera started in initData; every result, that one included, is still
     * passed to the base class afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 123:
                //自定义相机返回
                if (data != null) {
                    // A reply without a "filePath" extra counts as a failed capture, which does
                    // nothing here.
                    String path = data.getExtras().getString("filePath");
                    if (TextUtils.isEmpty(path)) {
                        takePictureFailed();
                    } else {
                        takePictureSuccess(path);
                    }
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes the bitmap to picPath on a background thread and starts the upload only after the
     * write reports success; a failed write just dismisses the loading indicator.
     */
    private void savePic(final Bitmap photo) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                showLoading();
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean result = false;
                try {
                    result = FileUtil.saveImage(picPath, "png", photo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                dismissLoading();
                if (aBoolean) {
                    uploadAvatar(picPath);
                }
                super.onPostExecute(aBoolean);
            }
        }.execute();
    }

    @Override
    protected void takePictureSuccess(String path) {
        ImageLoader.getInstance().loadImage("file://" + path, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                // Shows the bitmap on the side chosen by isface, hides that side's hint, then
                // saves and uploads it.
                if (bitmap != null) {
                    if (isface) {
                        notifyFaceText.setVisibility(View.GONE);
                        faceSide.setImageBitmap(bitmap);
                        savePic(bitmap);
                    } else {
                        notifyNoFaceText.setVisibility(View.GONE);
                        nofaceSide.setImageBitmap(bitmap);
                        savePic(bitmap);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /**
     * Same handling as the path overload when the base class returns a Bitmap directly.
     */
    @Override
    protected void takePictureSuccess(Bitmap photo) {
        if (isface) {
            notifyFaceText.setVisibility(View.GONE);
            faceSide.setImageBitmap(photo);
            savePic(photo);
        } else {
            notifyNoFaceText.setVisibility(View.GONE);
            nofaceSide.setImageBitmap(photo);
            savePic(photo);
        }
    }

    @Override
    protected void takePictureFailed() {
    }

    /**
     * Creates the card record; on code 1 it returns the new id and a masked label to the calling
     * screen and closes, on code 0 it shows the server msg, and any other code shows a generic
     * toast.
     */
    private void addIdcard(final String name, final String number, String faceUrl, String backUrl) {
        NetRequest.getInstance().post(mActivity, NI.getAddIdCard(name, number, faceUrl, backUrl), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {

                try {
                    Gson g = new Gson();
                    JsonObject jsonObject = g.fromJson(response, JsonObject.class);
                    int code = jsonObject.get("code").getAsInt();

                    if (1 == code) {
                        try {
                            // The inner catch means a reply without data.id still finishes, with
                            // cardID left as it was.
                            cardID = g.fromJson(jsonObject.get("data").getAsJsonObject().get("id"), String.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent();
                        intent.putExtra("card_id", cardID);
                        // The number is masked by CommonUtils.IdCardReplace, and the label is the
                        // name, a space, then that masked number.
                        String s = CommonUtils.IdCardReplace(number);
                        intent.putExtra("name_s", name + " " + s);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (code == 0) {
                        String msg = jsonObject.get("msg").getAsString();
                        ToastAlone.show(mApplication, msg);
                    } else {
                        ToastAlone.show(mApplication, "其他问题");
                    }
                } catch (JsonSyntaxException e) {
                    ToastAlone.show(mApplication, "数据解析错误");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(mApplication, "数据异常");
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * Updates the card identified by cardID and returns the same result extras as addIdcard,
     * except that the number is masked here directly.
     */
    private void editorIdcard(final String name, final String number, final String faceUrl, final String backUrl) {
        NetRequest.getInstance().post(mActivity, NI.getEditorIdcard(name, number, faceUrl, backUrl, cardID), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                dismissLoading();
                try {
                    Gson g = new Gson();
                    JsonObject jsonObject = g.fromJson(response, JsonObject.class);
                    int code = jsonObject.get("code").getAsInt();

                    if (1 == code) {
                        Intent intent = new Intent();
                        intent.putExtra("card_id", cardID);
                        //hide 7 digits of the idcard number
                        String t = number.substring(10, 17);
                        // For an 18-character number, the seven characters at indices 10 to 16
                        // become asterisks, leaving the first ten and the last one; a number
                        // shorter than 17 characters throws, which the generic catch turns into
                        // the "数据异常" toast without closing the screen.
                        String s = number.replace(t, "*******");
                        intent.putExtra("name_s", name + " " + s);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (code == 0) {
                        String msg = jsonObject.get("msg").getAsString();
                        ToastAlone.show(mApplication, msg);
                    } else {
                        ToastAlone.show(mApplication, "其他问题");
                    }
                } catch (JsonSyntaxException e) {
                    ToastAlone.show(mApplication, "数据解析错误");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(mApplication, "数据异常");
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }


    /**
     * Uploads the image at picPath and stores the returned URL in faceUrl or backUrl according to
     * isface; that flag is read when the reply arrives, so it must still name the side that was
     * picked.
     */
    private void uploadAvatar(String picPath) {
        if (TextUtils.isEmpty(picPath)) {
            ToastAlone.show(mApplication, "身份证没有正确获取");
            return;
        }
        showLoading();

        // When OSS is enabled, that path takes over; the loading indicator shown above is
        // dismissed by its callbacks.
        if (useAliYun) {
            uploadpic_with_ali();
            return;
        }


        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        BBGZNetParams netParams = new BBGZNetParams();
        RequestParams requestParams = new RequestParams();
        try {
            // A missing file is only logged, and the request is still sent without the "pic" part.
            requestParams.put("pic", new File(picPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // No automatic retries are made and the response timeout is 60000 ms, that is 60 seconds;
        // the retry dialog is the only way to resend.
        asyncHttpClient.setMaxRetriesAndTimeout(0, 0);
        asyncHttpClient.setResponseTimeout(60000);
        asyncHttpClient.post(mActivity,
                BBGZRequest.signUrl(NI.Order_Identity_Upload_image, netParams.getParams(), true, 1),
                requestParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dismissLoading();
                        String s = new String(responseBody);
                        try {
                            Gson gson = new Gson();
                            JsonObject jsonObject = gson.fromJson(s, JsonObject.class);
                            int code = jsonObject.get("code").getAsInt();
                            // Only data.image is stored as the side's URL; a non-1 code or an
                            // unparsable body opens the retry dialog.
                            if (1 == code) {
                                String s1 = new Gson().fromJson(jsonObject.get("data").getAsJsonObject().get("path"), String.class);
                                String urlt = new Gson().fromJson(jsonObject.get("data").getAsJsonObject().get("image"), String.class);
                                if (isface) {
                                    faceUrl = urlt;
                                } else {
                                    backUrl = urlt;
                                }
                            } else {
                                dialog.setContent("网络有问题，请重新上传~");
                                showdialog();
                            }
                        } catch (JsonSyntaxException e) {
                            dialog.setContent("网络有问题，请重新上传~");
                            showdialog();
                            e.printStackTrace();
                        } catch (Exception e) {
                            dialog.setContent("网络有问题，请重新上传~");
                            showdialog();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                            error) {
                        dismissLoading();
                        dialog.setContent("网络不给力，请重新上传~");
                        showdialog();
                        // After a failed upload the hint text is hidden for the chosen side, or
                        // for both sides in edit mode, because the picked image is already shown
                        // there.
                        if (fromEdit) {
                            notifyFaceText.setVisibility(View.GONE);
                            notifyNoFaceText.setVisibility(View.GONE);
                        } else if (isface) {
                            notifyFaceText.setVisibility(View.GONE);
                        } else {
                            notifyNoFaceText.setVisibility(View.GONE);
                        }
                    }
                }
        );

    }

    /**
     * Sets up the shared dialog as a retry prompt; the retry button uploads picPath again, which
     * still holds the last saved photo.
     */
    private void showdialog() {
        dialog.getBtnCancel().setText("取消");
        dialog.getBtnOK().setText("重新上传");
        dialog.show();
        dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getBtnOK().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadAvatar(picPath);
                dialog.dismiss();
            }
        });
    }

    ///// --------------------- oss逻辑
    private OSS oss;
    /**
     * Set only in initData, and only after the OSS parameters have parsed into a non-null bean.
     */
    private boolean useAliYun = false;
    private AliOssParamsBean aliOssParamsBean;
    private LinearLayout name_and_id_layout;
    private RelativeLayout rlUpLoadIdCard;
    /**
     * Which side the current photo belongs to: true for the front (faceUrl), false for the back
     * (backUrl); set by the two image click listeners.
     */
    private boolean isface;


    /**
     * Uploads picPath to the configured bucket under a key built from the configured dir, the
     * string returned by CommonUtils.PicRandwom(15) and ".png".
     */
    private void uploadpic_with_ali() {
        StringBuilder sbb = new StringBuilder();
        sbb.append(aliOssParamsBean.dir)
                .append(CommonUtils.PicRandwom(15))
                .append(".png");

        PutObjectRequest put = new PutObjectRequest(aliOssParamsBean.bucketName, sbb.toString(), picPath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });


        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.e("majia","图片路径"+sbb.toString());
                dismissLoading();
                StringBuilder sb = new StringBuilder();
                // The public URL is endpoint followed directly by the object key, with no
                // separator added, so the configured values must already join correctly.
                sb.append(aliOssParamsBean.endpoint)
                    .append(sbb.toString());

                if (isface) {
                    faceUrl = sb.toString();
                } else {
                    backUrl = sb.toString();
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {

                // The failure callback switches to the UI thread before it dismisses the loading
                // indicator and shows the retry dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        dialog.setContent("网络不给力，请重新上传~");
                        showdialog();
                    }
                });
            }
        });

    }

}
