/*
 * Builds the addresses and request fields for the app's HTTP calls. When the class is first
 * initialized, a set of base domains is resolved from stored settings, with fallbacks. Most
 * endpoints then take one of two forms: a public string field computed once from a base, or a
 * static factory that joins a base and a path each time it is called. Factories that return
 * UrlParamsBean pair the address with a HashMap of request fields and often drop empty optional
 * values. Factories that return String put every argument into path segments, and several choose
 * between the CDN base and the cart base from an isUseCdn flag. The base fields are public and
 * mutable, so reload() rebuilds the cached fields from whatever the bases hold when it runs.
 */
package com.dravador.android.app.net;

import android.text.TextUtils;

import com.dravador.android.app.enum_.PriceOrSaleSort;
import com.dravador.android.app.utils.ImmutableMap;
import com.elrono.android.sdk.utils.SPManagement;

import java.util.HashMap;
import java.util.Map;

public class NI {
    /**
     * These four bases are assigned before the static block below runs, because static
     * initializers execute in textual order, so the block can already join paths onto them.
     * BBGZ_SHOW_PHOTO_URL has no trailing slash and its paths begin with one. The other three end
     * in a slash and their paths do not, as in BBGZ_NEW_SHOPPING_CAR_URL + "addCart". They are
     * public and not final, so other code can repoint them; reload() then rebuilds the cached
     * fields that depend on them.
     */
    public static String BBGZ_SHOW_PHOTO_URL = "http://zone.shop.example";
    public static String BBGZ_NEW_SHOPPING_CAR_URL = "https://ma2.shop.example/";
    public static String BBGZ_CDN_URL = "http://ma2.shop.example/";
    public static String BBGZ_PAY_URL_NEW = "https://pay.shoppay.example/";
    /**
     * Version segments placed between a base and an endpoint path. For example, LIST_URL +
     * TWENTYSIX + "/search/search_result_v26" gives "<list
     * domain>/v26_4/search/search_result_v26". NEWURL is used only by Get_Overse_list and
     * Index_Get_Ext_ad.
     */
    private static final String NEWURL = "/v24";
    private static final String TWENTYSIX = "/v26_4";
    /**
     * Used only by Category_Get_category_index and Category_Get_category_list; every other
     * versioned factory that names a constant uses TWENTYSIX.
     */
    private static final String TWENTYSIX_C = "/v26";
    /**
     * The single stored domain that the area bases fall back to. It is private and assigned only
     * in the static block, so within this class it keeps the value read at class initialization,
     * and reload() does not change it.
     */
    private static String DO_MAIN;
    /**
     * Per-area bases. Each takes its own stored key when that value is non-empty and otherwise
     * equals DO_MAIN; UP_LOAD is the exception. Factories and cached fields pick one of them to
     * decide which host serves a call: cart and checkout mostly use SETTMENT_URL, and account
     * calls use PERSION_URL.
     */
    public static String SETTMENT_URL;
    public static String PERSION_URL;
    public static String INDEX_URL;
    public static String LIST_URL;
    public static String FIND_URL;
    public static String UP_LOAD;
    public static String BBGZ_OTHER_URL;
    /**
     * Set to DO_MAIN both in the static block and in reload(); no stored key can override it.
     */
    public static String BBGZ_CONFIG_URL;
    /**
     * From here on the fields are cached endpoint addresses. They are null until the static block
     * fills them and are rebuilt by reload(). Several share a name with a factory method further
     * down that may target a different base or path.
     */
    public static String Pub_Upload_Upload_Pic;// upload图片
    public static String Cart_Get_cart;// 获取购物车
    public static String My_Order_detail;// 获取订单详情
    public static String Category_Get_category_nav;// 分类
    public static String My_Love_Get_love;// 获取我喜欢的商品
    public static String Order_Order_Account_acount;// “购物车”-“宝贝结算”
    public static String Cart_Query_cart;// 购物车 查询购物车
    public static String Cart_Edit_cart;// 购物车 编辑购物车
    public static String Cart_Update_cart;// 购物车 更新购物车
    public static String Order_Order_Action_Create_order;// 订单-生成订单
    public static String My_Gift_card_Check_gift_card;// 礼品卡验证
    public static String My_Account_Verify_user_mobile;// 账户安全 - 验证用户手机
    public static String My_Account_Verify_mobile_code;// 账户安全 - 验证手机验证码
    public static String User_Union_user_register;// 三方登录 - 三方用户注册
    public static String Cart_Del_cart;// 购物车 - 删除购物车
    public static String My_Account_User_modify_passwd;// 修改密码
    public static String My_Coupon_Bind_coupon;// 优惠券 绑定
    public static String Comment_Add_comment;// 商品评论 晒图
    public static String Comment_Get_Comment;// 商品评论 列表
    public static String Article_Get_Article;// 帖子
    public static String Article_detail;// 帖子 详情
    public static String My_Account_Verify_invite;// 验证邀请
    public static String My_Baby_grow_Get_baby_grow;// 我的宝贝 - 获取宝贝成长轶事
    public static String My_Baby_grow_Add_baby_grow_v2;// 我的宝贝 - 添加宝贝成长轶事
    public static String Pub_Upload_Upload_log;// 上传日志
    public static String Pub_Notice_Pull;// 拉取通知
    public static String Brand_Get_Brand_list;// Brand / 品牌列表索引
    public static String My_Order_Get_express_v2;// 获取物流信息
    public static String Order_Order_action_Confirm_order;// 订单确认收货
    public static String Product_Params_V2;// 获取商品specification
    public static String Product_Get_price_stock_v2;// 根据商品的specification获取商品价格，库存
    public static String Order_Identity_Upload_image;// 上传身份证图片
    public static String Order_Identity_Get_Indentity_list;// 获取身份证列表
    public static String Order_Identity_Add_Indentity;// 添加身份证信息
    public static String Order_Identity_Edit_Indentity;// 编辑身份证信息
    public static String Order_Identity_Del_Indentity;// 删除身份证信息
    public static String Show_Show_action_Get_attention_show;// 关注首页show列表

    public static String Show_Show_action_Get_user_show; // 用户 秀秀

    public static String Show_Show_action_Get_Zan_show; // 用户 赞

    public static String Show_Show_action_Get_order_show;// 获取用户的首页 随机 秀秀

    public static String Show_Show_Action_Get_alert; // 获取提示信息

    public static String Show_Show_action_Add_show; // 添加秀

    public static String Attention_Attention_Action_Add_attention;// 我的关注 - 增加关注

    public static String Attention_Attention_Action_Del_attention;// 我的关注 - 删除关注

    public static String Attention_Attention_Action_Get_fans;// 我的关注 - 我的粉丝

    public static String Attention_Attention_Get_focus_user_list;// 获取关注的人

    public static String Attention_Attention_Get_focus_tag_list;// 获取关注的标签

    public static String Attention_Attention_Action_Get_attention;// 获取全部关注


    public static String Show_Show_Action_Get_One_show;// 秀秀 获取单个秀


    public static String My_Account_Index;// 账户首页

    public static String User_Get_gift;// 领取新用户优惠券

    public static String Share_Add_share;// 添加分享

    public static String Search_Get_Product_By_tag;// 通过标签搜索商品

    public static String Pay_Pay_Upmp_Get_Pay_info; // 获取U付支付信息


    public static String Show_Show_action_Get_show_recommend; // 获取推荐的show

    public static String Attention_Attention_action_Upload_contacts; // 上传通讯录


    public static String My_Intergral_index;// 我的积分

    public static String My_Integral_Consume_integral;// 消耗积分

    public static String User_Check_login;// 检查登录

    public static String My_Love_Batch_add_love;// 批量添加喜欢

    public static String My_Order_Get_order_v2;// 订单列表

    public static String My_Order_Get_order_all_waitpay;// 全部订单待支付的

    public static String Applist_Get;// applist 更新

    public static String My_Booking_Cancle_booking;// 取消预约

    public static String User_User_register_test;// 注册验证码

    public static String My_Account_Save_user_info;// 保存用户信息

    public static String Pay_Pay_Yibao_Get_Pay_info;// 获取易宝支付信息

    public static String Cart_Query_cart_v2;// 购物车 查询

    public static String User_Binding_App_push;// User 绑定推送

    public static String Upload_Batch_Upload_Pic;// 上传图片


    public static String WeiXin_login;// 微信登陆

    public static String Get_Weixin_user_info;// 获取微信用户信息


    public static String Mzon_Tag_Get_Tag_data;// 读取单个标签的信息
    public static String Mzon_User_Get_Sticker;// 获取用户的贴纸列表

    // 新购物车结算订单
    public static String Order_OrderAccount;




    static {
        // The stored settings are read only here, once per process, when the class is first
        // initialized. Each key is requested with "" as the default argument, and
        // TextUtils.isEmpty treats both null and "" as absent. To change a host later, code must
        // assign the public base fields and then call reload(), because nothing re-reads these
        // keys.
        SPManagement.SPUtil spUtil = SPManagement.getSPUtilInstance("bbgz");
        DO_MAIN = spUtil.getString("domain", "");
        {
            // Every block below follows the same rule: a non-empty stored override wins, otherwise
            // the area shares DO_MAIN. For example, with "domain" stored but
            // "config_settment_domain" not, SETTMENT_URL equals DO_MAIN, so cart and order calls
            // go to the main domain.
            String configSettment = spUtil.getString("config_settment_domain", "");
            if (TextUtils.isEmpty(configSettment)) {
                SETTMENT_URL = DO_MAIN;
            } else {
                SETTMENT_URL = configSettment;
            }
        }
        {
            String configPersion = spUtil.getString("config_user_domain", "");
            if (TextUtils.isEmpty(configPersion)) {
                PERSION_URL = DO_MAIN;
            } else {
                PERSION_URL = configPersion;
            }
        }
        {
            String configIndex = spUtil.getString("config_index_domain", "");
            if (TextUtils.isEmpty(configIndex)) {
                INDEX_URL = DO_MAIN;
            } else {
                INDEX_URL = configIndex;
            }
        }
        {
            String configList = spUtil.getString("config_list_domain", "");
            if (TextUtils.isEmpty(configList)) {
                LIST_URL = DO_MAIN;
            } else {
                LIST_URL = configList;
            }
        }
        {
            String configfind = spUtil.getString("config_find_domain", "");
            if (TextUtils.isEmpty(configfind)) {
                FIND_URL = DO_MAIN;
            } else {
                FIND_URL = configfind;
            }
        }
        {
            // Unlike the other areas, the upload base falls back to a fixed host rather than to
            // DO_MAIN, so Upload_Batch_Upload_Pic has a host even when neither upload nor main
            // domain has been stored.
            String configUpload = spUtil.getString("bbgz_upload_domain", "");
            if (TextUtils.isEmpty(configUpload)) {
                UP_LOAD = "http://zupload.mall.example";
            } else {
                UP_LOAD = configUpload;
            }
        }


        {
            String configOther = spUtil.getString("config_other_domain", "");
            if (TextUtils.isEmpty(configOther)) {
                BBGZ_OTHER_URL = DO_MAIN;
            } else {
                BBGZ_OTHER_URL = configOther;
            }
        }


        {
            BBGZ_CONFIG_URL = DO_MAIN;

        }

        // The endpoint fields are built only after every base above has been resolved. If these
        // lines were moved earlier, joining a still-null base would produce addresses that begin
        // with the text "null". reload() repeats this list, so an endpoint added or repointed here
        // must be changed there too.
        Pub_Upload_Upload_Pic = PERSION_URL + "/pub/upload/upload_pic";
        Cart_Get_cart = SETTMENT_URL + "/m_cart/get_cart";
        My_Order_detail = PERSION_URL + "/my/order/detail";
        Category_Get_category_nav = BBGZ_OTHER_URL + "/category/get_category_nav";
        My_Love_Get_love = PERSION_URL + "/my/love/get_love";
        Order_Order_Account_acount = SETTMENT_URL + "/order/m_order_account/account_v3";
        Cart_Query_cart = SETTMENT_URL + "/m_cart/query_cart";
        Cart_Edit_cart = SETTMENT_URL + "/m_cart/edit_cart";
        Cart_Update_cart = SETTMENT_URL + "/m_cart/update_cart";
        Order_Order_Action_Create_order = SETTMENT_URL + "/order/m_order_action/create_order_v4";
        My_Gift_card_Check_gift_card = SETTMENT_URL + "/my/gift_card/check_gift_card";
        My_Account_Verify_user_mobile = PERSION_URL + "/my/account/verify_user_mobile";
        My_Account_Verify_mobile_code = PERSION_URL + "/my/account/verify_mobile_code";
        User_Union_user_register = PERSION_URL + "/user/union_user_register";
        Cart_Del_cart = SETTMENT_URL + "/m_cart/del_cart";
        My_Account_User_modify_passwd = PERSION_URL + "/my/account/user_modify_passwd";
        My_Coupon_Bind_coupon = SETTMENT_URL + "/my/coupon/bind_coupon";
        Comment_Add_comment = PERSION_URL + "/comment/add_comment";
        Comment_Get_Comment = SETTMENT_URL + "/comment/get_comment_v2";
        Article_Get_Article = PERSION_URL + "/article/get_article";
        Article_detail= PERSION_URL + "/article/detail";
        // Four fields bypass the area bases and use DO_MAIN directly, so no area override moves
        // them: this one, Product_Get_price_stock_v2, Applist_Get and Pay_Pay_Yibao_Get_Pay_info.
        My_Account_Verify_invite = DO_MAIN + "/my/account/verify_invite";
        My_Baby_grow_Get_baby_grow = PERSION_URL + "/my/baby_grow/get_baby_grow";
        My_Baby_grow_Add_baby_grow_v2 = PERSION_URL + "/my/baby_grow/add_baby_grow_v2";
        Pub_Upload_Upload_log = BBGZ_OTHER_URL + "/pub/upload/upload_log";
        Pub_Notice_Pull = BBGZ_OTHER_URL + "/pub/notice/pull";
        Brand_Get_Brand_list = BBGZ_OTHER_URL + "/brand/get_brand_list";
        My_Order_Get_express_v2 = PERSION_URL + "/my/order/get_express_v2";
        Order_Order_action_Confirm_order = PERSION_URL + "/order/m_order_action/confirm_order";
        Product_Params_V2 = SETTMENT_URL + "/product/params_v2";
        Product_Get_price_stock_v2 = DO_MAIN + "/product/get_price_stock_v2";
        Order_Identity_Upload_image = SETTMENT_URL + "/order/identity/upload_image";
        Order_Identity_Get_Indentity_list = SETTMENT_URL + "/order/identity/get_identity_list";
        Order_Identity_Add_Indentity = SETTMENT_URL + "/order/identity/add_identity";
        Order_Identity_Edit_Indentity = SETTMENT_URL + "/order/identity/edit_identity";
        Order_Identity_Del_Indentity = SETTMENT_URL + "/order/identity/del_identity";
        Show_Show_action_Get_attention_show = PERSION_URL + "/show/show_action/get_attention_show";
        // Show and follow addresses mix bases. User, like and focus lists use the fixed
        // BBGZ_SHOW_PHOTO_URL host, the show_action paths use FIND_URL, and follow/unfollow go to
        // the cart base. Those last paths have no leading slash because that base already ends in
        // one.
        Show_Show_action_Get_user_show = BBGZ_SHOW_PHOTO_URL + "/mzone_user/get_user_index";
        Show_Show_action_Get_Zan_show = BBGZ_SHOW_PHOTO_URL + "/mzone_user/get_zan_show_list";
        Show_Show_action_Get_order_show = FIND_URL + "/show/show_action/get_order_show";
        Show_Show_Action_Get_alert = FIND_URL + "/show/show_action/get_alert";
        Show_Show_action_Add_show = FIND_URL + "/show/show_action/add_show";
        Attention_Attention_Action_Add_attention= BBGZ_NEW_SHOPPING_CAR_URL+"everyoneShow/banner/add_focus";
        Attention_Attention_Action_Del_attention= BBGZ_NEW_SHOPPING_CAR_URL+"everyoneShow/banner/cancel_focus";
        Attention_Attention_Action_Get_fans = BBGZ_SHOW_PHOTO_URL + "/mzone_focus/get_fans_user_list";
        Attention_Attention_Get_focus_user_list = BBGZ_SHOW_PHOTO_URL + "/mzone_focus/get_focus_user_list";
        Attention_Attention_Get_focus_tag_list = BBGZ_SHOW_PHOTO_URL + "/mzone_focus/get_focus_tag_list";
        Attention_Attention_Action_Get_attention = PERSION_URL + "/attention/attention_action/get_attention";
        Show_Show_Action_Get_One_show = FIND_URL + "/show/show_action/get_one_show";
        My_Account_Index = PERSION_URL + "/my/account/index_v3";
        User_Get_gift = PERSION_URL + "/user/get_gift_coupon";
        Share_Add_share = PERSION_URL + "/share/add_share";
        // Of the cached fields, this is the only one that carries a version segment between its
        // base and its path.
        Search_Get_Product_By_tag = LIST_URL + TWENTYSIX + "/search/get_product_by_tag";
        // This cached address is on the settlement area, whereas the factory of the same name
        // sends to BBGZ_PAY_URL_NEW under a different path. A caller using the field and a caller
        // using the method reach different servers.
        Pay_Pay_Upmp_Get_Pay_info = SETTMENT_URL + "/pay/pay_upmp/get_pay_info";
        Show_Show_action_Get_show_recommend = FIND_URL + "/show/show_action/get_show_recommend";
        Attention_Attention_action_Upload_contacts = FIND_URL + "/attention/attention_action/upload_contacts";
        My_Intergral_index = PERSION_URL + "/my/integral/index";
        My_Integral_Consume_integral = PERSION_URL + "/my/integral/consume_integral";
        User_Check_login = PERSION_URL + "/user/check_login";
        My_Love_Batch_add_love = PERSION_URL + "/my/love/batch_add_love";
        My_Order_Get_order_v2 = PERSION_URL + "/my/order/get_order_v4";
        My_Order_Get_order_all_waitpay = PERSION_URL + "/my/order/get_wait_pay";
        Applist_Get = DO_MAIN + "/applist/get";
        My_Booking_Cancle_booking = PERSION_URL + "/my/booking/del_booking";
        User_User_register_test = PERSION_URL + "/user/test_send";
        My_Account_Save_user_info = PERSION_URL + "/my/account/save_user_info";
        // Built from DO_MAIN here, whereas the Pay_Pay_Yibao_Get_Pay_info factory uses
        // SETTMENT_URL. reload() does not reassign this field.
        Pay_Pay_Yibao_Get_Pay_info = DO_MAIN + "/pay/pay_yibao/get_pay_info";
        // Holds the same address as Cart_Query_cart.
        Cart_Query_cart_v2 = SETTMENT_URL + "/m_cart/query_cart";
        User_Binding_App_push = PERSION_URL + "/user/binding_app_push";
        // Uses UP_LOAD, so it follows the upload setting or that base's fixed fallback and ignores
        // the other area overrides.
        Upload_Batch_Upload_Pic = UP_LOAD + "/upload/batch_upload_pic";
        // Fixed absolute third-party OAuth addresses that depend on no stored domain; reload()
        // leaves these two untouched.
        WeiXin_login = "https://api.weixin.qq.com/sns/oauth2/access_token";
        Get_Weixin_user_info = "https://api.weixin.qq.com/sns/userinfo";
        Mzon_Tag_Get_Tag_data = BBGZ_SHOW_PHOTO_URL + "/mzone_tag/get_tag_data";
        Mzon_User_Get_Sticker = BBGZ_SHOW_PHOTO_URL+"/mzone_user/get_sticker";

        // The same address that the Order_OrderAccount factory builds.
        Order_OrderAccount = BBGZ_NEW_SHOPPING_CAR_URL+"order/orderAccountV2";//购物车结算订单

    }

    /**
     * Private constructor; every member is static, so the class is used only through its statics
     * and never instantiated.
     */
    private NI() {
    }

    /**
     * User 保存device信息
     */
    public static UrlParamsBean User_Save_user_device_info(String device_id, String device_type, String os_version, String channel) {
        // Every field goes through putInMapIfNotNull, so a null or empty argument leaves its key
        // out. For example, ("abc", null, "10", "store") sends device_id, os_version and channel
        // but no device_type.
        String url = PERSION_URL + "/user/save_user_device_info";
        Map<String, String> map = new HashMap<String, String>();
        //  设备号
        putInMapIfNotNull(map, "device_id", device_id);
        //  设备类型
        putInMapIfNotNull(map, "device_type", device_type);
        // 系统版本
        putInMapIfNotNull(map, "os_version", os_version);
        // 渠道
        putInMapIfNotNull(map, "channel", channel);
        putInMapIfNotNull(map, "channel", channel);

        return new UrlParamsBean(url, map);
    }


    /**
     * 我的宝贝 - 添加宝贝
     */
    public static UrlParamsBean My_Baby_Add_baby(String name, String gender, String birthday, String avatar) {
        // All four fields are put unconditionally, unlike the address factories. A null argument
        // is therefore stored as a null value in the HashMap instead of being left out.
        String url = PERSION_URL + "/my/baby/add_baby";
        Map<String, String> p = new HashMap<String, String>();
        //  宝贝昵称
        p.put("name", name);
        //  宝贝性别
        p.put("gender", gender);
        //  宝贝生日
        p.put("birthday", birthday);
        //   宝贝头像
        p.put("avatar", avatar);
        return new UrlParamsBean(url, p);
    }


    /**
     * 我的宝贝 - 编辑宝贝
     */
    public static UrlParamsBean My_Baby_Update_baby(String name, String gender, String birthday, String avatar) {
        // Sends the same four fields as My_Baby_Add_baby, unfiltered, to the update_baby path.
        String url = PERSION_URL + "/my/baby/update_baby";

        Map<String, String> p = new HashMap<String, String>();
        //  宝贝名字
        p.put("name", name);
        //  宝贝性别
        p.put("gender", gender);
        //  宝贝生日
        p.put("birthday", birthday);
        //   宝贝头像
        p.put("avatar", avatar);
        return new UrlParamsBean(url, p);
    }


    /**
     * 我的-新增收货地址（空参数不提交）
     */
    public static UrlParamsBean My_Address_Add_address(String consignee,
                                                       String email,
                                                       String tel,
                                                       String mobile,
                                                       String province,
                                                       String city,
                                                       String area,
                                                       String address,
                                                       String zipcode,
                                                       String is_default) {
        // Each field is added only when TextUtils.isEmpty is false, so null and "" both drop the
        // key. A form filled in with only a consignee and a mobile number sends just those two
        // keys.
        String url = PERSION_URL + "/my/address/add_address";
        Map<String, String> p = new HashMap<String, String>();
        //  收货人姓名
        if (!TextUtils.isEmpty(consignee)) {
            p.put("consignee",consignee);
        }
        //  电子邮件
        if (!TextUtils.isEmpty(email)) {
            p.put("email",email);
        }
        //  座机号码
        if (!TextUtils.isEmpty(tel)) {
            p.put("tel",tel);
        }
        //  手机号码
        if (!TextUtils.isEmpty(mobile)) {
            p.put("mobile",mobile);
        }
        //  省份
        if (!TextUtils.isEmpty(province)) {
            p.put("province",province);
        }
        // 城市
        if (!TextUtils.isEmpty(city)) {
            p.put("city",city);
        }
        //  区县
        if (!TextUtils.isEmpty(area)) {
            p.put("area",area);
        }
        //  收货地址
        if (!TextUtils.isEmpty(address)) {
            p.put("address",address);
        }
        //  邮编
        if (!TextUtils.isEmpty(zipcode)) {
            p.put("zipcode",zipcode);
        }
        //  是否设为默认地址
        if (!TextUtils.isEmpty(is_default)) {
            p.put("is_default",is_default);
        }
        return new UrlParamsBean(url, p);
    }

    /**
     * 我的-编辑收货地址
     */
    public static UrlParamsBean My_Address_Update_address(String address_id, String consignee, String email,
                                                          String tel, String mobile, String province, String city, String area,
                                                          String address, String zipcode, String is_default) {
        // Applies the same filtering as the add factory, plus address_id. An empty address_id is
        // dropped like any other field, so the request then carries no address identifier.
        String url = PERSION_URL + "/my/address/update_address";
        Map<String, String> p = new HashMap<String, String>();

        //  收货地址ID
        if (!TextUtils.isEmpty(address_id)) p.put("address_id",address_id);
        //  收货人姓名
        if (!TextUtils.isEmpty(consignee)) p.put("consignee",consignee);
        //  电子邮件
        if (!TextUtils.isEmpty(email)) p.put("email",email);
        //  座机号码
        if (!TextUtils.isEmpty(tel)) p.put("tel",tel);
        //   手机号码
        if (!TextUtils.isEmpty(mobile)) p.put("mobile",mobile);
        //   省份
        if (!TextUtils.isEmpty(province)) p.put("province",province);
        //   城市
        if (!TextUtils.isEmpty(city)) p.put("city",city);
        //   区县
        if (!TextUtils.isEmpty(area)) p.put("area",area);
        //    收货地址
        if (!TextUtils.isEmpty(address)) p.put("address",address);
        //    邮编
        if (!TextUtils.isEmpty(zipcode)) p.put("zipcode",zipcode);
        //     是否设为默认地址
        if (!TextUtils.isEmpty(is_default)) p.put("is_default",is_default);
        return new UrlParamsBean(url, p);
    }

    /**
     * 我的-删除收货地址
     */
    public static UrlParamsBean My_Address_Del_address(String address_id) {
        // address_id is put unconditionally, null included.
        String url = PERSION_URL + "/my/address/del_address";
        Map<String, String> p = new HashMap<String, String>();
        //  地址信息ID
        p.put("address_id",address_id);
        return new UrlParamsBean(url, p);
    }

    // 我的-地址信息列表
    public static UrlParamsBean My_Address_Get_address() {
        // Sends an empty parameter map; the request is defined by its address alone.
        String url = PERSION_URL + "/my/address/get_address";
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(url, p);
    }

    /**
     * 搜索结果页 (品牌商标搜索）
     */
    public static UrlParamsBean Search_Get_resultV26(String key_word, String cat_id, String country_id,
                                                     String brand_id, String stock, String start_price,
                                                     String end_price, String full_cut, String straightdown,
                                                     PriceOrSaleSort sortRule, String currentPage) {
        StringBuilder dn;

            // The address is LIST_URL, then the /v26_4 segment, then the search path. The filters
            // travel separately in the map.
            dn = new StringBuilder(LIST_URL).append(TWENTYSIX);


        dn.append("/search/search_result_v26");
        // key_word is always put, even when null, while every filter below is added only when
        // non-empty. For example, ("bag", "", "3", ...) sends key_word and country_id but no
        // category_id.
        Map<String, String> params = new HashMap<String, String>();
        //  关键词（类目，品牌等）
        params.put("key_word", key_word);
        //   品类ID
        if (!TextUtils.isEmpty(cat_id)) {
            params.put("category_id", cat_id);
        }
        //   国家ID
        if (!TextUtils.isEmpty(country_id)) {
            params.put("country_id", country_id);

        }
        //   品牌ID
        if (!TextUtils.isEmpty(brand_id)) {
            params.put("brand_id", brand_id);

        }
        //    是否有货
        if (!TextUtils.isEmpty(stock)) {
            params.put("stock", stock);
        }
        //   最低价格
        if (!TextUtils.isEmpty(start_price)) {
            params.put("start_price", start_price);

        }
        //   最高价格
        if (!TextUtils.isEmpty(end_price)) {
            params.put("end_price", end_price);
        }
        //   满减
        if (!TextUtils.isEmpty(full_cut)) {
            params.put("full_cut", full_cut);
        }
        //    降价
        if (!TextUtils.isEmpty(straightdown)) {
            params.put("straightdown", straightdown);
        }
        //    排序
        switch (sortRule) {
            // sortRule must not be null, because a switch on a null enum reference throws
            // NullPointerException. Each listed constant maps to a sortby field and a mode; for
            // example, SALE_DESC gives sortby=sold_number and sortby_mode=desc. Any other
            // constant, such as HOT_DESC, matches no case and leaves both keys out.
            case PRICE_DESC:
                params.put("sortby", "price");
                params.put("sortby_mode", "desc");
                break;
            case PRICE_ASC:
                params.put("sortby", "price");
                params.put("sortby_mode", "asc");
                break;
            case SALE_DESC:
                params.put("sortby", "sold_number");
                params.put("sortby_mode", "desc");
                break;
            case SALE_ASC:
                params.put("sortby", "sold_number");
                params.put("sortby_mode", "asc");
                break;
            case NEW_ASC:
                params.put("sortby", "new");
                params.put("sortby_mode", "asc");

                break;
            case NEW_DESC:
                params.put("sortby", "new");
                params.put("sortby_mode", "desc");

                break;
        }
        //   页码
        if (!TextUtils.isEmpty(currentPage)) {
            // The page is optional, but the size of 10 is sent on every call, with or without a
            // page.
            params.put("page", currentPage);
        }
        //   每页数量
        params.put("size", "10");

        return new UrlParamsBean(dn.toString(), params);

    }

    /**
     * 搜索结果页 (品牌商标搜索），可排除指定商品
     */
    public static UrlParamsBean SearchProductBrand(String key_word, String cat_id, String country_id,
                                                   String brand_id, String stock, String start_price,
                                                   String end_price, String full_cut, String straightdown,
                                                   PriceOrSaleSort sortRule, String currentPage , String ignoreProductId) {

        StringBuilder dn;

        // Uses the same address and fields as the eleven-argument Search_Get_resultV26, plus
        // ignore_product_id when it is non-empty, so one product can be excluded from the results.
        dn = new StringBuilder(LIST_URL).append(TWENTYSIX);


        dn.append("/search/search_result_v26");
        Map<String, String> params = new HashMap<String, String>();
        //  关键词（类目，品牌等）
        params.put("key_word", key_word);
        //   品类ID
        if (!TextUtils.isEmpty(cat_id)) {
            params.put("category_id", cat_id);
        }
        //   国家ID
        if (!TextUtils.isEmpty(country_id)) {
            params.put("country_id", country_id);

        }
        //   品牌ID
        if (!TextUtils.isEmpty(brand_id)) {
            params.put("brand_id", brand_id);

        }
        //    是否有货
        if (!TextUtils.isEmpty(stock)) {
            params.put("stock", stock);
        }
        //   最低价格
        if (!TextUtils.isEmpty(start_price)) {
            params.put("start_price", start_price);

        }
        //   最高价格
        if (!TextUtils.isEmpty(end_price)) {
            params.put("end_price", end_price);
        }
        //   满减
        if (!TextUtils.isEmpty(full_cut)) {
            params.put("full_cut", full_cut);
        }
        //    降价
        if (!TextUtils.isEmpty(straightdown)) {
            params.put("straightdown", straightdown);
        }
        if (!TextUtils.isEmpty(ignoreProductId)) {
            params.put("ignore_product_id", ignoreProductId);
        }
        //    排序
        switch (sortRule) {
            // The same sort mapping as Search_Get_resultV26 applies: a null sortRule throws here
            // too, and unlisted constants add no sort keys.
            case PRICE_DESC:
                params.put("sortby", "price");
                params.put("sortby_mode", "desc");
                break;
            case PRICE_ASC:
                params.put("sortby", "price");
                params.put("sortby_mode", "asc");
                break;
            case SALE_DESC:
                params.put("sortby", "sold_number");
                params.put("sortby_mode", "desc");
                break;
            case SALE_ASC:
                params.put("sortby", "sold_number");
                params.put("sortby_mode", "asc");
                break;
            case NEW_ASC:
                params.put("sortby", "new");
                params.put("sortby_mode", "asc");

                break;
            case NEW_DESC:
                params.put("sortby", "new");
                params.put("sortby_mode", "desc");

                break;
        }
        //   页码
        if (!TextUtils.isEmpty(currentPage)) {
            params.put("page", currentPage);
        }
        //   每页数量
        params.put("size", "10");

        return new UrlParamsBean(dn.toString(), params);

    }

    /**
     * 搜索筛选条件
     */
    public static UrlParamsBean Search_Filter_result(String key_word, String brand_id) {
        // The filter options for a search come from the list area, under the /v26_4 segment, like
        // the search results themselves.
        StringBuilder dn;
        dn = new StringBuilder(LIST_URL).append(TWENTYSIX);
        dn.append("/search/search_filter_result");
        // Exactly one key is sent. A non-empty keyword wins; otherwise brand_id is put even if it
        // is null or empty. For example, ("", "77") sends brand_id=77 only, and ("shoes", "77")
        // sends key_word=shoes only.
        Map<String, String> p = new HashMap<String, String>();
        //  没有关键词时按品牌ID筛选
        if (TextUtils.isEmpty(key_word)) p.put("brand_id", brand_id);
        else p.put("key_word", key_word);
        return new UrlParamsBean(dn.toString(), p);
    }


    /**
     * 我的-修改密码
     */
    public static UrlParamsBean My_Account_User_modify_passwd(String old_pwd, String new_pwd) {
        // Both passwords are put as given. The cached My_Account_User_modify_passwd field holds
        // this same address.
        String url = PERSION_URL + "/my/account/user_modify_passwd";
        Map<String, String> p = new HashMap<String, String>();
        //  新密码
        p.put("new_pwd",new_pwd);
        //  原始密码
        p.put("old_pwd",old_pwd);
        return new UrlParamsBean(url, p);
    }


    /**
     * 我的-修改密码（验证码）
     */
    public static UrlParamsBean My_Account_User_Modify_Passwd_v26(String new_pwd, String code) {
        // The verification-code variant: it sends the new password with a code instead of the old
        // password, to a separate _v26 path.
        String url = PERSION_URL + "/my/account/user_modify_passwd_v26";
        Map<String, String> p = new HashMap<String, String>();
        //  新密码
        p.put("new_pwd",new_pwd);
        //  验证码
        p.put("code",code);
        return new UrlParamsBean(url, p);
    }

    /**
     * 删除订单
     */
    public static UrlParamsBean Order_Order_action_Delete_order(String order_sn) {
        // Deletion goes to the my/order path on PERSION_URL, not to the order_action paths that
        // the method name suggests; cancellation below does the same.
        String url = PERSION_URL + "/my/order/del_order";
        Map<String, String> p = new HashMap<String, String>();
        //  订单号
        p.put("order_sn",order_sn);
        return new UrlParamsBean(url, p);
    }

    /**
     * 取消订单
     */
    public static UrlParamsBean Order_Order_action_Cancle_order(String order_sn) {
        String url = PERSION_URL + "/my/order/cancel_order";
        Map<String, String> p = new HashMap<String, String>();
        //  订单号
        p.put("order_sn",order_sn);
        return new UrlParamsBean(url, p);
    }

    /**
     * 获取推荐店铺
     */
    public static UrlParamsBean My_GetRecommenShop() {
        // The cart base ends in a slash, so the path is appended without a leading one; this holds
        // for every BBGZ_NEW_SHOPPING_CAR_URL factory.
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "my/getRecommenShop";
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(url, p);
    }

    /**
     * 接受邀请
     */
    public static UrlParamsBean My_AcceptInvitation(String shop_code) {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "my/acceptInvitation";
        Map<String, String> p = new HashMap<String, String>();
        p.put("fx",shop_code);
        return new UrlParamsBean(url, p);
    }

    /**
     * 添加关注
     */
    public static UrlParamsBean Attention_Attention_Action_Add_attention(String uid) {
        // Same address as the cached field of this name and as Mzone_Focus_Add_focus, but with
        // object_type fixed. This factory can therefore only follow users; Mzone_Focus_Add_focus
        // takes the type from the caller.
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "everyoneShow/banner/add_focus";
        Map<String, String> p = new HashMap<String, String>();
        //  用户ID
        p.put("object_id",uid);
        //  关注的类型 1-用户
        p.put("object_type","1");
        return new UrlParamsBean(url, p);
    }

    /**
     * 取消关注
     */
    public static UrlParamsBean Attention_Attention_Action_Del_attention(String uid) {
        // Mirrors the add factory, with the same object id and fixed type, sent to cancel_focus.
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "everyoneShow/banner/cancel_focus";
        Map<String, String> p = new HashMap<String, String>();
        p.put("object_id",uid);
        p.put("object_type","1");

        return new UrlParamsBean(url, p);
    }


    /**
     * 获取活动
     */
    public static UrlParamsBean Activity_Get_activity() {
        // The only factory here that uses the one-argument UrlParamsBean constructor, so no
        // parameter map is passed at all. It also targets DO_MAIN directly.
        String url = DO_MAIN + "/activity/get_activity";
        return new UrlParamsBean(url);
    }


    /**
     * 登录
     */
    public static UrlParamsBean User_User_login(String username, String password) {
        // Parameters come from ImmutableMap.of with three key-value pairs rather than from a
        // HashMap. get_coupon is fixed at "1", and username and password are passed through as
        // given.
        String url = PERSION_URL + "/user/user_login_v2";
        Map<String, String> p = ImmutableMap.of("username", username, "password", password, "get_coupon", "1");
        return new UrlParamsBean(url, p);
    }


    /**
     * 筛选数据列表
     */
    public static UrlParamsBean get_screening_data(String country_id, String category_id, String position_id) {
        // Spells out "/v26_4" in the path instead of using TWENTYSIX, so changing that constant
        // does not move this endpoint. All three ids are optional and dropped when empty.
        String url = LIST_URL + "/v26_4/screening/screening_list";
        Map<String, String> p = new HashMap<String, String>();
        //  国家ID
        if (!TextUtils.isEmpty(country_id)) p.put("country_id", country_id);
        //  品类ID
        if (!TextUtils.isEmpty(category_id)) p.put("category_id", category_id);
        //  位置ID
        if (!TextUtils.isEmpty(position_id)) p.put("position_id", position_id);
        return new UrlParamsBean(url, p);
    }

    /**
     * 筛选列表
     */
    public static UrlParamsBean Screening_Screening_list(String category_id, String country_id, String is_oversea, String attribute,
                                                          String stock, String start_price, PriceOrSaleSort sort, String end_price,
                                                          String position_id, String straightdown, String full_cut, String page) {
        // category_id is put unconditionally, null included, while every other filter is dropped
        // when empty.
        String url = LIST_URL + TWENTYSIX + "/screening/get_product_by_filter";
        Map<String, String> p = new HashMap<String, String>();
        //  品类ID
        p.put("category_id", category_id);
        //  国家ID
        if (!TextUtils.isEmpty(country_id)) p.put("country_id", country_id);
        //  筛选标签ID
        if (!TextUtils.isEmpty(attribute)) p.put("attribute", attribute);
        //   页码
        if (!TextUtils.isEmpty(page)){
            // A page_num of 10 goes only with a page. Without a page neither key is sent, unlike
            // the search factories, which always send a size.
            p.put("page", page);
            p.put("page_num","10");
        }

        //   位置ID
        if (!TextUtils.isEmpty(position_id)) p.put("position_id", position_id);

        //  是否直邮
        if (!TextUtils.isEmpty(is_oversea)) p.put("is_oversea", is_oversea);
        //    是否有货
        if (!TextUtils.isEmpty(stock)) p.put("stock", stock);
        //    最低价格
        if (!TextUtils.isEmpty(start_price)) p.put("start_price", start_price);
        //    最高价格
        if (!TextUtils.isEmpty(end_price)) p.put("end_price", end_price);
        if (!TextUtils.isEmpty(straightdown)) p.put("straightdown", straightdown);
        if (!TextUtils.isEmpty(full_cut)) p.put("full_cut", full_cut);
        //    排序参数，JSON字符串
        String order_by = null;
        // Here the sort is a single JSON-object string in order_by, not separate sortby keys; for
        // example, PRICE_ASC yields order_by={"price":"asc"}. order_by starts as null and stays
        // null for an unlisted constant such as HOT_DESC. Because isEmpty(null) is true, the key
        // is then omitted. A null sort throws NullPointerException at the switch.
        switch (sort) {
            case PRICE_DESC:
                order_by = "{\"price\":\"desc\"}";
                break;
            case PRICE_ASC:
                order_by = "{\"price\":\"asc\"}";
                break;
            case SALE_DESC:
                order_by = "{\"sold_number\":\"desc\"}";
                break;
            case SALE_ASC:
                order_by = "{\"sold_number\":\"asc\"}";
                break;
            case NEW_ASC:
                order_by = "{\"new\":\"asc\"}";
                break;
            case NEW_DESC:
                order_by = "{\"new\":\"desc\"}";
                break;
        }
        if (!TextUtils.isEmpty(order_by)) p.put("order_by", order_by);

        return new UrlParamsBean(url, p);
    }

    /**
     * 代购列表
     */
    public static UrlParamsBean Get_Overse_list(String country, String page) {
        // Uses NEWURL, the /v24 segment, on the list area. country and page are put as given, and
        // the page size is fixed at 10.
        String url = LIST_URL + NEWURL + "/overseas/get_oversea_list";
        Map<String, String> p = new HashMap<String, String>();
        //   国家
        p.put("country", country);
        //   页码
        p.put("page", page);
        //   每页数量
        p.put("page_num", "10");
        return new UrlParamsBean(url, p);
    }

    /**
     * 首页活动信息
     */
    public static UrlParamsBean Activity_Get_Index_info() {
        // Targets DO_MAIN directly, so no area override moves it.
        String url = DO_MAIN + "/activity/get_index_info";
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(url, p);
    }


    /**
     * 代购tab
     */
    public static UrlParamsBean Overseas_Get_Index_tab() {
        // A fixed absolute address that no base field and no call to reload() affects.
        // Overseas_Get_Oversea_Index_tab builds the same path on LIST_URL + TWENTYSIX.
        String url = "http://test.mapi.mall.example/v26/overseas/get_oversea_index_tab";

        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(url, p);
    }

    /**
     * 获取保税区信息
     */
    public static UrlParamsBean Overseas_Get_Bonded_info() {

        // Bonded-zone pages use the index area with the /v26_4 segment, not the list area.
        StringBuilder dn = new StringBuilder(INDEX_URL).append(TWENTYSIX).append("/overseas/get_bonded_index");
        Map<String, String> p = new HashMap<String, String>();

        return new UrlParamsBean(dn.toString(), p);
    }

    /**
     * 获取保税区商品列表
     */
    public static UrlParamsBean Overseas_Get_Bonded_Product(String page,String category_id) {

        // The page size is fixed at 20; page and category_id are sent as given, including null.
        StringBuilder dn = new StringBuilder(INDEX_URL).append(TWENTYSIX).append("/overseas/get_bonded_product");
        Map<String, String> p = new HashMap<String, String>();
        p.put("size", "20");

        //  页码
        p.put("page", page);

        //  品类ID
        p.put("category_id", category_id);


        return new UrlParamsBean(dn.toString(), p);
    }

    /*
    *  抽奖
    * */
    public static UrlParamsBean User_Lucky_Draw_Lucky_draw() {
        String url = PERSION_URL + "/user_lucky_draw/lucky_draw";

        Map<String, String> p = new HashMap<String, String>();

        return new UrlParamsBean(url, p);
    }

    /**
     * The draw itself goes to PERSION_URL, but other users' winnings come from BBGZ_OTHER_URL, so
     * the two calls reach different hosts whenever those overrides differ.
     */
    public static UrlParamsBean User_Lucky_Draw_Get_Others_Winning_info(){
        String url = BBGZ_OTHER_URL + "/user_lucky_draw/get_others_winnning_info";

        Map<String, String> p = new HashMap<String, String>();

        return new UrlParamsBean(url, p);
    }




    /**
     * 主题列表
     */
    public static UrlParamsBean Activity_Event_list(String page, String size) {
        // page and size are both caller-supplied strings, sent unchanged.
        StringBuilder sb = new StringBuilder(LIST_URL);
        sb.append(TWENTYSIX).append("/m_event/get_event_list");
        Map<String, String> p = new HashMap<String, String>();
        //  页码
        p.put("page", page);
        //  每页数量
        p.put("size", size);
        return new UrlParamsBean(sb.toString(), p);
    }

    /**
     * 品类导航
     */
    public static UrlParamsBean Category_Get_category_nav_new() {
        // Has no version segment and sits on LIST_URL, whereas the cached
        // Category_Get_category_nav field targets BBGZ_OTHER_URL with the older path.
        String url = LIST_URL + "/category/get_category_nav_v2";
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(url, p);
    }

    /**
     * 品类展示首页
     */
    public static UrlParamsBean Category_Get_category_index() {
        // Uses TWENTYSIX_C, the /v26 segment, where most list factories use /v26_4.
        StringBuilder sb = new StringBuilder(LIST_URL);
        sb.append(TWENTYSIX_C).append("/category/get_category_index");
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(sb.toString(), p);
    }

    /**
     * 品类展示列表
     */
    public static UrlParamsBean Category_Get_category_list(String category_id) {
        // Same /v26 base as the category index; category_id is sent as given.
        StringBuilder sb = new StringBuilder(LIST_URL);
        sb.append(TWENTYSIX_C).append("/category/get_category_list");
        Map<String, String> p = new HashMap<String, String>();
        // 品类ID
        p.put("category_id", category_id);
        return new UrlParamsBean(sb.toString(), p);
    }

    /**
     * 获取签到日志
     */
    public static UrlParamsBean Sign_Get_Sign_log() {
        // Both sign-in calls send an empty map and run on PERSION_URL.
        String url = PERSION_URL + "/sign/get_sign_log";
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(url, p);
    }

    /**
     * 签到
     */
    public static UrlParamsBean Sign_Sign_in() {
        String url = PERSION_URL + "/sign/sign_in";
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(url, p);
    }

    /**
     * 获取物流信息
     */
    public static UrlParamsBean My_Order_Get_Express_v2(String order_sn) {
        // Same address as the cached My_Order_Get_express_v2 field, whose name differs only in
        // letter case; this factory adds the order number.
        String url = PERSION_URL + "/my/order/get_express_v2";
        Map<String, String> p = new HashMap<String, String>();
        //   订单号
        p.put("order_sn", order_sn);

        return new UrlParamsBean(url, p);
    }

    /**
     * 我的预约 添加（有活动ID时预约活动，否则预约专题）
     */
    public static UrlParamsBean My_Booking_Add_booking(String topic_id, String activity_id) {
        // The new_activity=1 flag is embedded in the URL string itself, not in the parameter map.
        String url = PERSION_URL + "/my/booking/add_booking?new_activity=1";
        Map<String, String> p = new HashMap<String, String>();
        // An activity id counts only when it is non-empty and not "0". In that case it is booked
        // as object type 1; otherwise topic_id is sent with type 2. For example, ("t9", "0") sends
        // object_id=t9, object_type=2, and ("t9", "a3") sends object_id=a3, object_type=1.
        if (!TextUtils.isEmpty(activity_id) && !"0".equals(activity_id)) {
            //  活动ID
            p.put("object_id", activity_id);
            //  类型
            p.put("object_type", "1");

        } else {
            //  专题ID
            p.put("object_id", topic_id);
            //  类型
            p.put("object_type", "2");
        }

        return new UrlParamsBean(url, p);
    }

    /**
     * 我的预约 取消
     */
    public static UrlParamsBean My_Booking_Cancel_booking(String topic_id, String activity_id) {
        // Cancellation mirrors the add factory, with the same id choice and the same types, but on
        // del_booking. The cached My_Booking_Cancle_booking field holds the same path without the
        // query flag.
        String url = PERSION_URL + "/my/booking/del_booking?new_activity=1";
        Map<String, String> p = new HashMap<String, String>();
        if (!TextUtils.isEmpty(activity_id) && !"0".equals(activity_id)) {

            p.put("object_id", activity_id);
            //  类型
            p.put("object_type", "1");
        } else {
            p.put("object_id", topic_id);
            //  类型
            p.put("object_type", "2");
        }

        return new UrlParamsBean(url, p);
    }


    /**
     * 获取我的预约
     */
    public static UrlParamsBean My_Booking_Get_booking(String page, String type) {
        String url = PERSION_URL + "/my/booking/get_booking_v2";
        Map<String, String> p = new HashMap<String, String>();
        //   页码
        p.put("page", page);
        //   每页数量
        p.put("size", "10");
        return new UrlParamsBean(url, p);
    }

    /**
     * 品牌商品列表
     */
    public static UrlParamsBean Brand_Get_Product_list_v2(String brand_id, String category_id, PriceOrSaleSort sort, String page) {
        // Has no version segment. brand_id is always sent, while size 20 goes only together with a
        // page.
        String url = LIST_URL + "/brand/get_product_list_v2";
        Map<String, String> p = new HashMap<String, String>();
        //  品牌ID
        p.put("brand_id", brand_id);
        //  品类ID
        if (!TextUtils.isEmpty(category_id)) p.put("category_id", category_id);
        //   页码
        if (!TextUtils.isEmpty(page)) {
            p.put("page", page);
            p.put("size", "20");
        }
        String order_by = "";
        // Builds a JSON order_by like Screening_Screening_list, but the sales key here is "sale"
        // instead of "sold_number"; SALE_DESC gives {"sale":"desc"}. order_by starts as "", so
        // HOT_DESC falls to the default case and the key is omitted. A null sort still throws at
        // the switch.
        switch (sort) {
            case PRICE_DESC:
                order_by = "{\"price\":\"desc\"}";
                break;
            case PRICE_ASC:
                order_by = "{\"price\":\"asc\"}";
                break;
            case SALE_DESC:
                order_by = "{\"sale\":\"desc\"}";
                break;
            case SALE_ASC:
                order_by = "{\"sale\":\"asc\"}";
                break;
            case NEW_ASC:
                order_by = "{\"new\":\"asc\"}";
                break;
            case NEW_DESC:
                order_by = "{\"new\":\"desc\"}";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(order_by)) p.put("order_by", order_by);
        return new UrlParamsBean(url, p);
    }

    /**
     * 分享领积分
     */
    public static UrlParamsBean Sign_Share_intgral(String share_type) {
        String url = PERSION_URL + "/sign/share_intgral";
        Map<String, String> p = new HashMap<String, String>();
        p.put("share_type", share_type);
        return new UrlParamsBean(url, p);
    }

    /**
     * 获取单个活动详情
     */
    public static UrlParamsBean Activity_Get_detail(String id, String aid) {
        // The detail is keyed by either an activity or an event id. A non-empty aid other than "0"
        // is sent as activity_id and id is ignored; otherwise id goes as eid. For example, ("e1",
        // "0") sends eid=e1 only.
        StringBuilder sb = new StringBuilder(LIST_URL).append(TWENTYSIX).append("/m_event/get_event_detail");
        Map<String, String> p = new HashMap<String, String>();
        //  活动ID
        if (!TextUtils.isEmpty(aid) && !"0".equals(aid)) p.put("activity_id", aid);
        else p.put("eid", id);
        return new UrlParamsBean(sb.toString(), p);
    }

    /**
     * 获取主题产品列表
     */
    public static UrlParamsBean Activity_Get_Event_product_list(String id, String aid, PriceOrSaleSort sort, String page, String size) {
        // Uses the same id choice as Activity_Get_detail, on the event product list path.
        StringBuilder sb = new StringBuilder(LIST_URL).append(TWENTYSIX).append("/m_event/get_event_product_list");
        Map<String, String> p = new HashMap<String, String>();
        //  活动ID
        if (!TextUtils.isEmpty(aid) && !"0".equals(aid))
            p.put("activity_id", aid);
        else p.put("eid", id);
        //    排序参数，JSON字符串
        String order_by = "";
        // This is the only switch here that handles HOT_DESC, giving {"hot":"desc"}. Like the
        // brand list, it uses "sale" for sales sorting, and an unmatched constant leaves order_by
        // empty so that key is skipped.
        switch (sort) {
            case PRICE_DESC:
                order_by = "{\"price\":\"desc\"}";
                break;
            case PRICE_ASC:
                order_by = "{\"price\":\"asc\"}";
                break;
            case SALE_DESC:
                order_by = "{\"sale\":\"desc\"}";
                break;
            case SALE_ASC:
                order_by = "{\"sale\":\"asc\"}";
                break;
            case NEW_ASC:
                order_by = "{\"new\":\"asc\"}";
                break;
            case NEW_DESC:
                order_by = "{\"new\":\"desc\"}";
                break;
            case HOT_DESC:
                order_by = "{\"hot\":\"desc\"}";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(order_by)) p.put("order_by", order_by);
        // page and size are put unconditionally after the sort, including null values.
        p.put("page", page);
        p.put("size", size);
        return new UrlParamsBean(sb.toString(), p);
    }

    /**
     * 获取国家城市列表
     */
    public static UrlParamsBean Pub_Region_Get_all_region_list() {
        String url = BBGZ_OTHER_URL + "/pub/region/get_all_region_list";
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(url, p);
    }

    /**
     * 验证用户名
     */
    public static UrlParamsBean User_Check_Username(String username) {
        String url = PERSION_URL + "/user/check_username_v2";
        Map<String, String> p = new HashMap<String, String>();
        p.put("username", username);
        return new UrlParamsBean(url, p);
    }

    /**
     * 找回密码 检查
     */
    public static UrlParamsBean User_Check_Find_Mobile(String username) {

        // The password-reset check sends the phone number under the key username.
        String url = PERSION_URL + "/user/check_mobile_for_resetpwd";
        Map<String, String> p = new HashMap<String, String>();
        p.put("username", username);
        return new UrlParamsBean(url, p);
    }

    /**
     * 验证用户名 (换手机绑定）
     */
    public static UrlParamsBean User_Check_Phone(String mobile) {
        String url = PERSION_URL + "/my/bind_mobile/check_bind_phone";
        Map<String, String> p = new HashMap<String, String>();
        p.put("mobile", mobile);
        return new UrlParamsBean(url, p);
    }

    // 验证码的系列方法

    /**
     * 发送注册验证码
     */
    public static UrlParamsBean User_Send_Reg_Verify_code(String username, String sms_type, boolean is_voice_code) {
        // is_voice_code=1 is added only when the flag is true; false leaves the key out rather
        // than sending 0. sms_type comes from the caller.
        String url = PERSION_URL + "/user/send_reg_verify_code";
        Map<String, String> p = new HashMap<String, String>();
        //  手机号码
        p.put("username", username);
        //  验证码类型
        p.put("sms_type", sms_type);
        //  是否语音验证码
        if (is_voice_code) p.put("is_voice_code", "1");
        return new UrlParamsBean(url, p);
    }

    /**
     * 发送验证码
     */
    public static UrlParamsBean My_Account_Send_Verify_code(String username, String sms_type, boolean is_voice_code) {
        // Same fields and flag rule as User_Send_Reg_Verify_code, sent to the account path on
        // PERSION_URL.
        String url = PERSION_URL + "/my/account/send_verify_code";
        Map<String, String> p = new HashMap<String, String>();
        //  手机号码
        p.put("username", username);
        //  验证码类型
        p.put("sms_type", sms_type);
        //  是否语音验证码
        if (is_voice_code) p.put("is_voice_code", "1");
        return new UrlParamsBean(url, p);
    }

    /**
     * 发送快速登陆验证码
     */
    public static UrlParamsBean User_Send_Quick_Login_code(String username, boolean is_voice_code) {
        // The quick-login code request carries no sms_type, only the phone number and the optional
        // voice flag.
        String url = PERSION_URL + "/user/send_quick_login_code";
        Map<String, String> p = new HashMap<String, String>();
        //  手机号码
        p.put("username", username);
        //  是否语音验证码
        if (is_voice_code) p.put("is_voice_code", "1");
        return new UrlParamsBean(url, p);
    }

    /**
     * 发送验证码（短信类型 2）
     */
    public static UrlParamsBean My_Account_Send_Verify_code(String username, boolean is_voice_code) {
        // An overload that fixes sms_type to "2" instead of taking it from the caller; otherwise
        // it matches the three-argument My_Account_Send_Verify_code.
        String url = PERSION_URL + "/my/account/send_verify_code";
        Map<String, String> p = new HashMap<String, String>();
        //  手机号码
        p.put("username", username);
        p.put("sms_type", "2");
        //  是否语音验证码
        if (is_voice_code) p.put("is_voice_code", "1");
        return new UrlParamsBean(url, p);
    }

    /**
     * Both fields are put unconditionally, null included, with no voice flag or type.
     */
    public static UrlParamsBean User_User_Quick_login(String username, String code) {
        String url = PERSION_URL + "/user/user_quick_login";
        Map<String, String> p = new HashMap<String, String>();
        //  手机号码
        p.put("username", username);
        p.put("code", code);
        return new UrlParamsBean(url, p);
    }

    /**
     * 绑定手机发送验证码
     */
    public static UrlParamsBean User_Send_Bind_Verify_code(String mobile, boolean is_voice_code) {
        // The bind-phone code uses the key mobile, not username as the other code-sending
        // factories do; the voice flag rule is the same.
        String url = PERSION_URL + "/my/bind_mobile/send_bind_phone_vertify_code";
        Map<String, String> p = new HashMap<String, String>();
        //  手机号码
        p.put("mobile", mobile);
        //  是否语音验证码
        if (is_voice_code) p.put("is_voice_code", "1");
        return new UrlParamsBean(url, p);
    }


    /**
     * 验证注册验证码
     */
    public static UrlParamsBean User_Verify_Reg_code(String username, String verify_code, String sms_type) {
        // All three fields are put unconditionally, so a null sms_type is stored as a null map
        // value.
        String url = PERSION_URL + "/user/verify_reg_code";
        Map<String, String> p = new HashMap<String, String>();
        //  手机号码
        p.put("username", username);
        //  验证码
        p.put("verify_code", verify_code);
        //  短信类型
        p.put("sms_type", sms_type);
        return new UrlParamsBean(url, p);
    }


    /**
     * 验证绑定手机验证码
     */
    public static UrlParamsBean User_Verify_bind_code(String mobile, String verify_code) {
        String url = PERSION_URL + "/my/bind_mobile/verify_bind_code";
        Map<String, String> p = new HashMap<String, String>();
        //  手机号码
        p.put("mobile", mobile);
        //  验证码
        p.put("verify_code", verify_code);
        return new UrlParamsBean(url, p);
    }


    /**
     * 注册
     */
    public static UrlParamsBean User_User_register(String username, String password) {
        // confirm, get_coupon and user_tpye are fixed at "1"; only username and password come from
        // the caller.
        String url = PERSION_URL + "/user/user_register";
        Map<String, String> p = new HashMap<String, String>();
        //  手机号码
        p.put("username", username);
        //  密码
        p.put("password", password);
        //  确认密码
        p.put("confirm", "1");
        //  是否领取注册红包
        p.put("get_coupon", "1");

        p.put("user_tpye", "1");

        return new UrlParamsBean(url, p);
    }

    /**
     * 设置昵称
     */
    public static UrlParamsBean User_Set_Nick_Name(String nick_name) {
        String url = PERSION_URL + "/user/set_nick_name";
        Map<String, String> p = new HashMap<String, String>();
        //  昵称
        p.put("nick_name", nick_name);
        return new UrlParamsBean(url, p);
    }

    /**
     * 设置个人签名
     */
    public static UrlParamsBean User_Set_Signature(String personal_signature) {
        String url = PERSION_URL + "/user/set_user_personal_info";
        Map<String, String> p = new HashMap<String, String>();
        //  个人签名
        p.put("personal_signature", personal_signature);
        return new UrlParamsBean(url, p);
    }


    /**
     * 设置当前位置
     */
    public static UrlParamsBean User_Set_Place(String province, String city, String area) {
        // All three location fields are put as given, so a null area becomes a null map value
        // instead of being dropped.
        String url = PERSION_URL + "/user/set_user_position_info";
        Map<String, String> p = new HashMap<String, String>();
        //  省份
        p.put("province", province);
        //  城市
        p.put("city", city);
        //  区县
        p.put("area", area);

        return new UrlParamsBean(url, p);
    }

    /**
     * 获取阿里云上传token
     */
    public static UrlParamsBean PubOss_Get_Aliyun_Upload_token() {
        // The upload-token request sends an empty map.
        String url = PERSION_URL + "/pub/oss/get_aliyun_upload_token";
        Map<String, String> p = new HashMap<String, String>();

        return new UrlParamsBean(url, p);
    }

    /**
     * 重置密码
     */
    public static UrlParamsBean User_User_Reset_Passwd_By_mobile(String username, String passwd, String code) {
        // The reset request sends the new password under passwd, unlike login and register, which
        // use the key password.
        String url = PERSION_URL + "/user/user_reset_passwd_by_mobile_v2";
        Map<String, String> p = new HashMap<String, String>();
        //  手机号码
        p.put("username", username);
        //  密码
        p.put("passwd", passwd);
        //   验证码
        p.put("code", code);

        return new UrlParamsBean(url, p);
    }


    /**
     * 配置文件，主域名不是线上域名时请求测试配置
     */
    public static UrlParamsBean Pub_Config_Get() {
        // Picks the config source from DO_MAIN. Only the two forms of the production base keep the
        // request on the production config path. Any other value goes to the test config address
        // and adds domain_type=1. Both targets are fixed literals, not joined onto any base field.
        Map<String, String> p = new HashMap<String, String>();
        String url;
        // the online domain; an install from before https may still keep it as http
        if (!"https://ma2.shop.example".equals(DO_MAIN) && !"http://ma2.shop.example".equals(DO_MAIN)) {
            url = "http://ma2.staging.example/pub/config/get";
            p.put("domain_type", "1");

        } else {
            url = "https://ma2.shop.example/pub/config/get";
        }


        return new UrlParamsBean(url, p);
    }

    /**
     * 判断deviceID 是否换了。
     */
    public static UrlParamsBean User_Check_Device_id() {
        String url = PERSION_URL + "/user/check_device_id";
        Map<String, String> p = new HashMap<String, String>();

        return new UrlParamsBean(url, p);
    }

    /**
     * 获取订单支付信息
     */
    public static UrlParamsBean Order_Order_Action_Get_Pay_Order_info(String order_sns) {
        // The argument is named order_sns but is sent under the singular key order_sn.
        String url = SETTMENT_URL + "/order/order_action/get_pay_order_info";
        Map<String, String> p = new HashMap<String, String>();
        //  订单号
        p.put("order_sn", order_sns);

        return new UrlParamsBean(url, p);
    }


    /**
     * 获取商品订单的订单信息（有商品数量时为秒杀）
     */
    public static UrlParamsBean Order_Order_Account_Refresh_Account_Data
    (String goods_id,
     String goods_num,
     String coupon,
     String gift_card_id) {
        // goods_id is always sent. coupon and gift_card_id are optional and dropped when empty.
        String url = SETTMENT_URL + "/order/order_account/refresh_account_data";
        Map<String, String> p = new HashMap<String, String>();
        p.put("goods_id", goods_id);

        // An empty goods_num means a normal checkout: flash_buy=0 and no goods_num key. Any
        // non-empty count marks a flash purchase, with flash_buy=1 plus goods_num. For example,
        // ("g1", "2", null, null) sends goods_id=g1, flash_buy=1 and goods_num=2.
        if (TextUtils.isEmpty(goods_num)) {
            p.put("flash_buy", "0");
        } else {
            p.put("flash_buy", "1");
            p.put("goods_num", goods_num);

        }

        if (!TextUtils.isEmpty(coupon)) {
            p.put("coupon", coupon);
        }
        if (!TextUtils.isEmpty(gift_card_id)) {
            p.put("gift_card_id", gift_card_id);
        }
        return new UrlParamsBean(url, p);
    }


    /**
     * An overseas recommendation on the index area with /v26_4; the country id goes under the key
     * country.
     */
    public static UrlParamsBean OverSea_Get_May_Like_product(String country_id, String page, String size) {
        StringBuilder dn = new StringBuilder(INDEX_URL).append(TWENTYSIX).append("/overseas/get_may_like_product");
        Map<String, String> p = new HashMap<String, String>();
        p.put("country", country_id);//国家
        p.put("page", page);//页码
        p.put("size", size);//每页数量
        return new UrlParamsBean(dn.toString(), p);
    }

    /**
     * Returns a bare address rather than a UrlParamsBean. isUseCdn picks BBGZ_CDN_URL or the cart
     * base, both ending in a slash, and the category id becomes the last path segment. For
     * example, (true, "12") gives the CDN base followed by "getCategoryIndexOne/12". A null id is
     * appended as the text "null" by StringBuilder.
     */
    public static String getCategoryIndexOne(boolean isUseCdn, String categoryId) {
        StringBuilder sb = new StringBuilder();
        if (isUseCdn) {
            sb.append(BBGZ_CDN_URL);
        } else {
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("getCategoryIndexOne");
        sb.append("/").append(categoryId);
        return sb.toString();
    }


    /**
     * Same shape and base choice as getCategoryIndexOne, with the getCategoryIndexTwo path.
     */
    public static String getCategoryIndexTwo(boolean isUseCdn, String categoryId) {
        StringBuilder sb = new StringBuilder();
        if (isUseCdn) {
            sb.append(BBGZ_CDN_URL);
        } else {
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("getCategoryIndexTwo");
        sb.append("/").append(categoryId);
        return sb.toString();
    }


    public static UrlParamsBean OverSea_Get_Oversea_Counrty_index(String country_id) {
        StringBuilder dn = new StringBuilder(INDEX_URL).append(TWENTYSIX).append("/overseas/get_oversea_country_index");
        Map<String, String> p = new HashMap<String, String>();
        p.put("country", country_id);//国家

        return new UrlParamsBean(dn.toString(), p);
    }


    /**
     * Index tabs live on the index area with /v26_4. Index_GetIndexTab and getIndexTab reach
     * differently named tab paths on other bases.
     */
    public static UrlParamsBean Index_Get_index_tab() {
        StringBuilder dn = new StringBuilder(INDEX_URL).append(TWENTYSIX).append("/m_index/get_index_tab_v2");
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(dn.toString(), p);
    }


    public static UrlParamsBean Overseas_Get_Oversea_Index_tab() {
        StringBuilder dn = new StringBuilder(LIST_URL).append(TWENTYSIX).append("/overseas/get_oversea_index_tab");
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(dn.toString(), p);
    }

    /**
     * No version segment is added; the path starts with a slash, so LIST_URL is expected without a
     * trailing one.
     */
    public static UrlParamsBean Index_GetIndexTab() {
        StringBuilder dn = new StringBuilder(LIST_URL).append("/getIndexTab");
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(dn.toString(), p);
    }

    /**
     * The recommendation and hot-sale factories below all build on LIST_URL plus /v26_4, with
     * continent ids sent under con_id.
     */
    public static UrlParamsBean M_Recommend_Product_Get_Recommend_Index_tab() {
        StringBuilder dn = new StringBuilder(LIST_URL).append(TWENTYSIX).append("/m_recommend_product/get_recommend_index_tab");
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(dn.toString(), p);
    }

    /**
     * Path-only form: the base follows isUseCdn and the type is the single trailing segment.
     */
    public static String getRecommendIndex(boolean isUseCdn, String type) {
        StringBuilder sb = new StringBuilder();
        if (isUseCdn) {
            sb.append(BBGZ_CDN_URL);
        } else {
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("getRecommendIndex");
        sb.append("/").append(type);
        return sb.toString();
    }

    /**
     * All four values become path segments in a fixed order: orderBy, conId, page, size. For
     * example, (false, "price", "3", "1", "20") yields the cart base followed by
     * "getRecommendProductList/price/3/1/20". Swapping arguments builds a different path without
     * any error.
     */
    public static String getRecommendProductList(boolean isUseCdn, String orderBy, String conId, String page, String size) {
        StringBuilder sb = new StringBuilder();
        if (isUseCdn) {
            sb.append(BBGZ_CDN_URL);
        } else {
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("getRecommendProductList");
        sb.append("/").append(orderBy);
        sb.append("/").append(conId);
        sb.append("/").append(page);
        sb.append("/").append(size);
        return sb.toString();
    }


    /**
     * Two trailing segments, category id then the hasActivity flag, each appended as given.
     */
    public static String getCategoryIndexNewProductAd(boolean isUseCdn, String categoryid, String hasActivity) {
        StringBuilder sb = new StringBuilder();
        if (isUseCdn) {
            sb.append(BBGZ_CDN_URL);
        } else {
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("getCategoryIndexNewProductAd");
        sb.append("/").append(categoryid);
        sb.append("/").append(hasActivity);

        return sb.toString();
    }

    public static UrlParamsBean M_Recommend_Product_Get_Hot_Sale_index() {
        StringBuilder dn = new StringBuilder(LIST_URL).append(TWENTYSIX).append("/m_recommend_product/get_hot_sale_index");
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(dn.toString(), p);
    }

    public static UrlParamsBean M_Recommend_Product_Get_Hot_Sale_list(String category_id, String page, String size) {
        StringBuilder dn = new StringBuilder(LIST_URL).append(TWENTYSIX).append("/m_recommend_product/get_hot_sale_list");
        Map<String, String> p = new HashMap<String, String>();
        p.put("category_id", category_id);
        p.put("page", page);
        p.put("size", size);
        return new UrlParamsBean(dn.toString(), p);
    }

    public static UrlParamsBean M_Recommend_Product_Get_Recommend_Index(String cnid) {
        StringBuilder dn = new StringBuilder(LIST_URL).append(TWENTYSIX).append("/m_recommend_product/get_continent_recommend_index");
        Map<String, String> p = new HashMap<String, String>();
        p.put("con_id", cnid);//洲ID
        return new UrlParamsBean(dn.toString(), p);
    }

    public static UrlParamsBean M_Recommend_Product_Get_Recommend_product(String cnid, String page, String size) {

        StringBuilder dn = new StringBuilder(LIST_URL).append(TWENTYSIX).append("/m_recommend_product/get_recommend_product");
        Map<String, String> p = new HashMap<String, String>();
        p.put("con_id", cnid);//洲ID
        p.put("page", page);
        p.put("size", size);

        return new UrlParamsBean(dn.toString(), p);
    }

    /**
     * The home page address has no segments; only the base differs between the CDN and the direct
     * form.
     */
    public static String Index_Get_index(boolean isUseCdn) {
        StringBuilder sb = new StringBuilder();
        if (isUseCdn) {
            sb.append(BBGZ_CDN_URL);
        } else {
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("getIndex");
        return sb.toString();
    }

    /**
     * The endorsement calls use INDEX_URL without a version segment and send the command string as
     * given.
     */
    public static UrlParamsBean EndorSement_Get_Red_pocket(String command) {
        StringBuilder dn = new StringBuilder(INDEX_URL).append("/endorsement/get_red_pocket");
        Map<String, String> p = new HashMap<String, String>();
        p.put("command", command);
        return new UrlParamsBean(dn.toString(), p);
    }

    public static UrlParamsBean EndorSement_Go_shopping(String command) {

        StringBuilder dn = new StringBuilder(INDEX_URL).append("/endorsement/go_shopping");
        Map<String, String> p = new HashMap<String, String>();
        p.put("command", command);
        return new UrlParamsBean(dn.toString(), p);
    }

    /**
     * The raider factories all build on INDEX_URL plus /v26_4.
     */
    public static UrlParamsBean M_Raider_Get_Raider_index() {

        StringBuilder dn = new StringBuilder(INDEX_URL).append(TWENTYSIX).append("/m_raider/get_raider_index");
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(dn.toString(), p);
    }

    public static UrlParamsBean M_Raider_Country_Raider_index(String country_id) {
        StringBuilder dn = new StringBuilder(INDEX_URL).append(TWENTYSIX).append("/m_raider/country_raider_index");
        Map<String, String> p = new HashMap<String, String>();
        p.put("country_id", country_id);

        return new UrlParamsBean(dn.toString(), p);
    }

    /**
     * country_id is optional, while show_type and page are always sent; the page size is fixed at
     * 10.
     */
    public static UrlParamsBean M_Raider_Country_Raider_list(String show_type, String country_id, String page) {
        StringBuilder dn = new StringBuilder(INDEX_URL).append(TWENTYSIX).append("/m_raider/get_country_raider_list");
        Map<String, String> p = new HashMap<String, String>();
        p.put("show_type", show_type);

        if (!TextUtils.isEmpty(country_id)) {
            p.put("country_id", country_id);
        }
        p.put("page", page);
        p.put("size", "10");
        return new UrlParamsBean(dn.toString(), p);
    }

    public static UrlParamsBean M_Raider_Get_Love_Raider_list(String page, String size) {
        StringBuilder dn = new StringBuilder(INDEX_URL).append(TWENTYSIX).append("/m_raider/get_love_raider_list");
        Map<String, String> p = new HashMap<String, String>();
        p.put("page", page);
        p.put("size", size);


        return new UrlParamsBean(dn.toString(), p);
    }

    /**
     * raider_id is always sent; country_id only when non-empty.
     */
    public static UrlParamsBean M_Raider_Get_Raider_detail(String raider_id, String country_id) {
        StringBuilder dn = new StringBuilder(INDEX_URL).append(TWENTYSIX).append("/m_raider/get_raider_detail");
        Map<String, String> p = new HashMap<String, String>();
        p.put("raider_id", raider_id);
        if (!TextUtils.isEmpty(country_id)) {
            p.put("country_id", country_id);
        }

        return new UrlParamsBean(dn.toString(), p);
    }

    /**
     * Same optional country rule as the detail factory, on the else-detail path.
     */
    public static UrlParamsBean M_Raider_Get_Raider_else_detail(String raider_id, String country_id) {

        StringBuilder dn = new StringBuilder(INDEX_URL).append(TWENTYSIX).append("/m_raider/get_raider_else_detail");
        Map<String, String> p = new HashMap<String, String>();
        p.put("raider_id", raider_id);
        if (!TextUtils.isEmpty(country_id)) {
            p.put("country_id", country_id);
        }

        return new UrlParamsBean(dn.toString(), p);
    }

    /**
     * raider_id and like are both passed through unchanged, null included.
     */
    public static UrlParamsBean M_Raider_Add_Love_raider(String raider_id, String like) {
        StringBuilder dn = new StringBuilder(INDEX_URL).append(TWENTYSIX).append("/m_raider/add_love_raider");
        Map<String, String> p = new HashMap<String, String>();
        p.put("raider_id", raider_id);
        p.put("like", like);

        return new UrlParamsBean(dn.toString(), p);
    }

    public static UrlParamsBean M_Raider_Get_Raider_Comment_list(String raider_id, String page, String size) {
        StringBuilder dn = new StringBuilder(INDEX_URL).append(TWENTYSIX).append("/m_raider/get_raider_comment_list");
        Map<String, String> p = new HashMap<String, String>();
        p.put("raider_id", raider_id);
        p.put("page", page);
        p.put("size", size);


        return new UrlParamsBean(dn.toString(), p);
    }

    /**
     * raider_id and comment are always sent, while reply_uid and comment_id are each dropped when
     * empty.
     */
    public static UrlParamsBean M_Raider_Add_Raider_comment(String raider_id, String comment, String reply_uid, String comment_id) {
        StringBuilder dn = new StringBuilder(INDEX_URL).append(TWENTYSIX).append("/m_raider/add_raider_comment");
        Map<String, String> p = new HashMap<String, String>();
        p.put("raider_id", raider_id);
        p.put("comment", comment);
        if (!TextUtils.isEmpty(reply_uid)) {
            p.put("reply_uid", reply_uid);
        }
        if (!TextUtils.isEmpty(comment_id)) {
            p.put("comment_id", comment_id);
        }
        return new UrlParamsBean(dn.toString(), p);
    }

    /**
     * page, size and isHot are sent as given; isHot goes under the key is_hot.
     */
    public static UrlParamsBean M_Raider_Get_Recommend_Raider_list(String page, String size, String isHot) {
        StringBuilder dn = new StringBuilder(INDEX_URL).append(TWENTYSIX).append("/m_raider/get_recomment_raider_list");
        Map<String, String> p = new HashMap<String, String>();
        p.put("page", page);
        p.put("size", size);
        p.put("is_hot", isHot);
        return new UrlParamsBean(dn.toString(), p);
    }

    /**
     * The instant purchase list is served from the cart base, with no fields.
     */
    public static UrlParamsBean Index_Get_instant_purchase() {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "instantPurchase";
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(url, p);


    }

    /**
     * Spells out "/v26_4" rather than using TWENTYSIX; country_id and page are put as given.
     */
    public static UrlParamsBean Index_Get_index_product_list(String country_id, String page) {
        String url = INDEX_URL + "/v26_4/m_index/get_index_product_list";
        Map<String, String> p = new HashMap<String, String>();
        p.put("country_id", country_id);
        p.put("page", page);
        return new UrlParamsBean(url, p);
    }


    /**
     * Despite its name, it also skips empty strings. Nothing is put when the map is null, when the
     * key is null or empty, or when the value is null or empty. For example, ("os_version", "")
     * leaves the map unchanged, while ("os_version", "10") adds it. Its only caller is
     * User_Save_user_device_info.
     */
    private static void putInMapIfNotNull(Map<String, String> map, String key, String value) {
        if (map != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * 优惠券
     */
    public static UrlParamsBean My_Coupon_Get_Coupon(String current_tab, String page, String size) {
        String url = PERSION_URL + "/my/coupon/get_coupon";
        Map<String, String> p = new HashMap<String, String>();
        //   页码
        p.put("page", page);
        //   每页数量
        p.put("size", size);
        //   优惠券状态
        p.put("current_tab", current_tab);
        return new UrlParamsBean(url, p);
    }

    /**
     * 商品详情
     */
    public static UrlParamsBean M_Product_Product_detail(String product_id) {
        // Spells out /v24 instead of using NEWURL and uses the settlement area, not the list area;
        // the product extension info below does the same.
        String url = SETTMENT_URL + "/v24/m_product/product_detail";
        Map<String, String> p = new HashMap<String, String>();
        p.put("product_id", product_id);


        return new UrlParamsBean(url, p);
    }


    /**
     * 读取商品的扩展信息
     */
    public static UrlParamsBean Product_Get_price_Ext_info(String product_id, String goods_id) {
        String url = SETTMENT_URL + "/v24/m_product/get_product_ext_info";
        Map<String, String> p = new HashMap<String, String>();
        p.put("product_id", product_id);
        p.put("goods_id", goods_id);
        return new UrlParamsBean(url, p);
    }


    /**
     * “购物车”-“宝贝结算”
     */
    public static UrlParamsBean Order_Order_Account_Refresh_Account_data
    (String coupon,
     String gift_card_id,
     String goods_str
    ) {
        // Its name differs from Order_Order_Account_Refresh_Account_Data only in the case of its
        // last letter, and it targets the m_order_account v2 path. goods_str is always sent,
        // coupon and gift card only when non-empty, and unlike the single-goods refresh it sends
        // no flash_buy flag.
        String url = SETTMENT_URL + "/order/m_order_account/refresh_account_data_v2";
        Map<String, String> p = new HashMap<String, String>();
        if (!TextUtils.isEmpty(coupon)) {
            p.put("coupon", coupon);
        }

        if (!TextUtils.isEmpty(gift_card_id)) {
            p.put("gift_card_id", gift_card_id);
        }

        p.put("goods_str", goods_str);

        return new UrlParamsBean(url, p);
    }

    /**
     * 添加喜欢
     */
    public static UrlParamsBean My_Love_Add_love(String origin_id, String origin) {
        // origin_id and origin are sent as given. The batch version below uses a different key for
        // the ids.
        String url = PERSION_URL + "/my/love/add_love";
        Map<String, String> p = new HashMap<String, String>();
        //  喜欢ID
        p.put("origin_id", origin_id);
        p.put("origin", origin);

        return new UrlParamsBean(url, p);
    }


    /**
     * Same path as the cached Cart_Update_cart field, with goods_id and goods_num in the map.
     */
    public static UrlParamsBean Cart_Update_cart(String goods_id, String goods_num) {
        String url = SETTMENT_URL + "/m_cart/update_cart";
        Map<String, String> p = new HashMap<String, String>();
        //   商品ID
        p.put("goods_id", goods_id);
        //   商品数量
        p.put("goods_num", goods_num);

        return new UrlParamsBean(url, p);

    }


    /**
     * The cart count comes from the cart base, with no fields.
     */
    public static UrlParamsBean Cart_Count_cart() {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "countCart";
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(url, p);
    }


    /**
     * 获取U付信息。
     */
    public static UrlParamsBean Pay_Pay_Upmp_Get_Pay_info(String order_sn, String saleType) {
        // Unlike the cached field of the same name, this goes to BBGZ_PAY_URL_NEW. saleType is its
        // only optional field.
        String url = BBGZ_PAY_URL_NEW + "pay/UpmpPayInfo";

        Map<String, String> p = new HashMap<String, String>();
        //  订单号
        p.put("order_sn", order_sn);
        if (!TextUtils.isEmpty(saleType))
        p.put("saleType", saleType);

        return new UrlParamsBean(url, p);
    }

    /**
     * 获取支付宝支付信息。
     */
    public static UrlParamsBean Pay_Pay_Ws_Get_Alipay_info(String order_sn, String saleType) {
        // check_pay_time=1 is always added here and in the Huabei variant, but not in the Upmp,
        // Wx, wallet or Yibao backup pay factories.
        String url = BBGZ_PAY_URL_NEW + "pay/AliPayInfo";

        Map<String, String> p = new HashMap<String, String>();
        //  订单号
        p.put("order_sn", order_sn);
        if (!TextUtils.isEmpty(saleType))
        p.put("saleType", saleType);
        p.put("check_pay_time", "1");

        return new UrlParamsBean(url, p);
    }


    /**
     * 获取花呗的支付信息。
     */
    public static UrlParamsBean Pay_Pay_Huabei_Get_Alipay_info(String order_sn, String hb_fq_num, String saleType) {
        // hb_fq_num is put as given, even when null, while saleType is dropped when empty.
        String url = BBGZ_PAY_URL_NEW + "pay/AliHBPayInfo";

        Map<String, String> p = new HashMap<String, String>();
        //  订单号
        p.put("order_sn", order_sn);
        p.put("check_pay_time", "1");
        //  花呗期数
        p.put("hb_fq_num", hb_fq_num);
        if (!TextUtils.isEmpty(saleType))
        p.put("saleType", saleType);
        return new UrlParamsBean(url, p);
    }


    /**
     * 微信支付
     */
    public static UrlParamsBean Pay_Pay_Wx_Get_Wxpay_info(String order_sn, String saleType) {
        // Same layout as the other pay-base factories: order_sn always, saleType only when
        // non-empty.
        String url = BBGZ_PAY_URL_NEW + "pay/WxPayInfo";

        Map<String, String> p = new HashMap<String, String>();
        //  订单号
        p.put("order_sn", order_sn);
        if (!TextUtils.isEmpty(saleType))
        p.put("saleType", saleType);

        return new UrlParamsBean(url, p);
    }

    /**
     * 微信支付
     */
    public static UrlParamsBean Pay_Pay_Payease_Get_Wxpay_info(String order_sn) {
        // Payease pay info stays on the settlement area and takes no saleType.
        String url = SETTMENT_URL + "/pay/pay_payease/get_pay_info";

        Map<String, String> p = new HashMap<String, String>();
        //  订单号
        p.put("order_sn", order_sn);

        return new UrlParamsBean(url, p);
    }

    /**
     * 获取BG_wallet支付所需信息
     */
    public static UrlParamsBean Pay_Get_BgWallet_info(String order_sn, String saleType) {
        // Wallet pay uses a qb path on the pay base, with the usual optional saleType.
        String url = BBGZ_PAY_URL_NEW + "qb/PayInfo";

        Map<String, String> p = new HashMap<String, String>();
        //  订单号
        p.put("order_sn", order_sn);
        if (!TextUtils.isEmpty(saleType))
        p.put("saleType", saleType);
        return new UrlParamsBean(url, p);
    }


    /**
     * 批量添加喜欢
     */
    public static UrlParamsBean My_Love_Batch_add_love(String origin_id, String origin) {
        // Sends the ids under origin_id_str, whereas My_Love_Add_love uses origin_id.
        String url = PERSION_URL + "/my/love/batch_add_love";
        Map<String, String> p = new HashMap<String, String>();
        //  喜欢ID
        p.put("origin_id_str", origin_id);
        p.put("origin", origin);


        return new UrlParamsBean(url, p);
    }

    /**
     * 品牌消息 -- 接口
     */
    public static UrlParamsBean My_Message_Index(String page, String size) {
        String url = PERSION_URL + "/my/message/index";
        Map<String, String> p = new HashMap<String, String>();
        //  页码
        p.put("page", page);
        //  每页数量
        p.put("size", size);

        return new UrlParamsBean(url, p);
    }

    /**
     * 品牌消息 -- 删除消息
     */
    public static UrlParamsBean My_Del_message(String m_id) {
        String url = PERSION_URL + "/my/message/del_message";
        Map<String, String> p = new HashMap<String, String>();
        //  消息ID
        p.put("m_id", m_id);

        return new UrlParamsBean(url, p);
    }

    /**
     * 用户分享
     */
    public static UrlParamsBean Share_Add_share(String origin_id, String origin_type, String ext) {
        // All three fields are put unconditionally, so a null ext is stored as a null map value.
        String url = PERSION_URL + "/share/add_share";
        Map<String, String> p = new HashMap<String, String>();
        //  来源ID
        p.put("origin_id", origin_id);
        //  分享平台
        p.put("origin_type", origin_type);
        //  扩展信息
        p.put("ext", ext);

        return new UrlParamsBean(url, p);
    }


    /**
     * 获取活动的产品列表
     */
    public static UrlParamsBean Get_Activity_Product_List_v2(String activity_id, String page) {
        // Spells out /v24 on LIST_URL. No page size is sent, unlike getActivityProductList, which
        // fixes 12.
        String url = LIST_URL + "/v24/m_product/get_activity_product_list";
        Map<String, String> p = new HashMap<String, String>();
        //  活动ID
        p.put("activity_id", activity_id);
        //  页码
        p.put("page", page);

        return new UrlParamsBean(url, p);
    }

    /**
     * goods_id is optional, so a stock notice can be requested for a product without naming a
     * variant.
     */
    public static UrlParamsBean M_Product_Stock_notic(String product_id, String goodid) {
        String url = SETTMENT_URL + "/v24/m_product/stock_notic";
        Map<String, String> p = new HashMap<String, String>();
        //  商品ID
        p.put("product_id", product_id);
        //  SKU ID，可选
        if (!TextUtils.isEmpty(goodid))
            p.put("goods_id", goodid);

        return new UrlParamsBean(url, p);
    }

    /**
     * Brand / 品牌列表索引
     */
    public static UrlParamsBean Brand_Get_Brand_list() {
        // Same address as the cached Brand_Get_Brand_list field, with an empty map.
        String url = BBGZ_OTHER_URL + "/brand/get_brand_list";
        Map<String, String> p = new HashMap<String, String>();

        return new UrlParamsBean(url, p);
    }

    /**
     * Path-only brand list; only the base changes with isUseCdn.
     */
    public static String getBrandList(boolean isUseCdn) {
        StringBuilder sb = new StringBuilder();
        if (isUseCdn) {
            sb.append(BBGZ_CDN_URL);
        } else {
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("getBrandList");
        return sb.toString();
    }

    /**
     * Brand / 品牌首页
     */
    public static UrlParamsBean Brand_Get_Brand_index() {
        String url = BBGZ_OTHER_URL + "/brand/get_brand_index";
        Map<String, String> p = new HashMap<String, String>();

        return new UrlParamsBean(url, p);
    }


    /**
     * 发布秀秀
     */
    public static UrlParamsBean Mzone_Show_Action_Add_show(String order_sn,
                                                           String image_info,
                                                           String product_id,
                                                           String content,
                                                           String topic_str) {

        // Every field is optional and dropped when empty, so an empty call still posts to
        // add_show, with no fields.
        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_show_action/add_show";
        Map<String, String> p = new HashMap<String, String>();
        if (!TextUtils.isEmpty(order_sn)) p.put("order_sn", order_sn);
        if (!TextUtils.isEmpty(image_info)) p.put("image_info", image_info);
        if (!TextUtils.isEmpty(product_id)) p.put("product_id", product_id);
        if (!TextUtils.isEmpty(content)) p.put("content", content);
        if (!TextUtils.isEmpty(topic_str)) p.put("topic_str", topic_str);


        return new UrlParamsBean(url, p);
    }


    /**
     * 三方用户注册
     */
    public static UrlParamsBean User_Union_user_register
    (String name, String avatar, String gender, String token, String openId, String site) {
        // get_coupon is always 1. The other identity fields are optional, and openId goes under
        // the lower-case key openid. This uses the _v2 path, while the cached
        // User_Union_user_register field holds the path without the suffix.
        String url = PERSION_URL + "/user/union_user_register_v2";
        Map<String, String> p = new HashMap<String, String>();

        p.put("get_coupon", "1");

        if (!TextUtils.isEmpty(name)) p.put("name", name);
        if (!TextUtils.isEmpty(site)) p.put("site", site);
        if (!TextUtils.isEmpty(avatar)) p.put("avatar", avatar);
        if (!TextUtils.isEmpty(gender)) p.put("gender", gender);
        if (!TextUtils.isEmpty(token)) p.put("token", token);
        if (!TextUtils.isEmpty(openId)) p.put("openid", openId);

        return new UrlParamsBean(url, p);
    }

    /**
     * 三方用户注册并绑定手机
     */
    public static UrlParamsBean User_Union_user_bind_register(String mobile,
                                                              String passwd,
                                                              String verify_code,
                                                              String name,
                                                              String avatar,
                                                              String gender,
                                                              String token,
                                                              String openId,
                                                              String site) {
        // Same path as User_Union_user_register, adding mobile, passwd and verify_code when
        // present. Every caller field is optional, so with the phone fields empty the request
        // holds the same keys the plain register factory would send.
        String url = PERSION_URL + "/user/union_user_register_v2";
        Map<String, String> p = new HashMap<String, String>();

        p.put("get_coupon", "1");

        if (!TextUtils.isEmpty(mobile)) p.put("mobile", mobile);
        if (!TextUtils.isEmpty(passwd)) p.put("passwd", passwd);
        if (!TextUtils.isEmpty(verify_code)) p.put("verify_code", verify_code);

        if (!TextUtils.isEmpty(name)) p.put("name", name);
        if (!TextUtils.isEmpty(avatar)) p.put("avatar", avatar);
        if (!TextUtils.isEmpty(gender)) p.put("gender", gender);
        if (!TextUtils.isEmpty(token)) p.put("token", token);
        if (!TextUtils.isEmpty(openId)) p.put("openid", openId);

        if (!TextUtils.isEmpty(site)) p.put("site", site);
        return new UrlParamsBean(url, p);
    }

    /**
     * 绑定 手机号码
     *  mobile    手机号
     *  passwd    密码
     *  verify_code  验证码
     */
    public static UrlParamsBean User_Union_Bind_Phone(String mobile,
                                                              String passwd,
                                                              String verify_code
                                                              ) {
        // Each of the three fields is dropped when empty.
        String url = PERSION_URL + "/my/bind_mobile/user_bind_phone_set_passwd";
        Map<String, String> p = new HashMap<String, String>();

        if (!TextUtils.isEmpty(mobile)) p.put("mobile", mobile);
        if (!TextUtils.isEmpty(passwd)) p.put("passwd", passwd);
        if (!TextUtils.isEmpty(verify_code)) p.put("verify_code", verify_code);
        return new UrlParamsBean(url, p);
    }

    /**
     * 保存 手机号码
     */
    public static UrlParamsBean User_Union_Save_Phone(String mobile ,String verify_code
                                                  ) {
        // Saves the phone with its code; both are dropped when empty.
        String url = PERSION_URL + "/my/bind_mobile/user_set_bind_phone";
        Map<String, String> p = new HashMap<String, String>();

        if (!TextUtils.isEmpty(mobile)) p.put("mobile", mobile);
        if (!TextUtils.isEmpty(verify_code)) p.put("verify_code", verify_code);
        return new UrlParamsBean(url, p);
    }
    /**
     * 检查用户
     */
    public static UrlParamsBean User_Union_Check_User(String openId, String sit) {
        // The sit argument is sent under the key site, and openId under openid.
        String url = PERSION_URL + "/my/bind_mobile/check_union_user_info";
        Map<String, String> p = new HashMap<String, String>();

        if (!TextUtils.isEmpty(openId)) p.put("openid", openId);
        if (!TextUtils.isEmpty(sit)) p.put("site", sit);
        return new UrlParamsBean(url, p);
    }

    /**
     * 获取最近浏览过的商品
     */
    public static UrlParamsBean Show_Action_Get_History_product(String page) {

        // Recently viewed products use a fixed page size of 20.
        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_show_action/get_history_product";
        Map<String, String> p = new HashMap<String, String>();

        p.put("page",page);
        p.put("size","20");

        return new UrlParamsBean(url, p);
    }

    /**
     * 获取我喜欢的商品
     */
    public static UrlParamsBean My_Love_Get_love(String page) {

        // type and new_activity are fixed at 1, with a page size of 20.
        String url = PERSION_URL + "/my/love/get_love";
        Map<String, String> p = new HashMap<String, String>();
        p.put("page",page);
        p.put("size","20");
        p.put("type","1");
        p.put("new_activity","1");


        return new UrlParamsBean(url, p);
    }

    /**
     * 获取show的评论
     */
    public static UrlParamsBean Get_Show_Comment_List(String page,String size,String show_id) {

        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_comment/get_show_comment_list";
        Map<String, String> p = new HashMap<String,String>();
        p.put("page",page);
        p.put("size",size);
        p.put("show_id",show_id);


        return new UrlParamsBean(url, p);
    }
    /**
     * 首页扩展广告
     */
    public static UrlParamsBean Index_Get_Ext_ad() {

        // Uses NEWURL, the /v24 segment, on the index area.
        String url = INDEX_URL+NEWURL + "/m_index/get_ext_ad";
        Map<String, String> p = new HashMap<String,String>();


        return new UrlParamsBean(url, p);
    }


    /*
    * 获取推荐的show
    */
    public static UrlParamsBean Show_Show_action_Get_show_recommend() {

        // Same address as the cached field of this name, with an empty map.
        String url = FIND_URL + "/show/show_action/get_show_recommend";
        Map<String, String> p = new HashMap<String,String>();


        return new UrlParamsBean(url, p);
    }
    /**
     * 获取标签关联的品牌
     */
    public static UrlParamsBean Tag_Get_Brand_By_Tag(String page,String size,String tag_id,String cb_tag_id) {

        // Both tag ids are always sent, with a caller-chosen page and size.
        // Mzone_Tag_Get_Brand_By_tag reaches the same path with size fixed at 20.
        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_tag/get_brand_by_tag";
        Map<String, String> p = new HashMap<String,String>();
        p.put("page",page);
        p.put("size",size);
        p.put("tag_id",tag_id);
        p.put("cb_tag_id",cb_tag_id);


        return new UrlParamsBean(url, p);
    }

    /**
     * 标签的信息。
     */
    public static UrlParamsBean Get_Tag_Detail(String tag_id,String cb_tag_id) {

        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_tag/get_tag_detail";
        Map<String, String> p = new HashMap<String,String>();

        p.put("tag_id",tag_id);
        p.put("cb_tag_id",cb_tag_id);

        return new UrlParamsBean(url, p);
    }

    /**
     * 获取话题详情
     * @param topic_id 话题ID
     */
    public static UrlParamsBean Get_Topic_Detail(String topic_id) {

        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_topic/get_topic_detail";
        Map<String, String> p = new HashMap<String,String>();
        p.put("topic_id",topic_id);

        return new UrlParamsBean(url, p);
    }

    /**
     * 热门标签列表
     */
    public static UrlParamsBean Get_Tag_List(String page,String size) {

        String url = BBGZ_SHOW_PHOTO_URL+"/mzone_tag/get_tag_list";
        Map<String,String> p = new HashMap<String, String>();

        p.put("page",page);
        p.put("size",size);
        p.put("is_hot","1");

        return new UrlParamsBean(url,p);
    }

    /**
     * 获取话题（空参数不提交）
     */
    public static UrlParamsBean Get_Topic_List(String page,String size,String from_showphoto)  {


        // All three fields are optional and dropped when empty.
        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_topic/get_topic_for_show";

        Map<String,String> p = new HashMap<String,String>();
        if (!TextUtils.isEmpty(page)) p.put("page",page);
        if (!TextUtils.isEmpty(size)) p.put("size",size);
        if (!TextUtils.isEmpty(from_showphoto)) p.put("from_showphoto",from_showphoto);
        return new UrlParamsBean(url,p);
    }
    /**
     * 话题获奖用户列表
     */
    public static UrlParamsBean Get_Prize_List(String topic_id,String page,String size)  {


        // The topic, user and like lists below all live on the fixed show host, with page and size
        // sent as given.
        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_topic/get_prize_user_list";

        Map<String,String> p = new HashMap<String,String>();
        p.put("topic_id",topic_id);
        p.put("page",page);
        p.put("size",size);

        return new UrlParamsBean(url,p);

    }

    /**
     * 获取热门话题
     */
    public static UrlParamsBean Get_Hot_Topic_List(String page,String size)  {

        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_topic/get_topic_list";

        Map<String,String> p = new HashMap<String,String>();
        p.put("page",page);
        p.put("size",size);

        return new UrlParamsBean(url,p);

    }
    /**
     * 获取热门用户
     */
    public static UrlParamsBean Get_Hot_User_List(String page,String size)  {

        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_user/get_hot_user";

        Map<String,String> p = new HashMap<String,String>();
        p.put("page",page);
        p.put("size",size);

        return new UrlParamsBean(url,p);

    }

    /**
     * 获取点赞的列表
     */
    public static UrlParamsBean Get_Show_User_Zan(String show_id,String page,String size)  {

        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_show_action/get_show_user_zan_list";

        Map<String,String> p = new HashMap<String,String>();
        p.put("page",page);
        p.put("size",size);
        p.put("show_id",show_id);

        return new UrlParamsBean(url,p);

    }


    /**
     * The show home page: get_index_v2 on the fixed show host, with an empty map.
     */
    public static UrlParamsBean Mzone_Index_Get_index() {

        // 获取秀秀主页

        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_index/get_index_v2";

        Map<String,String> p = new HashMap<String,String>();
        return new UrlParamsBean(url,p);

    }

    /**
     * The followed-shows page uses a fixed page size of 8.
     */
    public static UrlParamsBean Mzone_Foucs_Get_Focus_Show_index(String page) {
        // 关注的秀

        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_focus/get_focus_show_index";

        Map<String,String> p = new HashMap<String,String>();
        p.put("page",page);
        p.put("size","8");
        return new UrlParamsBean(url,p);

    }


    /**
     * Show list with a page size of 8. getSunPicData uses the same path and adds product_id.
     */
    public static UrlParamsBean Mzone_Index_Get_Show_list(String page) {

        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_index/get_show_list";

        Map<String,String> p = new HashMap<String,String>();
        p.put("page",page);
        p.put("size","8");
        return new UrlParamsBean(url,p);

    }

    public static UrlParamsBean getSunPicData(String page,String productId) {

        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_index/get_show_list";

        Map<String,String> p = new HashMap<String,String>();
        p.put("page",page);
        p.put("size","8");
        p.put("product_id",productId);
        return new UrlParamsBean(url,p);

    }


    /**
     * 点赞
     */
    public static UrlParamsBean Mzone_Show_Action_Add_zan(String show_id) {

        // Like and unlike go to the cart base, not to the show host that serves the show lists.
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "everyoneShow/banner/add_zan";

        Map<String,String> p = new HashMap<String,String>();
        p.put("show_id",show_id);


        return new UrlParamsBean(url,p);

    }



    /**
     * 取消点赞
     */
    public static UrlParamsBean Mzone_Show_Action_Cancle_zan(String show_id) {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "everyoneShow/banner/cancel_zan";

        Map<String,String> p = new HashMap<String,String>();
        p.put("show_id",show_id);

        return new UrlParamsBean(url,p);

    }


    /**
     * 获取show
     */
    public static UrlParamsBean Mzone_Show_Action_Show_Detail(String show_id) {



        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_show_action/show_detail";

        Map<String,String> p = new HashMap<String,String>();
        p.put("show_id",show_id);


        return new UrlParamsBean(url,p);

    }


    /**
     * 添加关注
     * object_id => 用户ID 或 标签ID
     * object_type => 关注的类型
     */
    public static UrlParamsBean Mzone_Focus_Add_focus(String object_id, String object_type) {

        // A generic follow where the caller chooses object_type, whereas
        // Attention_Attention_Action_Add_attention fixes it; unfollow below mirrors this.
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "everyoneShow/banner/add_focus";

        Map<String,String> p = new HashMap<String,String>();
        p.put("object_id",object_id);
        p.put("object_type",object_type);

        return new UrlParamsBean(url,p);

    }

    /**
     * 取消关注
     * object_id => 用户ID 或 标签ID
     * object_type => 关注的类型
     */
    public static UrlParamsBean Mzone_Focus_Cancle_focus(String object_id, String object_type) {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "everyoneShow/banner/cancel_focus";

        Map<String,String> p = new HashMap<String,String>();
        p.put("object_id",object_id);
        p.put("object_type",object_type);

        return new UrlParamsBean(url,p);

    }



    /**
     * 添加评论
     */
    public static UrlParamsBean Mzone_Comments_Add_Comments(String show_id, String comment, String reply_uid, String comment_id) {

        // show_id and comment are always sent; the reply fields are each dropped when empty.
        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_comment/add_comment";

        Map<String,String> p = new HashMap<String,String>();
        p.put("show_id",show_id);
        p.put("comment",comment);
        if (!TextUtils.isEmpty(reply_uid)) p.put("reply_uid",reply_uid);
        if (!TextUtils.isEmpty(comment_id)) p.put("comment_id",comment_id);

        return new UrlParamsBean(url,p);

    }





    /**
     * 获取话题下的show
     */
    public static UrlParamsBean Mzone_Topic_Get_Show(String topic_id, String page, String show_type,String pageSize) {

        // The caller's pageSize is sent under the key size.
        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_topic/get_topic_show_list";

        Map<String,String> p = new HashMap<String,String>();
        p.put("topic_id",topic_id);
        p.put("show_type",show_type);
        p.put("page",page);
        p.put("size",pageSize);

        return new UrlParamsBean(url,p);

    }

    /**
     * The three tag factories share tag_id, cb_tag_id and page but fix sizes of 8, 8 and 20.
     */
    public static UrlParamsBean Mzone_Tag_Get_Product_By_tag(String tag_id, String page,String cb_tag_id) {
        // 标签关联商品列表
        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_tag/get_product_by_tag";

        Map<String,String> p = new HashMap<String,String>();
        p.put("tag_id",tag_id);
        p.put("cb_tag_id",cb_tag_id);
        p.put("page",page);
        p.put("size","8");

        return new UrlParamsBean(url,p);

    }
    public static UrlParamsBean Mzone_Tag_Get_Show_By_tag(String tag_id, String page,String cb_tag_id) {
        // 标签关联show列表
        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_tag/get_show_by_tag";

        Map<String,String> p = new HashMap<String,String>();
        p.put("tag_id",tag_id);
        p.put("page",page);
        p.put("cb_tag_id",cb_tag_id);
        p.put("size","8");

        return new UrlParamsBean(url,p);

    }
    public static UrlParamsBean Mzone_Tag_Get_Brand_By_tag(String tag_id, String page,String cb_tag_id) {
        // 标签关联品牌列表
        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_tag/get_brand_by_tag";

        Map<String,String> p = new HashMap<String,String>();
        p.put("tag_id",tag_id);
        p.put("page",page);
        p.put("cb_tag_id",cb_tag_id);
        p.put("size","20");

        return new UrlParamsBean(url,p);

    }



    /**
     * uid and show_id are both sent as given.
     */
    public static UrlParamsBean Mzone_Show_Action_Del_show(String uid,String show_id) {
        // 删除show
        String url = BBGZ_SHOW_PHOTO_URL + "/mzone_show_action/del_show";

        Map<String,String> p = new HashMap<String,String>();
        p.put("uid",uid);
        p.put("show_id",show_id);
        return new UrlParamsBean(url,p);

    }

    /**
     * 消息中心首页
     */
    public static UrlParamsBean My_Message_Index_v2() {


        // The message center calls all run on PERSION_URL; the index and total-count calls send
        // empty maps.
        String url = PERSION_URL + "/my/message_center/index_v2";

        Map<String,String> p = new HashMap<String,String>();
        return new UrlParamsBean(url,p);

    }

    /**
     * 获取消息总数
     */
    public static UrlParamsBean My_Message_Get_Total_Message_num() {


        String url = PERSION_URL + "/my/message_center/get_total_message_num";

        Map<String,String> p = new HashMap<String,String>();
        return new UrlParamsBean(url,p);

    }


    /**
     * 获取系统消息列表
     */
    public static UrlParamsBean My_Message_Get_System_Message_list(String page, String size) {

        String url = PERSION_URL + "/my/message_center/get_system_message_list";

        Map<String,String> p = new HashMap<String,String>();
        p.put("page",page);
        p.put("size",size);
        return new UrlParamsBean(url,p);

    }


    /**
     * 获取消息列表
     */
    public static UrlParamsBean My_Message_Get_Message_list(String type,String page, String size) {


        // type, page and size are all put unconditionally.
        String url = PERSION_URL + "/my/message_center/get_message_list";

        Map<String,String> p = new HashMap<String,String>();
        p.put("page",page);
        p.put("size",size);
        p.put("type",type);

        return new UrlParamsBean(url,p);

    }
    /**
     * 删除消息
     */
    public static UrlParamsBean My_Message_Del_Message_all(String origin_type) {

        String url = PERSION_URL + "/my/message_center/del_message_all";

        Map<String,String> p = new HashMap<String,String>();

        p.put("origin_type",origin_type);
        return new UrlParamsBean(url,p);

    }

    /**
     * 阅读消息
     */
    public static UrlParamsBean My_Message_Read_Message
    (String id, String from_user, String operate_type) {

        // All three fields are put as given.
        String url = PERSION_URL + "/my/message_center/read_message";

        Map<String,String> p = new HashMap<String,String>();
        p.put("id",id);
        p.put("from_user",from_user);
        p.put("operate_type",operate_type);

        return new UrlParamsBean(url,p);

    }


    /**
     * 获取易宝支付信息
     */
    public static UrlParamsBean Pay_Pay_Yibao_Get_Pay_info(String order_sn) {
        // Same name as the cached field, but built from SETTMENT_URL rather than DO_MAIN.
        String url = SETTMENT_URL+"/pay/pay_yibao/get_pay_info";

        Map<String,String> p = new HashMap<String,String>();
        p.put("order_sn",order_sn);
        return new UrlParamsBean(url,p);

    }

    /**
     * A backup route on the pay base: order_sn always, saleType when non-empty.
     */
    public static UrlParamsBean Pay_Pay_Yibao_Get_Pay_info_backup
       (String order_sn,String saleType) {
        String url = BBGZ_PAY_URL_NEW+"pay/YB";

        Map<String,String> p = new HashMap<String,String>();
        p.put("order_sn",order_sn);
        if (!TextUtils.isEmpty(saleType))
            p.put("saleType", saleType);

        return new UrlParamsBean(url,p);

    }

    /**
     * Rebuilds the cached endpoint fields from the current base values. Code that reassigns a
     * public base such as FIND_URL or BBGZ_NEW_SHOPPING_CAR_URL must call this afterwards, or the
     * cached fields keep the old host. It neither reads the stored settings again nor recomputes
     * the area bases. Every field the static block sets is reassigned here except
     * Pay_Pay_Yibao_Get_Pay_info and the two fixed OAuth addresses, none of which depends on a
     * value reload could change.
     */
    public static void reload() {

        {
            // The order of lines in this block does not matter: each line reads only base fields,
            // and none of them is assigned here except BBGZ_CONFIG_URL, which no line reads.
            BBGZ_CONFIG_URL = DO_MAIN;

            Show_Show_Action_Get_One_show = FIND_URL + "/show/show_action/get_one_show";
            Show_Show_action_Add_show = FIND_URL + "/show/show_action/add_show";
            Show_Show_Action_Get_alert = FIND_URL + "/show/show_action/get_alert";
            Show_Show_action_Get_order_show = FIND_URL + "/show/show_action/get_order_show";
            Show_Show_action_Get_user_show = BBGZ_SHOW_PHOTO_URL + "/mzone_user/get_user_index";
            Show_Show_action_Get_Zan_show = BBGZ_SHOW_PHOTO_URL + "/mzone_user/get_zan_show_list";
            Show_Show_action_Get_show_recommend = FIND_URL + "/show/show_action/get_show_recommend";
            Show_Show_action_Get_attention_show = PERSION_URL + "/show/show_action/get_attention_show";
            Pub_Upload_Upload_Pic = PERSION_URL + "/pub/upload/upload_pic";
            Cart_Get_cart = SETTMENT_URL + "/m_cart/get_cart";
            My_Order_detail = PERSION_URL + "/my/order/detail";
            Category_Get_category_nav = BBGZ_OTHER_URL + "/category/get_category_nav";
            My_Love_Get_love = PERSION_URL + "/my/love/get_love";
            Order_Order_Account_acount = SETTMENT_URL + "/order/m_order_account/account_v3";
            Cart_Query_cart = SETTMENT_URL + "/m_cart/query_cart";
            Cart_Edit_cart = SETTMENT_URL + "/m_cart/edit_cart";
            Cart_Update_cart = SETTMENT_URL + "/m_cart/update_cart";
            Order_Order_Action_Create_order = SETTMENT_URL + "/order/m_order_action/create_order_v4";
            My_Gift_card_Check_gift_card = SETTMENT_URL + "/my/gift_card/check_gift_card";
            My_Account_Verify_user_mobile = PERSION_URL + "/my/account/verify_user_mobile";
            My_Account_Verify_mobile_code = PERSION_URL + "/my/account/verify_mobile_code";
            User_Union_user_register = PERSION_URL + "/user/union_user_register";
            Cart_Del_cart = SETTMENT_URL + "/m_cart/del_cart";
            My_Account_User_modify_passwd = PERSION_URL + "/my/account/user_modify_passwd";
            My_Coupon_Bind_coupon = SETTMENT_URL + "/my/coupon/bind_coupon";
            Comment_Add_comment = PERSION_URL + "/comment/add_comment";
            Comment_Get_Comment = SETTMENT_URL + "/comment/get_comment_v2";
            Article_Get_Article = PERSION_URL + "/article/get_article";
            Article_detail = PERSION_URL + "/article/detail";
            My_Account_Verify_invite = DO_MAIN + "/my/account/verify_invite";
            My_Baby_grow_Get_baby_grow = PERSION_URL + "/my/baby_grow/get_baby_grow";
            My_Baby_grow_Add_baby_grow_v2 = PERSION_URL + "/my/baby_grow/add_baby_grow_v2";
            Pub_Upload_Upload_log = BBGZ_OTHER_URL + "/pub/upload/upload_log";
            Pub_Notice_Pull = BBGZ_OTHER_URL + "/pub/notice/pull";
            Brand_Get_Brand_list = BBGZ_OTHER_URL + "/brand/get_brand_list";
            My_Order_Get_express_v2 = PERSION_URL + "/my/order/get_express_v2";
            Order_Order_action_Confirm_order = PERSION_URL + "/order/m_order_action/confirm_order";
            Product_Params_V2 = SETTMENT_URL + "/product/params_v2";
            Product_Get_price_stock_v2 = DO_MAIN + "/product/get_price_stock_v2";
            Order_Identity_Upload_image = SETTMENT_URL + "/order/identity/upload_image";
            Order_Identity_Get_Indentity_list = SETTMENT_URL + "/order/identity/get_identity_list";
            Order_Identity_Add_Indentity = SETTMENT_URL + "/order/identity/add_identity";
            Order_Identity_Edit_Indentity = SETTMENT_URL + "/order/identity/edit_identity";
            Order_Identity_Del_Indentity = SETTMENT_URL + "/order/identity/del_identity";
            Attention_Attention_Action_Add_attention= BBGZ_NEW_SHOPPING_CAR_URL+"everyoneShow/banner/add_focus";
            Attention_Attention_Action_Del_attention= BBGZ_NEW_SHOPPING_CAR_URL+"everyoneShow/banner/cancel_focus";

            Attention_Attention_Get_focus_user_list = BBGZ_SHOW_PHOTO_URL + "/mzone_focus/get_focus_user_list";

            Attention_Attention_Get_focus_tag_list = BBGZ_SHOW_PHOTO_URL + "/mzone_focus/get_focus_tag_list";

            Attention_Attention_Action_Get_fans = BBGZ_SHOW_PHOTO_URL + "/mzone_focus/get_fans_user_list";

            Attention_Attention_Action_Get_attention = PERSION_URL + "/attention/attention_action/get_attention";

            My_Account_Index = PERSION_URL + "/my/account/index_v3";
            User_Get_gift = PERSION_URL + "/user/get_gift_coupon";
            Share_Add_share = PERSION_URL + "/share/add_share";
            Search_Get_Product_By_tag = LIST_URL + TWENTYSIX + "/search/get_product_by_tag";

            Pay_Pay_Upmp_Get_Pay_info = SETTMENT_URL + "/pay/pay_upmp/get_pay_info";

            Attention_Attention_action_Upload_contacts = FIND_URL + "/attention/attention_action/upload_contacts";
            My_Intergral_index = PERSION_URL + "/my/integral/index";
            My_Integral_Consume_integral = PERSION_URL + "/my/integral/consume_integral";
            User_Check_login = PERSION_URL + "/user/check_login";
            My_Love_Batch_add_love = PERSION_URL + "/my/love/batch_add_love";
            My_Order_Get_order_v2 = PERSION_URL + "/my/order/get_order_v4";

            My_Order_Get_order_all_waitpay = PERSION_URL + "/my/order/get_wait_pay";
            Applist_Get = DO_MAIN + "/applist/get";
            My_Booking_Cancle_booking = PERSION_URL + "/my/booking/del_booking";
            User_User_register_test = PERSION_URL + "/user/test_send";
            My_Account_Save_user_info = PERSION_URL + "/my/account/save_user_info";

            Cart_Query_cart_v2 = SETTMENT_URL + "/m_cart/query_cart";
            {
                User_Binding_App_push = PERSION_URL + "/user/binding_app_push";

            }
            Upload_Batch_Upload_Pic = UP_LOAD + "/upload/batch_upload_pic";

            Mzon_Tag_Get_Tag_data = BBGZ_SHOW_PHOTO_URL + "/mzone_tag/get_tag_data";
            Mzon_User_Get_Sticker =  BBGZ_SHOW_PHOTO_URL+"/mzone_user/get_sticker";

            Order_OrderAccount = BBGZ_NEW_SHOPPING_CAR_URL+"order/orderAccountV2";//购物车结算订单
        }


    }










    /**
     * When share_code is non-empty, it is appended to the URL as a shareCode query parameter
     * exactly as given, so it must already be valid in a query string. goodsId and goodsNum go in
     * the map. An empty code gives the same result as the two-argument overload.
     */
    public static UrlParamsBean Shoppinc_car_addCar(String goodsId, String goodsNum, String share_code) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("addCart");
        if(!TextUtils.isEmpty(share_code)){
            sb.append("?shareCode=").append(share_code);

        }
        Map<String, String> p = new HashMap<String, String>();
        //  商品id
        p.put("goodsId",goodsId);
        //  商品数量
        p.put("goodsNum",goodsNum);

        return new UrlParamsBean(sb.toString(), p);
    }

    /**
     * The two-argument form, with no share code in the address.
     */
    public static UrlParamsBean Shoppinc_car_addCar(String goodsId, String goodsNum) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("addCart");

        Map<String, String> p = new HashMap<String, String>();
        //  商品id
        p.put("goodsId",goodsId);
        //  商品数量
        p.put("goodsNum",goodsNum);

        return new UrlParamsBean(sb.toString(), p);
    }
    public static UrlParamsBean getUserBehavior(String product_id) {

        String url = BBGZ_NEW_SHOPPING_CAR_URL + "getUserBehavior";
        Map<String, String> p = new HashMap<String, String>();
        p.put("product_id",product_id);
        return new UrlParamsBean(url, p);
    }
    /**
     * Removal by goodsId. Set, check and uncheck below also live on the cart base and send their
     * goods under the key goodsId.
     */
    public static UrlParamsBean Shoppinc_car_delCar( String goodsId) {

        String url = BBGZ_NEW_SHOPPING_CAR_URL + "delCart";

        Map<String, String> p = new HashMap<String, String>();
        //  商品id
        p.put("goodsId",goodsId);

        return new UrlParamsBean(url, p);
    }

    public static UrlParamsBean Shoppinc_car_setCar( String goodsId,String goodsNum) {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "setCart";

        Map<String, String> p = new HashMap<String, String>();
        //  商品id
        p.put("goodsId",goodsId);
        //  商品数量
        p.put("goodsNum",goodsNum);

        return new UrlParamsBean(url, p);
    }

    /**
     * With type true the whole cart is selected and goodsId is ignored; with false only that goods
     * id is sent. For example, ("g7", false) sends goodsId=g7, while ("g7", true) sends type=all.
     */
    public static UrlParamsBean Shoppinc_car_checkCar( String goodsId, boolean type) {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "checkCart";

        Map<String, String> p = new HashMap<String, String>();
        //  全选时传 type，否则传商品id
        if(type){
            p.put("type","all");
        }else{
            p.put("goodsId",goodsId);
        }


        return new UrlParamsBean(url, p);
    }

    /**
     * Makes the same choice as Shoppinc_car_checkCar, but on uncheckCart.
     */
    public static UrlParamsBean Shoppinc_car_uncheckCar( String goodsId, boolean type) {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "uncheckCart";

        Map<String, String> p = new HashMap<String, String>();
        //  全不选时传 type，否则传商品id
        if(type){
            p.put("type","all");
        }else{
            p.put("goodsId",goodsId);
        }

        return new UrlParamsBean(url, p);
    }

    /**
     * Loads the cart through getCartDataV2, with no fields.
     */
    public static UrlParamsBean Shoppinc_car_getCarData() {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "getCartDataV2";

        Map<String, String> p = new HashMap<String, String>();


        return new UrlParamsBean(url, p);
    }


    /**
     * The gift selection is a JSON string built by the caller and sent under giftGoodsStr;
     * Shoppinc_car_SetGiftGoods uses the same key.
     */
    public static UrlParamsBean Shoppinc_car_RefreshCartActivityGiftGoods(String json) {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "refreshCartActivityGiftGoods";

        Map<String, String> p = new HashMap<String, String>();
        p.put("giftGoodsStr",json);

        return new UrlParamsBean(url, p);
    }

    public static UrlParamsBean Shoppinc_car_SetGiftGoods(String json) {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "setGiftGoods";

        Map<String, String> p = new HashMap<String, String>();
        p.put("giftGoodsStr",json);

        return new UrlParamsBean(url, p);
    }


    /**
     * goodsId is sent only together with a non-empty goodsNum, so an empty count sends no goods
     * fields at all, even if goodsId was given. flushbuy is always put, null included, and the
     * gift card and coupon ids are optional. For example, ("1", "g2", null, null, "1") sends
     * goodsId=g2, goodsNum=1 and flushbuy=1.
     */
    public static UrlParamsBean Order_OrderAccount
            (String flushbuy,String goodsId,String couponId,String giftCardId,String goodsNum) {
        String url = BBGZ_NEW_SHOPPING_CAR_URL+"order/orderAccountV2";
        Map<String, String> p = new HashMap<String, String>();
        //  商品id 商品数量
        if(!TextUtils.isEmpty(goodsNum)){
            p.put("goodsId",goodsId);
            p.put("goodsNum",goodsNum);
        }
        //  是否是秒杀
        p.put("flushbuy",flushbuy);
        //  礼品卡ID
        if(!TextUtils.isEmpty(giftCardId))
            p.put("giftCardId",giftCardId);

        //  优惠券ID
        if(!TextUtils.isEmpty(couponId))
            p.put("couponId",couponId);

        return new UrlParamsBean(url, p);
    }


    /**
     * Follows the same goods rule as Order_OrderAccount and sends flushbuy under order_type.
     * addressId is always included, null or not, and identity, billType, couponId and giftCard are
     * each dropped when empty.
     */
    public static UrlParamsBean Order_OrderCreate(String flushbuy,String addressId,String identity,String billType,String couponId,String giftCard,String goodsNum,String goodsId,String share_code) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("order/orderCreateV2");
        // A non-empty share code rides in the URL as a shareCode query parameter exactly as given,
        // as in Shoppinc_car_addCar.
        if(!TextUtils.isEmpty(share_code)){
            sb.append("?shareCode=").append(share_code);
        }

        Map<String, String> p = new HashMap<String, String>();
        //  商品id 商品数量
        if(!TextUtils.isEmpty(goodsNum)){
            p.put("goodsId",goodsId);
            p.put("goodsNum",goodsNum);
        }
        //  订单类型
        p.put("order_type",flushbuy);
        //  收货地址ID
        p.put("addressId",addressId);
        //  身份证信息
        if(!TextUtils.isEmpty(identity))
        p.put("identity",identity);

        p.put("payType","0");
        //  发票类型
        if(!TextUtils.isEmpty(billType))
            p.put("billType",billType);

            //  优惠券ID
        if(!TextUtils.isEmpty(couponId))
                p.put("couponId",couponId);
        //  礼品卡
        if(!TextUtils.isEmpty(giftCard))
            p.put("giftCard",giftCard);
        p.put("referer","2");
        p.put("referer","2");
        return new UrlParamsBean(sb.toString(), p);
    }




    /**
     * The product detail address, with the product id as the last segment; proDetailT and
     * proDetail differ only in the path name.
     */
    public static String Detail_ProDetailT(boolean isUseCdn, String product_id) {
        StringBuilder sb = new StringBuilder();
        if(isUseCdn){
            sb.append(BBGZ_CDN_URL);
        }else{
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("proDetailT").append("/").append(product_id);
        return sb.toString();
    }

    public static String Detail_ProDetail(boolean isUseCdn, String product_id) {
        StringBuilder sb = new StringBuilder();
        if(isUseCdn){
            sb.append(BBGZ_CDN_URL);
        }else{
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("proDetail").append("/").append(product_id);
        return sb.toString();
    }

    /**
     * goods_id is optional, so the index can be requested for the product alone.
     */
    public static UrlParamsBean Detail_ProIndex( String product_id,String goods_id) {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "proIndex";
        Map<String, String> p = new HashMap<String, String>();


        p.put("product_id",product_id);
        if(!TextUtils.isEmpty(goods_id))
            p.put("goods_id",goods_id);

        return new UrlParamsBean(url, p);
    }

    /**
     * 同国家同品类销量排行（排除当前商品）
     */
    public static UrlParamsBean Search_Get_resultV26(String country_id, String category_id,String productId) {

        // The three-argument overload: same address as the search, but different keys,
        // from_country_id and erp_category_id. It fixes the sort to sold_number descending and
        // sends no page or size. All three ids are put unconditionally.
        StringBuilder dn;

        dn = new StringBuilder(LIST_URL).append(TWENTYSIX);


        dn.append("/search/search_result_v26");
        Map<String, String> params = new HashMap<String, String>();

        params.put("from_country_id", country_id);


        params.put("erp_category_id", category_id);
        params.put("ignore_product_id", productId);
        params.put("sortby", "sold_number" );
        params.put("sortby_mode", "desc");



        return new UrlParamsBean(dn.toString(), params);

    }

    /**
     * The page size is fixed at 12 here.
     */
    public static UrlParamsBean getActivityProductList(String activity_id, String page) {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "getActivityProductList";
        Map<String, String> p = new HashMap<String, String>();
        //  活动ID
        p.put("activity_id", activity_id);
        //  页码
        p.put("page", page);
        p.put("size", "12");
        return new UrlParamsBean(url, p);
    }

    public static UrlParamsBean RefreshCartActivityProductList(String goodsId) {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "refreshCartActivityProductList";
        Map<String, String> p = new HashMap<String, String>();
        //  商品id
        p.put("goodsId", goodsId);
        return new UrlParamsBean(url, p);
    }






    /**
     * A five-part path: proComment, then product id, has_pic, page and pageSize in that order,
     * each appended as given.
     */
    public static String ProComment(boolean isUseCdn, String product_id, String has_pic,String page,String pageSize) {
        StringBuilder sb = new StringBuilder();
        if(isUseCdn){
            sb.append(BBGZ_CDN_URL);
        }else{
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("proComment").append("/").append(product_id).append("/").append(has_pic).append("/").append(page)
                .append("/").append(pageSize);
        return sb.toString();
    }

    /**
     * eid and aid are both sent, with size fixed at 10; the product list below sends eid only.
     */
    public static UrlParamsBean getVideoDetail(String page,String eid,String aid) {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "videoDetail";
        Map<String, String> p = new HashMap<String, String>();
        p.put("page", page);
        p.put("size", "10");
        p.put("eid", eid);
        p.put("aid", aid);
        return new UrlParamsBean(url, p);
    }
    public static UrlParamsBean getVideoProductList(String page,String eid) {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "videoProductList";
        Map<String, String> p = new HashMap<String, String>();
        p.put("page", page);
        p.put("size", "10");
        p.put("eid", eid);
        return new UrlParamsBean(url, p);
    }


    /**
     * The page is the only variable segment, and the final segment is fixed at 10;
     * getLiveSquareAnchorList follows the same pattern.
     */
    public static String getLiveSquareVideoList(boolean isUseCdn, String page) {
        StringBuilder sb = new StringBuilder();
        if(isUseCdn){
            sb.append(BBGZ_CDN_URL);
        }else{
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("videoList")
                .append("/").append(page)
                .append("/")
                .append("10");

        return sb.toString();
    }
    public static String getLiveSquareAnchorList(boolean isUseCdn,String page) {
        StringBuilder sb = new StringBuilder();
        if(isUseCdn){
            sb.append(BBGZ_CDN_URL);
        }else{
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("anchorList")
                .append("/").append(page)
                .append("/")
                .append("10");
        return sb.toString();
    }

    public static UrlParamsBean getToken() {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "getUserToken";
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(url, p);
    }

    public static UrlParamsBean getCartProduct() {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "getCartProduct";
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(url, p);
    }
    /**
     * Overloads getActivity(boolean). This one builds eventList, then categoryId, then page, then
     * 10, so the category comes before the page even though page is the earlier argument.
     */
    public static String getActivity(boolean isUseCdn,String page,String categoryId) {
        StringBuilder sb = new StringBuilder();
        if(isUseCdn){
            sb.append(BBGZ_CDN_URL);
        }else{
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("eventList")
                .append("/").append(categoryId)
                .append("/").append(page)
                .append("/").append("10");
        return sb.toString();
    }

    /**
     * The trailing segment is fixed at 20, after type and page.
     */
    public static String getBgRecommendProduct(boolean isUseCdn,String type,String page) {

        Map<String, String> p = new HashMap<String, String>();

        StringBuilder sb = new StringBuilder();
        if (isUseCdn) {
            sb.append(BBGZ_CDN_URL);
        } else {
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("getBgRecommendProduct")
                .append("/").append(type).append("/").append(page).append("/").append("20");
        return sb.toString();


    }

    /**
     * page is sent as given, with size fixed at 20.
     */
    public static UrlParamsBean getGuessLikeProducts(String page) {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "getGuessLikeProducts";
        Map<String, String> p = new HashMap<String, String>();
        p.put("page", page);
        p.put("size", "20");
        return new UrlParamsBean(url, p);
    }


    /**
     * Seven segments in a fixed order: category, zhouid, orderBy, sortByMode, hasActivity, page,
     * size. A null value is appended as the text "null" rather than skipped.
     */
    public static String getCategoryIndexNewProduct(boolean isUseCdn,String categoryId,String zhouid,String orderBy,String sortByMode,String hasActivity,String page,String size) {
        StringBuilder sb = new StringBuilder();
        if(isUseCdn){
            sb.append(BBGZ_CDN_URL);
        }else{
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("getCategoryIndexNewProduct")
                .append("/").append(categoryId)
                .append("/").append(zhouid)
                .append("/").append(orderBy)
                .append("/").append(sortByMode)
                .append("/").append(hasActivity)
                .append("/").append(page)
                .append("/").append(size);
        return sb.toString();
    }
    /**
     * Path-only, with no segments; getIndexTab below has the same shape.
     */
    public static String getWord(boolean isUseCdn) {
        StringBuilder sb = new StringBuilder();
        if(isUseCdn){
            sb.append(BBGZ_CDN_URL);
        }else{
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("getWord");
        return sb.toString();
    }
    public static String getIndexTab(boolean isUseCdn) {
        StringBuilder sb = new StringBuilder();
        if(isUseCdn){
            sb.append(BBGZ_CDN_URL);
        }else{
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("getIndexTab");
        return sb.toString();
    }

    /**
     * The order list and express flow ads are under my/ on the cart base and send empty maps.
     */
    public static UrlParamsBean getOrderListAd() {
        Map<String, String> p = new HashMap<String, String>();
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("my/getOrderListAd");
        return new UrlParamsBean(sb.toString(), p);
    }
    public static UrlParamsBean getExpressFlowAd() {
        Map<String, String> p = new HashMap<String, String>();
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("my/getExpressFlowAd");
        return new UrlParamsBean(sb.toString(), p);
    }

    public static UrlParamsBean getIndexLive() {

        String url = BBGZ_NEW_SHOPPING_CAR_URL + "getIndexAnchor";
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(url, p);
    }
    public static String getActivity(boolean isUseCdn) {
        StringBuilder sb = new StringBuilder();
        if(isUseCdn){
            sb.append(BBGZ_CDN_URL);
        }else{
            sb.append(BBGZ_NEW_SHOPPING_CAR_URL);
        }
        sb.append("getAdBlackFriday");
        return sb.toString();
    }

    /**
     * The country, brand and category lists for the everyoneShow section send empty maps.
     */
    public static UrlParamsBean getCountries() {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "everyoneShow/banner/country";
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(url, p);
    }
    public static UrlParamsBean getBrands() {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "everyoneShow/banner/brand";
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(url, p);
    }
    /**
     * The keyword becomes a raw path segment, so callers must pass text that is already valid in a
     * path; a slash in it would add a segment. The same applies to the sibling search builders and
     * fuzzyMatch.
     */
    public static String searchUserResult(String keyWord,String page,String size) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("searchUserResult")
                .append("/").append(keyWord)
                .append("/").append(page)
                .append("/").append(size);
        return sb.toString();
    }
    public static String searchShowResult(String keyWord,String page,String size) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("searchShowResult")
                .append("/").append(keyWord)
                .append("/").append(page)
                .append("/").append(size);
        return sb.toString();
    }
    /**
     * The brand id comes before the keyword in the path, even though the keyword is the first
     * argument.
     */
    public static String searchShowBrandResult(String keyWord, String brandid,String page,String size) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("searchShowBrandResult")
                .append("/").append(brandid)
                .append("/").append(keyWord)
                .append("/").append(page)
                .append("/").append(size);
        return sb.toString();
    }
    public static String searchGoodProductResult(String keyWord,String page,String size) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("searchGoodProductResult")
                .append("/").append(keyWord)
                .append("/").append(page)
                .append("/").append(size);
        return sb.toString();
    }
    public static String fuzzyMatch(String keyWord) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("fuzzyMatch")
                .append("/").append(keyWord);
        return sb.toString();
    }

    public static UrlParamsBean getCategorys() {
        String url = BBGZ_NEW_SHOPPING_CAR_URL + "everyoneShow/banner/cat";
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(url, p);
    }

    /**
     * The page is the only variable segment, and the final segment is fixed at 12.
     */
    public static String getSpecial(String page) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("everyoneShow/banner/special")
                .append("/").append(page)
                .append("/").append("12");
        return sb.toString();
    }

    /**
     * type chooses one of four profile paths, country, cat, special or brand, and showId is
     * appended after it. For example, ("42", "cat") gives the cart base followed by
     * "everyoneShow/banner/cat_detail_profile/42". Any other type, null included, matches no
     * branch, so showId follows the base directly.
     */
    public static UrlParamsBean getCountryDetail(String showId,String type) {
        String str = "";
        if("country".equals(type)){
            str = "everyoneShow/banner/country_detail_profile/";
        }else if("cat".equals(type)){
            str = "everyoneShow/banner/cat_detail_profile/";
        }else if("special".equals(type)){
            str = "everyoneShow/banner/special_detail_profile/";
        }else if("brand".equals(type)){
            str = "everyoneShow/banner/brand_detail_profile/";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append(str)
                .append(showId);
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(sb.toString(), p);
    }
    /**
     * Makes the same four-way type choice as getCountryDetail, but on the _detail_show paths.
     * sortId and page follow as further segments, and the last segment is fixed at 10. brand_id is
     * put into the map as given, null included.
     */
    public static UrlParamsBean getCountryDetailSunList(String showId,String sortId,String brandId,String page,String type) {
        StringBuilder sb = new StringBuilder();
        String str = "";
        if("country".equals(type)){
            str = "everyoneShow/banner/country_detail_show/";
        }else if("cat".equals(type)){
            str = "everyoneShow/banner/cat_detail_show/";
        }else if("special".equals(type)){
            str = "everyoneShow/banner/special_detail_show/";
        }else if("brand".equals(type)){
            str = "everyoneShow/banner/brand_detail_show/";
        }
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append(str)
                .append(showId)
                .append("/").append(sortId)
                .append("/").append(page)
                .append("/").append("10");
        Map<String, String> p = new HashMap<String, String>();
        p.put("brand_id", brandId);
        return new UrlParamsBean(sb.toString(), p);
    }
    /**
     * The product counterpart of getCountryDetailSunList: it uses the _detail_product paths with
     * the same segment order and brand_id rule.
     */
    public static UrlParamsBean getCountryDetailProductList(String showId,String sortId,String brandId,String page,String type) {
        StringBuilder sb = new StringBuilder();
        String str = "";
        if("country".equals(type)){
            str = "everyoneShow/banner/country_detail_product/";
        }else if("cat".equals(type)){
            str = "everyoneShow/banner/cat_detail_product/";
        }else if("special".equals(type)){
            str = "everyoneShow/banner/special_detail_product/";
        }else if("brand".equals(type)){
            str = "everyoneShow/banner/brand_detail_product/";
        }
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append(str)
                .append(showId)
                .append("/").append(sortId)
                .append("/").append(page)
                .append("/").append("10");
        Map<String, String> p = new HashMap<String, String>();
        p.put("brand_id", brandId);
        return new UrlParamsBean(sb.toString(), p);
    }
    /**
     * The show id is the single trailing segment, with an empty map.
     */
    public static UrlParamsBean getShowDetail(String show_id) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("showDetail/")
                .append(show_id);
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(sb.toString(), p);
    }

    /**
     * showDetailT, followed by the show id, page and a fixed 10.
     */
    public static UrlParamsBean getShowDetailMore(String show_id,String page) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("showDetailT/").append(show_id)
                .append("/").append(page)
                .append("/").append("10");
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(sb.toString(), p);
    }

    public static UrlParamsBean getHotTopicList(String page) {

        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("getTopicList/")
                .append(page)
                .append("/").append("10");
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(sb.toString(), p);
    }

    /**
     * topic_id goes both into the path and into the map.
     */
    public static UrlParamsBean getTopicDetail(String topic_id) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("getTopicDetail/")
                .append(topic_id);

        Map<String, String> p = new HashMap<String, String>();
        p.put("topic_id",topic_id);
        return new UrlParamsBean(sb.toString(), p);
    }






    public static String everyoneShow() {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("everyoneShow");
        return sb.toString();
    }

    /**
     * Segments in order: type, page, size.
     */
    public static String showList(String type,String page,String size) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("showList")
                .append("/").append(type)
                .append("/").append(page)
                .append("/").append(size);
        return sb.toString();
    }
    public static String getFxIndexTab() {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("getFxIndexTab");
        return sb.toString();
    }
    public static String getFxIndex(String type) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("getFxIndex").append("/").append(type);
        return sb.toString();
    }

    public static String getFxShowList(String page,String size) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("getFxShowList").append("/").append(page).append("/").append(size);
        return sb.toString();
    }
    /**
     * All three identity fields go as given.
     */
    public static UrlParamsBean getVerifyIdCard(String identityId,String imageFace,String imageBack) {

        String url = BBGZ_NEW_SHOPPING_CAR_URL + "verifyIdCard";

        Map<String, String> p = new HashMap<String, String>();
        p.put("identityId",identityId);
        p.put("imageFace",imageFace);
        p.put("imageBack",imageBack);
        return new UrlParamsBean(url, p);
    }

    /**
     * The argument is spelled indentityName but sent under identityName; the edit factory below
     * does the same and adds identityId.
     */
    public static UrlParamsBean getAddIdCard(String indentityName,String identityNum,String imageFace,String imageBack) {

        String url = BBGZ_NEW_SHOPPING_CAR_URL + "addIdentity";

        Map<String, String> p = new HashMap<String, String>();
        p.put("identityName",indentityName);
        p.put("identityNum",identityNum);
        p.put("imageFace",imageFace);
        p.put("imageBack",imageBack);
        return new UrlParamsBean(url, p);
    }

    public static UrlParamsBean getEditorIdcard(String indentityName,String identityNum,String imageFace,String imageBack,String identityId) {

        String url = BBGZ_NEW_SHOPPING_CAR_URL + "editIdentity";

        Map<String, String> p = new HashMap<String, String>();
        p.put("identityName", indentityName);
        p.put("identityNum", identityNum);
        p.put("imageFace", imageFace);
        p.put("imageBack", imageBack);
        p.put("identityId",identityId);
        return new UrlParamsBean(url, p);
    }

    /**
     * fromUid becomes the last path segment; takeCoupon below has the same shape.
     */
    public static String takeRedPoket(String fromUid) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("takeRedPoket").append("/").append(fromUid);
        return sb.toString();
    }

    public static String takeCoupon(String fromUid) {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("takeCoupon").append("/").append(fromUid);
        return sb.toString();
    }

    public static String openShare() {
        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("openShare");
        return sb.toString();
    }

    /**
     * The tag is sent under the key lianjin.
     */
    public static UrlParamsBean getInfoForBg(String tag) {

        String url = BBGZ_NEW_SHOPPING_CAR_URL + "getInfoForBg";
        Map<String, String> p = new HashMap<String, String>();
        p.put("lianjin", tag);
        return new UrlParamsBean(url, p);
    }

    /**
     * The order number is the trailing segment under my/getOrderDetail on the cart base, with an
     * empty map. This is separate from the cached My_Order_detail field on PERSION_URL.
     */
    public static UrlParamsBean getOrderDetail(String order_sn) {

        StringBuilder sb = new StringBuilder();
        sb.append(BBGZ_NEW_SHOPPING_CAR_URL).append("my/getOrderDetail/").append(order_sn);
        Map<String, String> p = new HashMap<String, String>();
        return new UrlParamsBean(sb.toString(), p);
    }



}
