/*
 * Shows a search screen with a text box, a category browser and a brand index, switched by two
 * radio tabs. Fragment arguments set the starting tab and category fields. initView binds the
 * views, initData loads saved search history into the autocomplete box and requests the category
 * tree, and setListener wires buttons, lists, the keyboard action and the tab switch. Category
 * data goes from requestNavData into Level1Adapter, and the chosen first-level entry's children go
 * into ExpandableAdapter, which packs child categories three per row. Brand data is fetched the
 * first time the brand tab opens. Each search saves the keyword to shared preferences and opens
 * SearchResultActivity.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.SearchBrand2Adapter;
import com.dravador.android.app.bean.NavLevel1Bean;
import com.dravador.android.app.bean.NavLevel2Bean;
import com.dravador.android.app.bean.SearchBrandBean;
import com.dravador.android.app.bean.SearchBrandItem;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.IndexBarView;
import com.dravador.android.app.view.LvItemSearchLevel2;
import com.dravador.android.app.view.PinnedHeaderListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.V1BaseAdapter;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.SPManagement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class CategoryBrandFragment extends BaseFragment {

    /**
     * Log prefix; it is combined with isShowLog in the LogUtil call inside onHiddenChanged.
     */
    private static final String TAG = "** SearchFragment ** ";
    private static final boolean isShowLog = true;

    private AutoCompleteTextView etSearchContent;// 搜索输入条
    private ListView lvLevel1;// 搜索一级列表
    private ExpandableListView lvLevel2;// 搜索二级列表
    private LinearLayout llSearchResult;// 搜索显示列表
    private InputMethodManager manager;
    /**
     * Read only by the result-panel click handler, where it decides whether maskCanClick is
     * cleared.
     */
    private boolean isSearch = false;// 是否有搜索到结果
    private RadioGroup rbGroup;
    private LinearLayout categoryLay;
    private ImageView cleanText;// 清除输入框
    private TextView btnSearch;// 点击搜索
    private RadioButton rBtnCategory, rBtnBrand;// 分类，品牌
    private RelativeLayout rootLay;
    // ###################### 品牌索引 #########################################
    // 品牌数据列表
    private ArrayList<SearchBrandItem> searchBrandData;
    /**
     * Pinned-header list for brands; it is configured only after the first brand response arrives.
     */
    private PinnedHeaderListView brandLay;// 品牌store列表
    private SearchBrand2Adapter searchBrand2Adapter;
    /**
     * Positions in searchBrandData of the header rows, one per brand group; the adapter and the
     * index bar read the same list.
     */
    private ArrayList<Integer> mListSectionPos;
    // #######################################################################
    private Level1Adapter level1Adapter;
    private ExpandableAdapter level2AdapterTwo;
    /**
     * Starts true and is set false at most once, by the result-panel click handler when isSearch
     * holds.
     */
    private boolean maskCanClick = true;
    /**
     * Level-one entry drawn highlighted; Level1Adapter.getView calls equals on it, so it must be
     * set before level-one rows are bound.
     */
    private NavLevel1Bean checkedCategory;// 当前选中参数
    private ImageView imavBack;
    private TextView tvBack;
    /**
     * 历史数据
     */
    private ArrayList<String> allHistoryData = new ArrayList<String>();
    /**
     * 展示数据
     */
    private ArrayList<String> showHistoryData = new ArrayList<String>();
    /**
     * 记录一级列表元素是否被选中
     */
    private boolean isCategoryCheck = false;

    // 一级列表数据
    private ArrayList<NavLevel1Bean> level1Datas;

    /**
     * Backs the autocomplete suggestions; it wraps whatever list showHistoryData points to when
     * initData creates it.
     */
    private ArrayAdapter<String> searchHelpAdapter;
    /**
     * These defaults are replaced in onActivityCreated by argument values, which are null for any
     * key the caller left out.
     */
    private String category_id = "";
    private String next_category_id = "";
    private String category_name = "分类搜索";
    /**
     * Only the value "2" matters: it makes setListener switch to the brand tab after a short
     * delay.
     */
    private String isCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Clears Universal Image Loader's in-memory bitmap cache each time the view is inflated.
        ImageLoader.getInstance().clearMemoryCache();
        return inflater.inflate(R.layout.fr_search, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getArguments() must be non-null here, so this fragment has to be created with an
        // arguments bundle.
        isCategory = getArguments().getString("isCategory");
        category_id = getArguments().getString("category_id");
        next_category_id = getArguments().getString("next_category_id");
        category_name = getArguments().getString("category_name");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        rBtnCategory = (RadioButton) findViewById(R.id.rBtnCategory);
        rBtnBrand = (RadioButton) findViewById(R.id.rBtnBrand);

        manager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        etSearchContent = (AutoCompleteTextView) getView().findViewById(
                R.id.etSearchContent);
        lvLevel1 = (ListView) getView().findViewById(R.id.lvLevel1);
        lvLevel2 = (ExpandableListView) getView().findViewById(R.id.lvLevel2);
        llSearchResult = (LinearLayout) getView().findViewById(
                R.id.llSearchResult);
        // The results panel starts invisible and nothing shown here makes it visible.
        llSearchResult.setVisibility(View.INVISIBLE);
        rbGroup = (RadioGroup) getView().findViewById(R.id.rB_search_group);
        categoryLay = (LinearLayout) getView().findViewById(
                R.id.search_category_lay);
        brandLay = (PinnedHeaderListView) getView().findViewById(
                R.id.search_brand_lay);
        cleanText = (ImageView) getView().findViewById(R.id.btn_search_clean_text);
        btnSearch = (TextView) getView().findViewById(R.id.btn_search_cli);
        rootLay = (RelativeLayout) getView().findViewById(R.id.search_root_lay);
        imavBack = (ImageView) getView().findViewById(R.id.imavBack);
        tvBack = (TextView) getView().findViewById(R.id.tvBack);
    }

    /**
     * Fetches the brand list and flattens it for the pinned-header list: for each group with a
     * non-empty list it adds a header item, whose name and initial are both the group name, then
     * the group's brands. Example: groups A with 2 brands, B with none and C with 3 give [A, a1,
     * a2, C, c1, c2, c3] with section positions [0, 3]. B is skipped.
     */
    private void getBrandData() {
        NetRequest.getInstance().get(getActivity(), NI.Brand_Get_Brand_list(),
                new RequestHandler() {

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                        // Nothing is built unless "data" is an object and holds a "brand_list"
                        // array; otherwise the brand tab stays as it was.
                        if (jsonObject.get("data").isJsonObject()) {
                            JsonObject data = gson.fromJson(jsonObject.get("data"), JsonObject.class);
                            if (data.has("brand_list") && data.get("brand_list").isJsonArray()) {
                                Type proType = new TypeToken<ArrayList<SearchBrandBean>>() {
                                }.getType();
                                ArrayList<SearchBrandBean> sbd = gson.fromJson(data.get("brand_list"), proType);
                                // Both lists are rebuilt, so an empty brand_list still installs an
                                // adapter, with no rows.
                                searchBrandData = new ArrayList<SearchBrandItem>();
                                mListSectionPos = new ArrayList<Integer>();
                                if (sbd != null && sbd.size() > 0) {
                                    for (int i = 0; i < sbd.size(); i++) {
                                        SearchBrandBean sbb = sbd.get(i);
                                        if (sbb.list != null && sbb.list.size() >
                                                0) {
                                            SearchBrandItem s = new SearchBrandItem();
                                            s.name = sbb.name;
                                            s.initial = sbb.name;
                                            searchBrandData.add(s);
                                            // The header's index is recorded before its brands are
                                            // appended, so each section entry points at a header
                                            // row.
                                            mListSectionPos.add(searchBrandData.indexOf(s));
                                            searchBrandData.addAll(sbb.list);
                                        }
                                    }
                                }
                                // A 48dp blank footer lets the last rows scroll clear of the
                                // screen bottom. The count check keeps a later refetch from adding
                                // a second one.
                                View v = new View(getActivity());
                                v.setLayoutParams(new AbsListView.LayoutParams
                                        (AbsListView.LayoutParams
                                                .MATCH_PARENT, MeasureUtil
                                                .dip2px(getActivity(), 48)));
                                if (brandLay.getFooterViewsCount() == 0)
                                    brandLay.addFooterView(v);
                                // The adapter, pinned header, index bar and preview view all share
                                // searchBrandData and mListSectionPos. The adapter is also the
                                // scroll listener that keeps the pinned header in step.
                                searchBrand2Adapter = new SearchBrand2Adapter(getActivity(), searchBrandData, mListSectionPos);
                                brandLay.setAdapter(searchBrand2Adapter);
                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View pinnedHeaderView = inflater.inflate(R.layout.row_view, brandLay, false);
                                brandLay.setPinnedHeaderView(pinnedHeaderView);
                                IndexBarView indexBarView = (IndexBarView) inflater.inflate(R.layout.index_bar_view, brandLay, false);
                                indexBarView.setData(brandLay, searchBrandData, mListSectionPos);
                                brandLay.setIndexBarView(indexBarView);
                                View previewTextView = inflater.inflate(R.layout.preview_view, brandLay, false);
                                brandLay.setPreviewView(previewTextView);
                                brandLay.setOnScrollListener(searchBrand2Adapter);


                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }
                });
    }

    @Override
    protected void initData() {
        initSearchData();
        // 初始化搜索历史数据
        searchHelpAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.lv_item_search, R.id.tv_search_item, showHistoryData);
        etSearchContent.setAdapter(searchHelpAdapter);

        // 为ListView添加空的footer
        View v = new View(getActivity());
        // The 20dp footer is clickable with an empty handler, so taps on the padding below the
        // last level-one row do nothing.
        v.setClickable(true);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(getActivity(),
                20));
        v.setLayoutParams(layoutParams);
        // Footers are added before setAdapter, which older Android releases require.
        lvLevel1.addFooterView(v);


        level1Adapter = new Level1Adapter(getActivity());
        lvLevel1.setAdapter(level1Adapter);

        View v2Footer = new View(getActivity());
        // Setting a listener also makes this 60dp footer clickable, so taps under the last
        // category row are absorbed.
        v2Footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        AbsListView.LayoutParams layoutParamsV2 = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(getActivity(),
                60));
        v2Footer.setLayoutParams(layoutParamsV2);
        lvLevel2.addFooterView(v2Footer);
        level2AdapterTwo = new ExpandableAdapter(getActivity());
        lvLevel2.setAdapter(level2AdapterTwo);

        // Stays empty until requestNavData succeeds; the level-one click handler indexes into it.
        level1Datas = new ArrayList<NavLevel1Bean>();

        requestNavData();

    }

    /**
     * Loads the category tree. It gives up without changing state when data has no
     * "category_info_f" array, or when that array's JSON text, trimmed, is 10 characters or fewer
     * (an empty "[]" is 2). Otherwise it fills the level-one list and shows the first entry's
     * second level.
     */
    private void requestNavData() {
        NetRequest.getInstance().get(getActivity(),
                NI.Category_Get_category_nav_new(), new RequestHandler() {

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        Type type = null;
                        JsonObject jsonObject2 = new Gson().fromJson(response,
                                JsonObject.class);
                        if (!jsonObject2.getAsJsonObject("data").has(
                                "category_info_f")
                                || !jsonObject2.getAsJsonObject("data")
                                .get("category_info_f").isJsonArray()
                                || jsonObject2.getAsJsonObject("data")
                                .getAsJsonArray("category_info_f").toString()
                                .trim().length() <= 10) {
                            return;
                        }
                        type = new TypeToken<ArrayList<NavLevel1Bean>>() {
                        }.getType();
                        level1Datas = new Gson().fromJson(jsonObject2
                                .getAsJsonObject("data").getAsJsonArray(
                                        "category_info_f"), type);
                        // The adapter receives the list before checkedCategory is assigned. The
                        // first entry is highlighted through checkedCategory; its isSelect flag is
                        // not set.
                        level1Adapter.setDatas(level1Datas);
                        // A parsed but empty list leaves the second level showing whatever it held
                        // before.
                        if (level1Datas != null && level1Datas.size() > 0) {
                            checkedCategory = level1Adapter.getItem(0);
                            levelTwoSetData(0,
                                    level1Datas.get(0).category_info_s);
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Hands the group list to the expandable adapter and makes group clicks return true, so
     * headers cannot be collapsed. It then expands every group and redraws. datas must be non-null
     * because the loop calls size() on it.
     */
    private void levelTwoSetData(int level1Pos, ArrayList<NavLevel2Bean> datas) {
        level2AdapterTwo.setDatas(level1Pos, datas);
        lvLevel2.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        // 展开所有分组
        for (int i = 0; i < datas.size(); i++) {
            lvLevel2.expandGroup(i);
        }
        level2AdapterTwo.notifyDataSetChanged();
    }

    private void dismissSoftInput() {
        // The keyboard is hidden only when some view has focus and is attached to a window;
        // otherwise there is no token to pass.
        if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void setListener() {
        // Both back controls just finish the host activity.
        imavBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // 清除输入框文本内容
        cleanText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text also fires the TextWatcher below, which hides the clear button
                // too.
                etSearchContent.setText("");
                cleanText.setVisibility(View.INVISIBLE);
            }
        });

        // 点击搜索
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击搜索按钮行为
                MobclickAgent.onEvent(getActivity().getApplication(), "1026",
                        ImmutableMap.of("click_num", "点击搜索"));
                // The trimmed, space-stripped keyword is used only for the emptiness check. The
                // raw text, spaces included, is what gets saved and sent. Example: "  " shows the
                // toast, while " shoe " is searched as " shoe ".
                String keyW = etSearchContent.getText().toString().trim().replaceAll(" ", "");
                if (!"".equals(keyW)) {
                    // History is saved before launching the results screen, so the suggestion list
                    // is already updated when the user comes back.
                    setSearchData();// 设置搜索历史数据
                    Intent intent = new Intent(getActivity(),
                            SearchResultActivity.class);
                    intent.putExtra("key_word", etSearchContent.getText()
                            .toString());
                    getActivity().startActivity(intent);
                } else {
                    ToastAlone.show(getActivity(), "搜索内容不能为空");

                }
            }
        });

        // 搜索展示列表监听
        llSearchResult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This handler only flips maskCanClick; it does not change the panel's visibility.
                if (isSearch) {
                    if (maskCanClick) {
                        maskCanClick = false;
                    }
                }
            }

        });

        lvLevel1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 触摸列表时收起软键盘
                dismissSoftInput();
                // Returning false lets the list go on scrolling and handling clicks after the
                // keyboard is hidden.
                return false;
            }
        });
        lvLevel2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 触摸列表时收起软键盘
                dismissSoftInput();
                return false;
            }
        });

        lvLevel1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Only one level-one entry is marked selected at a time. The tapped entry also
                // becomes checkedCategory, which Level1Adapter uses for the highlight.
                for (NavLevel1Bean bean : level1Datas) {
                    bean.isSelect = false;// 去掉一级列表所有选中状态
                }
                level1Datas.get(position).isSelect = true;// 设置一级列表所点击行选中状态
                level1Adapter.setDatas(level1Datas);
                checkedCategory = level1Datas.get(position);// 设置当前选中参数
                isCategoryCheck = true;
                // The tapped position indexes level1Datas directly, and that entry's
                // category_info_s must be non-null for levelTwoSetData.
                levelTwoSetData(position, level1Datas.get(position).category_info_s);

            }
        });

        // 输入框监听
        etSearchContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 判断输入框中是否有文本内容
                if (s.length() > 0) {
                    // The clear button is shown exactly when the box holds any text.
                    cleanText.setVisibility(View.VISIBLE);
                } else {
                    cleanText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 软键盘确定键监听
        etSearchContent
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean result;
                        // Unlike the search button, this path checks the raw text, so input made
                        // only of spaces passes the check and is searched.
                        String keyW = etSearchContent.getText().toString();
                        if (!"".equals(keyW)) {
                            setSearchData();// 设置搜索历史数据
                            Intent intent = new Intent(getActivity(),
                                    SearchResultActivity.class);
                            intent.putExtra("key_word", etSearchContent
                                    .getText().toString());
                            getActivity().startActivity(intent);

                            result = true;
                        } else {
                            cleanText.setVisibility(View.INVISIBLE);
                            ToastAlone.show(getActivity(), "搜索内容不能为空");
                            result = false;
                        }
                        // true marks the editor action as handled; false leaves it to the default
                        // handling.
                        return result;
                    }
                });

        rbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rBtnCategory: {
                        MobclickAgent.onEvent(getActivity().getApplication(), "1026",
                                ImmutableMap.of("click_num", "点击分类标签"));
                        // Tabs toggle between the category layout and the brand list with GONE, so
                        // the hidden one takes no space.
                        categoryLay.setVisibility(View.VISIBLE);
                        brandLay.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.rBtnBrand: {
                        MobclickAgent.onEvent(getActivity().getApplication(), "1026",
                                ImmutableMap.of("click_num", "点击品牌标签"));
                        categoryLay.setVisibility(View.GONE);
                        brandLay.setVisibility(View.VISIBLE);

                        // The brand list is fetched only while it is null or empty, so the first
                        // switch loads it. A failed or empty response means the next switch tries
                        // again.
                        if (searchBrandData == null || searchBrandData.size() == 0)
                            getBrandData();
                        break;
                    }
                }
            }
        });

        // isCategory 为 "2" 时跳到品牌栏
        Handler h = new Handler();
        // After 100 ms, performClick on the brand button checks it, which fires the tab listener
        // above, including the brand fetch. The Handler posts to the thread that runs setListener.
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!(TextUtils.isEmpty(isCategory)))
                    if ("2".equals(isCategory)) {
                        rBtnBrand.performClick();// 跳到品牌栏
                    }
            }
        }, 100);

    }

    /**
     * 初始化搜索数据
     */
    private void initSearchData() {
        // A new list object is made here, which is why initData builds the ArrayAdapter only after
        // this call.
        showHistoryData = new ArrayList<String>();
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        String longHistory = sp.getString("seach_data", "");
        if (!TextUtils.isEmpty(longHistory)) {
            allHistoryData = new Gson().fromJson(longHistory,
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
            Collections.reverse(allHistoryData);
            showHistoryData.clear();
            // 最近历史记录数少于5时全部显示
            if (allHistoryData.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    showHistoryData.add(allHistoryData.get(i));
                }
            } else {
                showHistoryData.addAll(allHistoryData);
            }
        }
    }

    /**
     * 设置点击搜索的历史数据
     */
    private void setSearchData() {
        allHistoryData.clear();
        showHistoryData.clear();
        String text = etSearchContent.getText().toString();
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        String longHistory = sp.getString("seach_data", "");
        // With nothing stored, allHistoryData stays the list cleared above.
        if (!TextUtils.isEmpty(longHistory)) {
            allHistoryData = new Gson().fromJson(longHistory,
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
        }
        // The check is a substring test on the stored JSON, but remove drops only one exactly
        // equal entry. Example: with ["ab"] stored, searching "a" removes nothing and saves ["ab",
        // "a"].
        if (longHistory.contains(text)) {
            allHistoryData.remove(text);
        }

        allHistoryData.add(text);
        // The list is saved before it is reversed, so storage keeps oldest-first order and
        // initSearchData's reverse stays correct.
        sp.putString("seach_data", new Gson().toJson(allHistoryData));
        Collections.reverse(allHistoryData);
        // The list is refilled in place, then handed to searchHelpAdapter, whose filter may keep
        // its own copy.
        showHistoryData.clear();

        // 最近历史记录数少于5时全部显示
        if (allHistoryData.size() > 5) {
            for (int i = 0; i < 5; i++) {
                showHistoryData.add(allHistoryData.get(i));
            }
        } else {
            showHistoryData.addAll(allHistoryData);
        }
        // A copy is taken because searchHelpAdapter.clear() may empty showHistoryData itself,
        // which would leave nothing to add back.
        ArrayList<String> shown = new ArrayList<String>(showHistoryData);
        searchHelpAdapter.clear();
        for (String item : shown) {
            searchHelpAdapter.add(item);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Logs every visibility change of this fragment.
        LogUtil.e(isShowLog, TAG + "onHiddenChanged -- hidden:" + hidden);
        if (!hidden && level1Datas != null && level1Datas.size() == 0) {
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // NetRequest is asked to cancel requests started with this activity, so the callbacks
        // above do not run for a destroyed fragment.
        NetRequest.getInstance().cancelRequests(getActivity());
        super.onDestroy();
    }

    /**
     * Draws level-one category names through a recycled ViewHolder. The row equal to
     * checkedCategory gets pink text and a pink side line, and the others get the default color
     * with a transparent line.
     */
    private class Level1Adapter extends V1BaseAdapter<NavLevel1Bean> {

        public Level1Adapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.lv_item_search_level_1, parent, false);

                holder.tvNameBig = (TextView) convertView
                        .findViewById(R.id.tvName);
                holder.vLine = convertView.findViewById(R.id.vLine);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvNameBig.setText(getItem(position).nav_name);
            // 根据当前所在的标题，改变标题颜色
            if (checkedCategory.equals(getItem(position))) {
                holder.tvNameBig.setTextColor(getResources().getColor(
                        R.color.v_2_0_pink));
                holder.vLine.setBackgroundColor(getResources().getColor(
                        R.color.v_2_0_pink));
            } else {
                holder.tvNameBig.setTextColor(getActivity().getResources()
                        .getColor(R.color.search_level1_textcolor));
                holder.vLine
                        .setBackgroundColor(getResources().getColor(
                                android.R.color.transparent));
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView tvNameBig;
            private View vLine;
        }
    }

    /**
     * Shows each second-level category as a group header, with its child categories laid out three
     * per child row. It reads the list it is given directly and does not copy it.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {

        private ArrayList<NavLevel2Bean> datas;
        private Context context;
        private int level1Pos;

        public ExpandableAdapter(Context context) {
            this.context = context;
            datas = new ArrayList<NavLevel2Bean>();
        }

        /**
         * Only stores the list and the level-one position; levelTwoSetData calls
         * notifyDataSetChanged afterward.
         */
        public void setDatas(int level1Pos, ArrayList<NavLevel2Bean> datas) {
            this.level1Pos = level1Pos;
            this.datas = datas;
        }

        @Override
        public int getGroupCount() {
            int c = 0;
            if (datas != null && datas.size() != 0)
                c = datas.size();

            return c;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int i = 0;
            // Rounds up to whole rows of three. Example: 7 children give 3 rows and 6 give 2; a
            // null or empty child list gives none.
            if (datas != null && datas.size() != 0 && datas.get(groupPosition).child_category != null && datas.get(groupPosition).child_category.size() != 0) {
                i = datas.get(groupPosition).child_category.size() % 3 == 0 ?
                        datas.get(groupPosition).child_category.size() / 3
                        : datas.get(groupPosition).child_category.size() / 3 + 1;
            }
            return i;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Both item lookups return null; the row views read datas directly.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextView(context);
            }
            // Group headers are plain white 40dp TextViews, rebuilt for each bind, showing the
            // category name.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MeasureUtil
                    .dip2px(40)));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            ((TextView) convertView).setGravity(16);
            ((TextView) convertView).setTextColor(getResources().getColor(R.color.black_6));
            NavLevel2Bean bean = datas.get(groupPosition);
            ((TextView) convertView).setText(bean.category_name);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                viewHolder.lvItemSearchLevel2 = new LvItemSearchLevel2(getActivity());
                convertView = viewHolder.lvItemSearchLevel2;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The row view gets the whole child list plus its row index. The index passed back in
            // the click callback is used as an index into child_category.
            viewHolder.lvItemSearchLevel2.setShowDataTwo(datas.get(groupPosition).child_category, level1Pos, childPosition);
            // A new listener is set on every bind, so a recycled row opens the category for its
            // current group rather than an earlier one.
            viewHolder.lvItemSearchLevel2.setItemClick(new ItemClick() {
                @Override
                public void onClick(int level1Pos, int level2Pos) {
                    String _id = datas.get(groupPosition).child_category.get(level2Pos).category_id;
                    String _name = datas.get(groupPosition).child_category.get(level2Pos).category_name;
                    // Opens the goods list for the tapped child category, passing its id and name.
                    CommonGoodsTwoScreeningListActivity.start(context, _id, _name);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable as rows; taps are handled inside LvItemSearchLevel2
            // through the ItemClick callback.
            return false;
        }
    }

    /**
     * A flat-list counterpart of ExpandableAdapter: one row per three second-level categories. A
     * tap logs the category name to analytics, when it is non-empty, and opens the goods list.
     */
    private class Level2AdapterTwo extends V1BaseAdapter<NavLevel2Bean> {

        private int level1Pos;

        public Level2AdapterTwo(Context context) {
            super(context);
        }

        public void setDatas(int level1Pos, ArrayList<NavLevel2Bean> datas) {
            this.level1Pos = level1Pos;
            super.setDatas(datas);
        }

        @Override
        public int getCount() {
            int i = 0;
            if (datas != null && datas.size() != 0) {
                // Same round-up as getChildrenCount: 5 categories give 2 rows.
                i = datas.size() % 3 == 0 ? datas.size() / 3 : datas.size() / 3 + 1;
            }

            // After counting, a null or empty list is replaced with an empty one, so later
            // getDatas() calls do not see null.
            if (datas == null || datas.size() == 0)
                datas = new ArrayList<NavLevel2Bean>();

            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                viewHolder.lvItemSearchLevel2 = new LvItemSearchLevel2(getActivity());
                convertView = viewHolder.lvItemSearchLevel2;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.lvItemSearchLevel2.setShowDataTwo(getDatas(), level1Pos, position);
            viewHolder.lvItemSearchLevel2.setItemClick(new ItemClick() {

                @Override
                public void onClick(int level1Pos, int level2Pos) {
                    // level2Pos is used as an index into the full category list, not as a row
                    // number.
                    if (!TextUtils.isEmpty(getDatas().get(level2Pos).category_name)) {
                        MobclickAgent.onEvent(getActivity(), "search_click",
                                ImmutableMap.of("category_click_num", getDatas().get(level2Pos).category_name));
                    }
                    String _id = getDatas().get(level2Pos).category_id;
                    String _name = getDatas().get(level2Pos).category_name;
                    CommonGoodsTwoScreeningListActivity.start(mContext, _id, _name);
                }
            });
            return convertView;
        }

    }

    /**
     * Holder shared by both second-level adapters; the row view is itself the tagged view.
     */
    private static class ViewHolder {
        LvItemSearchLevel2 lvItemSearchLevel2;
    }

    /**
     * Empty base for the row click callback; each adapter subclasses it anonymously and overrides
     * onClick.
     */
    private class ItemClick implements LvItemSearchLevel2.ItemClick {
        @Override
        public void onClick(int level1Pos, int level2Pos) {
        }
    }

}
