package com.dravador.android.app.event;

/**
 * Posted on the default EventBus when the user followed (true) or unfollowed (false) someone,
 * so the square's following feed reloads.
 */
public class GuanchangAttentionEvens {

    private final boolean isAttention;

    public GuanchangAttentionEvens(boolean isAttention) {
        this.isAttention = isAttention;
    }
}
