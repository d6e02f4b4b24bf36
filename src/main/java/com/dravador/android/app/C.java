package com.dravador.android.app;

/**
 * Constants: the keys of the other apps the shop shares and pays through, and the placeholder
 * backgrounds of pictures still loading.
 */
public class C {

    /**
     * WeChat (login, share, pay).
     */
    public static class WeiXin {
        public static final String APP_ID = "WEIXIN_APP_ID_PLACEHOLDER";
    }

    /**
     * Weibo (share).
     */
    public static class WeiBo {
        public static final String APP_KEY = "WEIBO_APP_KEY_PLACEHOLDER";
    }

    /**
     * Round-cornered colour backgrounds shown behind a list picture until it has loaded; a row
     * takes the one at its position modulo 13.
     */
    public static class PollColors {
        public static final int[] drawablesAllRound = {
                R.drawable.core_poll_round_1, R.drawable.core_poll_round_2, R.drawable.core_poll_round_3,
                R.drawable.core_poll_round_4, R.drawable.core_poll_round_5, R.drawable.core_poll_round_6,
                R.drawable.core_poll_round_7, R.drawable.core_poll_round_8, R.drawable.core_poll_round_9,
                R.drawable.core_poll_round_10, R.drawable.core_poll_round_11, R.drawable.core_poll_round_12,
                R.drawable.core_poll_round_13
        };
    }
}
