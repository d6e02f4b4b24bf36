package com.dravador.android.app.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.ShoppingCarProdut;
import com.dravador.android.app.utils.ToastAlone;

/**
 * The dialog of the cart for typing a new count of one cart line, with minus and plus buttons.
 * The count stays between 1 and the line's max_buy ("0" or unknown: 1000). The cart reads the
 * typed count from getEditTextNum when OK is tapped.
 */
public class ChangeGoodsNumDialog extends Dialog {

    private static final int NO_LIMIT = 1000;

    private EditText editTextNum;
    private TextView limitText;
    private Button cancle;
    private Button ok;
    private MyCancleAndOkCliclListener listener;
    private int maxNum = NO_LIMIT;

    /**
     * @param editable whether the count may also be typed; otherwise only minus and plus change it
     */
    public ChangeGoodsNumDialog(Context context, boolean editable) {
        super(context, R.style.views_dialog);
        setContentView(R.layout.dialog_views_change_num);
        editTextNum = (EditText) findViewById(R.id.change_num_edit);
        limitText = (TextView) findViewById(R.id.change_num_limit);
        cancle = (Button) findViewById(R.id.change_num_cancel);
        ok = (Button) findViewById(R.id.change_num_ok);
        editTextNum.setFocusable(editable);
        editTextNum.setFocusableInTouchMode(editable);
        if (editable && getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        findViewById(R.id.change_num_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = currentNum();
                if (num > 1) {
                    setNum(num - 1);
                }
            }
        });
        findViewById(R.id.change_num_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = currentNum();
                if (num + 1 > maxNum) {
                    setNum(maxNum);
                    ToastAlone.show(getContext(), "很抱歉！大于最大购买数");
                } else {
                    setNum(num + 1);
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancleClick(ChangeGoodsNumDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typed count outside 1 and the limit is brought back within them first.
                int num = currentNum();
                if (num > maxNum) {
                    setNum(maxNum);
                    ToastAlone.show(getContext(), "很抱歉！大于最大购买数");
                } else if (num < 1) {
                    setNum(1);
                }
                if (listener != null) {
                    listener.onOkClick(ChangeGoodsNumDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setCancleText(String text) {
        cancle.setText(text);
    }

    public void setOkText(String text) {
        ok.setText(text);
    }

    /**
     * Whether a tap outside the dialog closes it.
     */
    public void setOutClickDismissable(boolean dismissable) {
        setCanceledOnTouchOutside(dismissable);
    }

    /**
     * Opens the dialog on the given cart line with its present count.
     */
    public void setListenData(ShoppingCarProdut goodsInfo, String goodsNum) {
        maxNum = NO_LIMIT;
        String limit = null;
        if (goodsInfo != null) {
            try {
                int max = Integer.parseInt(goodsInfo.max_buy);
                if (max > 0) {
                    maxNum = max;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            limit = goodsInfo.limit_text;
        }
        if (TextUtils.isEmpty(limit)) {
            limitText.setVisibility(View.GONE);
        } else {
            limitText.setVisibility(View.VISIBLE);
            limitText.setText(limit);
        }
        editTextNum.setText(TextUtils.isEmpty(goodsNum) ? "1" : goodsNum);
        editTextNum.setSelection(editTextNum.getText().length());
    }

    public void setMyCancleAndOkCliclListener(MyCancleAndOkCliclListener listener) {
        this.listener = listener;
    }

    /**
     * The field holding the count.
     */
    public EditText getEditTextNum() {
        return editTextNum;
    }

    private int currentNum() {
        try {
            return Integer.parseInt(editTextNum.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private void setNum(int num) {
        editTextNum.setText(String.valueOf(num));
        editTextNum.setSelection(editTextNum.getText().length());
    }

    /**
     * What the cancel and OK buttons do; each gets this dialog.
     */
    public interface MyCancleAndOkCliclListener {
        void onOkClick(ChangeGoodsNumDialog dialog);

        void onCancleClick(ChangeGoodsNumDialog dialog);
    }
}
