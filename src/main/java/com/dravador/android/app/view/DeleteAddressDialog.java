package com.dravador.android.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravador.android.app.R;

/**
 * The plain confirm dialog used all over the app (delete an address, an order, a message, leave
 * the payment ...): a question with a cancel and an OK button. The screens set the question and
 * the actions of both buttons; until they do, either button only closes the dialog.
 */
public class DeleteAddressDialog extends Dialog {

    private TextView content;
    private Button btnCancel;
    private Button btnOK;

    public DeleteAddressDialog(Context context) {
        super(context, R.style.views_dialog);
        setContentView(R.layout.dialog_views_confirm);
        content = (TextView) findViewById(R.id.dialog_views_content);
        btnCancel = (Button) findViewById(R.id.dialog_views_cancel);
        btnOK = (Button) findViewById(R.id.dialog_views_ok);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        btnCancel.setOnClickListener(close);
        btnOK.setOnClickListener(close);
    }

    /**
     * The question shown in the dialog.
     */
    public void setContent(String text) {
        content.setText(text);
    }

    public Button getBtnCancel() {
        return btnCancel;
    }

    public Button getBtnOK() {
        return btnOK;
    }
}
