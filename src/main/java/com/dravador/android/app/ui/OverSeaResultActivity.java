/*
 * Fetches the pavilion tab list and collects unique countries into two parallel lists, countries
 * and isOversea. showPages is called from onFinish rather than onSuccess, so it builds the tab row
 * and a FragmentStatePagerAdapter from whatever was collected, adding the launch country if it is
 * absent. Tab taps move the pager and call tabClick on the matching page. Page changes move the
 * timer observer from the page left to the page shown, check the tab, scroll the row and retitle
 * the screen. Live pages are found by their "country_id" argument, because a
 * FragmentStatePagerAdapter holds fragments only for some positions.
 */
package com.dravador.android.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.OverSeasResultCategory;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.view.TitleLayout;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * The country pavilions (from a country tile or ad; extras "oversea_type" the country id and
 * "oversea_title" its name): one CountryTypeFragment page per country of the pavilion tab list,
 * opened at the given country.
 */
public class OverSeaResultActivity extends BaseActivity {

    private TitleLayout title;
    private OverSeasCategoryHorizontal tabs;
    private ViewPager vpCountries;

    private String countryId;
    private String countryName;
    private final ArrayList<OverSeasResultCategory> countries = new ArrayList<>();
    /**
     * Parallel to countries by index: addCountry appends to both, and getItem reads both at the
     * same position.
     */
    private final ArrayList<String> isOversea = new ArrayList<>();
    /**
     * Stays 0 unless the launch country id is found in showPages.
     */
    private int firstPosition;
    private int currentPosition;
    private CountryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_oversea_result;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        tabs = (OverSeasCategoryHorizontal) findViewById(R.id.osch_oversea_tabs);
        vpCountries = (ViewPager) findViewById(R.id.vp_oversea_countries);
    }

    @Override
    protected void initData() {
        countryId = getIntent().getStringExtra("oversea_type");
        countryName = getIntent().getStringExtra("oversea_title");
        // Falls back to "国家馆" when no country name was passed.
        title.setTitleName(TextUtils.isEmpty(countryName) ? "国家馆" : countryName);
        requestTabs();
    }

    @Override
    protected void setListener() {
        tabs.setCategoryCheckListener(new OverSeasCategoryHorizontal.CategoryCheckListener() {
            @Override
            public void onChecked(String id) {
                // Linear search by id, so an id that matches no country does nothing. The page's
                // tabClick only runs when that fragment is currently held.
                for (int i = 0; i < countries.size(); i++) {
                    if (countries.get(i).id.equals(id)) {
                        vpCountries.setCurrentItem(i);
                        CountryTypeFragment f = pageAt(i);
                        if (f != null) {
                            f.tabClick();
                        }
                        return;
                    }
                }
            }
        });
        vpCountries.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // only the page in view runs its carousel on the global ticker
                CountryTypeFragment left = pageAt(currentPosition);
                if (left != null) {
                    left.removeTimerObserver();
                }
                // Updated between removing and adding, so the next page change removes the
                // observer from the page now shown.
                currentPosition = position;
                CountryTypeFragment shown = pageAt(position);
                if (shown != null) {
                    shown.addTimerObserver();
                }
                tabs.setCheckedPosition(position);
                // Scrolls so the checked tab's left edge sits at half of W_PX minus 50dp, with a
                // floor of 0. For example, with W_PX 1080, 50dp as 150 and toX 900, the row
                // scrolls to 900 − 540 + 150 = 510.
                tabs.scrollTo(Math.max(0, tabs.getToX() - W_PX / 2 + MeasureUtil.dip2px(mActivity, 50)), tabs.getScrollY());
                title.setTitleName(countries.get(position).category_name);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The page of the given position when the pager holds it, else null.
     */
    private CountryTypeFragment pageAt(int position) {
        // Returns null before showPages has created the adapter, and for positions outside the
        // list.
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return null;
        }
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof CountryTypeFragment && f.getArguments() != null
                    && countries.get(position).id.equals(f.getArguments().getString("country_id"))) {
                return (CountryTypeFragment) f;
            }
        }
        return null;
    }

    /**
     * Missing keys and JSON nulls both give "", so addCountry drops entries without a country_id.
     */
    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        return o.get(key).getAsString();
    }

    private void requestTabs() {
        NetRequest.getInstance().get(mActivity, NI.Overseas_Get_Oversea_Index_tab(), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    // Only a code of 1 is read. Any exception is printed and leaves the countries
                    // collected so far.
                    if (jsonObject.get("code").getAsInt() == 1) {
                        JsonElement data = jsonObject.get("data");
                        JsonArray list = null;
                        // "data" may be the array itself or an object holding a "list" array; any
                        // other shape adds nothing.
                        if (data.isJsonArray()) {
                            list = data.getAsJsonArray();
                        } else if (data.isJsonObject() && data.getAsJsonObject().has("list")
                                && data.getAsJsonObject().get("list").isJsonArray()) {
                            list = data.getAsJsonObject().getAsJsonArray("list");
                        }
                        if (list != null) {
                            for (JsonElement e : list) {
                                if (!e.isJsonObject()) {
                                    continue;
                                }
                                JsonObject o = e.getAsJsonObject();
                                addCountry(str(o, "country_id"), str(o, "country_name"), str(o, "is_oversea"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
                // Runs after the loading indicator is dismissed, so the pages are built from
                // whatever onSuccess collected, including nothing.
                showPages();
            }
        });
    }

    /**
     * Skips empty ids and ids already present, which keeps ids unique so the matches in onChecked
     * and pageAt are unambiguous.
     */
    private void addCountry(String id, String name, String oversea) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        for (OverSeasResultCategory c : countries) {
            if (c.id.equals(id)) {
                return;
            }
        }
        OverSeasResultCategory category = new OverSeasResultCategory();
        category.id = id;
        category.category_name = name;
        countries.add(category);
        isOversea.add(oversea);
    }

    /**
     * The given country is always a page, even when the tab list lacks it or could not be loaded.
     */
    private void showPages() {
        // Pages are built at most once, and not at all when the screen is finishing.
        if (isFinishing() || adapter != null) {
            return;
        }
        if (!TextUtils.isEmpty(countryId)) {
            // A launch country missing from the list is appended with is_oversea "1", while an
            // existing entry keeps its own values. For example, tabs [A, B] with countryId C
            // become [A, B, C] and firstPosition becomes 2.
            addCountry(countryId, countryName, "1");
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).id.equals(countryId)) {
                    firstPosition = i;
                }
            }
        }
        tabs.setData(countries);
        // The tab row is hidden when there is only one country or none.
        tabs.setVisibility(countries.size() > 1 ? View.VISIBLE : View.GONE);
        adapter = new CountryAdapter(getSupportFragmentManager());
        vpCountries.setAdapter(adapter);
        vpCountries.setCurrentItem(firstPosition, false);
        // Set directly to match the first page, so the first page change removes the observer from
        // the right page.
        currentPosition = firstPosition;
        tabs.setCheckedPosition(firstPosition);
    }

    private class CountryAdapter extends FragmentStatePagerAdapter {

        CountryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            OverSeasResultCategory c = countries.get(position);
            // position == firstPosition is true only for the launch country's page.
            return CountryTypeFragment.newInstance(c.id, c.category_name, isOversea.get(position), position == firstPosition);
        }

        @Override
        public int getCount() {
            return countries.size();
        }
    }
}
