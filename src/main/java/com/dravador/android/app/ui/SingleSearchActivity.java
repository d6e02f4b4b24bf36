/*
 * Runs a search screen. The user picks a search type from a dropdown, then types a keyword or taps
 * a hot word, a history entry or a live suggestion, and is sent to a results, product, event or
 * web page. initView binds the views and reads the title and type extras. initData loads hot words
 * from a cached config or the network, and loads the stored history. setListener wires up the
 * editor, text watcher, popup and overlay animations. Live suggestions are fetched on each text
 * change, only for type 1, into a list shared with the adapter. History is a JSON string list in
 * shared preferences under seach_data, appended on each search and shown newest first.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bean.NewTagBean;
import com.dravador.android.app.bean.SearchKeyWord;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.ui.showphoto.BaseAnimatorListener;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.dravador.android.app.view.HotKeyWordView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.SPManagement;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

public class SingleSearchActivity extends BaseActivity {

    private RecyclerView rvSearchKey;
    private LinearLayout linearLayout;
    private DeleteAddressDialog dialog;
    private LinearLayout historyLinearLayout;
    /**
     * Selected search type, 1 to 4, set from the type extra (default 1) and by the popup rows; it
     * decides the labels, whether live suggestions run, and is passed on to the results page.
     */
    private int searchType;
    /**
     * The indexWord entry from the hot-keyword config; when present it supplies the type-1 hint
     * and is acted on when the user submits an empty type-1 search.
     */
    private NewTagBean newTagBean;
    /**
     * Created lazily on the first suggestion response, backed by searchKeyWordDatas itself, so
     * changes to that list show after a notify or setAdapter.
     */
    private SearchKeyWordAdapter searchKeyWordAdapter;
    /**
     * Holds only the latest suggestion response: cleared when each request starts and replaced
     * when a non-empty response arrives.
     */
    private ArrayList<SearchKeyWord> searchKeyWordDatas;
    private PopupWindow searchPop;
    private TextView tvCheckStatus;
    private TextView tvCheckStatusArrow;
    private RelativeLayout rl_searchstatus;
    private ImageView iv_clean;
    private View transparentView;
    private EmptyView emptyView;
    private View line;
    private final int limited_num = 10;//搜索历史限制的数据条数
    /**
     * Fade the transparent overlay between alpha 0 and 0.8 over 200 ms while the type popup is
     * shown or dismissed.
     */
    private ObjectAnimator showObjectAnimator;
    private ObjectAnimator dissMissObjectAnimator;
    private EditText editText;
    private TextView close;

    @Override
    public int getContentViewId() {
        return R.layout.ac_single_search;
    }

    @Override
    protected void initView() {
        searchKeyWordDatas = new ArrayList<>();
        editText = (EditText) findViewById(R.id.et_search_content);
        close = (TextView) findViewById(R.id.iv_right_close);
        linearLayout = (LinearLayout) findViewById(R.id.ll_content);
        rvSearchKey = (RecyclerView) findViewById(R.id.rv_search_key);
        tvCheckStatus = fViewById(R.id.tv_currrent);
        iv_clean = fViewById(R.id.iv_clean);
        tvCheckStatusArrow = fViewById(R.id.tv_currrent_status);
        rl_searchstatus = fViewById(R.id.rl_searchstatus);
        line = fViewById(R.id.line);
        emptyView = fViewById(R.id.empty);
        emptyView.setNoSearchView();
        transparentView = fViewById(R.id.v_transparent_lay);
        dialog = new DeleteAddressDialog(mActivity);
        dialog.setContent("确认清空搜索历史?");
        String title = getIntent().getStringExtra("title");
        // Without a type extra, for example from the two-argument actionStart, the screen starts
        // in type 1.
        searchType = getIntent().getIntExtra("type", 1);

        // newTagBean may still be null here, in which case type 1 shows the plain hint;
        // initHotKeyWord and getWord set the index-word hint later if one is found.
        setCurrentSearchTypeShow();

        if (!TextUtils.isEmpty(title)) {
            editText.setText(title);
            // Puts the cursor after the prefilled title so the user can keep typing.
            editText.setSelection(title.length());
        }

        rvSearchKey.setLayoutManager(new LinearLayoutManager(mActivity));
        showObjectAnimator = ObjectAnimator.ofFloat(transparentView, "alpha", 0, 0.8f).setDuration(200);
        dissMissObjectAnimator = ObjectAnimator.ofFloat(transparentView, "alpha", 0.8f, 0).setDuration(200);
        initSearchPop();
    }

    /**
     * Maps searchType to the hint and the label in the type selector; a value outside 1 to 4
     * leaves both as they were.
     */
    private void setCurrentSearchTypeShow() {
        if (1 == searchType) {
            if (newTagBean != null) {
                editText.setHint(newTagBean.key_word);
            } else {
                editText.setHint("搜索");
            }
            tvCheckStatus.setText("宝贝");
        } else if (2 == searchType) {
            editText.setHint("搜索");
            tvCheckStatus.setText("晒图");
        } else if (3 == searchType) {
            editText.setHint("搜索");
            tvCheckStatus.setText("用户");
        } else if (4 == searchType) {
            editText.setHint("搜索");
            tvCheckStatus.setText("好物");
        }
    }

    /**
     * Builds the dropdown with one row per type. Each row sets searchType, relabels the selector
     * and dismisses the popup, which starts the fade-out through the dismiss listener.
     */
    private void initSearchPop() {
        View v = View.inflate(mActivity, R.layout.search_pop_lay, null);
        v.findViewById(R.id.rl_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchType = 1;
                setCurrentSearchTypeShow();
                String search_key = editText.getText().toString().trim();
                // Returning to type 1 restores the suggestion area from the current text: nothing
                // for empty text, the cached suggestions if any, otherwise the empty view.
                if (TextUtils.isEmpty(search_key)) {
                    rvSearchKey.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                } else if (searchKeyWordDatas != null && searchKeyWordDatas.size() > 0) {
                    rvSearchKey.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                } else {
                    rvSearchKey.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                searchPop.dismiss();
            }
        });
        v.findViewById(R.id.rl_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchType = 3;
                setCurrentSearchTypeShow();
                // Live suggestions exist only for type 1, so the other types hide both the list
                // and the empty view.
                rvSearchKey.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
                searchPop.dismiss();
            }
        });
        v.findViewById(R.id.rl_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchType = 2;
                setCurrentSearchTypeShow();
                rvSearchKey.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
                searchPop.dismiss();
            }
        });
        v.findViewById(R.id.rl_good_thing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchType = 4;
                setCurrentSearchTypeShow();
                rvSearchKey.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
                searchPop.dismiss();
            }
        });
        // The popup is focusable, spans W_PX in width and is 81 dp tall.
        searchPop = new PopupWindow(v, W_PX, MeasureUtil.dip2px(mActivity, 81f), true);
        searchPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
        // The background together with outside-touchable lets a tap outside close the popup, which
        // runs the dismiss listener and resets the arrow and the overlay.
        searchPop.setOutsideTouchable(true);
    }

    public static void actionStart(Context context, String oversea_type, String category_id, String title) {
        Intent toSearch = new Intent(context, SingleSearchActivity.class)
                .putExtra("oversea_type", oversea_type)
                .putExtra("title", title)
                .putExtra("category_id", category_id);
        context.startActivity(toSearch);
    }

    public static void actionStart(Context context, String title) {
        Intent searchIntent = new Intent(context, SingleSearchActivity.class)
                .putExtra("title", title);
        context.startActivity(searchIntent);
    }

    /**
     * Opens the screen with a prefilled title and a preselected search type.
     */
    public static void actionStart(Context context, String title, int type) {
        Intent toSearch = new Intent(context, SingleSearchActivity.class)
                .putExtra("title", title)
                .putExtra("type", type);
        context.startActivity(toSearch);
    }

    @Override
    protected void initData() {
        // Hot words are set up before history. Both add to linearLayout, and the hot block is
        // always inserted at index 0, so it ends up above the history header.
        initHotKeyWord();
        initSearchHistoryData();
    }

    @Override
    protected void setListener() {

        iv_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        searchPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBgAni(false);
                tvCheckStatusArrow.setText("▼");
            }
        });

        rl_searchstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the popup when it is not already showing, so the arrow and the
                // fade-in do not run twice.
                if (searchPop != null && !searchPop.isShowing()) {
                    searchPop.showAsDropDown(line);
                    tvCheckStatusArrow.setText("▲");
                    setBgAni(true);
                }
            }
        });
        showObjectAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The overlay is made visible when the fade-in starts and gone only after the
                // fade-out ends, so it never blocks touches while fully transparent.
                transparentView.setVisibility(View.VISIBLE);
            }
        });
        dissMissObjectAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                transparentView.setVisibility(View.GONE);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSearchActivity.this.finish();
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submitting an empty keyword shows a toast. In type 1 with an index word, it acts
                // on that word instead: the word the hint shows.
                String keyW = editText.getText().toString().trim();
                if (searchType != 1) {
                    if (TextUtils.isEmpty(keyW)) {
                        ToastAlone.show(null, "请输入关键词");
                    } else {
                        doSearch(keyW);
                    }
                } else {
                    if (TextUtils.isEmpty(keyW)) {
                        if (newTagBean != null) {
                            onClickTag(newTagBean);
                        } else {
                            ToastAlone.show(null, "请输入关键词");
                        }
                    } else {
                        doSearch(keyW);
                    }
                }
                // Returning true consumes every editor action, including ones with no search.
                return true;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only when there is text to clear.
                if (TextUtils.isEmpty(s)) {
                    iv_clean.setVisibility(View.INVISIBLE);
                } else {
                    iv_clean.setVisibility(View.VISIBLE);
                }

                if (searchType == 1) {
                    if (TextUtils.isEmpty(s)) {
                        rvSearchKey.setVisibility(View.GONE);
                        emptyView.setVisibility(View.INVISIBLE);
                        // Cancelling pending requests stops a suggestion response for older text
                        // from making the list visible again after the field is cleared.
                        NetRequest.getInstance().cancelRequests(mActivity);
                    } else {
                        rvSearchKey.setVisibility(View.VISIBLE);
                        // A request goes out on every change to non-empty text. Each request's
                        // onStart clears the shared list, so only the newest response's data
                        // stays.
                        getData(s.toString());
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reads the cached config_hot_keyword JSON. Only when it has both an indexWord and a non-empty
     * hotWords list are the hot words built from the cache with no request. Otherwise getWord
     * fetches them. Parse errors are caught and printed without fetching.
     */
    private void initHotKeyWord() {
        String content = SPManagement.getSPUtilInstance("bbgz").getString("config_hot_keyword", "");
        if (!TextUtils.isEmpty(content)) {
            try {
                Gson gson = new Gson();
                JsonObject data = gson.fromJson(content, JsonObject.class);
                if (data.has("indexWord") && data.get("indexWord").isJsonObject()) {
                    newTagBean = gson.fromJson(data.get("indexWord"), NewTagBean.class);
                    // The hint is set from the cache even when getWord is called below because
                    // hotWords is missing or empty.
                    if (newTagBean != null) editText.setHint(newTagBean.key_word);
                }
                ArrayList<NewTagBean> tagBeen = null;
                if (data.has("hotWords") && data.get("hotWords").isJsonArray()) {
                    Type type = new TypeToken<ArrayList<NewTagBean>>() {
                    }.getType();
                    tagBeen = gson.fromJson(data.get("hotWords"), type);
                }
                if (newTagBean == null || tagBeen == null || tagBeen.size() <= 0) {
                    getWord(false);
                } else {
                    initHotKeyWord(tagBeen);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getWord(false);
        }
    }

    //初始化记录搜索的内容(本地保存到手机的内容)
    private void initSearchHistoryData() {
        final SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        View top = View.inflate(mActivity, R.layout.history_search_keyword_top, null);
        top.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // historyLinearLayout is null when only the placeholder is shown, so the delete
                // button does nothing when there is nothing to clear.
                if (historyLinearLayout != null) {
                    // The dialog buttons get fresh listeners each time delete is tapped, replacing
                    // the earlier ones.
                    dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getBtnOK().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming stores an empty string, which later reads treat as no
                            // history, and swaps the list for the placeholder.
                            sp.putString("seach_data", "");
                            linearLayout.removeView(historyLinearLayout);
                            historyLinearLayout = null;//清空历史搜索的内容
                            View noSearch = View.inflate(mActivity, R.layout.no_search_history_tv, null);
                            linearLayout.addView(noSearch);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        linearLayout.addView(top);
        String longHistory = sp.getString("seach_data", "");
        if (!TextUtils.isEmpty(longHistory)) {
            ArrayList<String> allHistoryData = new Gson().fromJson(longHistory, new TypeToken<ArrayList<String>>() {
            }.getType());
            if (allHistoryData != null && allHistoryData.size() > 0) {
                historyLinearLayout = new LinearLayout(mActivity);
                historyLinearLayout.setOrientation(LinearLayout.VERTICAL);
                // refreshSearchHistoryData appends each new keyword at the end, so reversing puts
                // the most recent first. For example, with 15 stored entries, the screen shows
                // entries 15 down to 6.
                Collections.reverse(allHistoryData);
                int p = allHistoryData.size();
                // Only the display is capped at limited_num; the stored list keeps all its
                // entries.
                if (p > limited_num) p = limited_num;
                for (int i = 0; i < p; i++) {
                    final String s = allHistoryData.get(i);
                    View item = View.inflate(mActivity, R.layout.history_search_item, null);
                    TextView tv = (TextView) item.findViewById(R.id.tv_name);
                    tv.setText(s);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a history entry searches it again with the current
                            // searchType, which also moves it back to the top of history.
                            doSearch(s);
                        }
                    });
                    historyLinearLayout.addView(item);
                }
                linearLayout.addView(historyLinearLayout);
            } else {
                View noSearch = View.inflate(mActivity, R.layout.no_search_history_tv, null);
                linearLayout.addView(noSearch);
            }
        } else {
            View noSearch = View.inflate(mActivity, R.layout.no_search_history_tv, null);
            linearLayout.addView(noSearch);
        }
    }

    /**
     * Moves keyWord to the end of the stored list, removing an equal entry first so a keyword
     * appears once. For example, ["a","b"] plus "a" gives ["b","a"].
     */
    private void refreshSearchHistoryData(String keyWord) {
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        String longHistory = sp.getString("seach_data", "");
        ArrayList<String> allHistoryData;
        if (!TextUtils.isEmpty(longHistory)) {
            allHistoryData = new Gson().fromJson(longHistory, new TypeToken<ArrayList<String>>() {
            }.getType());
        } else {
            allHistoryData = new ArrayList<>();
        }
        // The raw JSON check matches substrings, and the list check matches whole entries. With
        // history ["abc"] and keyword "ab", nothing is removed and the result is ["abc","ab"].
        if (longHistory.contains(keyWord)) {
            if (allHistoryData.contains(keyWord)) {
                allHistoryData.remove(keyWord);
            }
        }
        allHistoryData.add(keyWord);
        sp.putString("seach_data", new Gson().toJson(allHistoryData));
    }

    /**
     * Opens the results page for the keyword and current type, records it in history, then closes
     * this screen, so the history view here is never redrawn.
     */
    private void doSearch(String keyWord) {
        NewSearchResultActivity.actionStart(mActivity, keyWord, searchType);
        refreshSearchHistoryData(keyWord);
        SingleSearchActivity.this.finish();
    }

    /**
     * Fetches the hot-keyword config. On failure with isUseCdn true, it retries once with false; a
     * failure with false stops there.
     */
    private void getWord(final boolean isUseCdn) {
        NetRequest.getInstance().getNoParam(mActivity, NI.getWord(isUseCdn), new RequestHandler(false) {
            @Override
            public void onFailure(String responseBody, Throwable error) {
                super.onFailure(responseBody, error);
                if (isUseCdn) {
                    getWord(false);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                    // The fresh config is cached under config_hot_keyword, so the next visit can
                    // build hot words without a request.
                    spUtil.putString("config_hot_keyword", data.toString());
                    if (linearLayout.getChildCount() > 0) {
                        String tag = (String) linearLayout.getChildAt(0).getTag();
                        // Hot words are built only if the first child of linearLayout is not the
                        // block tagged hot, which avoids adding a second block. If linearLayout
                        // has no children yet, the response updates only the cache.
                        if (TextUtils.isEmpty(tag) || !"hot".equals(tag)) {
                            if (data.has("indexWord") && data.get("indexWord").isJsonObject()) {
                                newTagBean = gson.fromJson(data.get("indexWord"), NewTagBean.class);
                                if (newTagBean != null)
                                    editText.setHint(newTagBean.key_word);
                            }
                            if (data.has("hotWords") && data.get("hotWords").isJsonArray()) {
                                Type type = new TypeToken<ArrayList<NewTagBean>>() {
                                }.getType();
                                ArrayList<NewTagBean> tagBeen = gson.fromJson(data.get("hotWords"), type);
                                // initHotKeyWord with a list ignores a null or empty list, so an
                                // empty hotWords array adds nothing.
                                initHotKeyWord(tagBeen);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Inflates the hot-keyword block and inserts it at the top of linearLayout with the tag hot,
     * which getWord checks. Each tag tap goes to onClickTag.
     */
    private void initHotKeyWord(ArrayList<NewTagBean> tagBeen) {
        if (tagBeen != null && tagBeen.size() > 0) {
            try {
                View v = View.inflate(mActivity, R.layout.hot_search_keyword_top, null);
                HotKeyWordView hk = (HotKeyWordView) v.findViewById(R.id.hkwv_content);
                hk.addTags(tagBeen, new HotKeyWordView.MySearchTagClick() {
                    @Override
                    public void onMySearchTagClick(NewTagBean tag) {
                        onClickTag(tag);
                    }
                });
                v.setTag("hot");
                linearLayout.addView(v, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 热搜标签超链接到指定页面
     */
    private void onClickTag(NewTagBean tag) {
        // ad_type picks the destination: a web page, a product, an event, or a keyword search. Any
        // other value does nothing. Only the search branch closes this screen, through doSearch.
        if ("link".equals(tag.ad_type)) {
            startActivity(new Intent(mActivity, H5ShowActivity.class)
                    .putExtra("infoUrl", tag.link)
                    .putExtra("title", tag.h5_name));
        } else if ("goods".equals(tag.ad_type)) {
            startActivity(new Intent(mActivity, CommodityActivity.class).putExtra("product_id", tag.product_id));
        } else if ("event".equals(tag.ad_type)) {
            SingleEventActivity.start(mActivity, "", tag.event_id);
        } else if ("search".equals(tag.ad_type)) {
            doSearch(tag.key_word);
        }
    }

    /**
     * Requests fuzzy-match suggestions for the URL-encoded keyword. If encoding throws, the
     * request is sent with an empty string.
     */
    private void getData(String keyword) {
        String s = "";
        try {
            // The one-argument encode uses the platform default charset.
            s = URLEncoder.encode(keyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetRequest.getInstance().getParam(mActivity, NI.fuzzyMatch(s), new RequestHandler() {
            @Override
            public void onStart() {
                // Every request starts from an empty list and each response replaces the list, so
                // the list only ever holds the latest response.
                searchKeyWordDatas.clear();
                if (searchKeyWordAdapter != null) searchKeyWordAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (jsonObject.get("data").isJsonObject()) {
                    JsonObject jb = jsonObject.get("data").getAsJsonObject();
                    if (jb.has("list") && jb.get("list").isJsonArray()) {
                        try {
                            Type type = new TypeToken<ArrayList<SearchKeyWord>>() {
                            }.getType();
                            ArrayList<SearchKeyWord> searchR = gson.fromJson(jb.get("list"), type);
                            // The adapter is created on the first response and always wraps the
                            // same searchKeyWordDatas list.
                            if (searchKeyWordAdapter == null) {
                                searchKeyWordAdapter = new SearchKeyWordAdapter(mActivity, searchKeyWordDatas);
                            }
                            if (searchR != null && searchR.size() > 0 && rvSearchKey != null) {
                                searchKeyWordDatas.clear();
                                searchKeyWordDatas.addAll(searchR);
                                rvSearchKey.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.INVISIBLE);
                                // Setting the adapter again after filling the list makes the
                                // RecyclerView redraw from the new contents.
                                rvSearchKey.setAdapter(searchKeyWordAdapter);
                            } else {
                                searchKeyWordDatas.clear();
                                searchKeyWordAdapter.notifyDataSetChanged();
                                rvSearchKey.setVisibility(View.INVISIBLE);
                                // An empty or missing result shows the empty view in place of the
                                // list.
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private class SearchKeyWordAdapter extends BaseQuickAdapter<SearchKeyWord> {

        public SearchKeyWordAdapter(Context context, ArrayList<SearchKeyWord> datas) {
            super(context, R.layout.item_search_hot_keyword, datas);
        }

        /**
         * Binds a suggestion name and routes a tap by search_type. "1" opens the product page
         * without recording history. "2" and "3" open the results page and record the name. Any
         * other value does nothing.
         */
        @Override
        protected void convert(BaseViewHolder helper, final SearchKeyWord item) {
            helper.setText(R.id.tv_name, item.object_name);
            helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(item.search_type)) {
                        startActivity(new Intent(mActivity, CommodityActivity.class).putExtra("product_id", item.object_id));
                        SingleSearchActivity.this.finish();
                    } else if ("2".equals(item.search_type)) {
                        // For type "2", object_id goes in the fourth argument and the third is
                        // empty; type "3" below swaps the two.
                        NewSearchResultActivity.actionStart(mActivity, item.object_name, "", item.object_id, searchType);
                        refreshSearchHistoryData(item.object_name);
                        SingleSearchActivity.this.finish();
                    } else if ("3".equals(item.search_type)) {
                        NewSearchResultActivity.actionStart(mActivity, item.object_name, item.object_id, "", searchType);
                        refreshSearchHistoryData(item.object_name);
                        SingleSearchActivity.this.finish();
                    }
                }
            });
        }

    }

    /**
     * true fades the overlay in when the popup opens; false fades it out when the popup is
     * dismissed.
     */
    private void setBgAni(boolean b) {
        if (b) {
            showObjectAnimator.start();
        } else {
            dissMissObjectAnimator.start();
        }
    }

}
