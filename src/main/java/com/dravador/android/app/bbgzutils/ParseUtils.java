/*
 * Reads server replies shaped as a JSON object with "code", "msg" and "data" keys. isSuccess,
 * getCode and getMessage read top-level fields and fall back to false or an empty string when the
 * text cannot be parsed. Each typed getter takes the "data" member as an object or array and binds
 * it with Gson to one bean type through a TypeToken. Only getXxx checks the code first; the typed
 * getters parse "data" whatever the code says. Every parser catches all exceptions and returns
 * null instead, so callers must null-check results.
 */
package com.dravador.android.app.bbgzutils;

import com.dravador.android.app.bean.fashion.CategoryDataBean;
import com.dravador.android.app.bean.fashion.ShowPhotoBeanNew;
import com.dravador.android.app.bean.fashion.SpecialDataBean;
import com.dravador.android.app.bean.fashion.TagBeanNew;
import com.dravador.android.app.bean.fashion.TagDetailProductListBean;
import com.dravador.android.app.bean.fashion.TagDetailSunListBean;
import com.dravador.android.app.bean.stroll.ActivityBean;
import com.dravador.android.app.bean.stroll.LiveSquareBean;
import com.dravador.android.app.bean.stroll.LiveSquareListBean;
import com.dravador.android.app.bean.stroll.ProductBrandBean;
import com.dravador.android.app.bean.stroll.VideoDetailBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public enum ParseUtils {

	INSTANCE; //实现单例, 使用枚举代替单例模式

	ParseUtils() {
	}

	private final String CODE_NAME = "code";
	private final String MESSAGE_NAME = "msg";
	private final String CONTENT_NAME = "data";
	private final String LIST_NAME = "list";
	/**
	 * Compared as a string; optString turns a numeric code 1 into "1", so both "code":1 and
	 * "code":"1" count as success.
	 */
	private final String CODE_SUCCESS = "1";


	/**
	 * Any failure, including null or malformed text, yields false; a missing "code" key gives an
	 * empty string from optString, which also fails the comparison.
	 */
	public boolean isSuccess(String json) {
		boolean isSuccess = false;
		try {
			if(CODE_SUCCESS.equals(new JSONObject(json).optString(CODE_NAME))){
				isSuccess = true;
			}
		} catch (Exception e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Returns the code as text, or an empty string when the key is absent or the text is not JSON.
	 */
	public String getCode(String json) {
		String code = "";
		try {
			code = new JSONObject(json).optString(CODE_NAME);
		} catch (Exception e) {
			code = "";
		}
		return code;
	}

	/**
	 * Returns the "msg" text the same way, with an empty string for a missing key or unparseable
	 * input.
	 */
	public String getMessage(String json) {
		String message = "";
		try {
			message = new JSONObject(json).optString(MESSAGE_NAME);
		} catch (Exception e) {
			message = "";
		}
		return message;
	}

	/**
	 * The if guards the whole try block, so a reply whose code is not "1" returns null without
	 * touching "data". With TypeToken<Object>, Gson yields its generic tree: maps for objects,
	 * lists for arrays, strings, doubles for numbers.
	 */
	public Object getXxx(String json) {
		Object object = null;
		if (isSuccess(json))
			try {
				// 从{}中取出数据
				JSONObject obj = new JSONObject(json).getJSONObject(CONTENT_NAME);
				Type type = new TypeToken<Object>() {
				}.getType();
				object = new Gson().fromJson(obj.toString(), type);
			} catch (Exception e) {
				object = null;
			}
		return object;
	}

	/**
	 * Throws inside the try, and so returns null, when "data" is missing or is not an object; the
	 * stack trace is printed and the error goes no further.
	 */
	public ProductBrandBean getProductBrands(String data) {
		ProductBrandBean beans;
		try {
			JSONObject jObj = new JSONObject(data).getJSONObject(CONTENT_NAME);
			Type type = new TypeToken<ProductBrandBean>() {
			}.getType();
			// The "data" object is written back to text and parsed again by Gson into the bean.
			beans = new Gson().fromJson(jObj.toString(), type);

		} catch (Exception e) {
			beans = null;
			e.printStackTrace();
		}
		return beans;
	}
	public LiveSquareBean getLiveSquareBean(String data) {
		LiveSquareBean beans;
		try {
			JSONObject jObj = new JSONObject(data).getJSONObject(CONTENT_NAME);
			Type type = new TypeToken<LiveSquareBean>() {
			}.getType();
			beans = new Gson().fromJson(jObj.toString(), type);

		} catch (Exception e) {
			beans = null;
			e.printStackTrace();
		}
		return beans;
	}
	/**
	 * Expects "data" to be an array: "data":[] gives an empty list, while "data":{} or a missing
	 * key gives null.
	 */
	public ArrayList<LiveSquareListBean> getLiveBean(String data) {
		ArrayList<LiveSquareListBean> beans;
		try {
			JSONArray jObj = new JSONObject(data).getJSONArray(CONTENT_NAME);
			Type type = new TypeToken<ArrayList<LiveSquareListBean>>() {
			}.getType();
			beans = new Gson().fromJson(jObj.toString(), type);
		} catch (Exception e) {
			beans = null;
			e.printStackTrace();
		}
		return beans;
	}
	public VideoDetailBean getVideoDetailProductListBean(String data) {
		VideoDetailBean beans;
		try {
			JSONObject jObj = new JSONObject(data).getJSONObject(CONTENT_NAME);
			Type type = new TypeToken<VideoDetailBean>() {
			}.getType();
			beans = new Gson().fromJson(jObj.toString(), type);

		} catch (Exception e) {
			beans = null;
			e.printStackTrace();
		}
		return beans;
	}

	/**
	 * Same array rule as getLiveBean, binding each element to an ActivityBean.
	 */
	public ArrayList<ActivityBean> getActivityBean(String data) {
		ArrayList<ActivityBean> beans;
		try {
			JSONArray jObj = new JSONObject(data).getJSONArray(CONTENT_NAME);
			Type type = new TypeToken<ArrayList<ActivityBean>>() {
			}.getType();
			beans = new Gson().fromJson(jObj.toString(), type);

		} catch (Exception e) {
			beans = null;
			e.printStackTrace();
		}
		return beans;
	}



	public ShowPhotoBeanNew getShowPhotoBeanNew(String data) {
		ShowPhotoBeanNew beans;
		try {
			JSONObject jObj = new JSONObject(data).getJSONObject(CONTENT_NAME);
			Type type = new TypeToken<ShowPhotoBeanNew>() {
			}.getType();
			beans = new Gson().fromJson(jObj.toString(), type);

		} catch (Exception e) {
			beans = null;
			e.printStackTrace();
		}
		return beans;
	}
	/**
	 * Parses the "data" object into a TagBeanNew, returning null on any failure.
	 */
	public TagBeanNew getTagDetailBean(String data) {
		TagBeanNew beans;
		try {
			JSONObject jObj = new JSONObject(data).getJSONObject(CONTENT_NAME);
			Type type = new TypeToken<TagBeanNew>() {
			}.getType();
			beans = new Gson().fromJson(jObj.toString(), type);

		} catch (Exception e) {
			beans = null;
			e.printStackTrace();
		}
		return beans;
	}
	public TagDetailSunListBean getTagDetailSunListBean(String data) {
		TagDetailSunListBean beans;
		try {
			JSONObject jObj = new JSONObject(data).getJSONObject(CONTENT_NAME);
			Type type = new TypeToken<TagDetailSunListBean>() {
			}.getType();
			beans = new Gson().fromJson(jObj.toString(), type);

		} catch (Exception e) {
			beans = null;
			e.printStackTrace();
		}
		return beans;
	}
	/**
	 * Same pattern with TagDetailProductListBean; a non-object "data" gives null.
	 */
	public TagDetailProductListBean getTagDetailProductListBean(String data) {
		TagDetailProductListBean beans;
		try {
			JSONObject jObj = new JSONObject(data).getJSONObject(CONTENT_NAME);
			Type type = new TypeToken<TagDetailProductListBean>() {
			}.getType();
			beans = new Gson().fromJson(jObj.toString(), type);

		} catch (Exception e) {
			beans = null;
			e.printStackTrace();
		}
		return beans;
	}


	/**
	 * Binds the "data" object to CategoryDataBean, returning null when it is absent or malformed.
	 */
	public CategoryDataBean getCategoryDataBean(String data) {
		CategoryDataBean beans;
		try {
			JSONObject jObj = new JSONObject(data).getJSONObject(CONTENT_NAME);
			Type type = new TypeToken<CategoryDataBean>() {
			}.getType();
			beans = new Gson().fromJson(jObj.toString(), type);

		} catch (Exception e) {
			beans = null;
			e.printStackTrace();
		}
		return beans;
	}

	/**
	 * Binds the "data" object to SpecialDataBean with the same null-on-failure rule as the getters
	 * above.
	 */
	public SpecialDataBean getSpecialDataBean(String data) {
		SpecialDataBean beans;
		try {
			JSONObject jObj = new JSONObject(data).getJSONObject(CONTENT_NAME);
			Type type = new TypeToken<SpecialDataBean>() {
			}.getType();
			beans = new Gson().fromJson(jObj.toString(), type);

		} catch (Exception e) {
			beans = null;
			e.printStackTrace();
		}
		return beans;
	}


}
