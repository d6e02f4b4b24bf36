/*
 * Lists the user's addresses from the server and edits them in a form shown over the list.
 * requestAddresses fills the shared addresses list that the adapter draws, and it is called again
 * after each successful save or delete, so the list is never patched locally. The province, city
 * and area spinners form a cascade over a region tree read once from a raw resource: a province
 * choice rebuilds the city spinner, and a city choice rebuilds the area spinner. Each rebuild
 * reselects the edited address's region when one is being edited. goBack and the item listener
 * decide what the caller receives.
 */
package com.dravador.android.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.Address;
import com.dravador.android.app.bean.RegionBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The user's delivery addresses: list, add, edit, delete and set as default. From checkout
 * ("is_return" missing or true, "addressId" the current one) a tap picks the address, which goes
 * back with result code 10088 and extra "address"; from the "me" tab ("is_return" false) the list
 * is only managed.
 */
public class AddressManagerActivity extends BaseActivity {

    public static final int RESULT_ADDRESS = 10088;

    private TitleLayout title;
    private ListView lvAddress;
    private TextView tvEmpty;
    private TextView tvAdd;
    private View formLay;
    private EditText etConsignee;
    private EditText etMobile;
    private Spinner spProvince;
    private Spinner spCity;
    private Spinner spArea;
    private EditText etAddress;
    private CheckBox cbDefault;
    private TextView tvSave;

    /**
     * Defaults to pick mode; initData overwrites it from "is_return", and a missing extra keeps
     * true.
     */
    private boolean isReturn = true;
    /**
     * Id of the caller's current address. It marks that row with a check and lets goBack report
     * the fresh or deleted state of that address.
     */
    private String selectedId;
    /**
     * Raw server objects in server order. The adapter, item clicks and goBack all index or search
     * this one list, and requestAddresses replaces its contents in place.
     */
    private final ArrayList<JsonObject> addresses = new ArrayList<>();
    private AddressAdapter adapter;
    /**
     * Province level of the region tree. It stays empty if the raw resource cannot be read or
     * parsed, which leaves all three spinners empty and makes save refuse with the area prompt.
     */
    private ArrayList<RegionBean> regions = new ArrayList<>();
    /**
     * The address being edited; null while adding a new one.
     */
    private JsonObject editing;
    /**
     * True only after a list has been parsed successfully. Until then goBack sets no result, so a
     * slow or failed load is not mistaken for the caller's address having been deleted.
     */
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_address_manager;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        lvAddress = (ListView) findViewById(R.id.lv_address);
        tvEmpty = (TextView) findViewById(R.id.tv_address_empty);
        tvAdd = (TextView) findViewById(R.id.tv_address_add);
        formLay = findViewById(R.id.sv_address_form);
        etConsignee = (EditText) findViewById(R.id.et_address_consignee);
        etMobile = (EditText) findViewById(R.id.et_address_mobile);
        spProvince = (Spinner) findViewById(R.id.sp_address_province);
        spCity = (Spinner) findViewById(R.id.sp_address_city);
        spArea = (Spinner) findViewById(R.id.sp_address_area);
        etAddress = (EditText) findViewById(R.id.et_address_detail);
        cbDefault = (CheckBox) findViewById(R.id.cb_address_default);
        tvSave = (TextView) findViewById(R.id.tv_address_save);
    }

    @Override
    protected void initData() {
        isReturn = getIntent().getBooleanExtra("is_return", true);
        selectedId = getIntent().getStringExtra("addressId");
        title.setTitleName(isReturn ? "选择收货地址" : "收货地址管理");
        adapter = new AddressAdapter();
        lvAddress.setAdapter(adapter);
        // Must run before the province adapter is built on the next line, because that adapter is
        // built from the names present at that moment.
        loadRegions();
        spProvince.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, names(regions)));
        requestAddresses();
    }

    @Override
    protected void setListener() {
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForm(null);
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the addresses list directly, since the adapter draws that
                // list in order.
                JsonObject item = addresses.get(position);
                if (isReturn) {
                    Intent intent = new Intent();
                    intent.putExtra("address", toAddress(item));
                    setResult(RESULT_ADDRESS, intent);
                    finish();
                } else {
                    showForm(item);
                }
            }
        });
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The city spinner gets a new adapter for the chosen province. When editing, the
                // stored city id is then selected; otherwise the first city stays.
                spCity.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, names(children(regions, position))));
                selectRegion(spCity, children(regions, position), editing == null ? null : str(editing, "city"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The province index is read from its spinner because this listener only receives
                // the city position.
                ArrayList<RegionBean> areas = children(children(regions, spProvince.getSelectedItemPosition()), position);
                spArea.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, names(areas)));
                selectRegion(spArea, areas, editing == null ? null : str(editing, "area"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of zero takes only the first event of a held key, so holding back does
        // not close the form and then the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back closes the form first. In pick mode the caller learns what became of its address: the
     * current version of it, or none when it was deleted.
     */
    private void goBack() {
        if (formLay.getVisibility() == View.VISIBLE) {
            formLay.setVisibility(View.GONE);
            return;
        }
        // Only in pick mode, after a successful load, and when the caller named an address;
        // otherwise the screen closes without setting a result.
        if (isReturn && loaded && !TextUtils.isEmpty(selectedId)) {
            JsonObject current = null;
            for (JsonObject o : addresses) {
                if (selectedId.equals(str(o, "id"))) {
                    current = o;
                }
            }
            // An intent without the "address" extra means the named id was not in the loaded list,
            // for example because it was deleted here.
            Intent intent = new Intent();
            if (current != null) {
                intent.putExtra("address", toAddress(current));
            }
            setResult(RESULT_ADDRESS, intent);
        }
        finish();
    }

    private void loadRegions() {
        try {
            Reader in = new InputStreamReader(getResources().openRawResource(R.raw.region_list), "UTF-8");
            JsonObject jsonObject = new Gson().fromJson(in, JsonObject.class);
            in.close();
            // The raw file uses the same shape as server replies: code 1 with the tree under
            // data.list. Any other code, a null list or any exception keeps the empty tree.
            if (jsonObject.get("code").getAsInt() == 1) {
                Type type = new TypeToken<ArrayList<RegionBean>>() {
                }.getType();
                ArrayList<RegionBean> list = new Gson().fromJson(jsonObject.getAsJsonObject("data").get("list"), type);
                if (list != null) {
                    regions = list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static ArrayList<RegionBean> children(ArrayList<RegionBean> list, int position) {
        // Any out-of-range position, including the -1 a spinner reports when nothing is selected,
        // gives a new empty list, and so does a node without children. This lets callers chain
        // children() without null checks.
        if (list == null || position < 0 || position >= list.size() || list.get(position).child_list == null) {
            return new ArrayList<>();
        }
        return list.get(position).child_list;
    }

    private static ArrayList<String> names(ArrayList<RegionBean> list) {
        ArrayList<String> names = new ArrayList<>();
        for (RegionBean r : list) {
            names.add(r.region_name);
        }
        return names;
    }

    /**
     * Matching is by region_id. An empty id, or one not in the list, leaves the spinner's
     * selection as it was.
     */
    private static void selectRegion(Spinner spinner, ArrayList<RegionBean> list, String regionId) {
        if (TextUtils.isEmpty(regionId)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (regionId.equals(list.get(i).region_id)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    /**
     * Out-of-range positions, such as -1 from an empty spinner, give an empty id that save treats
     * as not chosen.
     */
    private static String regionId(ArrayList<RegionBean> list, int position) {
        if (position < 0 || position >= list.size()) {
            return "";
        }
        return list.get(position).region_id;
    }

    /**
     * Missing keys, JSON null and a null object all read as an empty string, which lets
     * showForm(null) clear the form with the same calls used for editing.
     */
    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        return o.get(key).getAsString();
    }

    private static Address toAddress(JsonObject o) {
        Address address = new Address();
        address.id = str(o, "id");
        address.consignee = str(o, "consignee");
        address.mobile = str(o, "mobile");
        address.province_name = str(o, "province_name");
        address.city_name = str(o, "city_name");
        address.area_name = str(o, "area_name");
        address.address = str(o, "address");
        return address;
    }

    private void showForm(JsonObject item) {
        // Set first so the spinner listeners, which may fire after this method returns, see which
        // address to reselect.
        editing = item;
        etConsignee.setText(str(item, "consignee"));
        etMobile.setText(str(item, "mobile"));
        etAddress.setText(str(item, "address"));
        // Only "1" checks the box, the same value save sends for a default address.
        cbDefault.setChecked("1".equals(str(item, "is_default")));
        // When adding, the spinners keep whatever region was last selected.
        if (item != null) {
            // Setting a spinner to the position it already has fires no selection listener. So
            // when the province stays the same, the city and area must be selected here; when it
            // changes, the province listener rebuilds the cities and selects from editing. The
            // city step follows the same rule.
            int province = spProvince.getSelectedItemPosition();
            selectRegion(spProvince, regions, str(item, "province"));
            if (spProvince.getSelectedItemPosition() == province) {
                ArrayList<RegionBean> cities = children(regions, province);
                int city = spCity.getSelectedItemPosition();
                selectRegion(spCity, cities, str(item, "city"));
                if (spCity.getSelectedItemPosition() == city) {
                    selectRegion(spArea, children(cities, city), str(item, "area"));
                }
            }
        }
        formLay.setVisibility(View.VISIBLE);
    }

    private void save() {
        String consignee = etConsignee.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        String detail = etAddress.getText().toString().trim();
        if (TextUtils.isEmpty(consignee)) {
            ToastAlone.show(mActivity, "请输入收货人姓名");
            return;
        }
        // The mobile must be 11 digits starting with 1. For example, "12345678901" passes, while
        // "1234567890" (10 digits) or "22345678901" fails.
        if (!mobile.matches("1\\d{10}")) {
            ToastAlone.show(mActivity, "请输入正确的手机号码");
            return;
        }
        // Ids are read back from the tree by the spinners' positions, not from the displayed
        // names.
        ArrayList<RegionBean> cities = children(regions, spProvince.getSelectedItemPosition());
        ArrayList<RegionBean> areas = children(cities, spCity.getSelectedItemPosition());
        String province = regionId(regions, spProvince.getSelectedItemPosition());
        String city = regionId(cities, spCity.getSelectedItemPosition());
        String area = regionId(areas, spArea.getSelectedItemPosition());
        // Province and city are required. The area may stay empty, for example for a city whose
        // node has no children.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            ToastAlone.show(mActivity, "请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            ToastAlone.show(mActivity, "请输入详细地址");
            return;
        }
        String isDefault = cbDefault.isChecked() ? "1" : "0";
        UrlParamsBean urlParamsBean;
        // editing decides between add and update; the update sends the stored id.
        if (editing == null) {
            urlParamsBean = NI.My_Address_Add_address(consignee, "", "", mobile, province, city, area, detail, "", isDefault);
        } else {
            urlParamsBean = NI.My_Address_Update_address(str(editing, "id"), consignee, "", "", mobile, province, city, area, detail, "", isDefault);
        }
        NetRequest.getInstance().post(mActivity, urlParamsBean, new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                // On success the form closes and the whole list is fetched again, so the rows show
                // exactly what the server returns after the change.
                if (checkCode(response)) {
                    formLay.setVisibility(View.GONE);
                    requestAddresses();
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    private void delete(final JsonObject item) {
        // Nothing is sent until the confirm button of the dialog is pressed; cancel just closes
        // it.
        new AlertDialog.Builder(mActivity)
                .setMessage("确认删除该收货地址？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetRequest.getInstance().post(mActivity, NI.My_Address_Del_address(str(item, "id")), new RequestHandler() {
                            @Override
                            public void onStart() {
                                showLoading();
                            }

                            @Override
                            public void onSuccess(String response) {
                                if (checkCode(response)) {
                                    requestAddresses();
                                }
                            }

                            @Override
                            public void onFinish() {
                                dismissLoading();
                            }
                        });
                    }
                }).show();
    }

    /**
     * True only for code 1. Otherwise the server's msg is shown if there is one, and an unparsable
     * reply shows a generic error toast; callers act only on true.
     */
    private boolean checkCode(String response) {
        try {
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            if (jsonObject.get("code").getAsInt() == 1) {
                return true;
            }
            if (jsonObject.has("msg")) {
                ToastAlone.show(mActivity, jsonObject.get("msg").getAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastAlone.show(mActivity, "数据异常");
        }
        return false;
    }

    private void requestAddresses() {
        NetRequest.getInstance().get(mActivity, NI.My_Address_Get_address(), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                // checkCode parses the reply once to test the code, and it is parsed again here to
                // read data.
                if (!checkCode(response)) {
                    return;
                }
                try {
                    JsonObject data = new Gson().fromJson(response, JsonObject.class).getAsJsonObject("data");
                    // Cleared before filling, so a reply without a list array shows the empty view
                    // instead of stale rows.
                    addresses.clear();
                    if (data != null && data.has("list") && data.get("list").isJsonArray()) {
                        JsonArray list = data.getAsJsonArray("list");
                        for (JsonElement e : list) {
                            // Non-object entries are skipped so every element the adapter reads
                            // can be queried with str().
                            if (e.isJsonObject()) {
                                addresses.add(e.getAsJsonObject());
                            }
                        }
                    }
                    loaded = true;
                    adapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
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

    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each bind below re-sets every text and both listeners for the
            // current item.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_address, parent, false);
            }
            final JsonObject item = addresses.get(position);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_address_item_name);
            TextView tvMobile = (TextView) convertView.findViewById(R.id.tv_address_item_mobile);
            TextView tvDetail = (TextView) convertView.findViewById(R.id.tv_address_item_detail);
            TextView tvEdit = (TextView) convertView.findViewById(R.id.tv_address_item_edit);
            TextView tvDelete = (TextView) convertView.findViewById(R.id.tv_address_item_delete);
            // The default tag and, in pick mode, a check for the caller's address are put before
            // the name. For example, a default address that is also selected shows "✔ [默认] "
            // before the consignee.
            String prefix = "1".equals(str(item, "is_default")) ? "[默认] " : "";
            if (isReturn && !TextUtils.isEmpty(selectedId) && selectedId.equals(str(item, "id"))) {
                prefix = "✔ " + prefix;
            }
            tvName.setText(prefix + str(item, "consignee"));
            tvMobile.setText(str(item, "mobile"));
            // Region names and street are joined with no separator.
            tvDetail.setText(str(item, "province_name") + str(item, "city_name") + str(item, "area_name") + str(item, "address"));
            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showForm(item);
                }
            });
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(item);
                }
            });
            return convertView;
        }
    }
}
