/*
 * Hosts five child feeds in one container and switches between them from a row of tabs. It shows
 * and hides the children but never removes them, so each child keeps its state once created. Index
 * i links tabs[i], CHILD_TAGS[i] and createChild(i), and currentTab tracks the visible one. A
 * publish request can arrive before the tabs exist; it is parked in pendingPublish and applied
 * from setListener. When this fragment is hidden or shown, the two square children get their event
 * bus and timer observers switched to match.
 */
package com.dravador.android.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;
import com.dravador.android.app.ui.guangchang.EveryoneShowFragment;
import com.dravador.android.app.ui.guangchang.GuangChangFragment;

/**
 * The square tab of the main screen: the show-photo square, the posts of the people followed, the
 * older show feed (recommended, and followed) and the square as a two-column grid, switched by the
 * bar on top. Its child show feeds read and set the id of the post being shared through
 * getOriginId / setOriginId.
 */
public class ShowOrderIndexFragment extends BaseFragment {

    /**
     * Order matters: positions must match the tab views in initView and the cases in createChild.
     */
    private static final String[] CHILD_TAGS = {"show_order_square", "show_order_focus", "show_order_feed", "show_order_feed_focus", "show_order_everyone"};

    private TextView[] tabs;
    /**
     * Starts at -1 so the first selectTab(0) is not taken for a repeat and skipped.
     */
    private int currentTab = -1;
    /**
     * Only stored here; the children set and read it.
     */
    private String originId;
    /**
     * Set when showFollowAfterPublish comes before the tabs exist, and cleared once the switch
     * runs.
     */
    private boolean pendingPublish;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_show_order_index, container, false);
    }

    @Override
    protected void initView() {
        tabs = new TextView[]{
                (TextView) getView().findViewById(R.id.tv_show_order_square),
                (TextView) getView().findViewById(R.id.tv_show_order_focus),
                (TextView) getView().findViewById(R.id.tv_show_order_feed),
                (TextView) getView().findViewById(R.id.tv_show_order_feed_focus),
                (TextView) getView().findViewById(R.id.tv_show_order_everyone)};
    }

    @Override
    protected void initData() {
        selectTab(0);
    }

    @Override
    protected void setListener() {
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // Applies a publish request that arrived while the tabs were not yet set up.
        if (pendingPublish) {
            applyPendingPublish();
        }
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    /**
     * After a new show photo was published: opens the followed posts, which reload and offer to
     * share the new post.
     */
    public void showFollowAfterPublish() {
        pendingPublish = true;
        // Without the view or the tabs, the switch waits for setListener.
        if (getView() != null && tabs != null) {
            applyPendingPublish();
        }
    }

    private void applyPendingPublish() {
        pendingPublish = false;
        // May add the followed child for the first time; running the transaction at once makes it
        // findable by tag below.
        selectTab(1);
        getChildFragmentManager().executePendingTransactions();
        // Posted so the refresh runs after the current work on the UI thread. It runs only when
        // the child's view exists and BBGZApplication.Show_Photo_share is set.
        getView().post(new Runnable() {
            @Override
            public void run() {
                Fragment f = getChildFragmentManager().findFragmentByTag(CHILD_TAGS[1]);
                if (f instanceof GuangChangFragment && f.getView() != null && BBGZApplication.Show_Photo_share != null) {
                    ((GuangChangFragment) f).refresh();
                }
            }
        });
    }

    private void selectTab(int index) {
        // Reselecting the open tab does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Marks the chosen tab, shows its child if it exists and hides every other visible child;
        // children not yet created are skipped.
        for (int i = 0; i < CHILD_TAGS.length; i++) {
            tabs[i].setSelected(i == index);
            Fragment f = fm.findFragmentByTag(CHILD_TAGS[i]);
            if (f == null) {
                continue;
            }
            if (i == index) {
                ft.show(f);
            } else if (!f.isHidden()) {
                ft.hide(f);
            }
        }
        // A child is created only on its first visit; later visits just show the kept one.
        if (fm.findFragmentByTag(CHILD_TAGS[index]) == null) {
            ft.add(R.id.fl_show_order_content, createChild(index), CHILD_TAGS[index]);
        }
        // Allows committing even after the state was saved, at the cost that this switch may be
        // lost on restore.
        ft.commitAllowingStateLoss();
        currentTab = index;
    }

    private Fragment createChild(int index) {
        if (index == 0) {
            return GuangChangFragment.getInstance(GuangChangFragment.TYPE_GUANGCHANG);
        } else if (index == 1) {
            return GuangChangFragment.getInstance(GuangChangFragment.TYPE_GUANZHU);
        } else if (index == 4) {
            return new EveryoneShowFragment();
        }
        // Indexes 2 and 3 both use ShowOrderFragment and differ only in the dataType flag: true
        // for 2, false for 3.
        ShowOrderFragment fragment = new ShowOrderFragment();
        Bundle bundle = new Bundle();
        // the show feed's recommended posts, or the posts of the people followed
        bundle.putBoolean("dataType", index == 2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the first two children are square feeds with an event bus and timer observers.
        for (int i = 0; i < 2; i++) {
            Fragment f = getChildFragmentManager().findFragmentByTag(CHILD_TAGS[i]);
            if (f instanceof GuangChangFragment) {
                GuangChangFragment g = (GuangChangFragment) f;
                // Both square children get the event bus change. On hide, both drop the timer
                // observer, but on show only the child of the current tab takes it back; with tab
                // 1 open, for example, the square child stays without it.
                g.resumeEventBus(hidden);
                if (hidden) {
                    g.removeTimerObserver();
                } else if (i == currentTab) {
                    g.addTimerObserver();
                }
            }
        }
    }
}
