package com.dravador.android.app.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravador.android.app.R;
import com.dravador.android.app.utils.ToastAlone;

/**
 * Shows the name and ID number read from the uploaded ID card for the user to check and correct.
 * Confirming with both filled in closes the dialog and hands them to the listener, which saves the
 * card.
 */
public class AddIdCardDialog extends Dialog {

    private EditText name;
    private EditText idNum;
    private AddIDCardListener addIDCardListener;

    public AddIdCardDialog(Context context, String nameText, String idNumText) {
        super(context, R.style.views_dialog);
        setContentView(R.layout.dialog_views_add_idcard);
        name = (EditText) findViewById(R.id.add_idcard_name);
        idNum = (EditText) findViewById(R.id.add_idcard_number);
        name.setText(nameText);
        idNum.setText(idNumText);
        findViewById(R.id.add_idcard_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.add_idcard_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String n = name.getText().toString().trim();
                String id = idNum.getText().toString().trim();
                if (TextUtils.isEmpty(n)) {
                    ToastAlone.show(getContext(), "请输入真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(id)) {
                    ToastAlone.show(getContext(), "请输入身份证号码");
                    return;
                }
                dismiss();
                if (addIDCardListener != null) {
                    addIDCardListener.addIDCard(n, id);
                }
            }
        });
    }

    public void setAddIDCardListener(AddIDCardListener addIDCardListener) {
        this.addIDCardListener = addIDCardListener;
    }

    /**
     * Gets the checked name and ID number.
     */
    public interface AddIDCardListener {
        void addIDCard(String name, String idNum);
    }
}
