/*
 * Static helpers for an Android shopping app: relative and countdown time labels built with
 * Joda-Time, image downsampling, random code strings, ID masking, JSON field reads and
 * device-maker checks. The largest piece, startSettmentActivity, posts a checkout request through
 * Volley, parses the Gson reply into settlement beans and opens SettlementActivity with them as
 * extras, or shows a dialog or toast for other result codes. Both setShowTime overloads clear and
 * refill one shared static StringBuilder, so their calls must not overlap across threads. The
 * countdown helpers take a remaining duration in milliseconds and divide it by the day, hour and
 * minute constants.
 */
package com.dravador.android.app.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.bean.Address;
import com.dravador.android.app.bean.IdCardBean;
import com.dravador.android.app.bean.SettlementDefaultInfo;
import com.dravador.android.app.bean.SettlementPriceBean;
import com.dravador.android.app.bean.SettmentGoodsGroupBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.Voucher;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.BBGZRequest;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.ui.SettlementActivity;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.view.BandedMaxPriceDialog;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
	
	/**
	 * Milliseconds per day (24 × 3600 × 1000); an int is enough because the divisions below
	 * promote it to long.
	 */
	private static final int ONE_DAY = 86400000;
	private static final int ONE_HOUR = 3600000;
	/**
	 * Milliseconds per minute, used by minusOfTwo.
	 */
	private static final int ONE_MINUS = 60000;
	
	/**
	 * Returns BigDecimal.toString, which keeps the value's scale and can use exponent form, so new
	 * BigDecimal("1E+3") gives "1E+3" rather than "1000"; a null argument throws
	 * NullPointerException.
	 */
	public static String convertBigDecimal(BigDecimal bd1){
		return bd1.toString();
	}
	
	
	/**
	 * String.matches must match the whole argument, so only exactly 15 digits, exactly 18 digits,
	 * or 17 digits followed by x or X pass; a 16-digit string fails, and null throws
	 * NullPointerException.
	 */
	public static boolean isIdCardNum(String phoneNum){
		String reg ="^(\\d{15}|\\d{18}|\\d{17}(\\d|x|X))";
		return phoneNum.matches(reg);
	}
	
	/** 获取缩略图。*/
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decode fills outHeight without allocating pixels; the flag has to be reset
		// before the second decode, otherwise that decode also returns no bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		// Truncated height divided by 500: a 2000-pixel-tall image gives 4, so the result is about
		// 500 pixels tall, while anything under 500 pixels gives 0, which is raised to 1 to keep
		// full size. BitmapFactory may round the sample size down to a power of two.
		int sampleSize = (int) (options.outHeight / (float) 500);
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
	
	public static Bitmap revitionImageSize(Bitmap image) throws IOException {
		int width = image.getWidth(); 
        int height = image.getHeight(); 
		// Halves each side with filtering, using integer division; a side of 1 pixel becomes 0,
		// which createScaledBitmap rejects, so both sides need at least 2 pixels.
		return Bitmap.createScaledBitmap(image, width / 2, height / 2,   
                        true);  
	}
	
	/**
	 * With an empty format, formatTime is read as epoch seconds; otherwise it is parsed with the
	 * given Joda pattern. The label is "just now" within 3 minutes, "N minutes ago" within an
	 * hour, "N hours ago" later on the same day, month-day and time on other days of this year,
	 * and a full date in other years.
	 */
	public static String formatingLongTime(String formatTime, String format){
		String result = "";
		if(TextUtils.isEmpty(formatTime)){
			result = "刚刚";
			return result;
		}
		
		try {
			DateTime tiem = null;
			if(TextUtils.isEmpty(format)){
				long millis;
				try {
					millis = Long.parseLong(formatTime);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					// An unparsable number falls back to the current time in seconds so that the
					// ×1000 below still yields milliseconds, which makes the label "just now".
					millis = System.currentTimeMillis()/1000;
				}
				millis = millis*1000;
				tiem = new DateTime(millis);
			}else{
				DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(format);
				tiem = DateTime.parse(formatTime, dateTimeFormatter);
			}
			DateTime now = DateTime.now();
			if(tiem.getYear() == now.getYear()){
				// The day-of-year difference is only compared when the years match, so 0 means the
				// same calendar day.
				int days = now.getDayOfYear() - tiem.getDayOfYear();
				if(days == 0){
					// Times ahead of now on the same day also land here, since three minutes after
					// them is still in the future.
					if(tiem.plusMinutes(3).isAfterNow()){
						result = "刚刚";
					}else if(tiem.plusHours(1).isAfterNow()){
						// Example: a time 45 minutes ago fails the 3-minute check, passes the
						// one-hour check and yields "45分钟前".
						int minus = Minutes.minutesBetween(tiem, DateTime.now()).getMinutes();
						result = minus + "分钟前";
					}else{
						int hours = Hours.hoursBetween(tiem, DateTime.now()).getHours();
						result = hours + "小时前";
					}
				}else{
					result = tiem.toString("MM-dd HH:mm");
				}
			}else{
				result = tiem.toString("yyyy年MM月dd日");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as text that does not fit the pattern, returns the input unchanged
			// instead of a label.
			result = formatTime;
		}
		
		return result;
	}
	/**
	 * Applies the same labels as formatingLongTime, but format is required and there is no catch,
	 * so an empty pattern or text that does not match it throws out of this method; other days of
	 * the current year also show the year.
	 */
	public static String formatingMsgTime(String formatTime, String format){
		String result = "";
		if(TextUtils.isEmpty(formatTime)){
			result = "刚刚";
			return result;
		}
		
			DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(format);
			DateTime tiem = DateTime.parse(formatTime, dateTimeFormatter);
			
			DateTime now = DateTime.now();
			if(tiem.getYear() == now.getYear()){
				int days = now.getDayOfYear() - tiem.getDayOfYear();
				if(days == 0){
					if(tiem.plusMinutes(3).isAfterNow()){
						result = "刚刚";
					}else if(tiem.plusHours(1).isAfterNow()){
						int minus = Minutes.minutesBetween(tiem, DateTime.now()).getMinutes();
						result = minus + "分钟前";
					}else{
						int hours = Hours.hoursBetween(tiem, DateTime.now()).getHours();
						result = hours + "小时前";
					}
				}else{
					result = tiem.toString("yyyy-MM-dd HH:mm");
				}
			}else{
				result = tiem.toString("yyyy年MM月dd日");
			}
		
		return result;
	}
	
	
	/**
	 * One buffer shared by both setShowTime overloads; each branch empties it before appending, so
	 * no earlier label leaks into the next one.
	 */
	private static StringBuilder sb = new StringBuilder();
	/**
	 * endtime is a remaining duration in milliseconds, and the label uses its largest whole unit.
	 * Example: 5,400,000 ms (90 minutes) gives 0 days and 1 hour, so "剩1小时"; 42,500 ms gives
	 * "剩42秒".
	 */
	public static String setShowTime(long endtime, boolean beginOrEnd) {
		String showTime = "";
		if(endtime > 0){
			long day = daysOfTwo(endtime);
			long hour = hoursOfTwo(endtime);
			long minus = minusOfTwo(endtime);
			
			if(day >= 1){
				if(sb.length() > 0)
					sb.delete(0, sb.length());
				showTime = sb.append("剩").append(day).append("天").toString();
			}else if(hour >= 1){
				if(sb.length() > 0)
					sb.delete(0, sb.length());
				showTime = sb.append("剩").append(hour).append("小时").toString();
			}else if(minus >= 1){
				if(sb.length() > 0)
					sb.delete(0, sb.length());
				showTime = sb.append("剩").append(minus).append("分钟").toString();
			}else{
				if(sb.length() > 0)
					sb.delete(0, sb.length());
				showTime = sb.append("剩").append(endtime/1000).append("秒").toString();
			}
		}else{
			// Zero or negative time: beginOrEnd picks the "already started" message when true and
			// "already ended" when false.
			showTime = beginOrEnd ? "活动已经开始" : "活动已经结束";
		}
		return showTime;
	}
	
	public static String setShowTime(long leftTime) {
		String showTime = "";
		if(leftTime > 0){
			long day = daysOfTwo(leftTime);
			
			// The duration is formatted as a UTC instant, so its hour, minute and second fields
			// equal the remainder past whole days with no local offset. Example: 93,784,000 ms is
			// 1970-01-02T02:03:04Z, which gives "1天02时03分04秒".
			String showText = new DateTime(leftTime, DateTimeZone.forTimeZone(TimeZone.getTimeZone("UTC"))).toString("HH时mm分ss秒");
			
			if(day > 0){
				if(sb.length() > 0)
					sb.delete(0, sb.length());
				showTime = sb.append(day).append("天").append(showText).toString();
			}else{
				if(sb.length() > 0)
					sb.delete(0, sb.length());
				// Under one day the label still starts with "0天", giving the same layout as longer
				// countdowns.
				showTime = sb.append("0天").append(showText).toString();
			}
		}else{
			showTime = "活动已经结束";
		}
		return showTime;
	}

	/**
	 * Whole days in a millisecond value, truncated toward zero: 172,799,999 gives 1. A null Long
	 * throws NullPointerException when unboxed.
	 */
	public static long daysOfTwo(Long date1) {
		long c_tmp = date1 / ONE_DAY;

		return c_tmp;
	}
	
	public static long hoursOfTwo(Long date1) {

		// Whole hours, truncated: 5,400,000 gives 1.
		long c_tmp = date1 / ONE_HOUR;

		return c_tmp;
	}
	
	public static long minusOfTwo(Long date1) {
		// Whole minutes, truncated: 119,999 gives 1.
		long c_tmp = date1 / ONE_MINUS;

		return c_tmp;
	}
	
	/**
	 * Only trims surrounding whitespace, and returns an empty string for null or empty input; no
	 * character-width conversion is done.
	 */
	public static String ToDBC(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.trim();
        } else {
            return "";
        }
    }
	
	public static String getSignInSpKey(){
		UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
		// Fixed key used when no user is logged in.
		String key = "bbgz_sign_in";
		if(userInfo != null){
			String mouth = DateTime.now().toString("yyyy-MM-dd");
			// The key changes per user and per day, uid then today's yyyy-MM-dd in the default
			// zone then "s", so a stored flag under it lasts one calendar day.
			key = userInfo.uid + mouth + "s";
		}
		return key;
	}
	
	public static String getSignInNotifySpKey(){
		UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
		String key = "bbgz_sign_in_notify";
		if(userInfo != null){
			// Unlike the sign-in key, this one is per user with no date, so its value persists
			// across days.
			key = userInfo.uid + "sn";
		}
		return key;
	}


    /**
     * Direct purchase is chosen when rightNowBuyNum is non-empty and sends the goods id and count
     * with flushbuy "flushbuy"; otherwise it is a cart checkout, with flushbuy "self" when
     * flash_buy is "1" and acSellcountryId in all other cases.
     */
    public static void startSettmentActivity(String flash_buy,final BaseActivity context,final String goods_id, final String rightNowBuyNum, String acSellcountryId,String share_code){
        // The loading indicator shown here is dismissed in both the error and the response
        // callbacks.
        context.showLoading();
        BBGZNetParams params = new BBGZNetParams();
        String flushBuy = "";
        if(TextUtils.isEmpty(rightNowBuyNum)){
            if("1".equals(flash_buy)){
                flushBuy = "self";
            }else{
                flushBuy = acSellcountryId;
            }
        }else{
            flushBuy = "flushbuy";
            params.put("goodsNum", rightNowBuyNum);
            params.put("goodsId", goods_id);
        }

        params.put("flushbuy", flushBuy);
        StringBuilder sb=new StringBuilder(NI.BBGZ_NEW_SHOPPING_CAR_URL).append("order/orderAccountV2");
        if(!TextUtils.isEmpty(share_code))
        {
            // share_code goes into the URL query string, not into the POST parameters.
            sb.append("?shareCode=").append(share_code);
        }

        // Effectively final copy so the anonymous listener can put it into the intent.
        final String flushBuyCopy = flushBuy;

        BBGZRequest request = new BBGZRequest(Request.Method.POST, sb.toString(), params.getParams(), new BBGZRequest.CallBackListener() {
            String url;
            @Override
            public void onErrorResponse(VolleyError error) {
                context.dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed first so the indicator goes away whichever branch follows,
                    // including the parse failures caught below.
                    context.dismissLoading();
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    // Code 1 is success, 0 shows the server's msg in a dialog, and any other value
                    // shows a toast; a missing "code" throws and ends in the generic catch.
                    int code = jsonObject.get("code").getAsInt();
                    if(code == 1){
                        //success
                        if(jsonObject.has("data") || jsonObject.get("data").isJsonObject()){
                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            SettlementPriceBean settlementPriceBean = null;
                            // Each optional field keeps its default (null or "") when its key is
                            // absent or has the wrong JSON type.
                            if(data.has("sum") && data.get("sum").isJsonObject()){
                                settlementPriceBean = gson.fromJson(data.get("sum"), SettlementPriceBean.class);
                            }
                            String needIdentity = "";
                            if(data.has("needIdentity")){
                                needIdentity = gson.fromJson(data.get("needIdentity"), String.class);
                            }
                            String canGiftCardPay = "";
                            if(data.has("canGiftCardPay")){
                                canGiftCardPay = gson.fromJson(data.get("canGiftCardPay"), String.class);
                            }

                            String canUseCoupon = "";
                            if(data.has("canUseCoupon")){
                                canUseCoupon = gson.fromJson(data.get("canUseCoupon"), String.class);
                            }
                            String hasBill = "";
                            if(data.has("hasBill")){
                                hasBill = gson.fromJson(data.get("hasBill"), String.class);
                            }

                            // The message fields are parsed in separate try blocks so that one
                            // non-string value leaves only that message empty instead of aborting
                            // the whole checkout.
                            String coupon_msg = "";
                            if(data.has("coupon_msg")){
                                try {
                                    coupon_msg = gson.fromJson(data.get("coupon_msg"), String.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            String fapiao_msg = "";
                            if(data.has("fapiao_msg")){
                                try {
                                    fapiao_msg = gson.fromJson(data.get("fapiao_msg"), String.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            String giftcard_msg = "";
                            if(data.has("giftcard_msg")){
                                try {
                                    giftcard_msg = gson.fromJson(data.get("giftcard_msg"), String.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Read from the same canGiftCardPay field, but true when the key is
                            // absent, and compared case-insensitively, whereas the extra built
                            // from it further down needs exactly "true".
                            boolean use_coupon_gift = true;
                            if(data.has("canGiftCardPay")){
                                try {
                                    use_coupon_gift = "true".equalsIgnoreCase(gson.fromJson(data.get("canGiftCardPay"), String.class));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            ArrayList<Voucher> canUseVoucher = null;
                            ArrayList<Voucher> noCanUseVoucher = null;
                            if(data.has("couponInfo") && data.get("couponInfo").isJsonObject()){
                                JsonObject couponInfo = data.get("couponInfo").getAsJsonObject();
                                // A TypeToken is needed because Gson cannot recover the element
                                // type of a generic list from a class literal.
                                Type voucheType = new TypeToken<ArrayList<Voucher>>() {}.getType();
                                if(couponInfo.has("available") && couponInfo.get("available").isJsonArray()){
                                    canUseVoucher = gson.fromJson(couponInfo.get("available"), voucheType);
                                }
                                if(couponInfo.has("unavailable") && couponInfo.get("unavailable").isJsonArray()){
                                    noCanUseVoucher = gson.fromJson(couponInfo.get("unavailable"), voucheType);
                                }
                            }

                            ArrayList<SettmentGoodsGroupBean> settmentGoodsGroupBeens = null;
                            if(data.has("goodsGroup") && data.get("goodsGroup").isJsonArray()){
                                Type goodType = new TypeToken<ArrayList<SettmentGoodsGroupBean>>() {}.getType();
                                settmentGoodsGroupBeens = gson.fromJson(data.get("goodsGroup"), goodType);
                            }

                            SettlementDefaultInfo settlementDefaultInfo = null;
                            if(data.has("defaultInfo") && data.get("defaultInfo").isJsonObject()){
                                // The object is created whenever defaultInfo is an object, so its
                                // address or identity can stay null when those entries are
                                // missing.
                                settlementDefaultInfo = new SettlementDefaultInfo();
                                if(data.get("defaultInfo").getAsJsonObject().has("address") && data.get("defaultInfo").getAsJsonObject().get("address").isJsonObject()){
                                    Address address = gson.fromJson(data.get("defaultInfo").getAsJsonObject().get("address"), Address.class);
                                    settlementDefaultInfo.address = address;
                                }
                                if(data.get("defaultInfo").getAsJsonObject().has("identity") && data.get("defaultInfo").getAsJsonObject().get("identity").isJsonObject()){
                                    IdCardBean idCardBean = gson.fromJson(data.get("defaultInfo").getAsJsonObject().get("identity"), IdCardBean.class);
                                    settlementDefaultInfo.identity = idCardBean;
                                }
                            }


                            // The checkout screen opens only when sum, goodsGroup and defaultInfo
                            // were all parsed; otherwise the call ends with nothing shown beyond
                            // the dismissed loading indicator.
                            if(settlementPriceBean != null && settmentGoodsGroupBeens != null && settlementDefaultInfo != null){
                                MobclickAgent.onEvent(context.getApplication(), "shopping_car_click", ImmutableMap.of("click_num", "去结算"));
                                Intent intent = new Intent(context, SettlementActivity.class);
                                // Resets the application-wide giftBeans list before the new
                                // settlement screen starts.
                                BBGZApplication.giftBeans = new ArrayList<>();
                                intent.putExtra("settlementPriceBean", settlementPriceBean);
                                // Server flags arrive as strings and become true only for exactly
                                // "true"; the voucher lists may be null extras.
                                intent.putExtra("sSendIdCard", "true".equals(needIdentity));
                                intent.putExtra("canGiftCardPay", "true".equals(canGiftCardPay));
                                intent.putExtra("canUseCoupon", "true".equals(canUseCoupon));
                                intent.putExtra("hasBill", "true".equals(hasBill));
                                intent.putExtra("settmentGoodsGroupBeens", settmentGoodsGroupBeens);
                                intent.putExtra("settlementDefaultInfo", settlementDefaultInfo);
                                intent.putExtra("goods_id", goods_id);
                                intent.putExtra("available", canUseVoucher);
                                intent.putExtra("unavailable", noCanUseVoucher);
                                intent.putExtra("flushbuy", flushBuyCopy);
                                intent.putExtra("coupon_msg", coupon_msg);
                                intent.putExtra("fapiao_msg", fapiao_msg);
                                intent.putExtra("giftcard_msg", giftcard_msg);
                                intent.putExtra("use_coupon_gift", use_coupon_gift);
                                intent.putExtra("share_code",share_code);
                                // The purchase count is added only for a direct purchase, matching
                                // the request built above.
                                if(!TextUtils.isEmpty(rightNowBuyNum)){
                                    intent.putExtra("rightNowBuyNum", rightNowBuyNum);
                                }
                                context.startActivity(intent);
                            }
                        }
                    }else if(code == 0){
                        String msg = jsonObject.get("msg").getAsString();
                        // The dialog shows the server's message and its OK button only closes it;
                        // tapping outside also dismisses it.
                        final BandedMaxPriceDialog dialog = new BandedMaxPriceDialog(context);
                        dialog.setOkText("完成");
                        dialog.setContentText(msg);
                        dialog.setOutClickDismissable(true);
                        dialog.getOk().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }else{
                        ToastAlone.show(context, "网络不给力");
                    }
                } catch(JsonSyntaxException e){
                    ToastAlone.show(context, "网络不给力！");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(context, "网络不给力");
                }
            }

            @Override
            public void returnUrl(String url) {
                this.url = url;
            }
        });
        // The request is only queued here; the callbacks above run later when Volley delivers the
        // result.
        context.getRequestQueue().add(request);
    }

    public static boolean isMeizu(){
        try {
            // contains is case-sensitive, so only a manufacturer string containing "Meizu" with
            // this capitalization matches.
            if(Build.MANUFACTURER.contains("Meizu")){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public static boolean isXiaomi(){
        try {
            // Same case-sensitive match, here for "Xiaomi".
            if(Build.MANUFACTURER.contains("Xiaomi")){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }




	/***
	* 判断一个字符串的编码方式
	*/
	public static String getEncoding(String str) {  
	// Charsets are tried in order, and the first one whose encode-then-decode round trip
	// reproduces the string is returned; plain ASCII such as "abc" therefore gives "GB2312". A
	// null argument throws inside every try, so the result is "".
	String encode = "GB2312";  
	try {  
	if (str.equals(new String(str.getBytes(encode), encode))) {  
	return encode;  
	}  
	} catch (Exception exception) {  
	}
		encode = "ISO-8859-1";  
		try {  
			if (str.equals(new String(str.getBytes(encode), encode))) {  
				return encode;  
			}  
		} catch (Exception exception) {  
	} 
	encode = "UTF-8";  
	try {  
	if (str.equals(new String(str.getBytes(encode), encode))) {  
	return encode;  
	}  
	} catch (Exception exception) {  
	}
	encode = "GBK";  
	try {  
	if (str.equals(new String(str.getBytes(encode), encode))) {  
	return encode;  
	}  
	} catch (Exception exception) {  
	}

	// Returned when no charset reproduces the string or every attempt threw.
	return "";
	}


	public static String PicRandwom(){
		int min = 100000000;
		int max = 999999999;
		Random r = new Random();
		// nextInt(max) gives 0 to 999,999,998; taking that modulo 900,000,000 and adding min gives
		// 100,000,000 to 999,999,999, so the result is always nine digits.
		int ret = r.nextInt(max)%(max-min+1)+min;
		return String.valueOf(ret);
	}

	public static String PicRandwom(int count){
		Random r = new Random();
		String val = "";
		for(int i = 0; i < count; i++){
			String charOrNum = "";
			// For each position, a letter or a digit is chosen with equal chance; a count of zero
			// or less returns "".
			if(r.nextInt(2)%2==0){
				charOrNum ="char";
			}else{
				charOrNum ="num";
			}
			if("char".equalsIgnoreCase(charOrNum)){
				// 65 starts the uppercase range and 97 the lowercase one, and adding 0 to 25 picks
				// a letter within it.
				int choice = r.nextInt(2)%2==0?65:97;
				val += (char)(choice+r.nextInt(26));
			}else if("num".equalsIgnoreCase(charOrNum)){
				val += String.valueOf(r.nextInt(10));
			}
		}
		return val;
	}

	public static String IdCardReplace(String idCard) {
		String resultCard = "";

		if (idCard.length() > 7) {
			// Takes the seven characters that end just before the last one. Example:
			// "ABCDEFGHIJKLMNOPQR" gives "KLMNOPQ", and the result is "ABCDEFGHIJ*******R". Input
			// of seven characters or fewer returns "".
			String  toBeRemove=idCard.substring(idCard.length()-8,idCard.length()-1);
			// String.replace changes every occurrence of that substring, not just the one at the
			// end.
			resultCard =idCard .replace(toBeRemove,"*******");
		}

		return resultCard;
	}


	public static String formatDate(long millTime, String format) {
		// A new SimpleDateFormat is created for each call, using the default locale and time zone.
		SimpleDateFormat sdf= new SimpleDateFormat(format);
		Date d1=new Date(millTime);
		return sdf.format(d1);
	}

	/**
	 * 从JSONOBJECT对象中获取String类型字段值
	 */
	public static String getOnlineParam(JSONObject jsonObject,String key){
		String param="";
		try {
			if(jsonObject==null){
			return param;
			}

			// A missing key throws JSONException and leaves ""; only JSONException is caught, so a
			// value of another JSON type makes the cast throw ClassCastException to the caller.
			param=(String)jsonObject.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * 从JSONOBJECT对象中获取boolean类型字段值
	 */
	public static boolean getOnlineParamBoolean(JSONObject jsonObject,String key){
		boolean param=false;
		try {
			if(jsonObject==null){
				return param;
		}

			// Same rule as the string reader: a missing key or null object gives false, and a
			// non-boolean value makes the cast throw ClassCastException.
			param=(Boolean)jsonObject.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

}
