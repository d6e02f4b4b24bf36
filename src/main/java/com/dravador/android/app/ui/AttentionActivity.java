/*
 * Shows one of two lists in a shared container. Each list is created lazily as an
 * AttentionSubFragment and is then hidden or shown instead of being replaced. initData settles
 * whose lists to show, sets both tab labels to zero and opens the users list. The tabs call
 * showList, and the fragments report totals back through setCount, which rewrites the tab labels.
 * Each fragment receives the list type and the person in its arguments when it is created.
 */
package com.dravador.android.app.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.view.TitleLayout;

/**
 * What a person follows: the followed users and the followed tags, each an AttentionSubFragment,
 * switched by two tabs that show the totals the lists report through setCount. Extra
 * "user_info" (a UserInfo) names the person; without it the logged-in user is shown.
 */
public class AttentionActivity extends BaseActivity {

    /**
     * Fragment tags let showList find a fragment it added earlier, including one the fragment
     * manager restored after recreation.
     */
    private static final String TAG_USERS = "attention_users";
    private static final String TAG_TAGS = "attention_tags";

    private TitleLayout title;
    private TextView tvUsers;
    private TextView tvTags;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_attention;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        tvUsers = (TextView) findViewById(R.id.tv_attention_users);
        tvTags = (TextView) findViewById(R.id.tv_attention_tags);
    }

    @Override
    protected void initData() {
        userInfo = getIntent().getParcelableExtra("user_info");
        // The person falls back to the logged-in user and then to an empty UserInfo, so the
        // fragments never receive a null person.
        if (userInfo == null) {
            userInfo = UserInfoManage.getInstance().getUserInfo();
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        title.setTitleName("关注");
        // Both labels start at zero so they read sensibly before either list reports.
        setCount(true, 0);
        setCount(false, 0);
        showList(true);
    }

    @Override
    protected void setListener() {
        tvUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(true);
            }
        });
        tvTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Called by the lists with their totals: dataType true for users, false for tags.
     */
    public void setCount(boolean dataType, int count) {
        if (dataType) {
            tvUsers.setText("关注的人(" + count + ")");
        } else {
            tvTags.setText("关注的标签(" + count + ")");
        }
    }

    private void showList(boolean dataType) {
        // The selected state marks the active tab; exactly one of the two tabs is selected.
        tvUsers.setSelected(dataType);
        tvTags.setSelected(!dataType);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String showTag = dataType ? TAG_USERS : TAG_TAGS;
        String hideTag = dataType ? TAG_TAGS : TAG_USERS;
        // The other list is hidden rather than removed, so its loaded content and scroll position
        // remain for the next switch.
        Fragment hide = fm.findFragmentByTag(hideTag);
        if (hide != null) {
            ft.hide(hide);
        }
        Fragment show = fm.findFragmentByTag(showTag);
        // Created at most once per tag, and its arguments are set only at creation.
        if (show == null) {
            show = new AttentionSubFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("dataType", dataType);
            bundle.putParcelable("user_info", (Parcelable) userInfo);
            show.setArguments(bundle);
            ft.add(R.id.fl_attention_content, show, showTag);
        } else {
            ft.show(show);
        }
        // commitAllowingStateLoss lets a switch happen even after the activity state was saved.
        // The cost is that such a change may be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }
}
