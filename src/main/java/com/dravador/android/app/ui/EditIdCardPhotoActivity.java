/*
 * Lets the user pick or photograph one side of an ID card, saves it as a PNG on external storage,
 * uploads it and returns the resulting URLs to the caller. The side extra chooses the sample
 * image, is passed to the custom camera and is echoed in the result. A camera result under request
 * 123 reaches takePictureSuccess. Both takePictureSuccess variants display the bitmap and call
 * savePic, whose background save sets saveImageSuccess. The upload button posts picPath only once
 * that flag is true, and a successful upload sets RESULTCODE and finishes.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.BBGZRequest;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.utils.FileUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elrono.android.sdk.utils.SPManagement;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;

public class EditIdCardPhotoActivity extends TakePicturesBaseActivity {
	/**
	 * Result code the caller receives, together with faceurl, truefaceurl and side, after a
	 * successful upload.
	 */
	public static final int RESULTCODE = 8000;
	private static final int SELECT_PICTURE_RETURN = 1000;
	private Button faceBtn;
	private ImageView faceSide;
	private TextView notufyText;
	SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("id_card");
	private String tempPath;
	private String picPath;
	private TitleLayout title;
	/**
	 * Written on the AsyncTask worker thread and read by the button's click handler on the main
	 * thread.
	 */
	private volatile boolean saveImageSuccess = false;
	private String picUrl;
	private SimpleDraweeView sdv ;

	/**
	 * Defaults to true; it selects the sample image and is passed to the camera and back in the
	 * result.
	 */
	private boolean side = true;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 123 matches the request code used in useCustomCamera; a result with no intent is
			// ignored without any message.
			case 123:
				if (data != null) {
					String path = data.getExtras().getString("filePath");
					if (TextUtils.isEmpty(path)) {
						takePictureFailed();
					} else {
						takePictureSuccess(path);
					}
				}
		}
	}

	@Override
	public int getContentViewId() {
		return R.layout.ac_edit_idcard_photo;
	}


	protected void initView() {
		faceSide = (ImageView) fViewById(R.id.iv_idcard_face_side);
		title = (TitleLayout) fViewById(R.id.title);
		notufyText = (TextView) fViewById(R.id.tv_idcard_face_side);
		faceBtn = (Button) fViewById(R.id.iv_idcard_face_side_btn);
		sdv = (SimpleDraweeView) fViewById(R.id.sdv_idcard_sample);
		side = getIntent().getBooleanExtra("side",true);
		tempPath = Environment.getExternalStorageDirectory() + "/bbgz/tempNameT.png";
		String pic = "idcard_face.png";
		// Every saved photo overwrites this same file, so only the latest pick is uploaded.
		picPath = new File(Environment.getExternalStorageDirectory(), "bbgz" + File.separator + pic).getPath();
		// A non-empty hasPic URL is displayed in initData and hides the hint text.
		picUrl = getIntent().getStringExtra("hasPic");
		sdv.setAspectRatio(1.5641025f);
		if (side) {
			sdv.setImageURI(Uri.parse("res://drawable/2130838270"));
		} else {
			sdv.setImageURI(Uri.parse("res://drawable/2130838271"));
		}

	}

	@Override
	protected void initData() {
		super.initData();
		// Cropping is turned off, and the custom ID-card camera is used through the base
		// activity's callback.
		setCropImage(false);
		setUseCustomCamera(new CustomCameraCallback() {
			@Override
			public void useCustomCamera() {
				Intent intent = new Intent();
				intent.setAction(TakeIdCardPicCameraActivity.ACTION);
				intent.putExtra("side", side);
				startActivityForResult(intent, 123);
			}
		});
		setSelectPictureDialogText("你希望如何选择身份证");
		if (!TextUtils.isEmpty(picUrl)){
			notufyText.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(picUrl,faceSide);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		title.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		faceSide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectPictureDialog();
			}
		});
		faceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Upload is allowed only after the background save reported success.
				if (saveImageSuccess) {
					uploadAvatar(picPath);
				} else {
					ToastAlone.show(mApplication, "请先上传身份证");
				}

			}
		});

	}

	@Override
	protected void takePictureSuccess(String path) {
		// Loads the file through the image loader so the bitmap can be shown and saved again to
		// picPath; a failed load leaves the view and the flag unchanged.
		ImageLoader.getInstance().loadImage("file://"+path, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					notufyText.setVisibility(View.GONE);
					faceSide.setImageBitmap(loadedImage);
					savePic(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	@Override
	protected void takePictureSuccess(final Bitmap photo) {
		notufyText.setVisibility(View.GONE);
		faceSide.setImageBitmap(photo);
		savePic(photo);
	}

	private void savePic(final Bitmap photo) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				showLoading();
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// FileUtil.saveImage's return value becomes the flag, so a false result also
				// blocks the upload.
				try {
					// On IOException the flag is cleared.
					saveImageSuccess = FileUtil.saveImage(picPath, "png", photo);
				} catch (IOException e) {
					saveImageSuccess = false;
					e.printStackTrace();
				}
				// The return value is unused; the outcome is kept only in saveImageSuccess.
				return null;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				dismissLoading();
				super.onPostExecute(aBoolean);
		}
	}.execute();
	}

	@Override
	protected void takePictureFailed() {
	ToastAlone.show(mApplication, "拍照失败");
}


	@Override
	public void onClick(View v) {

	}
	private void uploadAvatar(String picPath) {
		// An empty path shows an error toast instead of posting.
		if (!TextUtils.isEmpty(picPath)) {
			showLoading();
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			BBGZNetParams netParams = new BBGZNetParams();
			RequestParams requestParams = new RequestParams();
			// If the file cannot be found, the exception is printed and the post still goes ahead.
			try {
				requestParams.put("pic", new File(picPath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The picture is sent as the multipart field pic to the URL that signUrl builds from
			// the endpoint and the common parameters.
			asyncHttpClient.post(mActivity, BBGZRequest.signUrl(NI.Order_Identity_Upload_image, netParams.getParams(), true, 1), requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					dismissLoading();
					String s = new String(responseBody);
					Gson gson = new Gson();
					try {
						JsonObject jsonObject = gson.fromJson(s, JsonObject.class);
						int code = jsonObject.get("code").getAsInt();
						// Code 1 means success; data.path and data.image become faceurl and
						// truefaceurl for the caller.
						if (1 == code) {
							String url = gson.fromJson(jsonObject.get("data").getAsJsonObject().get("path"), String.class);
							String urlt = gson.fromJson(jsonObject.get("data").getAsJsonObject().get("image"), String.class);
							ToastAlone.show(mApplication, "身份证上传成功");
							Intent intent = new Intent();
							intent.putExtra("faceurl", url);
							intent.putExtra("truefaceurl", urlt);
							intent.putExtra("side", side);
							setResult(RESULTCODE, intent);
							finish();
						} else {
							ToastAlone.show(mApplication, "身份证上传失败");
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						ToastAlone.show(mApplication, "身份证上传失败");
					}catch (Exception e){
						ToastAlone.show(mApplication, "身份证上传失败");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A network failure only hides the loading indicator and shows no message.
					dismissLoading();
				}
			});
		} else {
			ToastAlone.show(mApplication, "身份证没有正确获取");
		}

	}
	/**
	 * Releases the drawables under rootView before the activity is destroyed.
	 */
	protected void onDestroy() {
		unbindDrawables(findViewById(R.id.rootView));
		super.onDestroy();
	}
}
