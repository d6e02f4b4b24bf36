package com.dravador.android.app.bean.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A reminder stored locally for a booked activity, kept until the activity begins
 * (activity_begin_time, in milliseconds).
 */
@Table(name = "EventNotify")
public class EventNotify extends Model {

    @Column(name = "activity_begin_time")
    public long activity_begin_time;

    public EventNotify() {
        super();
    }
}
