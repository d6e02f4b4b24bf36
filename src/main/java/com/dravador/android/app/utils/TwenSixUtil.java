package com.dravador.android.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dravador.android.app.bean.TwenSixProductBean;
import com.dravador.android.app.bean.index.ModuleBean;
import com.dravador.android.app.bean.index.ModuleShowBean;

import java.util.List;

/**
 * Helpers for the modules of the country pavilion and hot-sale pages: the "more" link of a
 * module, the analytics id of a country page, and the signatures an adapter keeps in a row's tag
 * so it rebuilds the row only when its data changed (a null or empty list gives "").
 */
public class TwenSixUtil {

    /** Analytics event id of the country pages. */
    private static final String COUNTRY_CLICK_ID = "1076";

    /** The analytics id for a country page; without a country no events are sent (""). */
    public static String judgeCountryClickId(String country_id) {
        return TextUtils.isEmpty(country_id) ? "" : COUNTRY_CLICK_ID;
    }

    /**
     * Shows the module's "more" link when the module asks for it and opens the more target on tap
     * (DynamicIndexEventUtil.moreClick); otherwise hides the link.
     */
    public static void moreAction(ModuleBean item, View more, final Context context) {
        if (more == null) {
            return;
        }
        final ModuleShowBean moreBean = item == null ? null : item.more;
        if (moreBean != null && moreBean.is_show) {
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DynamicIndexEventUtil.moreClick(context, moreBean);
                }
            });
        } else {
            more.setVisibility(View.GONE);
            more.setOnClickListener(null);
        }
    }

    public static String getProductTag(List<TwenSixProductBean> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (TwenSixProductBean p : list) {
                if (p == null) {
                    continue;
                }
                ThirtyUtil.appendStr(sb, p.product_id);
                ThirtyUtil.appendStr(sb, ImageShowUtil.replace(p.image_url_400));
                ThirtyUtil.appendStr(sb, p.store_price);
                ThirtyUtil.appendStr(sb, p.activity_price);
                ThirtyUtil.appendStr(sb, p.short_title);
                ThirtyUtil.appendStr(sb, p.brand_name);
                ThirtyUtil.appendStr(sb, p.is_nostock);
                sb.append('|');
            }
        }
        return sb.toString();
    }

    /** Hot shows: text, id, picture, likes (and whether liked) and author. */
    public static String getOverseaShowPhotoStr(List<ModuleShowBean> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (ModuleShowBean b : list) {
                if (b == null) {
                    continue;
                }
                ThirtyUtil.appendStr(sb, b.show_id);
                ThirtyUtil.appendStr(sb, b.content);
                ThirtyUtil.appendStr(sb, ImageShowUtil.replace(b.show_image));
                ThirtyUtil.appendStr(sb, b.zan_num);
                ThirtyUtil.appendStr(sb, b.is_zan);
                if (b.user_info != null) {
                    ThirtyUtil.appendStr(sb, b.user_info.uid);
                    ThirtyUtil.appendStr(sb, b.user_info.nick_name);
                    ThirtyUtil.appendStr(sb, ImageShowUtil.replace(b.user_info.avatar));
                }
                sb.append('|');
            }
        }
        return sb.toString();
    }

    /** Ads and events: what they show and where they lead. */
    public static String getADDataTag(List<ModuleShowBean> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (ModuleShowBean b : list) {
                if (b == null) {
                    continue;
                }
                ThirtyUtil.appendStr(sb, b.ad_type);
                ThirtyUtil.appendStr(sb, ImageShowUtil.replace(b.ad_pic));
                ThirtyUtil.appendStr(sb, b.ad_word);
                ThirtyUtil.appendStr(sb, b.ad_introduction);
                ThirtyUtil.appendStr(sb, b.activity_id);
                ThirtyUtil.appendStr(sb, b.event_id);
                ThirtyUtil.appendStr(sb, b.product_id);
                ThirtyUtil.appendStr(sb, b.h5_link_android);
                sb.append('|');
            }
        }
        return sb.toString();
    }

    public static String getCategoryTag(List<ModuleShowBean> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (ModuleShowBean b : list) {
                if (b == null) {
                    continue;
                }
                ThirtyUtil.appendStr(sb, b.category_id);
                ThirtyUtil.appendStr(sb, b.category_name);
                ThirtyUtil.appendStr(sb, ImageShowUtil.replace(b.category_pic_link));
                ThirtyUtil.appendStr(sb, b.country_id);
                sb.append('|');
            }
        }
        return sb.toString();
    }

    /** Good-thing articles: id, title, text, pictures and counters. */
    public static String getGoodThingTag(List<ModuleShowBean> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (ModuleShowBean b : list) {
                if (b == null) {
                    continue;
                }
                ThirtyUtil.appendStr(sb, b.raider_id);
                ThirtyUtil.appendStr(sb, b.title);
                ThirtyUtil.appendStr(sb, b.introduction);
                ThirtyUtil.appendStr(sb, ImageShowUtil.replace(b.phone_head_pic));
                ThirtyUtil.appendStr(sb, ImageShowUtil.replace(b.phone_small_pic));
                ThirtyUtil.appendStr(sb, b.like_num);
                ThirtyUtil.appendStr(sb, b.comment_num);
                sb.append('|');
            }
        }
        return sb.toString();
    }
}
