package com.dravador.android.app.ui;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.JsonText;
import com.dravador.android.app.utils.ToastAlone;
import com.google.gson.JsonObject;

/**
 * Answer handler of the input screens' submit calls: the screen's loading dialog shows from the
 * start, a refused answer toasts its msg, one that can't be read toasts "数据异常", and a code-1
 * answer goes to onDone. With keepLoading the dialog stays up after a code-1 answer (onDone's
 * follow-up closes it) and the refusals close it; otherwise it closes when the call ends.
 */
public abstract class SubmitHandler extends RequestHandler {

    private final BaseActivity activity;
    private final boolean keepLoading;

    public SubmitHandler(BaseActivity activity, boolean keepLoading) {
        this.activity = activity;
        this.keepLoading = keepLoading;
    }

    /**
     * The code-1 answer.
     */
    protected abstract void onDone(JsonObject jsonObject);

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onSuccess(String response) {
        try {
            JsonObject jsonObject = JsonText.answer(activity, response);
            if (jsonObject == null) {
                closeLoading();
                return;
            }
            onDone(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            closeLoading();
            ToastAlone.show(activity, "数据异常");
        }
    }

    @Override
    public void onSuccessCode0() {
        super.onSuccessCode0();
        closeLoading();
    }

    @Override
    public void onFailCode1(String msg) {
        super.onFailCode1(msg);
        closeLoading();
    }

    @Override
    public void onMyfailure(String s) {
        super.onMyfailure(s);
        closeLoading();
    }

    @Override
    public void onFinish() {
        if (!keepLoading) {
            activity.dismissLoading();
        }
    }

    /**
     * With keepLoading a refusal closes the dialog at once; otherwise onFinish does.
     */
    private void closeLoading() {
        if (keepLoading) {
            activity.dismissLoading();
        }
    }

    /**
     * A handler that on a code-1 answer toasts doneText, returns RESULT_OK and closes the screen.
     */
    public static SubmitHandler finishing(final BaseActivity activity, final String doneText) {
        return new SubmitHandler(activity, false) {
            @Override
            protected void onDone(JsonObject jsonObject) {
                ToastAlone.show(activity, doneText);
                activity.setResult(BaseActivity.RESULT_OK);
                activity.finish();
            }
        };
    }
}
