/*
 * Loads one label list from the subclass's request into allTags and shows the entries matching the
 * search box in shownTags. filter runs after each text change and again when the list arrives, so
 * text typed before loading is applied once the list is in. Tapping a row returns its name and id,
 * and tapping the use-input row returns the trimmed text with no id. back sets RESULT_OK and
 * finishes, while the title's back button returns RESULT_CANCELED.
 */
package com.dravador.android.app.ui.showphoto;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Picks a label for a photo being edited. The subclass names the list (hot tags, brands or
 * countries: data.list of tag_id or id with tag_name); typing filters them, and the typed text itself can be used as a label
 * without an id. The choice goes back as "lable_name" and, for a listed tag, "lable_id".
 */
public abstract class AddLableActivity extends BaseActivity {

    private TitleLayout titleLayout;
    private EditText etSearch;
    private TextView tvUseInput;
    private RecyclerView recyclerView;
    private ThisAdapter adapter;
    /**
     * The full list from the answer, replaced whole on a successful parse and never narrowed by
     * filter.
     */
    private final ArrayList<LableTag> allTags = new ArrayList<>();
    /**
     * What the adapter shows; filter rebuilds it from allTags.
     */
    private final ArrayList<LableTag> shownTags = new ArrayList<>();

    /**
     * A tag of the answer's data.list.
     */
    private static class LableTag implements Serializable {
        String tag_id;
        String id;
        String tag_name;

        /**
         * tag_id wins when present, otherwise id is used; if both are null the result is null, and
         * back then sends no lable_id.
         */
        String labelId() {
            return tag_id != null ? tag_id : id;
        }
    }

    /** The list the labels come from. */
    protected abstract UrlParamsBean tagsRequest();

    protected abstract String titleText();

    @Override
    public int getContentViewId() {
        return R.layout.ac_screensb_add_lable;
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) fViewById(R.id.title);
        etSearch = (EditText) fViewById(R.id.et_search);
        tvUseInput = (TextView) fViewById(R.id.tv_use_input);
        recyclerView = (RecyclerView) fViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new ThisAdapter();
        recyclerView.setAdapter(adapter);
        titleLayout.setTitleName(titleText());
        // Hidden until some non-blank text is typed.
        tvUseInput.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        NetRequest.getInstance().get(mActivity, tagsRequest(), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                // An answer without a data object leaves allTags as it was and skips filter.
                if (!jsonObject.has("data") || !jsonObject.get("data").isJsonObject()) {
                    return;
                }
                try {
                    Type type = new TypeToken<ArrayList<LableTag>>() {
                    }.getType();
                    ArrayList<LableTag> list = new Gson().fromJson(jsonObject.getAsJsonObject("data").get("list"), type);
                    // Cleared only after the parse succeeds, so a parse failure keeps the earlier
                    // list.
                    allTags.clear();
                    if (list != null) {
                        allTags.addAll(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure, applying the text currently in the box.
                filter(etSearch.getText().toString());
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    @Override
    protected void setListener() {
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        tvUseInput.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == tvUseInput) {
            // Trimmed, and blank text returns nothing, so the picker stays open.
            String text = etSearch.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                back(text, null);
            }
        }
    }

    /**
     * Shows the tags whose name holds the text (ignoring case) and offers the text itself.
     */
    private void filter(String text) {
        // With an empty key every named tag matches, because contains("") is true; key "ab"
        // matches "Fabric".
        String key = text.trim().toLowerCase(Locale.getDefault());
        shownTags.clear();
        for (LableTag tag : allTags) {
            // Tags with a null name are never shown.
            if (tag.tag_name != null && tag.tag_name.toLowerCase(Locale.getDefault()).contains(key)) {
                shownTags.add(tag);
            }
        }
        adapter.notifyDataSetChanged();
        if (key.length() > 0) {
            tvUseInput.setVisibility(View.VISIBLE);
            // The offered label keeps the typed case, trimmed, even though matching ignores case.
            tvUseInput.setText("添加标签 “" + text.trim() + "”");
        } else {
            tvUseInput.setVisibility(View.GONE);
        }
    }

    private void back(String name, String id) {
        Intent intent = new Intent();
        intent.putExtra("lable_name", name);
        // A free-typed label has no lable_id extra at all, rather than an empty one.
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra("lable_id", id);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private class ThisAdapter extends RecyclerView.Adapter<ThisHolder> {
        @Override
        public ThisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThisHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_screensb_brand, parent, false));
        }

        @Override
        public void onBindViewHolder(ThisHolder holder, int position) {
            final LableTag tag = shownTags.get(position);
            holder.tvName.setText(tag.tag_name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listed row returns its name with labelId, so the receiver gets both
                    // extras.
                    back(tag.tag_name, tag.labelId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return shownTags.size();
        }
    }

    private static class ThisHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ThisHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
