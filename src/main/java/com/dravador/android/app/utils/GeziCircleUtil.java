package com.dravador.android.app.utils;

import com.dravador.android.app.bean.fashion.GuangchangBean;
import com.google.gson.Gson;

import java.util.List;

/**
 * Signatures of the square's modules (recommended users, topics, ad carousel). An adapter keeps
 * the signature of what a row shows in the row's tag and rebuilds the row only when the
 * signature of the new data differs. A null or empty list gives "".
 */
public class GeziCircleUtil {

    /** Each user's id, name, avatar and follow state, so following someone rebuilds the row. */
    public static String getUserTag(List<GuangchangBean.HotUser> users) {
        StringBuilder sb = new StringBuilder();
        if (users != null) {
            for (GuangchangBean.HotUser u : users) {
                if (u == null) {
                    continue;
                }
                ThirtyUtil.appendStr(sb, u.uid);
                ThirtyUtil.appendStr(sb, u.nick_name);
                ThirtyUtil.appendStr(sb, ImageShowUtil.replace(u.avatar));
                ThirtyUtil.appendStr(sb, u.is_focus);
                sb.append('|');
            }
        }
        return sb.toString();
    }

    public static String getTopicTag(List<GuangchangBean.Topic> topics) {
        StringBuilder sb = new StringBuilder();
        if (topics != null) {
            for (GuangchangBean.Topic t : topics) {
                if (t == null) {
                    continue;
                }
                ThirtyUtil.appendStr(sb, t.topic_id);
                ThirtyUtil.appendStr(sb, t.topic_name);
                ThirtyUtil.appendStr(sb, t.topic_join);
                ThirtyUtil.appendStr(sb, ImageShowUtil.replace(t.topic_image));
                sb.append('|');
            }
        }
        return sb.toString();
    }

    /** The ads as JSON: any change in any field of any ad changes the signature. */
    public static String getADDataTag(List<?> ads) {
        if (ads == null || ads.isEmpty()) {
            return "";
        }
        return new Gson().toJson(ads);
    }
}
