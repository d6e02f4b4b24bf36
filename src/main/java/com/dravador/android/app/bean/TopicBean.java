package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A topic of the show-photo square, known by its name. Two topics are the same topic when their
 * names match.
 */
public class TopicBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String topic_name;
    public String topic_id;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TopicBean that = (TopicBean) o;
        return topic_name != null ? topic_name.equals(that.topic_name) : that.topic_name == null;
    }

    @Override
    public int hashCode() {
        return topic_name != null ? topic_name.hashCode() : 0;
    }

    /**
     * A tab of a topic's posts (e.g. hottest / newest): its title, the is_hot value the post list
     * is asked with, and the text shown when it has no posts. Tabs with the same title and is_hot
     * are the same tab.
     */
    public static class Type implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String is_hot;
        public String no_data_msg;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Type that = (Type) o;
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            return is_hot != null ? is_hot.equals(that.is_hot) : that.is_hot == null;
        }

        @Override
        public int hashCode() {
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (is_hot != null ? is_hot.hashCode() : 0);
            return result;
        }
    }
}
