package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * Tag of a countdown view: the list position whose time it shows and whether it counts down to
 * the start (true) or to the end.
 */
public class ActivityTimeTag implements Serializable {
    private int pos;
    private boolean beginOrEnd;

    public ActivityTimeTag(int pos, boolean beginOrEnd) {
        this.pos = pos;
        this.beginOrEnd = beginOrEnd;
    }

    public int getPos() {
        return pos;
    }

    public boolean isBeginOrEnd() {
        return beginOrEnd;
    }
}
