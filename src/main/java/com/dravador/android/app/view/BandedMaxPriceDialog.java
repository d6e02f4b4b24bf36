package com.dravador.android.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravador.android.app.R;

/**
 * The notice shown when an order of bonded goods goes over the allowed amount: the message and a
 * single button.
 */
public class BandedMaxPriceDialog extends Dialog {

    private TextView content;
    private Button ok;

    public BandedMaxPriceDialog(Context context) {
        super(context, R.style.views_dialog);
        setContentView(R.layout.dialog_views_confirm);
        content = (TextView) findViewById(R.id.dialog_views_content);
        ok = (Button) findViewById(R.id.dialog_views_ok);
        findViewById(R.id.dialog_views_cancel).setVisibility(View.GONE);
        findViewById(R.id.dialog_views_button_line).setVisibility(View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOkText(String text) {
        ok.setText(text);
    }

    public void setContentText(String text) {
        content.setText(text);
    }

    /**
     * Whether a tap outside the dialog closes it.
     */
    public void setOutClickDismissable(boolean dismissable) {
        setCanceledOnTouchOutside(dismissable);
    }

    public Button getOk() {
        return ok;
    }
}
