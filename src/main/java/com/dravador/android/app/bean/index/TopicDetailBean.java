package com.dravador.android.app.bean.index;

import com.dravador.android.app.bean.ProductShareBean;
import com.dravador.android.app.bean.TopicBean;
import com.dravador.android.app.ui.guangchang.ShowPhotoBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A topic's detail (old topic page): names, picture, description, end time, state (is_end "1" =
 * ended), how many joined, the prize (is_prize "1") with its picture and text, the post tabs and
 * the share texts. Rows of the page's list reuse it: the header (isHeader), one post (showPhoto)
 * or the empty footer (isEmpty).
 */
public class TopicDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String topic_id;
    public String topic_name;
    public String topic_title;
    public String topic_image;
    public String topic_desc;
    public String end_time;
    public String is_end;
    public String join_num;
    public String is_prize;
    public String prize_image;
    public String prize_desc;
    public ArrayList<TopicBean.Type> tab_name;
    public ProductShareBean share_info;

    public ShowPhotoBean showPhoto;
    public boolean isHeader;
    public boolean isEmpty;
}
