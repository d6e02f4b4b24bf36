package com.quarilix.lianjinsdk.util;

/**
 * Constants of the pay / credit page: result codes LianJinActivity sets (with a message under
 * RET_MSG), the charset and the keys that check the page's signed answers.
 */
public class CommUtil {

    /** Extra holding the message of a result. */
    public static final String RET_MSG = "RET_MSG";
    public static final String CHART_SET = "UTF-8";

    /** Result codes; they keep clear of Activity.RESULT_OK (-1) and RESULT_CANCELED (0). */
    public static final int PAYMENT_SUCCESS_OPEARTE = 1000;
    public static final int PAYEMNT_FAIL_OPEARTE = 1001;
    public static final int CANCEL_OPEARTE = 1002;
    public static final int PARAMETER_ERROR = 1003;
    public static final int SYS_ERROR = 1004;
    public static final int OPE_ERROR = 1005;
    /** The page's detail answer; the message is what followed "lianjin://". */
    public static final int DETAIL_SEC = 1006;

    public static final String PAYMENT_SUCCESS_OPEARTE_MSG = "支付成功";
    public static final String PAYMENT_FAIL_OPEARTE_MSG = "支付失败";
    public static final String CANCEL_OPEARTE_MSG = "用户取消操作";
    public static final String PARAMETER_ERROR_MSG = "参数错误";
    public static final String SYS_ERROR_MSG = "系统错误";
    public static final String OPE_ERROR_MSG = "操作异常";

    /**
     * Base64 X.509 RSA public keys of the pay service (release and test) that sign its answers.
     * The service's keys can't be had here; with these placeholders no answer verifies, so no
     * payment is ever taken as done.
     */
    public static final String lianjinPublicKey = "LIANJIN_PUBLIC_KEY_PLACEHOLDER";
    public static final String lianjinDebugPublicKey = "LIANJIN_DEBUG_PUBLIC_KEY_PLACEHOLDER";
}
