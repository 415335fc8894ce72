/*
 * Shows a full-screen, cancelable dialog with a number picker for ages 18 to 60 and a single
 * confirm button. The constructor inflates the layout, looks up the views, configures the picker
 * and wires the button. The picker's change listener keeps the chosen age in a field, and a
 * confirm click hands that age to the caller's DialogInterface.OnClickListener as its integer
 * argument. getDialog creates a new dialog each time and stores it in a static field, which the
 * click handler passes back as the dialog argument.
 */
package com.chat.tongchengyaoai.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.view.NumberPicker;

/**
 * @title:通用对话框
 */
public class BaseAgeDialog extends Dialog implements View.OnClickListener {

    private Button mBtnButton1;

    private DialogInterface.OnClickListener mOnClickListener1;

    private LinearLayout mLayoutContent;

    private Context mContext;

    private NumberPicker np;

    /**
     * Set by each getDialog call and passed by onClick to the listener as the dialog argument.
     */
    private static BaseAgeDialog mBaseDialog;

    /**
     * Forty-three labels, one for each integer from 18 to 60 inclusive (60 - 18 + 1 = 43), used as
     * the picker's displayed text.
     */
    final String[] strs = {"18岁", "19岁", "20岁", "21岁",
            "22岁", "23岁", "24岁", "25岁", "26岁", "27岁", "28岁",
            "29岁", "30岁", "31岁", "32岁", "33岁", "34岁",
            "35岁", "36岁", "37岁", "38岁", "39岁", "40岁", "41岁", "42岁", "43岁", "44岁", "45岁", "46岁",
            "47岁", "48岁", "49岁", "50岁", "51岁", "52岁",
            "53岁", "54岁", "55岁", "56岁", "57岁", "58岁",
            "59岁", "60岁"


    };

    /**
     * Starts at 24 to match the picker's initial value, so confirming without scrolling reports
     * 24.
     */
    private int age = 24;

    public BaseAgeDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);

        this.mContext = context;

        this.setContentView(R.layout.common_agedialog_generic);

        initViews();
        initEvents();

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

    }

    private void initViews() {
        mBtnButton1 = (Button) findViewById(R.id.btn_lmsg_dialog_sure);
        np = (NumberPicker) findViewById(R.id.numberPicker);
        mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
        np.setMaxValue(60);
        np.setMinValue(18);
        np.setValue(24);
        np.setDisplayedValues(strs);
        np.setFocusable(true);
        np.setFocusableInTouchMode(true);
        // Each change both recolors the picker's edit field and stores the new value; scrolling
        // from 24 to 30, for example, sets age to 30.
        np.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal,EditText editText) {
                editText.setTextColor( mContext.getResources().getColor(R.color.text_color));
                age = newVal;
            }
        });




    }

    private void initEvents() {
        mBtnButton1.setOnClickListener(this);
    }

    /**
     * 设置布局内容
     *
     * @param resource
     */
    public void setDialogContentView(int resource) {
        View v = LayoutInflater.from(mContext).inflate(resource, null);
        // Clears any earlier content so the container holds exactly the newly inflated view; the
        // overload below does the same but applies the given layout params.
        if (mLayoutContent.getChildCount() > 0) {
            mLayoutContent.removeAllViews();
        }
        mLayoutContent.addView(v);
    }

    public void setDialogContentView(int resource,
                                     LinearLayout.LayoutParams lp) {
        View v = LayoutInflater.from(mContext).inflate(resource, null);
        if (mLayoutContent.getChildCount() > 0) {
            mLayoutContent.removeAllViews();
        }
        mLayoutContent.addView(v, lp);
    }

    public static BaseAgeDialog getDialog(Context mContext, CharSequence title,
                                           CharSequence message, CharSequence s1,
                                           DialogInterface.OnClickListener l1) {

            mBaseDialog = new BaseAgeDialog(mContext);
            mBaseDialog.setButton1(s1, l1);

            mBaseDialog.setCancelable(true);
            mBaseDialog.setCanceledOnTouchOutside(true);

        return mBaseDialog;
    }







    /**
     * 分别设置提示文字和事件监听
     *
     * @param text
     * @param l
     */
    public void setButton1(CharSequence text,
                           DialogInterface.OnClickListener l) {
        // A null label or a null listener hides the button; the label and listener are applied
        // only when both are given.
        if (text == null || l == null) {
            mBtnButton1.setVisibility(View.GONE);
        } else {
            mBtnButton1.setText(text);
            mOnClickListener1 = l;
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_lmsg_dialog_sure:
                if (mOnClickListener1 != null) {
                    // The age travels in the listener's integer argument, the slot normally used
                    // for a button index. The dialog is not dismissed here, so the listener must
                    // do that if it is needed.
                    mOnClickListener1.onClick(mBaseDialog, age);
                }
                break;
            default:
                break;
        }
    }


}
