package com.dravador.android.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.dravador.android.app.bean.TopicBean;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Highlights the topics in the text of a new show post. A topic is written between two marks,
 * "#name#" (half or full width "＃"), and is coloured only when its name is one of the known
 * topics, so a stray "#" in the text is left alone. Earlier highlights are removed first, so the
 * text can be restyled after every key stroke.
 */
public class TopicUtils {

    private static final Pattern TOPIC = Pattern.compile("[#＃]([^#＃]+?)[#＃]");
    private static final int TOPIC_COLOR = Color.parseColor("#4A90E2");

    public static void setEditViewTopicStyle(Context context, String text, Editable editable, Collection<TopicBean> topics) {
        if (editable == null) {
            return;
        }
        for (TopicSpan span : editable.getSpans(0, editable.length(), TopicSpan.class)) {
            editable.removeSpan(span);
        }
        if (TextUtils.isEmpty(text) || topics == null || topics.isEmpty()) {
            return;
        }
        Set<String> names = new HashSet<>();
        for (TopicBean t : topics) {
            if (t != null && !TextUtils.isEmpty(t.topic_name)) {
                names.add(strip(t.topic_name));
            }
        }
        int limit = Math.min(text.length(), editable.length());
        Matcher m = TOPIC.matcher(text);
        int from = 0;
        while (from < limit && m.find(from)) {
            if (m.end() > limit) {
                break;
            }
            if (names.contains(m.group(1).trim())) {
                editable.setSpan(new TopicSpan(TOPIC_COLOR), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = m.end();
            } else {
                // The closing mark may open the next topic: "#a#b#" can still hold "#b#".
                from = m.end() - 1;
            }
        }
    }

    /** Topic names may be stored with their marks ("#name#") or without. */
    private static String strip(String name) {
        return name.replaceAll("^[#＃]+|[#＃]+$", "").trim();
    }

    /** The colour of a topic; its own class, so only these spans are removed on restyling. */
    private static class TopicSpan extends ForegroundColorSpan {
        TopicSpan(int color) {
            super(color);
        }
    }
}
