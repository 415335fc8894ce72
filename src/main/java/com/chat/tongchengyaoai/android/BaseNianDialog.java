/*
 * Builds year labels from the current calendar year and gives them to a NumberPicker whose values
 * are the years themselves, so a picked value needs no index mapping. getDialog stores the preset
 * year in a static before construction. Each scroll updates that same static, and the OK button
 * reports it. Only one dialog's year is held at any time.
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

import java.util.Calendar;

/**
 * Picker of birth years, from 1950 to the year of turning 18. The OK button reports the chosen
 * year as the listener's "which" argument; the other button reports 2.
 */
public class BaseNianDialog
  extends Dialog
  implements View.OnClickListener
{
  private static BaseNianDialog mBaseDialog;
  private Button mBtnButton1;
  private Button mBtnButton2;
  private Context mContext;
  private DialogInterface.OnClickListener mOnClickListener1;
  private DialogInterface.OnClickListener mOnClickListener2;
  private TextView mTitle;
  private NumberPicker np;

  /**
   * Static because the constructor reads it through initViews; getDialog sets it first. A year
   * outside the range starts the picker on 1990.
   */
  private static int mYear = 1990;

  public BaseNianDialog(Context context) {
    super(context, R.style.Theme_Light_FullScreenDialogAct);
    this.mContext = context;
    setContentView(R.layout.common_niandialog_generic);
    initViews();
    initEvents();
    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  private void initViews() {
    // The range ends 18 years before the current year. A maxYear 49 years after 1950 gives 50
    // labels, with strs[0] for 1950 and strs[49] for maxYear.
    int maxYear = Calendar.getInstance().get(Calendar.YEAR) - 18;
    String[] strs = new String[maxYear - 1950 + 1];
    for (int i = 1950; i <= maxYear; i++) {
      // The index i - 1950 puts each label at the offset of its year, so the labels line up with
      // picker values from min to max.
      strs[i - 1950] = i + "年";
    }
    // A preset outside the range, such as 0, falls back to 1990 and also rewrites the static that
    // the OK button reports.
    if (mYear < 1950 || mYear > maxYear) {
      mYear = 1990;
    }
    this.mBtnButton1 = ((Button)findViewById(R.id.bnt_ok));
    this.mBtnButton2 = ((Button)findViewById(R.id.bnt_buxian));
    this.mTitle = ((TextView)findViewById(R.id.dialog_generic_htv_title));
    np = (NumberPicker) this.findViewById(R.id.numberPicker);
    np.setMaxValue(maxYear);
    np.setMinValue(1950);
    // The picker value is the year itself, not a position.
    np.setValue(mYear);
    np.setDisplayedValues(strs);
    np.setFocusable(true);
    np.setFocusableInTouchMode(true);
    np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
        	editText.setTextColor(mContext.getResources().getColor(R.color.text_color));
        	// Stored in the static, so OK reports the last scrolled year, or the preset if the
        	// picker was never moved.
        	mYear = newVal;
        }
    });
  }

  private void initEvents() {
    this.mBtnButton1.setOnClickListener(this);
    this.mBtnButton2.setOnClickListener(this);
  }

  public static BaseNianDialog getDialog(Context context, CharSequence title, CharSequence message, int year, CharSequence button1, DialogInterface.OnClickListener listener1, CharSequence button2, DialogInterface.OnClickListener listener2) {
    // Set before construction because initViews reads and clamps it inside the constructor.
    mYear = year;
    mBaseDialog = new BaseNianDialog(context);
    mBaseDialog.setButton1(button1, listener1);
    mBaseDialog.setButton2(button2, listener2);
    mBaseDialog.settitle(title);
    mBaseDialog.setCancelable(true);
    mBaseDialog.setCanceledOnTouchOutside(true);
    return mBaseDialog;
  }

  public void setButton1(CharSequence text, DialogInterface.OnClickListener l) {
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

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bnt_ok:
        if ((this.mOnClickListener1 != null) && (mBaseDialog != null))
          this.mOnClickListener1.onClick(mBaseDialog, mYear);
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
