/*
 * Lists the user's saved ID cards fetched from the server and lets the user add, edit, delete or
 * verify them, or pick one and return it to the caller. requestData loads the list into mCards and
 * the adapter. Adding and editing open AddIdCardActivity for a result under IDCARD_RESULT_CODE,
 * and onActivityResult stores the returned card id and reloads. Delete and verify each send their
 * own request, and a delete reloads the list after any reply. The isClickInfoCanReturn flag, read
 * from the launching intent, decides whether rows show a check button and whether tapping a row or
 * going back sets a result; idcardId holds the selected card across all these paths.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.IdCardBean;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.BBGZRequest;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.UploadLogUtil;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.elrono.android.sdk.V1BaseAdapter;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class IdCardManagerActivity extends BaseActivity {

    private TitleLayout title;

    private ListView cards;

    /**
     * id card list adapter
     *
     */
    private class ThisAdapter extends V1BaseAdapter<IdCardBean> {
        public ThisAdapter(Context context) {
            super(context);
        }

        /**
         * Binds one row and reuses convertView when given. Every listener is set again on each
         * bind, so each one captures this call's idCard and position rather than those of the row
         * the view showed before.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.idcard_listview_item_layout, parent, false);
            }
            final TextView name = BaseViewHolder.get(convertView, R.id.tv_name);
            final TextView tv_id_card = BaseViewHolder.get(convertView, R.id.tv_id_card);
            RadioButton rBtnAddressCheck = BaseViewHolder.get(convertView, R.id.rBtnAddressCheck);
            final TextView iBtnAddressEditor = BaseViewHolder.get(convertView, R.id.iBtnAddressEditor);
            final TextView btnDeleteIdCard = BaseViewHolder.get(convertView, R.id.btnDeleteIdCard);
            final TextView authentication = BaseViewHolder.get(convertView, R.id.authentication);
            LinearLayout checked = BaseViewHolder.get(convertView, R.id.rl_check_idcard);
            final IdCardBean idCard = getItem(position);

            // In selection mode both branches set the check state, because a recycled row would
            // otherwise keep a check from another card; only the row whose id equals idcardId is
            // checked. Outside selection mode the button is hidden, and the flag does not change
            // during the activity.
            if (isClickInfoCanReturn) {
                if (!TextUtils.isEmpty(idcardId) && idcardId.equals(idCard.id)) {
                    rBtnAddressCheck.setChecked(true);
                } else {
                    rBtnAddressCheck.setChecked(false);
                }
            } else {
                rBtnAddressCheck.setVisibility(View.GONE);
            }

            // Only the exact string "1" counts as verified, and "1".equals also handles a null
            // is_valid, which shows the re-verify label.
            setAuthenticationState("1".equals(idCard.is_valid), authentication);
            authentication.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"1".equals(idCard.is_valid)) {// 没有认证，去认证
                        authentication(idCard.id, idCard, authentication);
                    }
                }
            });
            String text = idCard.identity_id;
            // The row shows the number after CommonUtils.IdCardReplace, not the raw identity_id;
            // the editor below still receives the raw value.
            String s = CommonUtils.IdCardReplace(text);
            name.setText(idCard.real_name);
            tv_id_card.setText(s);
            iBtnAddressEditor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mActivity, "1112", ImmutableMap.of("click_num", "点击编辑"));

                    // Edit mode passes the card's current fields plus from_edit=true; the reply
                    // returns to onActivityResult under the same request code as adding.
                    Intent intent = new Intent(mActivity, AddIdCardActivity.class);
                    intent.putExtra("real_name", idCard.real_name);
                    intent.putExtra("identity_id", idCard.identity_id);
                    intent.putExtra("face_url", idCard.identity_pic_face);
                    intent.putExtra("back_url", idCard.identity_pic_back);
                    intent.putExtra("id", idCard.id);
                    intent.putExtra("from_edit", true);
                    startActivityForResult(intent, IDCARD_RESULT_CODE);
                }
            });
            btnDeleteIdCard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mActivity, "1112", ImmutableMap.of("click_num", "选择身份证信息页-左滑身份证信息出现删除"));

                    // One dialog instance is shared by all rows, so its OK and Cancel listeners
                    // are replaced each time it opens, and OK acts on the card whose row opened
                    // it.
                    dialog.setContent("确认是否删除身份证信息？");
                    dialog.show();
                    dialog.getBtnCancel().setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getBtnOK().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mActivity, "1112", ImmutableMap.of("click_num", "选择身份证信息页-点击删除"));
                            dialog.dismiss();
                            // The card is removed from mCards at this row's position and the
                            // adapter redrawn at once; delIdcard then reloads the list from the
                            // server whatever the reply.
                            delIdcard(idCard.id);
                            mCards.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            checked.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mActivity, "1112", ImmutableMap.of("click_num", "选择身份证信息页-勾选一个身份证信息"));
                    // Only in selection mode does a row tap return a result: idcardId plus name_s
                    // built as real name, a space, then the processed number, for example "A" and
                    // "X" give "A X".
                    if (isClickInfoCanReturn) {
                        Intent intent = new Intent();
                        intent.putExtra("idcardId", idCard.id);

                        String s = CommonUtils.IdCardReplace(idCard.identity_id);
                        intent.putExtra("name_s", idCard.real_name + " " + s);

                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
            return convertView;
        }
    }

    private ThisAdapter adapter;

    /**
     * Holds the last list parsed by requestData; null before the first successful parse, and it
     * keeps its previous value if parsing throws before the assignment.
     */
    private ArrayList<IdCardBean> mCards;
    private Button addNewIdCard;

    private EmptyView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private DeleteAddressDialog dialog;
    /**
     * The selected card id, set from the launching intent, replaced by the "card_id" that
     * AddIdCardActivity returns, and set to "-1" when the selected card is deleted.
     */
    private String idcardId;
    /**
     * Label sent back as name_s on back; it is set only from AddIdCardActivity's result, so it
     * stays null when the selection came only from the launching intent.
     */
    private String peopleCardId;
    /**
     * Set once an add or edit returns RESULT_OK, and never cleared; while true, an empty list no
     * longer opens the add page automatically.
     */
    public boolean isFromAddIdCard = false;
    public static final int IDCARD_RESULT_CODE = 1011;
    /**
     * Defaults to true, so without the extra the page behaves as a picker.
     */
    private boolean isClickInfoCanReturn = true;
    public static final String Extra_IS_Click_Return = "is_return";//从购物车，或我的页面进入不需要返回数据，为true，代表可以返回数据，false代表不返回数据
    /**
     * addnewaddress button background
     */
    private View vAddAddressBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the flag already holds the intent's value for any code run
        // during creation; a missing extra gives true.
        isClickInfoCanReturn = getIntent().getBooleanExtra(Extra_IS_Click_Return, true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_idcard_manager;
    }

    @Override
    protected void initView() {
        title = fViewById(R.id.title);
        cards = fViewById(R.id.lv_idcard);
        refreshLayout = fViewById(R.id.swipeLayout);
        emptyView = fViewById(R.id.tv_empty_idcard_lay);
        vAddAddressBg = fViewById(R.id.vAddAddressBg);
        dialog = new DeleteAddressDialog(mActivity);
        idcardId = getIntent().getStringExtra("idcardId");// idcardId为参数传过来的，没有参数就为null，有的话就是选中该id
        addNewIdCard = (Button) findViewById(R.id.btnAddAddress);
    }

    /**
     * In selection mode an empty list returns "-1" so the caller knows no card can be chosen.
     * Otherwise a result is set only when idcardId is non-empty; after the selected card is
     * deleted it is "-1", which is returned with name_s.
     */
    @Override
    public void onBackPressed() {
        if(isClickInfoCanReturn){
            if (mCards == null || mCards.size() == 0) {//没有身份证信息不能选择，需回到订单页面
                Intent intent = new Intent();
                intent.putExtra("idcardId", "-1");
                setResult(RESULT_OK, intent);
            } else {
                if (!TextUtils.isEmpty(idcardId)) {
                    Intent intent = new Intent();
                    intent.putExtra("idcardId", idcardId);
                    intent.putExtra("name_s", peopleCardId);
                    setResult(RESULT_OK, intent);
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void initData() {
        // The title's back button applies the same result rules as onBackPressed before finishing.
        title.setBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isClickInfoCanReturn){
                    if (mCards == null || mCards.size() == 0) {//没有身份证信息不能选择，需回到订单页面
                        Intent intent = new Intent();
                        intent.putExtra("idcardId", "-1");
                        setResult(RESULT_OK, intent);
                    } else {
                        if (!TextUtils.isEmpty(idcardId)) {
                            Intent intent = new Intent();
                            intent.putExtra("idcardId", idcardId);
                            intent.putExtra("name_s", peopleCardId);
                            setResult(RESULT_OK, intent);
                        }
                    }
                    finish();
                }
                finish();
            }
        });
        adapter = new ThisAdapter(mActivity);

        emptyView.setTopImageRes(R.drawable.no_id_card);
        emptyView.setMiddleText("还没有身份证信息");

        //加个底部空白视图，让列表底部空出来
        View v = new View(mActivity);
        // Footer height is 60 dp converted to pixels by MeasureUtil.dip2px for this activity.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(mActivity, 60));
        v.setLayoutParams(layoutParams);
        cards.addFooterView(v);
        cards.setEmptyView(emptyView);

        //下拉刷新
        refreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);

        cards.setAdapter(adapter);
        // First load; later loads come from pull-to-refresh, add or edit results, and deletes.
        requestData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful add or edit reloads the list; when data is null the previous selection
        // and label are kept.
        if (resultCode == RESULT_OK && requestCode == IDCARD_RESULT_CODE) {
            isFromAddIdCard = true;
            if (data != null) {
                idcardId = data.getStringExtra("card_id");
                peopleCardId = data.getStringExtra("name_s");
            }
            requestData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isFresh;

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MobclickAgent.onEvent(mActivity, "1112", ImmutableMap.of("click_num", "下拉刷新"));
                // isFresh is never reset, so after the first pull-to-refresh an empty list will
                // not open the add page again while this activity lives.
                isFresh = true;
                requestData();
            }
        });

        addNewIdCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1112", ImmutableMap.of("click_num", "选择身份证信息页-点击新增身份证信息"));
                startActivityForResult(new Intent(mActivity, AddIdCardActivity.class), IDCARD_RESULT_CODE);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * list 身份证数据
     */
    private void requestData() {
        // Shows both the loading view and the refresh spinner; the error and response callbacks
        // each turn both off before anything else.
        showLoading();
        refreshLayout.setRefreshing(true);
        BBGZNetParams params = new BBGZNetParams();
        BBGZRequest request = new BBGZRequest(Request.Method.GET, NI.Order_Identity_Get_Indentity_list, params.getParams(), new BBGZRequest.CallBackListener() {
            // Filled through returnUrl and used only in the error logs uploaded below.
            String url;

            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                refreshLayout.setRefreshing(false);
                dismissLoading();
                try {
                    Gson gson = new Gson();
                    JsonObject data = gson.fromJson(response, JsonObject.class);
                    String msg;
                    int code = data.get("code").getAsInt();
                    switch (code) {
                        case 1:
                            try {
                                Type type = new TypeToken<ArrayList<IdCardBean>>() {
                                }.getType();
                                // The cards sit under data.list, parsed as an ArrayList of
                                // IdCardBean; a failure here is only printed and leaves mCards
                                // unchanged.
                                mCards = (ArrayList<IdCardBean>) gson.fromJson(data.get("data").getAsJsonObject().get("list"), type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // An empty or null list opens the add page unless this load follows an
                            // add or edit result or a refresh; a non-empty list shows the add
                            // button and its background, and this method never hides them again.
                            if (mCards == null || mCards.size() == 0) {
                                //没有身份证信息，且不是新增返回或下拉刷新，就进入新增页面
                                if (!isFromAddIdCard && !isFresh) {
                                    startActivityForResult(new Intent(mActivity, AddIdCardActivity.class), IDCARD_RESULT_CODE);
                                }
                            } else {
                                addNewIdCard.setVisibility(View.VISIBLE);
                                vAddAddressBg.setVisibility(View.VISIBLE);
                            }
                            // The adapter receives mCards as is, including null when no list has
                            // been parsed.
                            adapter.setDatas(mCards);
                            break;
                        // Code 0 carries a server message to show; any other code besides 1 shows
                        // a generic toast and uploads an error log with the request URL and
                        // parameters.
                        case 0:
                            msg = data.get("msg").getAsString();
                            ToastAlone.show(mApplication, msg);
                            break;
                        default:
                            ToastAlone.show(mApplication, "其他问题");
                            UploadLogUtil.uploadV1BBInterfaceError(NI.Order_Identity_Get_Indentity_list, url, params.toString(), "其他问题");
                            break;
                    }
                } catch (JsonSyntaxException e) {
                    ToastAlone.show(mApplication, "数据解析错误");
                    UploadLogUtil.uploadV1BBInterfaceError(NI.Order_Identity_Get_Indentity_list, url, params.toString(), "数据解析异常");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(mApplication, "数据异常");
                    UploadLogUtil.uploadV1BBInterfaceError(NI.Order_Identity_Get_Indentity_list, url, params.toString(), "数据返回异常");
                }
            }

            @Override
            public void returnUrl(String url) {
                this.url = url;
            }
        });
        getRequestQueue().add(request);
    }

    /**
     * 设置是否已认证文字以及样式
     *
     * @param state          是否已认证
     * @param authentication 显示认证状态的控件
     */
    private void setAuthenticationState(boolean state, TextView authentication) {
        // Both branches set the label and a left icon; setCompoundDrawables uses each drawable's
        // own bounds, so setBounds to the minimum width and height must come first or the icon has
        // no size.
        Drawable drawable;
        if (state) {
            drawable = mActivity.getResources().getDrawable(R.drawable.icon_authentication);
            authentication.setText("已认证");
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                authentication.setCompoundDrawables(drawable, null, null, null);
                authentication.setCompoundDrawablePadding(MeasureUtil.dip2px(5));
            }
        } else {
            authentication.setText("重新认证");
            drawable = mActivity.getResources().getDrawable(R.drawable.icon_authentication_again);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                authentication.setCompoundDrawables(drawable, null, null, null);
                authentication.setCompoundDrawablePadding(MeasureUtil.dip2px(5));
            }
        }
    }

    /**
     * 认证身份证
     *
     * @param id             id
     * @param idCardBean     idCardBean
     * @param authentication 显示认证状态的控件
     */
    private void authentication(String id, final IdCardBean idCardBean, final TextView authentication) {
        // Sends a verification request for this card id with two empty extra arguments. onStart
        // and onFinish bracket the loading view, and success is handled in memory without
        // reloading the list.
        NetRequest.getInstance().post(mActivity, NI.getVerifyIdCard(id, "", ""), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    JsonObject data = gson.fromJson(response, JsonObject.class);
                    int code = data.get("code").getAsInt();
                    String msg;
                    // On code 1 the bean itself is marked valid and the same TextView is updated,
                    // so the row shows verified until the next reload replaces the bean.
                    if (1 == code) {
                        idCardBean.is_valid = "1";
                        setAuthenticationState(true, authentication);
                    }
                    // The message is shown for every code, not only failures; a reply without
                    // "msg" throws here and shows the generic toast, even though a code 1 reply
                    // has already marked the card verified.
                    msg = data.get("msg").getAsString();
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
     * Deletes a card on the server and reloads the list after any reply, including a network
     * error.
     */
    private void delIdcard(final String id) {
        final BBGZNetParams params = new BBGZNetParams();
        showLoading();
        params.put("id", id);
        BBGZRequest request = new BBGZRequest(Request.Method.POST, NI.Order_Identity_Del_Indentity, params.getParams(), new BBGZRequest.CallBackListener() {
            String mUrl;

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                requestData();
            }

            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    Gson gson = new Gson();
                    JsonObject data = gson.fromJson(response, JsonObject.class);
                    int code = data.get("code").getAsInt();
                    String msg;
                    switch (code) {
                        case 1:
                            // If the deleted card was the selected one, idcardId becomes "-1",
                            // which back navigation then returns as "no card selected".
                            if (id.equals(idcardId)) {
                                idcardId = "-1";
                            }
                            break;
                        case 0:
                            msg = data.get("msg").getAsString();
                            ToastAlone.show(mApplication, msg);
                            break;
                        default:
                            ToastAlone.show(mApplication, "其他问题");
                            break;
                    }
                } catch (JsonSyntaxException e) {
                    ToastAlone.show(mApplication, "数据解析错误");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(mApplication, "数据异常");
                }
                // Outside the try, so the list reloads after a success, a server error code or a
                // parse failure alike.
                requestData();
            }

            @Override
            public void returnUrl(String url) {
                mUrl = url;
            }
        });
        getRequestQueue().add(request);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the Umeng online configuration on every resume, including the first one after
        // creation.
        OnlineConfigAgent.getInstance().updateOnlineConfig(mActivity);
        }
}
