package com.dravador.android.app.bean.fashion;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A topic of the topic list: id, name, description, end time ("yyyy-MM-dd HH:mm:ss"), whether it
 * has ended ("1"), how many joined and up to three post pictures. Two topics are the same topic
 * when their ids match.
 */
public class TopicBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String topic_id;
    private String topic_name;
    private String topic_desc;
    private String end_time_new;
    private String is_end;
    private String join_num;
    private ArrayList<TopicShowImage> topic_show_image;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getTopic_desc() {
        return topic_desc;
    }

    public void setTopic_desc(String topic_desc) {
        this.topic_desc = topic_desc;
    }

    public String getEnd_time_new() {
        return end_time_new;
    }

    public void setEnd_time_new(String end_time_new) {
        this.end_time_new = end_time_new;
    }

    public String getIs_end() {
        return is_end;
    }

    public void setIs_end(String is_end) {
        this.is_end = is_end;
    }

    public String getJoin_num() {
        return join_num;
    }

    public void setJoin_num(String join_num) {
        this.join_num = join_num;
    }

    /**
     * Never null: a topic without pictures gives an empty list.
     */
    public ArrayList<TopicShowImage> getTopic_show_image() {
        if (topic_show_image == null) {
            topic_show_image = new ArrayList<>();
        }
        return topic_show_image;
    }

    public void setTopic_show_image(ArrayList<TopicShowImage> topic_show_image) {
        this.topic_show_image = topic_show_image;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TopicBean that = (TopicBean) o;
        return topic_id != null ? topic_id.equals(that.topic_id) : that.topic_id == null;
    }

    @Override
    public int hashCode() {
        return topic_id != null ? topic_id.hashCode() : 0;
    }

    /**
     * A post picture shown on a topic row.
     */
    public static class TopicShowImage implements Serializable {
        private static final long serialVersionUID = 1L;

        private String image_url;

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }
    }
}
