package com.dravador.android.app.event;

/**
 * Posted on the default EventBus after a follow changed, so the screens listing follows refresh.
 */
public class AttentionEvens {

    private boolean showOrderActivity;
    private boolean shouldPOR;

    /**
     * The follow was made from the show feed.
     */
    public void setShowOrderActivity(boolean showOrderActivity) {
        this.showOrderActivity = showOrderActivity;
    }

    /**
     * The follow was made from a show's comment page.
     */
    public void setShouldPOR(boolean shouldPOR) {
        this.shouldPOR = shouldPOR;
    }
}
