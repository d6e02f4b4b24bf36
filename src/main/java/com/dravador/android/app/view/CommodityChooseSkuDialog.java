package com.dravador.android.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.NewCommodityProductBean;
import com.dravador.android.app.bean.NewDetailGoodsBean;
import com.dravador.android.app.bean.ProductDetailImg;
import com.dravador.android.app.skutag.Tag;
import com.dravador.android.app.skutag.TagView;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ToastAlone;

import java.util.ArrayList;

/**
 * The SKU picker of the product page, sliding up from the bottom: the picture of the chosen
 * colour, the price of the chosen SKU, a row of colour and a row of size choices, the quantity and
 * the purchase limit. Opened from the "choose spec" row it offers both add-to-cart and buy-now;
 * opened from one of those buttons it offers that one action. The product page listens to the
 * colour and size rows itself (getColorTag / getSizeTag) and passes the tapped tag back with
 * setChooseColor / setChooseSize.
 */
public class CommodityChooseSkuDialog extends Dialog implements View.OnClickListener {

    private ImageView pic;
    private TextView price;
    private TextView chosen;
    private View colorLay;
    private View sizeLay;
    private TagView colorTag;
    private TagView sizeTag;
    private EditText num;
    private TextView limit;
    private TextView notice;
    private TextView addCar;
    private TextView buyNow;

    private ArrayList<ProductDetailImg> images = new ArrayList<>();
    private ArrayList<NewDetailGoodsBean> skus = new ArrayList<>();
    private NewDetailGoodsBean chooseSku;
    private String colorId;
    private String sizeId;
    private String defaultPic;
    private int maxBuy;
    private boolean canShow;
    private boolean fromAddOrBuy;
    private boolean isBuy;
    private MySkuClickListener mySkuClickListener;

    private final int chosenLayColor;
    private final int chosenTextColor;
    private final int soldOutLayColor;
    private final int normalLayColor;
    private final int normalTextColor;

    public CommodityChooseSkuDialog(Context context) {
        super(context, R.style.views_bottom_dialog);
        setContentView(R.layout.dialog_views_commodity_sku);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            int height = context.getResources().getDisplayMetrics().heightPixels * 2 / 3;
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        setCanceledOnTouchOutside(true);

        chosenLayColor = context.getResources().getColor(R.color.views_text_dark);
        chosenTextColor = context.getResources().getColor(R.color.views_white);
        soldOutLayColor = context.getResources().getColor(R.color.views_text_gray);
        normalLayColor = context.getResources().getColor(R.color.views_white);
        normalTextColor = context.getResources().getColor(R.color.views_text_dark);

        pic = (ImageView) findViewById(R.id.commodity_sku_pic);
        price = (TextView) findViewById(R.id.commodity_sku_price);
        chosen = (TextView) findViewById(R.id.commodity_sku_chosen);
        colorLay = findViewById(R.id.commodity_sku_color_lay);
        sizeLay = findViewById(R.id.commodity_sku_size_lay);
        colorTag = (TagView) findViewById(R.id.commodity_sku_colors);
        sizeTag = (TagView) findViewById(R.id.commodity_sku_sizes);
        num = (EditText) findViewById(R.id.commodity_sku_num);
        limit = (TextView) findViewById(R.id.commodity_sku_limit);
        notice = (TextView) findViewById(R.id.commodity_sku_notice);
        addCar = (TextView) findViewById(R.id.commodity_sku_add_car);
        buyNow = (TextView) findViewById(R.id.commodity_sku_buy_now);

        findViewById(R.id.commodity_sku_close).setOnClickListener(this);
        findViewById(R.id.commodity_sku_minus).setOnClickListener(this);
        findViewById(R.id.commodity_sku_plus).setOnClickListener(this);
        addCar.setOnClickListener(this);
        buyNow.setOnClickListener(this);
    }

    /**
     * Fills the picker.
     *
     * @param productImgs  the product pictures; a picture with a colour id is shown for that colour
     * @param skuInfo      every SKU of the product
     * @param sizeIds      the size id of every SKU (in SKU order, repeats allowed)
     * @param colorIds     the colour id of every SKU (in SKU order, repeats allowed)
     * @param checkGoods   the SKU chosen at first
     * @param product      the product
     * @param totalBuy     how many one may buy at most ("0" or empty: as many as in stock)
     * @param storePrice   the price of the first chosen SKU
     * @param picUrl       the picture shown when the chosen colour has none of its own
     * @param restrictions a notice about the purchase (shown under the quantity when given)
     * @param limitText    the purchase limit in words
     */
    public void setData(ArrayList<ProductDetailImg> productImgs, ArrayList<NewDetailGoodsBean> skuInfo,
                        ArrayList<String> sizeIds, ArrayList<String> colorIds, NewDetailGoodsBean checkGoods,
                        NewCommodityProductBean product, String totalBuy, String storePrice, String picUrl,
                        String restrictions, String limitText) {
        images = productImgs == null ? new ArrayList<ProductDetailImg>() : productImgs;
        skus = skuInfo == null ? new ArrayList<NewDetailGoodsBean>() : skuInfo;
        defaultPic = picUrl;
        chooseSku = checkGoods;
        colorId = checkGoods == null ? null : checkGoods.color_id;
        sizeId = checkGoods == null ? null : checkGoods.size_id;
        maxBuy = 0;
        try {
            maxBuy = Integer.parseInt(totalBuy);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        setLine(limit, limitText);
        setLine(notice, restrictions);
        if (checkGoods != null && TextUtils.isEmpty(checkGoods.store_price) && !TextUtils.isEmpty(storePrice)) {
            price.setText("￥" + storePrice);
        }

        colorTag.removeAllTags();
        sizeTag.removeAllTags();
        ArrayList<String> seenColors = new ArrayList<>();
        if (colorIds != null) {
            for (String id : colorIds) {
                if (TextUtils.isEmpty(id) || "0".equals(id) || seenColors.contains(id)) {
                    continue;
                }
                for (NewDetailGoodsBean sku : skus) {
                    if (id.equals(sku.color_id) && !TextUtils.isEmpty(sku.color_name)) {
                        Tag tag = new Tag(sku.color_name);
                        tag.color_id = id;
                        colorTag.addTag(tag);
                        seenColors.add(id);
                        break;
                    }
                }
            }
        }
        ArrayList<String> seenSizes = new ArrayList<>();
        if (sizeIds != null) {
            for (String id : sizeIds) {
                if (TextUtils.isEmpty(id) || "0".equals(id) || seenSizes.contains(id)) {
                    continue;
                }
                for (NewDetailGoodsBean sku : skus) {
                    if (id.equals(sku.size_id) && !TextUtils.isEmpty(sku.size_name)) {
                        Tag tag = new Tag(sku.size_name);
                        tag.size_id = id;
                        sizeTag.addTag(tag);
                        seenSizes.add(id);
                        break;
                    }
                }
            }
        }
        colorLay.setVisibility(colorTag.getTags().size() > 0 ? View.VISIBLE : View.GONE);
        sizeLay.setVisibility(sizeTag.getTags().size() > 0 ? View.VISIBLE : View.GONE);
        num.setText("1");
        canShow = skus.size() > 0;
        colourTags();
        refreshData();
    }

    /**
     * Which buttons the picker offers: opened from add-to-cart (fromAddOrBuy, not buy) or from
     * buy-now (fromAddOrBuy and buy) it offers that action alone, otherwise both.
     */
    public void setFromADDandBUY(boolean fromAddOrBuy, boolean isBuy) {
        this.fromAddOrBuy = fromAddOrBuy;
        this.isBuy = isBuy;
        if (fromAddOrBuy) {
            addCar.setVisibility(isBuy ? View.GONE : View.VISIBLE);
            buyNow.setVisibility(isBuy ? View.VISIBLE : View.GONE);
            addCar.setText("确定");
            buyNow.setText("确定");
        } else {
            addCar.setVisibility(View.VISIBLE);
            buyNow.setVisibility(View.VISIBLE);
            addCar.setText("加入购物车");
            buyNow.setText("立即购买");
        }
    }

    /**
     * True once SKUs have been given.
     */
    public boolean isCanShow() {
        return canShow;
    }

    public TagView getColorTag() {
        return colorTag;
    }

    public TagView getSizeTag() {
        return sizeTag;
    }

    public void setChooseColor(Tag tag) {
        colorId = tag.color_id;
        pickSku(true);
        colourTags();
    }

    public void setChooseSize(Tag tag) {
        sizeId = tag.size_id;
        pickSku(false);
        colourTags();
    }

    /**
     * The chosen SKU. A colour and size that are not sold together give a SKU with id "-1" and no
     * stock.
     */
    public NewDetailGoodsBean getChooseSku() {
        return chooseSku;
    }

    /**
     * Shows the price, the chosen spec and the picture of the chosen SKU.
     */
    public void refreshData() {
        if (chooseSku != null) {
            if (!TextUtils.isEmpty(chooseSku.store_price)) {
                price.setText("￥" + chooseSku.store_price);
            }
            StringBuilder sb = new StringBuilder("已选");
            if (!TextUtils.isEmpty(chooseSku.color_name)) {
                sb.append(" \"").append(chooseSku.color_name).append("\"");
            }
            if (!TextUtils.isEmpty(chooseSku.size_name)) {
                sb.append(" \"").append(chooseSku.size_name).append("\"");
            }
            chosen.setText(stock(chooseSku) > 0 ? sb.toString() : sb.append("  暂时缺货").toString());
        }
        String url = defaultPic;
        for (ProductDetailImg img : images) {
            if (img != null && colorId != null && colorId.equals(img.color_id)) {
                url = TextUtils.isEmpty(img.smallImageUrl) ? img.imageUrl : img.smallImageUrl;
                break;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            GlideUtil.setHotBrandPic(getContext(), pic, url);
        }
    }

    public void setMySkuClickListener(MySkuClickListener mySkuClickListener) {
        this.mySkuClickListener = mySkuClickListener;
    }

    /**
     * Finds the SKU of the chosen colour and size. When the tapped colour (or size) is not sold
     * with the chosen size (colour), the first SKU of the tapped one is taken instead.
     */
    private void pickSku(boolean colorTapped) {
        NewDetailGoodsBean found = null;
        for (NewDetailGoodsBean sku : skus) {
            if (same(colorId, sku.color_id) && same(sizeId, sku.size_id)) {
                found = sku;
                break;
            }
        }
        if (found == null) {
            for (NewDetailGoodsBean sku : skus) {
                if (colorTapped ? same(colorId, sku.color_id) : same(sizeId, sku.size_id)) {
                    found = sku;
                    break;
                }
            }
        }
        if (found == null) {
            found = new NewDetailGoodsBean();
            found.id = "-1";
            found.stock_num = "0";
            found.color_id = colorId;
            found.size_id = sizeId;
            if (chooseSku != null) {
                found.store_price = chooseSku.store_price;
            }
        }
        chooseSku = found;
        colorId = found.color_id;
        sizeId = found.size_id;
        clampNum();
    }

    /**
     * Draws the chosen colour and size as chosen (grey when sold out) and the others plainly.
     */
    private void colourTags() {
        boolean inStock = chooseSku != null && stock(chooseSku) > 0;
        for (Tag tag : colorTag.getTags()) {
            paint(tag, same(colorId, tag.color_id), inStock);
        }
        for (Tag tag : sizeTag.getTags()) {
            paint(tag, same(sizeId, tag.size_id), inStock);
        }
        colorTag.drawTags();
        sizeTag.drawTags();
    }

    private void paint(Tag tag, boolean chosenTag, boolean inStock) {
        if (chosenTag) {
            tag.layoutColor = inStock ? chosenLayColor : soldOutLayColor;
            tag.tagTextColor = chosenTextColor;
        } else {
            tag.layoutColor = normalLayColor;
            tag.tagTextColor = normalTextColor;
        }
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int stock(NewDetailGoodsBean sku) {
        try {
            return Integer.parseInt(sku.stock_num);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The most that may be bought of the chosen SKU: its stock, lowered to the purchase limit.
     */
    private int maxNum() {
        int max = chooseSku == null ? 0 : stock(chooseSku);
        if (maxBuy > 0 && maxBuy < max) {
            max = maxBuy;
        }
        return max;
    }

    private int currentNum() {
        try {
            return Integer.parseInt(num.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void clampNum() {
        int max = maxNum();
        if (max > 0 && currentNum() > max) {
            num.setText(String.valueOf(max));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.commodity_sku_close) {
            dismiss();
        } else if (id == R.id.commodity_sku_minus) {
            int n = currentNum();
            if (n > 1) {
                num.setText(String.valueOf(n - 1));
            }
        } else if (id == R.id.commodity_sku_plus) {
            int n = currentNum() + 1;
            int max = maxNum();
            if (max <= 0) {
                ToastAlone.show(getContext(), "很抱歉！库存不足");
            } else if (n > max) {
                num.setText(String.valueOf(max));
                ToastAlone.show(getContext(), max == maxBuy ? "很抱歉！超过限购数" : "很抱歉！库存不足");
            } else {
                num.setText(String.valueOf(n));
            }
        } else if (id == R.id.commodity_sku_add_car) {
            action(false);
        } else if (id == R.id.commodity_sku_buy_now) {
            action(true);
        }
    }

    /**
     * Checks the quantity and hands the chosen SKU on: buy now (after login) or add to the cart.
     */
    private void action(boolean buy) {
        int n = currentNum();
        if (n < 1) {
            ToastAlone.show(getContext(), "请输入商品数");
            return;
        }
        if (chooseSku == null || stock(chooseSku) < 1) {
            ToastAlone.show(getContext(), "库存不足");
            return;
        }
        int max = maxNum();
        if (n > max) {
            ToastAlone.show(getContext(), max == maxBuy ? "很抱歉！超过限购数" : "很抱歉！库存不足");
            return;
        }
        if (mySkuClickListener == null) {
            return;
        }
        if (buy) {
            if (UserInfoManage.getInstance().getUserInfo() == null) {
                getContext().startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                mySkuClickListener.onMySkuBuyNowClickListener(chooseSku.id, String.valueOf(n));
            }
        } else {
            mySkuClickListener.onMySkuddCarClickListener(chooseSku.id, String.valueOf(n));
        }
    }

    private static void setLine(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Gets the chosen SKU id and quantity for buy-now or add-to-cart.
     */
    public interface MySkuClickListener {
        boolean onMySkuBuyNowClickListener(String goods_id, String num);

        boolean onMySkuddCarClickListener(String goods_id, String num);
    }
}
