package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A reservation of the user (My_Booking_Get_booking data.list[]): the booked event or topic,
 * its pictures, offer text and start / end times ("yyyy-MM-dd HH:mm:ss").
 */
public class MyBookingBean implements Serializable {
    public String activity_id;
    public String topic_id;
    public String topic_name;
    public String favour_des;
    public String img_url;
    public String img_url_small;
    public String start_time;
    public String end_time;
}
