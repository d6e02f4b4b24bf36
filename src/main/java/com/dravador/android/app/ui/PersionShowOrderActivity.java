/*
 * Builds one person's page from a paged list of show answers. initData works out whose page it is
 * and creates the grid adapter and a JsonPageList. That list's request hook calls requestShows,
 * and its data hook passes each answer's data to showUser, which merges the profile and redraws
 * the header through showUserInfo. setListener wires grid taps, the list's scroll listener, the
 * two counters and the action button. changeFocus changes the local follow state and fan count
 * only after the server accepts the change, then posts an event. userInfo is shared by the header,
 * the counters' screens and the follow toggle.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.event.GuanchangAttentionEvens;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivityNew;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.JsonText;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * A person's show page: avatar, name, signature, follow and fan counts and a grid of the person's
 * show photos. Extra "user_info_id" names the person; without it the page is the logged-in
 * user's own, which links to the profile settings, and others' pages offer follow / unfollow.
 */
public class PersionShowOrderActivity extends BaseActivity {

    /**
     * Sent as the "size" parameter of each page request, so a page asks for 18 shows.
     */
    private static final String PAGE_SIZE = "18";
    /**
     * Lets onActivityResult tell the return from the account settings apart from other results.
     */
    private static final int REQ_ACCOUNT_SETTING = 301;

    private TitleLayout title;
    private GridView gvShows;
    private View header;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvSignature;
    private TextView tvFocus;
    private TextView tvFans;
    private TextView tvAction;
    private TextView tvEmpty;

    private String uid;
    private boolean isSelf;
    private UserInfo userInfo;
    private ShowAdapter adapter;
    /**
     * Holds the page numbering and answer handling for the grid; requestShows borrows its handler
     * for each page.
     */
    private JsonPageList pages;

    @Override
    public int getContentViewId() {
        return R.layout.ac_persion_show_order;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        gvShows = (GridView) findViewById(R.id.gv_persion_shows);
        header = findViewById(R.id.ll_persion_header);
        ivAvatar = (ImageView) findViewById(R.id.iv_persion_avatar);
        tvName = (TextView) findViewById(R.id.tv_persion_name);
        tvSignature = (TextView) findViewById(R.id.tv_persion_signature);
        tvFocus = (TextView) findViewById(R.id.tv_persion_focus);
        tvFans = (TextView) findViewById(R.id.tv_persion_fans);
        tvAction = (TextView) findViewById(R.id.tv_persion_action);
        tvEmpty = (TextView) findViewById(R.id.tv_persion_empty);
    }

    @Override
    protected void initData() {
        // With no extra the page falls back to the logged-in user. With neither, uid stays empty
        // and the screen goes to login further down.
        uid = getIntent().getStringExtra("user_info_id");
        UserInfo me = UserInfoManage.getInstance().getUserInfo();
        if (TextUtils.isEmpty(uid) && me != null) {
            uid = me.uid;
        }
        // True only when a user is logged in and uid matches theirs. For example, extra "42" with
        // own uid "42" gives the own page, and extra "42" with own uid "7" gives another's page.
        isSelf = me != null && !TextUtils.isEmpty(uid) && uid.equals(me.uid);
        // The own page shows the cached profile at once; another person's header waits for the
        // first answer's user_info.
        if (isSelf) {
            userInfo = me;
            showUserInfo();
        }
        adapter = new ShowAdapter();
        gvShows.setAdapter(adapter);
        // Built before the empty-uid exit below, so pages is never left null for setListener's
        // scroll listener.
        pages = new JsonPageList(mActivity, adapter, tvEmpty, "show_list") {
            @Override
            protected void request(int page) {
                requestShows(page);
            }

            @Override
            protected void onData(JsonObject data) {
                showUser(data);
            }
        };
        if (TextUtils.isEmpty(uid)) {
            // Opened without a person and without a logged-in user: nothing to show.
            startActivity(new Intent(mActivity, LoginActivity.class));
            finish();
            return;
        }
        // Starts with page 1; later pages come through the scroll listener set in setListener.
        pages.load(1);
    }

    @Override
    protected void setListener() {
        gvShows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A show without an "id" ignores the tap instead of opening an empty detail.
                String showId = JsonText.str(adapter.getItem(position), "id");
                if (!TextUtils.isEmpty(showId)) {
                    ShowPhotoDetailActivityNew.actionStart(mActivity, showId);
                }
            }
        });
        gvShows.setOnScrollListener(pages.scrollListener());
        tvFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userInfo is null until the profile is known, so early taps do nothing.
                if (userInfo != null) {
                    startActivity(new Intent(mActivity, AttentionActivity.class).putExtra("user_info", (Parcelable) userInfo));
                }
            }
        });
        tvFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo != null) {
                    startActivity(new Intent(mActivity, FansActivity.class).putExtra("user_info", (Parcelable) userInfo));
                }
            }
        });
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The own page edits its profile, a visitor who is not logged in is sent to login,
                // and a logged-in visitor toggles the follow.
                if (isSelf) {
                    startActivityForResult(new Intent(mActivity, AccountSettingActivity.class), REQ_ACCOUNT_SETTING);
                } else if (!UserInfoManage.getInstance().isLogin()) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else if (userInfo != null) {
                    // is_focus "1" means already followed, so "1" asks to unfollow and any other
                    // value asks to follow.
                    changeFocus(!"1".equals(userInfo.is_focus));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The own profile is reread after settings whatever the result code, since edits are saved
        // into UserInfoManage.
        if (requestCode == REQ_ACCOUNT_SETTING && isSelf) {
            UserInfo me = UserInfoManage.getInstance().getUserInfo();
            if (me != null) {
                userInfo = me;
                showUserInfo();
            }
        }
    }

    private void showUserInfo() {
        // Nothing is drawn until a profile exists; the header only becomes visible here.
        if (userInfo == null) {
            return;
        }
        header.setVisibility(View.VISIBLE);
        String name = TextUtils.isEmpty(userInfo.nick_name) ? "" : userInfo.nick_name;
        tvName.setText(name);
        title.setTitleName(isSelf ? "我的晒单" : name);
        tvSignature.setText(TextUtils.isEmpty(userInfo.personal_signature) ? "" : userInfo.personal_signature);
        // Missing counts are shown as "0" so the label never reads "null".
        tvFocus.setText((TextUtils.isEmpty(userInfo.count_focus) ? "0" : userInfo.count_focus) + " 关注");
        tvFans.setText((TextUtils.isEmpty(userInfo.count_fans) ? "0" : userInfo.count_fans) + " 粉丝");
        // An empty avatar leaves whatever the image view already holds.
        if (!TextUtils.isEmpty(userInfo.avatar)) {
            Glide.with(mActivity).load(userInfo.avatar).into(ivAvatar);
        }
        if (isSelf) {
            tvAction.setText("编辑资料");
        } else {
            tvAction.setText("1".equals(userInfo.is_focus) ? "已关注" : "+ 关注");
        }
    }

    private void requestShows(int page) {
        Map<String, String> p = new HashMap<>();
        p.put("uid", uid);
        p.put("page", String.valueOf(page));
        p.put("size", PAGE_SIZE);
        NetRequest.getInstance().get(mActivity, new UrlParamsBean(NI.Show_Show_action_Get_user_show, p), pages.handler(page));
    }

    /**
     * The person's profile part of a page's answer.
     */
    private void showUser(JsonObject data) {
        // An answer without a user_info object leaves the header as it was.
        if (data.has("user_info") && data.get("user_info").isJsonObject()) {
            UserInfo info = new Gson().fromJson(data.get("user_info"), UserInfo.class);
            if (info != null) {
                if (isSelf && userInfo != null) {
                    // The cached own profile stays; only the counters come from here.
                    userInfo.count_focus = info.count_focus;
                    userInfo.count_fans = info.count_fans;
                } else {
                    userInfo = info;
                }
                showUserInfo();
            }
        }
    }

    private void changeFocus(final boolean follow) {
        // The follow flag picks the add or the cancel endpoint for the same uid.
        UrlParamsBean urlParamsBean = follow ? NI.Mzone_Focus_Add_focus(userInfo.uid, "1")
                : NI.Mzone_Focus_Cancle_focus(userInfo.uid, "1");
        NetRequest.getInstance().get(mActivity, urlParamsBean, new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JsonObject jsonObject = JsonText.answer(mActivity, response);
                    // No local state changes unless the answer is accepted.
                    if (jsonObject == null) {
                        return;
                    }
                    userInfo.is_focus = follow ? "1" : "0";
                    // An unparsable fan count counts as 0, and the result never drops below 0. For
                    // example, "5" with a follow gives "6", and "0" with an unfollow stays "0".
                    int fans = 0;
                    try {
                        fans = Integer.parseInt(userInfo.count_fans);
                    } catch (Exception e) {
                        fans = 0;
                    }
                    fans = Math.max(0, fans + (follow ? 1 : -1));
                    userInfo.count_fans = String.valueOf(fans);
                    showUserInfo();
                    // Posts the new follow state so other screens can update.
                    EventBus.getDefault().post(new GuanchangAttentionEvens(follow));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * The first picture of a show as a square tile.
     */
    private class ShowAdapter extends JsonListAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so every view below is set on each call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_persion_show, parent, false);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_persion_show_pic);
            TextView tvZan = (TextView) convertView.findViewById(R.id.tv_persion_show_zan);
            JsonObject show = getItem(position);
            String pic = "";
            // The picture is the image_url of the first image_info object; each check avoids an
            // exception on an absent, empty or non-object entry.
            if (show.has("image_info") && show.get("image_info").isJsonArray()
                    && show.getAsJsonArray("image_info").size() > 0
                    && show.getAsJsonArray("image_info").get(0).isJsonObject()) {
                pic = JsonText.str(show.getAsJsonArray("image_info").get(0).getAsJsonObject(), "image_url");
            }
            if (TextUtils.isEmpty(pic)) {
                // Clearing stops a reused tile from keeping the previous show's picture.
                iv.setImageDrawable(null);
            } else {
                Glide.with(mActivity).load(pic).into(iv);
            }
            String zan = JsonText.str(show, "zan_num");
            tvZan.setText(TextUtils.isEmpty(zan) ? "0" : zan);
            return convertView;
        }
    }
}
