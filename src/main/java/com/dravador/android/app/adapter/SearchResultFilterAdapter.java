/*
 * A RecyclerView adapter that draws the search result filter panel, one row per FilterBean, and
 * remembers what the user picks. getDefItemViewType maps each bean's type string to one of five
 * view kinds, onCreateDefViewHolder picks the layout and margins, and convert hands each row to a
 * builder for its kind that fills a container with tappable cells three per row. Taps toggle
 * entries in four id-to-name maps, and typing updates two price strings. This state lives in the
 * adapter rather than in the views, so it survives rebinding. getConfirmData reads it into a
 * SearchParamBean, and reset clears it and rebinds every row.
 */
package com.dravador.android.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.FilterBean;
import com.dravador.android.app.bean.SearchParamBean;
import com.elrono.android.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultFilterAdapter extends BaseQuickAdapter<FilterBean> {

    /**
     * Same list passed to the base adapter; kept so getDefItemViewType can read a bean's type by
     * position.
     */
    private ArrayList<FilterBean> filterData;

    /**
     * Width in pixels that all sizes are scaled against, treated as 750 design units.
     */
    private int W_PX;

    /**
     * Picked product-type options, filter_key to filter_value; getConfirmData only looks for the
     * keys stock, full_cut and straightdown.
     */
    private HashMap<String, String> filId;
    /**
     * Picked ids mapped to display names for each kind; the keys go into the search parameters and
     * the map's string form is shown in the row header's tv_all label.
     */
    private HashMap<String, String> brandId;
    private HashMap<String, String> countryId;
    private HashMap<String, String> categoryId;
    /**
     * Trimmed text of the min and max price boxes: null until first edited, "" after reset, and
     * passed on unparsed as start_price and end_price.
     */
    private String strEtMin;
    private String strEtMax;

    /**
     * View type codes returned by getDefItemViewType; 0 is left for unknown type strings.
     */
    private final int PRODUCT_type = 1;
    private final int PRICE_type = 2;
    private final int BRAND_type = 3;
    private final int CATEGORY_type = 4;
    private final int COUNTRY_type = 5;
    /**
     * Side margin of 30 of the 750 design units; e.g. W_PX 1080 gives 32400 / 750 = 43 px after
     * integer division.
     */
    private int LEFT_RIGHT_MATRGIN;

    public SearchResultFilterAdapter(Context context, ArrayList<FilterBean> filterAllFilterData, int w_PX) {
        super(context, R.layout.filter_item_event, filterAllFilterData);
        this.filterData = filterAllFilterData;
        W_PX = w_PX;
        LEFT_RIGHT_MATRGIN = W_PX * 30 / 750;

        // The maps are created empty here, so the builders and getConfirmData can look them up
        // without null checks.
        filId = new HashMap<>();
        brandId = new HashMap<>();
        countryId = new HashMap<>();
        categoryId = new HashMap<>();
    }

    /**
     * Unknown type strings get 0, which convert has no case for, so such a row is left with
     * whatever the default layout shows.
     */
    @Override
    protected int getDefItemViewType(int position) {
        FilterBean f = filterData.get(position);
        switch (f.type) {
            case "country_filter":
                return COUNTRY_type;
            case "category_filter":
                return CATEGORY_type;
            case "brand_filter":
                return BRAND_type;
            case "product_type_filter":
                return PRODUCT_type;
            case "price_filter":
                return PRICE_type;

            default:
                return 0;
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The default holder is always made first; for price it is dropped and replaced by one
        // inflated from the price layout, whose margins go on its RecyclerView.LayoutParams. Other
        // kinds keep the default layout and margin its top and line children, whose params are
        // cast to LinearLayout.LayoutParams, so both children must sit directly in a LinearLayout.
        BaseViewHolder sv = super.onCreateDefViewHolder(parent, viewType);
        if (viewType == PRICE_type) {
            sv = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.filter_item_price, parent));
            ((RecyclerView.LayoutParams) sv.itemView.getLayoutParams()).setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
        } else {
            ((LinearLayout.LayoutParams) sv.getView(R.id.top).getLayoutParams()).setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
            ((LinearLayout.LayoutParams) sv.getView(R.id.line).getLayoutParams()).setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
        }
        return sv;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FilterBean item) {


        // Builders are called with isAll false, so a freshly bound row always starts collapsed;
        // only a header tap calls them with true.
        switch (helper.getItemViewType()) {
            case PRODUCT_type:
                convertProductType(helper, item);
                break;
            case PRICE_type:
                convertPriceType(helper, item);
                break;
            case BRAND_type:
                convertBrandType(helper, item, false);
                break;
            case CATEGORY_type:
                convertCategoryType(helper, item, false);
                break;
            case COUNTRY_type:
                convertCountryType(helper, item, false);
                break;
        }


    }

    /**
     * Builds the country row: header with name, selection summary and arrow, then a grid of
     * country cells. The whole row is hidden when the bean has no items.
     */
    private void convertCountryType(final BaseViewHolder helper, final FilterBean item, final boolean isAll) {
        if (item != null && item.items != null && item.items.size() > 0) {
            helper.setVisible(R.id.lll_root, true);
            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
            LinearLayout showAll = (LinearLayout) helper.getView(R.id.lll_root).findViewById(R.id.top);
            int size;

            // The collapsed grid holds six cells, so the arrow only shows when there are seven or
            // more countries to expand into.
            if (item.items.size() < 7) {
                showAll.findViewById(R.id.iv_arrow_icon).setVisibility(View.INVISIBLE);
            } else {
                showAll.findViewById(R.id.iv_arrow_icon).setVisibility(View.VISIBLE);
            }
            // Expanded shows every item under an up arrow; collapsed caps at six under a down
            // arrow, e.g. 10 items show 6 in two full rows.
            if (isAll) {
                size = item.items.size();
                ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).setImageResource(R.mipmap.filter_all_icon_up);
            } else {
                ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).setImageResource(R.mipmap.filter_all_icon_down);
                if (item.items.size() > 6)
                    size = 6;
                else
                    size = item.items.size();

            }

            // Tapping the header rebuilds this row with isAll flipped. The listener captures this
            // pass's isAll, and each rebuild installs a new one, so taps alternate between
            // expanded and collapsed.
            showAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAll)
                        convertCountryType(helper, item, true);
                    else
                        convertCountryType(helper, item, false);
                }
            });

            LinearLayout content = (LinearLayout) helper.getView(R.id.ll_globle_content);
            // Cleared first because this method runs again on every header tap and every rebind;
            // without it the cells would pile up.
            content.removeAllViews();
            // rows of three; the last row holds the remainder
            int re = size % 3;
            int line;
            if (re > 0) {
                line = size / 3 + 1;
            } else {
                line = size / 3;
            }
            // Cell width is the screen minus four margins (one left of each of three cells plus
            // the right edge) split three ways; height is 80 design units. With W_PX 1080: (1080 -
            // 172) / 3 = 302 px wide and 86400 / 750 = 115 px tall.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((W_PX - LEFT_RIGHT_MATRGIN * 4) / 3, W_PX * 80 / 750);
            lp.setMargins(LEFT_RIGHT_MATRGIN, 0, 0, 0);

            for (int i = 0; i < line; i++) {
                LinearLayout ll = new LinearLayout(mContext);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                int lineSize;

                // Only the last row is short, and only when size is not a multiple of three.
                if (re > 0 && i == line - 1) {
                    lineSize = re;
                } else {
                    lineSize = 3;
                }
                for (int j = 0; j < lineSize; j++) {
                    // pos walks items in order across rows; given the row sizes above it ends at
                    // size - 1.
                    final int pos = i * 3 + j;
                    View filterView = View.inflate(mContext, R.layout.filter_singe_item, null);
                    filterView.setLayoutParams(lp);
                    final TextView name = (TextView) filterView.findViewById(R.id.tv_item_filter_name);

                    final String country_name = item.items.get(pos).country_name;
                    final String country_id = item.items.get(pos).country_id;
                    name.setText(country_name);
                    ll.addView(filterView);
                    // Selection is read from countryId, not from the view, so a rebuilt cell shows
                    // as picked if its id was chosen earlier.
                    if (countryId.containsKey(country_id)) {
                        name.setSelected(true);
                    }
                    // The header label is rewritten for every cell with the same result: the map's
                    // string form, or the fixed default label when nothing is picked.
                    if (countryId.size() > 0) {
                        String country = StringUtil.mapToString(countryId);
                        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText(country);
                    } else {
                        ((TextView)helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                    }

                    filterView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // First tap adds the id with its name, the next removes it; the cell's
                            // selected state follows the map.
                            if (!countryId.containsKey(country_id)) {
                                countryId.put(country_id, country_name);
                                name.setSelected(true);
                            } else {
                                countryId.remove(country_id);
                                name.setSelected(false);
                            }

                            // An empty string form means no country is picked, so the default
                            // label is restored.
                            String country = StringUtil.mapToString(countryId);
                            if (country.equals("")) {
                                ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                            } else {
                                ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText(country);
                            }
                        }
                    });

                }
                content.addView(ll);

            }
        } else {
            helper.setVisible(R.id.lll_root, false);
        }

    }

    /**
     * Builds the category row: each top-level category that has children gets a title block
     * holding a grid of its child categories, three per row; only child ids can be picked.
     */
    private void convertCategoryType(final BaseViewHolder helper, final FilterBean item, boolean isAll) {
        if (item != null && item.items != null && item.items.size() > 0) {
            helper.setVisible(R.id.lll_root, true);
            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
            LinearLayout showAll = (LinearLayout) helper.getView(R.id.lll_root).findViewById(R.id.top);
            int size;
            // Collapsed shows at most two top-level entries, so the arrow appears from three up.
            if (item.items.size() < 3){
                showAll.findViewById(R.id.iv_arrow_icon).setVisibility(View.INVISIBLE);
            } else {
                showAll.findViewById(R.id.iv_arrow_icon).setVisibility(View.VISIBLE);
            }

            if (isAll) {
                size = item.items.size();
                ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).setImageResource(R.mipmap.filter_all_icon_up);
            } else {
                ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).setImageResource(R.mipmap.filter_all_icon_down);
                // The cap counts positions, not shown blocks: a childless category among the first
                // two is skipped, so the collapsed view can show fewer than two.
                if (item.items.size() > 2)
                    size = 2;
                else
                    size = item.items.size();

            }

            showAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAll)
                        convertCategoryType(helper, item, true);
                    else
                        convertCategoryType(helper, item, false);
                }
            });

            LinearLayout content = (LinearLayout) helper.getView(R.id.ll_globle_content);
            content.removeAllViews();
            // Each category block spans the width minus both side margins and takes its height
            // from its content.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(W_PX - LEFT_RIGHT_MATRGIN * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(LEFT_RIGHT_MATRGIN, 0, 0, 0);

            int pos;
            // The loop covers the first size top-level entries in list order.
            for (int i = 0; i < size; i++) {
                pos = i;
                // only categories with children are shown
                if (item.items.get(pos).child_category == null || item.items.get(pos).child_category.size() <= 0) {
                    continue;
                }

                View filterView = View.inflate(mContext, R.layout.filter_category_item, null);
                filterView.setLayoutParams(lp);

                final TextView name = (TextView) filterView.findViewById(R.id.tv_name);
                final String filter_value = item.items.get(pos).category_name;
                name.setText(filter_value);
                content.addView(filterView);
                final ViewGroup v = (ViewGroup) filterView.findViewById(R.id.ll_category_three);
                v.removeAllViews();

                int cateSize = item.items.get(pos).child_category.size();
                int re = cateSize % 3;
                int line;
                if (re > 0) {
                    line = cateSize / 3 + 1;
                } else {
                    line = cateSize / 3;
                }

                for (int a = 0; a < line; a++) {
                    LinearLayout ll = new LinearLayout(mContext);
                    ll.setOrientation(LinearLayout.HORIZONTAL);

                    int lineSize;

                    if (re > 0 && a == line - 1) {
                        lineSize = re;
                    } else {
                        lineSize = 3;
                    }

                    for (int j = 0; j < lineSize; j++) {
                        final int catePos = a * 3 + j;

                        View cateView = View.inflate(mContext, R.layout.filter_singe_item, null);
                        // Child cells match country cells in size but carry a right margin instead
                        // of a left one.
                        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams((W_PX - LEFT_RIGHT_MATRGIN * 4) / 3, W_PX * 80 / 750);
                        clp.setMargins(0, 0, LEFT_RIGHT_MATRGIN, 0);
                        cateView.setLayoutParams(clp);
                        final TextView cateName = (TextView) cateView.findViewById(R.id.tv_item_filter_name);
                        final String cate_name = item.items.get(pos).child_category.get(catePos).category_name;
                        final String cate_id = item.items.get(pos).child_category.get(catePos).category_id;

                        cateName.setText(cate_name);

                        ll.addView(cateView);

                        // categoryId is keyed by child category_id, so an id listed under two
                        // parents shows as picked in both places and toggles one shared entry.
                        if (categoryId.containsKey(cate_id))
                            cateName.setSelected(true);

                        if (categoryId.size() < 1)
                            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");

                        else {
                            String category = StringUtil.mapToString(categoryId);
                            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText(category);
                        }

                        cateView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!categoryId.containsKey(cate_id)) {
                                    categoryId.put(cate_id, cate_name);
                                    cateName.setSelected(true);
                                } else {
                                    categoryId.remove(cate_id);
                                    cateName.setSelected(false);
                                }

                                String category = StringUtil.mapToString(categoryId);
                                if (TextUtils.isEmpty(category))
                                    ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                                else
                                    ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText(category);
                            }
                        });
                    }
                    // Each finished row of child cells is added to this category's own container,
                    // not to the row-wide content.
                    v.addView(ll);


                }

            }
        } else {
            helper.setVisible(R.id.lll_root, false);
        }

    }

    /**
     * Builds the brand row with the same layout as countries: six cells collapsed, arrow from
     * seven items, rows of three, backed by brandId.
     */
    private void convertBrandType(final BaseViewHolder helper, final FilterBean item, boolean isAll) {
        if (item != null && item.items != null && item.items.size() > 0) {
            helper.setVisible(R.id.lll_root, true);
            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
            LinearLayout showAll = (LinearLayout) helper.getView(R.id.lll_root).findViewById(R.id.top);
            int size;

            if (item.items.size() < 7){
                showAll.findViewById(R.id.iv_arrow_icon).setVisibility(View.INVISIBLE);
            } else {
                showAll.findViewById(R.id.iv_arrow_icon).setVisibility(View.VISIBLE);
            }
            if (isAll) {
                size = item.items.size();
                ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).setImageResource(R.mipmap.filter_all_icon_up);
            } else {
                ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).setImageResource(R.mipmap.filter_all_icon_down);
                if (item.items.size() > 6)
                    size = 6;
                else
                    size = item.items.size();

            }

            showAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAll)
                        convertBrandType(helper, item, true);
                    else
                        convertBrandType(helper, item, false);
                }
            });

            LinearLayout content = (LinearLayout) helper.getView(R.id.ll_globle_content);
            content.removeAllViews();
            int re = size % 3;
            int line;
            if (re > 0) {
                line = size / 3 + 1;
            } else {
                line = size / 3;
            }
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((W_PX - LEFT_RIGHT_MATRGIN * 4) / 3, W_PX * 80 / 750);
            lp.setMargins(LEFT_RIGHT_MATRGIN, 0, 0, 0);

            for (int i = 0; i < line; i++) {
                LinearLayout ll = new LinearLayout(mContext);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                int lineSize;

                if (re > 0 && i == line - 1) {
                    lineSize = re;
                } else {
                    lineSize = 3;
                }
                for (int j = 0; j < lineSize; j++) {
                    final int pos = i * 3 + j;
                    View filterView = View.inflate(mContext, R.layout.filter_singe_item, null);
                    filterView.setLayoutParams(lp);
                    final TextView name = (TextView) filterView.findViewById(R.id.tv_item_filter_name);

                    final String brand_name = item.items.get(pos).brand_name;
                    final String brand_id = item.items.get(pos).brand_id;
                    name.setText(brand_name);
                    ll.addView(filterView);
                    // Selected state is set both ways here, so each cell matches brandId whatever
                    // state the inflated view started in.
                    if (brandId.containsKey(brand_id))
                        name.setSelected(true);
                    else
                        name.setSelected(false);
                    if (brandId.size() < 1)
                        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                    else {
                        String brands = StringUtil.mapToString(brandId);
                        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText(brands);
                    }


                    filterView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!brandId.containsKey(brand_id)) {
                                brandId.put(brand_id, brand_name);
                                name.setSelected(true);
                            } else {
                                brandId.remove(brand_id);
                                name.setSelected(false);
                            }

                            String brands = StringUtil.mapToString(brandId);
                            if (TextUtils.isEmpty(brands))
                                ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                            else
                                ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText(brands);
                        }
                    });

                }
                content.addView(ll);

            }
        } else {
            helper.setVisible(R.id.lll_root, false);
        }
    }

    /**
     * Builds the product-type row: every option is always shown, the arrow is hidden and the
     * header gets no tap listener.
     */
    private void convertProductType(BaseViewHolder helper, final FilterBean item) {
        if (item != null && item.items != null && item.items.size() > 0) {
            helper.setVisible(R.id.lll_root, true);
            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
            LinearLayout showAll = (LinearLayout) helper.getView(R.id.lll_root).findViewById(R.id.top);
            showAll.findViewById(R.id.iv_arrow_icon).setVisibility(View.INVISIBLE);

            int size = item.items.size();

            LinearLayout content = (LinearLayout) helper.getView(R.id.ll_globle_content);
            content.removeAllViews();
            int re = size % 3;
            int line;
            if (re > 0) {
                line = size / 3 + 1;
            } else {
                line = size / 3;
            }
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((W_PX - LEFT_RIGHT_MATRGIN * 4) / 3, W_PX * 80 / 750);
            lp.setMargins(LEFT_RIGHT_MATRGIN, 0, 0, 0);

            for (int i = 0; i < line; i++) {
                LinearLayout ll = new LinearLayout(mContext);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                int lineSize;

                if (re > 0 && i == line - 1) {
                    lineSize = re;
                } else {
                    lineSize = 3;
                }
                for (int j = 0; j < lineSize; j++) {
                    final int pos = i * 3 + j;
                    View filterView = View.inflate(mContext, R.layout.filter_singe_item, null);
                    filterView.setLayoutParams(lp);
                    final TextView name = (TextView) filterView.findViewById(R.id.tv_item_filter_name);
                    final String filter_value = item.items.get(pos).filter_value;
                    final String filter_key = item.items.get(pos).filter_key;
                    name.setText(filter_value);
                    ll.addView(filterView);
                    // filId is keyed by filter_key; getConfirmData turns the keys stock, full_cut
                    // and straightdown into "1" flags.
                    if (filId.containsKey(filter_key))
                        name.setSelected(true);
                    if (filId.size() < 1)
                        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                    else {
                        String filters = StringUtil.mapToString(filId);
                        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText(filters);
                    }


                    filterView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!filId.containsKey(filter_key)) {
                                filId.put(filter_key, filter_value);
                                name.setSelected(true);
                            } else {
                                filId.remove(filter_key);
                                name.setSelected(false);
                            }

                            String filters = StringUtil.mapToString(filId);
                            if (!TextUtils.isEmpty(filters))
                                ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText(filters);
                            else
                                ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                        }
                    });

                }
                content.addView(ll);

            }
        } else {
            helper.setVisible(R.id.lll_root, false);
        }
    }

    /**
     * Price row: shows the label, hides the summary and arrow, and prefills both boxes from
     * strEtMin and strEtMax so typed values reappear after the row is rebound.
     */
    private void convertPriceType(BaseViewHolder helper, FilterBean item) {
        if (item != null && item.items != null && item.items.size() > 0) {
            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
            // GONE rather than INVISIBLE, so the hidden views take no space in the header.
            helper.getView(R.id.top).findViewById(R.id.tv_all).setVisibility(View.GONE);
            helper.getView(R.id.top).findViewById(R.id.iv_arrow_icon).setVisibility(View.GONE);

            final EditText etMin = (EditText) helper.getView(R.id.et_min_price);
            etMin.setText(strEtMin);
            // The watcher copies every edit into strEtMin, so getConfirmData needs no reference to
            // the view.
            etMin.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Stored trimmed, e.g. " 50 " becomes "50"; it is not parsed here.
                    strEtMin = s.toString().trim();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            final EditText etMax = (EditText) helper.getView(R.id.et_max_price);
            etMax.setText(strEtMax);
            etMax.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Same as the min box: the trimmed text goes into strEtMax on every edit.
                    strEtMax = s.toString().trim();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            helper.setVisible(R.id.lll_root, false);
        }
    }


    /**
     * Builds search parameters from the current selections: the picked ids (the maps' keys), "" for
     * an empty map.
     */
    public SearchParamBean getConfirmData() {
        SearchParamBean r = new SearchParamBean();
        // Keys are joined with commas in HashMap iteration order, which is unspecified; e.g. brand
        // ids 12 and 7 give "12,7" or "7,12", and an empty map gives "".
        r.brand_id = TextUtils.join(",", brandId.keySet());
        r.cat_id = TextUtils.join(",", categoryId.keySet());
        r.country_id = TextUtils.join(",", countryId.keySet());
        // Each flag is "1" when its key was picked and "" otherwise; other keys in filId are not
        // sent.
        r.stock = filId.containsKey("stock") ? "1" : "";
        r.full_cut = filId.containsKey("full_cut") ? "1" : "";
        r.straightdown = filId.containsKey("straightdown") ? "1" : "";
        // Raw text as stored by the watchers; null if the box was never edited and reset was never
        // called.
        r.start_price = strEtMin;
        r.end_price = strEtMax;
        return r;
    }

    /**
     * Clears every selection and both prices before rebinding, so the builders draw fresh
     * unselected cells with the default label and empty price boxes.
     */
    public void reset() {
        filId.clear();
        brandId.clear();
        countryId.clear();
        categoryId.clear();
        strEtMax = "";
        strEtMin = "";
        // Makes every visible row run convert again against the now empty maps.
        notifyDataSetChanged();
    }
}
