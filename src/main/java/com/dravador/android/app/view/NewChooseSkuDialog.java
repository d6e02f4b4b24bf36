/*
 * Shows a dialog where the shopper picks a color and size combination (SKU) of a product and a
 * quantity, then passes the chosen goods id and count to a registered MySkuClickListener. setData
 * stores the SKU list, the color and size id lists and the purchase limits, then initSkuData
 * selects the default SKU, builds one tag per color and size, and wires the quantity buttons and
 * text watcher. Tapping a tag records its id in mColorId or mSizeId, setSkuId resolves the
 * matching SKU into checkGoods, and both tag rows are recolored from that SKU's stock before the
 * price and image refresh. checkGoods is the state the tag, quantity and confirm handlers all
 * read, and confirm validates the count against stock and limits before calling back.
 */
package com.dravador.android.app.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.PindanActivityBean;
import com.dravador.android.app.bean.PindanGoodsBean;
import com.dravador.android.app.bean.SellattributeName;
import com.dravador.android.app.skutag.OnTagClickListener;
import com.dravador.android.app.skutag.Tag;
import com.dravador.android.app.skutag.TagView;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ToastAlone;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.StringUtil;
import com.elrono.android.sdk.views.V1BaseDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The quantity buttons and the text watcher get their handlers only when setData runs initSkuData,
 * and tags exist only after that call.
 */
public class NewChooseSkuDialog extends V1BaseDialog
{

    private RelativeLayout bottom_lay;
    private RelativeLayout rootLay;
    private TextView sizeAndColorN, confirm, xiangouText;
    private ImageView pic;
    private TagView sizeTag, colorTag;
    private Button addNum, reduceNum;
    private EditText eNum;
    private TextView price, notify;
    /**
     * Every SKU of the product; setSkuId searches it for the bean matching the current color and
     * size ids, and the tag builders use it to find each id's display label.
     */
    private ArrayList<PindanGoodsBean> allSkuGoodsBe;
    /**
     * Color and size ids in display order, one tag per id that has a labeled SKU. setData turns a
     * null color list into an empty one, and initSkuData removes every "0" entry from the size
     * list in place.
     */
    private ArrayList<String> goodsSizes, goodsColors;
    private TextView tvChooseSkuColor,tvChooseSkuSize;
    /**
     * checkGoods is the SKU currently selected, or a placeholder from setSkuId when no SKU
     * matches; defaultGoods is the SKU passed to setData and becomes checkGoods when the tags are
     * built.
     */
    private PindanGoodsBean checkGoods, defaultGoods;
    private RelativeLayout sizeLay, colorLay;
    private PindanActivityBean productBean;
    /**
     * Ids from the last tag click, or copied from the default SKU in initSkuData; setSkuId
     * combines them to look up checkGoods.
     */
    private String mSizeId, mColorId;
    /**
     * Text put into the notify view whenever the tax notice condition holds.
     */
    private String restrictions;
    private MySkuClickListener mySkuClickListener;
    protected DecimalFormat decimalFormat;  //转换成格式货币
    /**
     * Price ceiling for the tax notice; every check first requires it to be nonzero, so zero turns
     * the notice off, and show_tax must also be true.
     */
    private float bonded_goods_max_price = 0;
    private boolean show_tax;
    /**
     * Resolved color ints loaded once in initView; the Lay values become a tag's background and
     * the Text values its text color, chosen by setTagCheckColor and setTagNoCheckColor.
     */
    private int checkHasStockColorLay, noCheckHasStockColorLay, checkNoStockColorLay, nocheckNoStockColorLay, checkHasStockColorText, noCheckHasStockColorText, checkNoStockColorText, nocheckNoStockColorText;

    /**
     * Both are parsed in setData, which leaves them unchanged when the product gives "0" or an
     * empty value, so a dialog reused for another product keeps the earlier numbers.
     */
    private int limitMinNum = 1, limitMaxNum = 0;   //limitMaxNum 为0时无上限

    public NewChooseSkuDialog(Context context)
    {
        super(context, R.layout.new_choose_sku_dia);
    }

    /**
     * Exposes the confirm view so a caller can restyle it or replace the click listener installed
     * in setListener.
     */
    public TextView getConfirm()
    {
        return confirm;
    }


    /**
     * ADJUST_RESIZE lets the window shrink while the keyboard is open for the count field, and
     * STATE_HIDDEN keeps the keyboard closed when the dialog opens.
     */
    @Override
    protected void initView()
    {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rootLay = (RelativeLayout) findViewById(R.id.root_lay);
        addNum = (Button) findViewById(R.id.btnPlus);
        reduceNum = (Button) findViewById(R.id.btnMinus);
        eNum = (EditText) findViewById(R.id.etNums);
        price = (TextView) findViewById(R.id.tv_sku_now_price);

        sizeAndColorN = (TextView) findViewById(R.id.tv_sku_price_n);
        pic = (ImageView) findViewById(R.id.iv_sku_pic);
        sizeTag = (TagView) findViewById(R.id.size_lays);
        colorTag = (TagView) findViewById(R.id.color_lays);
        sizeLay = (RelativeLayout) findViewById(R.id.rlChooseSkuSize);
        colorLay = (RelativeLayout) findViewById(R.id.rlChooseSkuColor);
        xiangouText = (TextView) findViewById(R.id.tv_xiangouns);
        notify = (TextView) findViewById(R.id.tv_notify);
        bottom_lay = (RelativeLayout) findViewById(R.id.bottom_lay);
        confirm = (TextView) findViewById(R.id.tv_sku_confirm);
        tvChooseSkuColor = (TextView) findViewById(R.id.tvChooseSkuColor);
        tvChooseSkuSize = (TextView) findViewById(R.id.tvChooseSkuSize);


        // Selected tags get a black background with stock and the sku_no_stock_bg color without;
        // unselected tags are white in both cases.
        checkHasStockColorLay = getContext().getResources().getColor(R.color.black);
        noCheckHasStockColorLay = getContext().getResources().getColor(R.color.white);
        checkNoStockColorLay = getContext().getResources().getColor(R.color.sku_no_stock_bg);
        nocheckNoStockColorLay = getContext().getResources().getColor(R.color.white);

        // Text is white on both selected backgrounds and black on the white unselected ones.
        checkHasStockColorText = getContext().getResources().getColor(R.color.white);
        noCheckHasStockColorText = getContext().getResources().getColor(R.color.black);
        checkNoStockColorText = getContext().getResources().getColor(R.color.white);
        nocheckNoStockColorText = getContext().getResources().getColor(R.color.black);

    }

    @Override
    protected void initData()
    {
        decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
    }

    @Override
    protected void setListener()
    {

        // Any tap reaching the root layout logs a Umeng event and closes the dialog without
        // reporting a selection.
        rootLay.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MobclickAgent.onEvent(getContext(), "1117", ImmutableMap.of("click_num", "商品详情页-点击加入购物车弹出浮层-点击关闭"));
                dismiss();
            }
        });

        // Confirm runs action with false, the add-to-cart branch.
        confirm.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                action(false);
            }
        });

        // Color and size taps route to the public setChooseColor and setChooseSize, which callers
        // may also invoke directly with a Tag carrying the id.
        colorTag.setOnTagClickListener(new OnTagClickListener()
        {
            @Override
            public void onTagClick(Tag tag, int position)
            {
                setChooseColor(tag);
            }
        });
        sizeTag.setOnTagClickListener(new OnTagClickListener()
        {
            @Override
            public void onTagClick(Tag tag, int position)
            {
                setChooseSize(tag);
            }
        });

    }

    /**
     * @param goodsBeans 所有的sku组合bean
     * @param goodsSize  所有的尺码
     * @param goodsColor 所有的颜色
     */
    public void setData(ArrayList<PindanGoodsBean> goodsBeans, ArrayList<String> goodsSize, ArrayList<String> goodsColor, PindanGoodsBean pindanGoodsBean, PindanActivityBean mProductBean, float goods_tax_limit_price, boolean show_tax, String restrictions)
    {
        // Clearing both rows first lets the dialog be filled again for another product without
        // duplicating tags.
        sizeTag.removeAllTags();
        colorTag.removeAllTags();
        allSkuGoodsBe = goodsBeans;//SKU集合
        this.goodsColors = goodsColor;//颜色
        this.defaultGoods = pindanGoodsBean;//默认选中的商品
        this.restrictions = restrictions;//限购信息
        this.productBean = mProductBean;//总商品信息
        this.goodsSizes = goodsSize;//尺码
        this.bonded_goods_max_price = goods_tax_limit_price;
        this.show_tax = show_tax;

        // A null SKU or color list becomes empty, so the tag-building loops simply run zero times.
        if (goodsBeans == null)
            allSkuGoodsBe = new ArrayList<PindanGoodsBean>();
        if (goodsColors == null)
            goodsColors = new ArrayList<String>();

        // limit_buy sets the minimum count; "0", empty or non-numeric text leaves limitMinNum as
        // it was. The field then starts at that minimum: limit_buy "3" shows "3", while a minimum
        // of 1 or less shows "1".
        if (!"0".equals(productBean.limit_buy) && !TextUtils.isEmpty(productBean.limit_buy))
        {
            try
            {
                limitMinNum = Integer.parseInt(productBean.limit_buy);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        if (limitMinNum > 1)
        {
            eNum.setText(String.valueOf(limitMinNum));
        }
        else
        {
            eNum.setText("1");
        }
        // max_buy sets the purchase cap the same way; with limitMaxNum still 0 the plus button
        // falls back to stock as its ceiling.
        if (!"0".equals(productBean.max_buy) && !TextUtils.isEmpty(productBean.max_buy))
        {
            try
            {
                limitMaxNum = Integer.parseInt(productBean.max_buy);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(productBean.limit_text))
        {
            xiangouText.setText("");
        }
        else
        {
            xiangouText.setText(productBean.limit_text);
        }

        // The attribute entry typed "color" titles the color row and any other type titles the
        // size row, so with several non-color entries the last one wins.
        if (productBean != null && productBean.sellattribute_name != null && productBean.sellattribute_name.size() > 0)
        {
            for (SellattributeName sn : productBean.sellattribute_name)
            {
                if ("color".equals(sn.type))
                {
                    tvChooseSkuColor.setText(sn.name);
                }
                else
                {
                    tvChooseSkuSize.setText(sn.name);
                }
            }

        }

        // Runs last because it reads defaultGoods, both lists and the limits stored above.
        initSkuData();

    }

    /**
     * Adds one color tag per id in goodsColors, labeled with color_str of the first SKU that has
     * that id and a non-empty label; ids without such a SKU get no tag. Styling follows the stock
     * of checkGoods, the selected SKU, not of each tag's SKU, so with the default SKU out of stock
     * only the selected tag takes the no-stock background. Expects checkGoods to be set; a null
     * stock_num fails to parse and counts as zero.
     */
    private void initColorData()
    {
        long stock_num = 0;
        try
        {
            stock_num = Long.parseLong(checkGoods.stock_num);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        for (String color : goodsColors)
        {
            for (PindanGoodsBean gb : allSkuGoodsBe)
            {

                if (color.equals(gb.color_id) && !TextUtils.isEmpty(gb.color_str))
                {
                    final Tag tag = new Tag(gb.color_str);
                    tag.color_id = color;
                    if (stock_num > 0)
                    {
                        if (color.equals(checkGoods.color_id))//有库存 选中
                        {
                            setTagCheckColor(tag, true);
                        }
                        else//非选中
                        {
                            setTagNoCheckColor(tag, true);
                        }
                    }
                    else
                    {
                        if (color.equals(checkGoods.color_id))//无库存选中
                        {
                            setTagCheckColor(tag, false);
                        }
                        else//无库存未选中
                        {
                            setTagNoCheckColor(tag, false);
                        }
                    }
                    colorTag.addTag(tag);
                    // Stops at the first matching SKU so a color shared by several sizes yields a
                    // single tag.
                    break;
                }
            }
        }
    }

    /**
     * Styles a selected tag: stock true gives the black background, false the no-stock background,
     * with white text either way.
     */
    private void setTagCheckColor(Tag tag, boolean stock)
    {
        if (!stock)//无库存选中
        {
            tag.layoutColor = checkNoStockColorLay;
            tag.tagTextColor = checkNoStockColorText;
        }
        else//1.有库存 黑色背景白色字体
        {
            tag.layoutColor = checkHasStockColorLay;
            tag.tagTextColor = checkHasStockColorText;
        }
    }


    /**
     * Styles an unselected tag. Both branches load the white background and black text set up in
     * initView, so the flag changes nothing with these colors.
     */
    private void setTagNoCheckColor(Tag tag, boolean nostock)
    {
        if (nostock)//没选中 白色背景黑色字体
        {
            tag.layoutColor = nocheckNoStockColorLay;
            tag.tagTextColor = nocheckNoStockColorText;
        }
        else                                    //没选中 白色背景黑色字体
        {
            tag.layoutColor = noCheckHasStockColorLay;
            tag.tagTextColor = noCheckHasStockColorText;
        }
    }

    /**
     * Handles a color tap: records the id, resolves checkGoods from the new color and the current
     * size, recolors the color row against that SKU's stock, refreshes price and image, then
     * recolors the size row. If the new color and current size match no SKU, checkGoods becomes a
     * placeholder with stock "0" and both rows take the no-stock style.
     */
    public void setChooseColor(Tag tag)
    {
        mColorId = tag.color_id;
        // Must run before the loop below, which reads stock from the newly resolved checkGoods.
        setSkuId();
        //刷新颜色标签选中状态
        if (colorTag != null)
        {
            int size = colorTag.getTags().size();
            long stock_num = 0;
            try
            {
                stock_num = Long.parseLong(checkGoods.stock_num);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            for (int i = 0; i < size; i++)
            {
                Tag thisTag = colorTag.getTags().get(i);
                if (stock_num > 0)//1.有库存 黑色背景白色字体
                {
                    if (thisTag.color_id.equals(tag.color_id))
                    {
                        setTagCheckColor(thisTag, true);
                    }
                    else
                    {
                        setTagNoCheckColor(thisTag, true);
                    }
                }
                else
                {
                    if (thisTag.color_id.equals(tag.color_id))
                    {
                        setTagCheckColor(thisTag, false);
                    }
                    else
                    {
                        setTagNoCheckColor(thisTag, false);
                    }
                }
            }
            // The loop only changed tag fields; drawTags redraws the row so the new colors appear.
            colorTag.drawTags();
        }

        refreshData();

        // The size row is restyled too, because its stock styling depends on the SKU that just
        // changed.
        notifySizeChange();
    }

    /**
     * Restyles color tags around checkGoods.color_id rather than a tapped tag, so a size tap can
     * show the new SKU's stock in the color row.
     */
    private void notifyColorChange()
    {
        if (colorTag != null)
        {
            int size = colorTag.getTags().size();
            long stock_num = 0;
            try
            {
                stock_num = Long.parseLong(checkGoods.stock_num);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            for (int i = 0; i < size; i++)
            {
                Tag tag = colorTag.getTags().get(i);
                if (stock_num > 0)//1.有库存 黑色背景白色字体
                {
                    if (tag.color_id.equals(checkGoods.color_id))
                    {
                        setTagCheckColor(tag, true);
                    }
                    else
                    {
                        setTagNoCheckColor(tag, true);
                    }
                }
                else
                {
                    if (tag.color_id.equals(checkGoods.color_id))//无库存选中
                    {
                        setTagCheckColor(tag, false);
                    }
                    else//无库存未选中
                    {
                        setTagNoCheckColor(tag, false);
                    }
                }
            }
            colorTag.drawTags();
        }
    }

    /**
     * Same construction as initColorData for sizes: one tag per size id with a labeled SKU, styled
     * by the stock of checkGoods. It runs after initSkuData has removed "0" ids, so those get no
     * tag.
     */
    private void initSizeData()
    {
        long stock_num = 0;
        try
        {
            stock_num = Long.parseLong(checkGoods.stock_num);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        for (String size : goodsSizes)
        {
            for (PindanGoodsBean gb : allSkuGoodsBe)
            {
                if (size.equals(gb.size_id) && !TextUtils.isEmpty(gb.size_str))
                {
                    final Tag tag = new Tag(gb.size_str);
                    tag.size_id = size;
                    if (stock_num > 0)
                    {
                        if (size.equals(checkGoods.size_id))//有库存 选中
                        {
                            setTagCheckColor(tag, true);
                        }
                        else//非选中
                        {
                            setTagNoCheckColor(tag, true);
                        }
                    }
                    else
                    {
                        if (size.equals(checkGoods.size_id))//无库存选中
                        {
                            setTagCheckColor(tag, false);
                        }
                        else//无库存未选中
                        {
                            setTagNoCheckColor(tag, false);
                        }
                    }
                    sizeTag.addTag(tag);
                    break;
                }
            }
        }
    }

    /**
     * Size-tap counterpart of setChooseColor; here the color row is restyled before refreshData,
     * and since both only read checkGoods the order does not change the result.
     */
    public void setChooseSize(Tag tag)
    {
        mSizeId = tag.size_id;
        setSkuId();
        //刷新尺码标签选中状态
        if (sizeTag != null)
        {
            long stock_num = 0;
            try
            {
                stock_num = Long.parseLong(checkGoods.stock_num);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            int size = sizeTag.getTags().size();
            for (int i = 0; i < size; i++)
            {
                Tag thisTag = sizeTag.getTags().get(i);
                if (stock_num > 0)
                {
                    if (thisTag.size_id.equals(tag.size_id))
                    {
                        setTagCheckColor(thisTag, true);
                    }
                    else
                    {
                        setTagNoCheckColor(thisTag, true);
                    }
                }
                else
                {
                    if (thisTag.size_id.equals(tag.size_id))
                    {
                        setTagCheckColor(thisTag, false);
                    }
                    else
                    {
                        setTagNoCheckColor(thisTag, false);
                    }
                }
            }
            sizeTag.drawTags();
        }

        notifyColorChange();
        refreshData();
    }

    /**
     * Restyles size tags around checkGoods.size_id after a color tap; a placeholder carries
     * mSizeId as its size_id, so the chosen size stays highlighted.
     */
    private void notifySizeChange()
    {
        if (sizeTag != null)
        {
            long stock_num = 0;
            try
            {
                stock_num = Long.parseLong(checkGoods.stock_num);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            int size = sizeTag.getTags().size();
            for (int i = 0; i < size; i++)
            {
                Tag tag = sizeTag.getTags().get(i);
                if (stock_num > 0)
                {
                    if (tag.size_id.equals(checkGoods.size_id))
                    {
                        setTagCheckColor(tag, true);
                    }
                    else
                    {
                        setTagNoCheckColor(tag, true);
                    }
                }
                else
                {
                    if (tag.size_id.equals(checkGoods.size_id))
                    {
                        setTagCheckColor(tag, false);
                    }
                    else
                    {
                        setTagNoCheckColor(tag, false);
                    }
                }
            }
            sizeTag.drawTags();
        }
    }

    /**
     * Resolves checkGoods from mColorId and mSizeId by comparing a probe bean against each SKU
     * with PindanGoodsBean.equals; the first match wins.
     */
    private void setSkuId()
    {
        PindanGoodsBean gb = new PindanGoodsBean();
        gb.color_id = mColorId;
        gb.size_id = mSizeId;
        for (PindanGoodsBean gbb : allSkuGoodsBe)
        {
            if (gbb.equals(gb))
            {
                checkGoods = gbb;
                gb = gbb;
                break;
            }
        }
        // When gb still has an empty goods_id, normally the unmatched probe, it becomes checkGoods
        // with stock "0" and goods_id "-1", so action reports no stock instead of sending that id.
        // A matched SKU whose own goods_id is empty gets these values written into its list entry.
        if (TextUtils.isEmpty(gb.goods_id))
        {
            gb.stock_num = "0";
            gb.goods_id = "-1";
            checkGoods = gb;
        }
    }

    /**
     * Selects the default SKU, fills the summary, drops "0" size ids, hides empty rows, builds
     * both tag rows and installs the quantity handlers; it runs again on each setData call.
     */
    private void initSkuData()
    {
        checkGoods = defaultGoods;//默认商品


        StringBuilder sb = new StringBuilder();
        if (checkGoods != null)
        {
            mSizeId = checkGoods.size_id;
            mColorId = checkGoods.color_id;


            //设置价格
            price.setText("￥" + checkGoods.sell_price);
            //设置已选颜色和尺码
            if (!TextUtils.isEmpty(checkGoods.color_str))
            {
                // For color "Red" and size "M" the two appends give "Red" "" "M", quote marks
                // included.
                sb.append("\"" + checkGoods.color_str + "\" " + "\"");
            }

            if (!TextUtils.isEmpty(checkGoods.size_str))
            {
                sb.append("\" " + "\"" + checkGoods.size_str + "\"");
            }

            GlideUtil.setHotBrandPic(getContext(), pic, checkGoods.image_400);//加载默认图片
        }


        sizeAndColorN.setText(sb.toString());


        // Walks backward so removing an entry does not shift indices still to be visited; this
        // edits the list the caller passed in.
        if (goodsSizes.size() > 0)
        {
            for (int i = goodsSizes.size() - 1; i >= 0; i--)
            {
                if ("0".equals(goodsSizes.get(i)))
                {
                    goodsSizes.remove(i);
                }
            }
        }


        //如果颜色 尺码集合为空隐藏
        if (goodsColors.size() == 0)
        {
            colorLay.setVisibility(View.GONE);
        }
        else
        {
            colorLay.setVisibility(View.VISIBLE);
        }
        if (goodsSizes.size() == 0)
        {
            sizeLay.setVisibility(View.GONE);
        }
        else
        {
            sizeLay.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottom_lay.getLayoutParams();

        // The panel is 400dp tall when at least one attribute row shows and 300dp when both are
        // hidden.
        if (sizeLay.getVisibility() == View.VISIBLE || colorLay.getVisibility() == View.VISIBLE)
        {
            lp.height = MeasureUtil.dip2px(400);
            bottom_lay.setLayoutParams(lp);
        }
        else
        {
            lp.height = MeasureUtil.dip2px(300);
            bottom_lay.setLayoutParams(lp);
        }

        // Both builders read the stock and ids of checkGoods, so they must follow its assignment
        // above.
        initColorData();
        initSizeData();

        // Replaces any earlier minus handler. A count at or below the minimum is refused with a
        // toast, so with limitMinNum 2 a field showing "2" stays at 2; non-numeric text is
        // ignored.
        reduceNum.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String str = eNum.getText().toString();
                if (StringUtil.isNumForBoolean(str))
                {
                    int t = Integer.parseInt(str);
                    if (t <= limitMinNum)
                    {
                        ToastAlone.show(getContext(), "很抱歉！超过最低购买数");
                    }
                    else
                    {

                        t--;
                        eNum.setText(String.valueOf(t));

                        if (checkGoods != null)
                        {
                            double money = 0;
                            try
                            {
                                money = Double.parseDouble(checkGoods.sell_price);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            // Tax notice rule shared by all three quantity handlers: it shows when
                            // a ceiling is set, price times count exceeds it, more than one item
                            // is chosen and show_tax is true. With price "150.00", ceiling 200 and
                            // count 2, 300 > 200 shows it; count 1 hides it at any total, and an
                            // unparsable price counts as 0.
                            double totalMoney = money * t;
                            if (0 != bonded_goods_max_price && totalMoney > bonded_goods_max_price && t > 1 && show_tax)
                            {
                                notify.setText(restrictions);
                                notify.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                notify.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            }
        });
        // Logs a Umeng event, then raises the count by one within the ceiling. Nothing happens
        // when the text is not numeric, no SKU is selected, or stock_num cannot be parsed and
        // maxNum stays -1.
        addNum.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MobclickAgent.onEvent(getContext(), "1117", ImmutableMap.of("click_num", "商品详情页-点击立即购买弹出浮层-点击数量+"));
                String str = eNum.getText().toString();
                if (StringUtil.isNumForBoolean(str))
                {
                    int t = Integer.parseInt(str);
                    t++;
                    if (checkGoods != null)
                    {
                        int maxNum = -1;
                        try
                        {
                            maxNum = Integer.parseInt(checkGoods.stock_num);

                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                        }
                        if (maxNum != -1)
                        {
                            int max = maxNum;
                            // A nonzero cap replaces stock as the ceiling even when it is above
                            // the stock; with no cap, stock is the ceiling.
                            if (limitMaxNum != 0)
                            {
                                max = limitMaxNum;
                            }
                            // A ceiling of zero or below, such as stock "0" with no cap, refuses
                            // the increase with the stock toast.
                            if (max > 0)
                            {
                                // Clamps to the ceiling: with cap 3 and field "3", t becomes 4,
                                // the field is set back to "3" and the cap toast shows. The
                                // message compares max with limitMaxNum, so with no cap and stock
                                // 5 the stock message appears instead.
                                if (t > max)
                                {
                                    eNum.setText(String.valueOf(max));
                                    if (max == limitMaxNum)
                                    {
                                        ToastAlone.show(getContext(), "很抱歉！超过限购数");
                                    }
                                    else
                                    {
                                        ToastAlone.show(getContext(), "很抱歉！库存不足");
                                    }
                                }
                                else
                                {
                                    eNum.setText(String.valueOf(t));
                                }


                                if (checkGoods != null)
                                {
                                    double money = 0;
                                    try
                                    {
                                        money = Double.parseDouble(checkGoods.sell_price);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    // Uses the unclamped t and runs after the text watcher has
                                    // already reacted to the setText above, so this result decides
                                    // the notice; with cap 3 and field "3" it checks 4 items.
                                    double totalMoney = money * t;
                                    if (0 != bonded_goods_max_price && totalMoney > bonded_goods_max_price && t > 1 && show_tax)
                                    {
                                        notify.setText(restrictions);
                                        notify.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        notify.setVisibility(View.GONE);
                                    }
                                }


                            }
                            else
                            {
                                ToastAlone.show(getContext(), "很抱歉！库存不足");
                            }
                        }
                    }
                }
            }
        });

        // Each initSkuData call adds another watcher without removing earlier ones, so repeated
        // setData calls leave several identical watchers. It re-checks the tax notice on every
        // numeric change, including those made by the buttons.
        eNum.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // If parsing still fails, t stays 0 and the notice is hidden.
                if (StringUtil.isNumForBoolean(s.toString()))
                {
                    int t = 0;
                    try
                    {
                        t = Integer.parseInt(s.toString());
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                    if (checkGoods != null)
                    {
                        double money = 0;
                        try
                        {
                            money = Double.parseDouble(checkGoods.sell_price);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        double totalMoney = money * t;
                        if (0 != bonded_goods_max_price && totalMoney > bonded_goods_max_price && t > 1 && show_tax)
                        {
                            notify.setText(restrictions);
                            notify.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            notify.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

    }


    /**
     * Shows the price and image of checkGoods, skipping either one whose value is empty so the
     * previous one stays on screen.
     */
    public void refreshData()
    {
        if (checkGoods != null)
        {

            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(checkGoods.sell_price))
                price.setText("￥" + checkGoods.sell_price);//商品价格
            if (!TextUtils.isEmpty(checkGoods.color_str))
            {
                sb.append("\"" + checkGoods.color_str + "\"" + " ");
            }
            if (!TextUtils.isEmpty(checkGoods.size_str))
            {
                sb.append("\"" + " " + checkGoods.size_str + "\"");
            }


            if (!TextUtils.isEmpty(checkGoods.image_400))
                GlideUtil.setHotBrandPic(getContext(), pic, checkGoods.image_400);
        }

    }

    /**
     * May return the placeholder with goods_id "-1" when the chosen color and size match no SKU.
     */
    public PindanGoodsBean getChooseSku()
    {
        return checkGoods;
    }

    /**
     * Returns the field text only when StringUtil.isNumForBoolean accepts it, otherwise ""; action
     * treats "" as no count entered.
     */
    public String getChooseSkuNum()
    {

        String str = eNum.getText().toString();
        if (!StringUtil.isNumForBoolean(str))
        {
            str = "";
        }
        return str;
    }


    /**
     * Validates the count and dispatches: type true is buy now, false is add to cart. Checks run
     * in order: empty count, stock below 1, count above the ceiling, count below the minimum. The
     * boolean results of the listener calls are not used here.
     */
    private void action(boolean type)
    {
        String str = getChooseSkuNum();
        if (TextUtils.isEmpty(str))
        {

            ToastAlone.show(getContext(), "请输入商品数");
        }
        else
        {
            //验证库存数量
            int maxNum = -1;
            try
            {
                maxNum = Integer.parseInt(checkGoods.stock_num);

            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            // Stops on stock below 1, which covers the placeholder with stock "0" and unparsable
            // stock left at -1.
            if (checkGoods == null || maxNum < 1)
            {
                ToastAlone.show(getContext(), "库存不足");
                return;
            }
            if (StringUtil.isNumForBoolean(str))
            {
                int t = 0;
                try
                {
                    t = Integer.parseInt(str);
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
                int max = maxNum;
                // Only a cap above 1 replaces stock here, while the plus button uses any nonzero
                // cap; with cap 1 and stock 10, a typed 5 passes this check.
                if (1 < limitMaxNum)
                {
                    max = limitMaxNum;
                }
                if (t > max)
                {
                    if (max == limitMaxNum)
                    {
                        ToastAlone.show(getContext(), "很抱歉！超过限购数");
                    }
                    else
                    {
                        ToastAlone.show(getContext(), "很抱歉！库存不足");
                    }
                }
                else if (t < limitMinNum)
                {
                    // Typed counts reach this check without passing the minus button, so the
                    // minimum is enforced again here.
                    ToastAlone.show(getContext(), "很抱歉！低于最小购买数");
                }
                else
                {
                    // 立即购买
                    if (type)
                    {
                        // Buy now needs stored user info; without it LoginActivity opens and no
                        // callback fires.
                        if (UserInfoManage.getInstance().getUserInfo() == null)
                        {
                            getContext().startActivity(new Intent(getContext(),
                                    LoginActivity.class));
                        }
                        else
                        {
                            if (mySkuClickListener != null)
                            {
                                mySkuClickListener.onMySkuBuyNowClickListener(checkGoods.goods_id, String.valueOf(t));
                            }
                        }
                    }
                    else
                    {
                        // 加入购物车
                        if (mySkuClickListener != null)
                        {
                            // Without a registered listener a valid selection ends here with no
                            // effect.
                            mySkuClickListener.onMySkuddCarClickListener(checkGoods.goods_id, String.valueOf(t));
                        }
                    }
                }

            }
        }
    }


    /**
     * Until this is set, confirm produces only validation toasts.
     */
    public void setMySkuClickListener(MySkuClickListener mySkuClickListener)
    {
        this.mySkuClickListener = mySkuClickListener;
    }

    /**
     * Receives a validated selection: the SKU's goods_id and the count as decimal text, such as
     * "2".
     */
    public interface MySkuClickListener
    {
        public boolean onMySkuddCarClickListener(String goods_id, String num);

        public boolean onMySkuBuyNowClickListener(String goods_id, String num);
    }
}
