package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * Countdown state of one list row: the target time, when it was taken (both in ms) and the row.
 */
public class EventTimeBean implements Serializable {
    public long time;
    public long lastTime;
    public int pos;
}
