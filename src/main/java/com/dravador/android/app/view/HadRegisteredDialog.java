package com.dravador.android.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.utils.DialogManager;

/**
 * The two-button question of the register, find-password and bind-phone flows ("this number is
 * already registered", "continue the registration?"). DialogManager builds it; its setters return
 * the dialog so a caller can chain them before show(). Each button hands the dialog to the
 * listener, which decides whether to close it.
 */
public class HadRegisteredDialog extends Dialog {

    private TextView content;
    private Button cancle;
    private Button ok;
    private DialogManager.CancleAndOkCliclListener listener;

    public HadRegisteredDialog(Context context) {
        super(context, R.style.views_dialog);
        setContentView(R.layout.dialog_views_confirm);
        content = (TextView) findViewById(R.id.dialog_views_content);
        cancle = (Button) findViewById(R.id.dialog_views_cancel);
        ok = (Button) findViewById(R.id.dialog_views_ok);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancleClick(HadRegisteredDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkClick(HadRegisteredDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * What the cancel and OK buttons do; each gets this dialog.
     */
    public HadRegisteredDialog setCancleAndOkCliclListener(DialogManager.CancleAndOkCliclListener listener) {
        this.listener = listener;
        return this;
    }

    public HadRegisteredDialog setContentText(String text) {
        content.setText(text);
        return this;
    }

    public HadRegisteredDialog setCancleText(String text) {
        cancle.setText(text);
        return this;
    }

    public HadRegisteredDialog setOkText(String text) {
        ok.setText(text);
        return this;
    }
}
