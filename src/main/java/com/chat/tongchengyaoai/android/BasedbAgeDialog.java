/*
 * Lets the user pick a lower and an upper age on two number pickers and returns the pair as text.
 * getDialog stores the preset ages in static fields, then builds the instance, whose initViews
 * copies those presets into the pickers, sets up the buttons and title, and returns it. The
 * pickers' change listeners keep the static ages current, and getTakeAge reads them back. Because
 * the ages are static, all instances share them and each getDialog call overwrites them.
 */
package com.chat.tongchengyaoai.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.view.NumberPicker;

/**
 * Picker of an age range: two pickers of 18 to 60. The buttons report 1 and 2; the range is read
 * with getTakeAge. It reuses the city dialog's layout.
 */
public class BasedbAgeDialog
  extends Dialog
  implements View.OnClickListener
{
  /**
   * Shared by all instances, replaced on each getDialog call and passed to the listeners, and taps
   * are not reported while it is null.
   */
  private static BasedbAgeDialog mBaseDialog;
  private Button mBtnButton1;
  private Button mBtnButton2;
  /**
   * Kept for the change listeners, which look up a text color through it.
   */
  private Context mContext;
  private DialogInterface.OnClickListener mOnClickListener1;
  private DialogInterface.OnClickListener mOnClickListener2;
  private TextView mTitle;
  private NumberPicker np1;
  private NumberPicker np2;

  /**
   * Static because the constructor reads them through initViews; getDialog sets them first.
   */
  private static int mStartAge = 18;
  private static int mEndAge = 25;

  public BasedbAgeDialog(Context context) {
    super(context, R.style.Theme_Light_FullScreenDialogAct);
    this.mContext = context;
    setContentView(R.layout.common_citydialog_generic);
    initViews();
    initEvents();
    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  private void initViews() {
    // One label for each age from 18 to 60, 43 in all. Label k belongs to age 18 + k, so age 30
    // shows "30岁" from index 12.
    String[] strs = new String[60 - 18 + 1];
    for (int i = 18; i <= 60; i++) {
      strs[i - 18] = i + "岁";
    }
    this.mBtnButton1 = ((Button)findViewById(R.id.bnt_ok));
    this.mBtnButton2 = ((Button)findViewById(R.id.bnt_buxian));
    this.mTitle = ((TextView)findViewById(R.id.dialog_generic_htv_title));
    np1 = (NumberPicker) this.findViewById(R.id.numberPicker);
    np2 = (NumberPicker) this.findViewById(R.id.numberPicker_right);
    // Both pickers use the same 18..60 range and the same labels.
    np1.setMaxValue(60);
    np1.setMinValue(18);
    np1.setValue(mStartAge);
    np1.setDisplayedValues(strs);
    np2.setMaxValue(60);
    np2.setMinValue(18);
    np2.setValue(mEndAge);
    np2.setDisplayedValues(strs);
    // The pickers clamp the presets to 18..60.
    mStartAge = np1.getValue();
    mEndAge = np2.getValue();
    np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
        	// Besides storing the new age, it recolors the picker's text field with text_color.
        	editText.setTextColor(mContext.getResources().getColor(R.color.text_color));
        	mStartAge = newVal;
        }
    });
    np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
        	editText.setTextColor(mContext.getResources().getColor(R.color.text_color));
        	mEndAge = newVal;
        }
    });
  }

  private void initEvents() {
    this.mBtnButton1.setOnClickListener(this);
    this.mBtnButton2.setOnClickListener(this);
  }

  public static BasedbAgeDialog getDialog(Context context, CharSequence title, CharSequence message, int startAge, int endAge, CharSequence button1, DialogInterface.OnClickListener listener1, CharSequence button2, DialogInterface.OnClickListener listener2) {
    mStartAge = startAge;
    mEndAge = endAge;
    mBaseDialog = new BasedbAgeDialog(context);
    mBaseDialog.setButton1(button1, listener1);
    mBaseDialog.setButton2(button2, listener2);
    mBaseDialog.settitle(title);
    mBaseDialog.setCancelable(true);
    mBaseDialog.setCanceledOnTouchOutside(true);
    return mBaseDialog;
  }

  public void setButton1(CharSequence text, DialogInterface.OnClickListener l) {
    // A null label or a null listener hides the button instead.
    if ((text != null) && (l != null)) {
      this.mBtnButton1.setText(text);
      this.mOnClickListener1 = l;
    } else {
      this.mBtnButton1.setVisibility(View.GONE);
    }
  }

  public void setButton2(CharSequence text, DialogInterface.OnClickListener l) {
    if ((text != null) && (l != null)) {
      this.mBtnButton2.setText(text);
      this.mOnClickListener2 = l;
    } else {
      this.mBtnButton2.setVisibility(View.GONE);
    }
  }

  public void settitle(CharSequence text) {
    if (text != null) {
      this.mTitle.setText(text);
    }
  }

  /**
   * "start,end" as picked; start may be the larger one.
   */
  public String getTakeAge() {
    // For presets 20 and 35 left untouched the result is "20,35". Each value comes straight from
    // its picker's 18..60 range.
    return mStartAge + "," + mEndAge;
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bnt_ok:
        if ((this.mOnClickListener1 != null) && (mBaseDialog != null))
          this.mOnClickListener1.onClick(mBaseDialog, 1);
        break;
      case R.id.bnt_buxian:
        if ((this.mOnClickListener2 != null) && (mBaseDialog != null))
          this.mOnClickListener2.onClick(mBaseDialog, 2);
        break;
      default:
        break;
    }
  }
}
