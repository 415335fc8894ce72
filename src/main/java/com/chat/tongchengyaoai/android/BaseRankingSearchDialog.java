/*
 * Builds a filter dialog of nine tappable options in three rows plus two buttons, and one click
 * handler serves them all. getDialog fills the nine options from parallel text and listener
 * arrays, marks the preset choice in each row, and then labels the buttons. onClick either calls a
 * button's listener or, for an option, re-marks that option's row and calls its listener. Option
 * views, their listeners and OPTION_IDS share one index, and each row is a block of three indexes,
 * so the row start and the place come from remainder arithmetic.
 */
package com.chat.tongchengyaoai.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;

/**
 * Search filter: three rows of three options (sex, zone, order) and cancel / OK buttons. Tapping
 * an option marks it and reports its place in the row (0, 1 or 2) as "which"; the presets mark
 * the options shown at start. Cancel reports 2 and OK 1.
 */
public class BaseRankingSearchDialog
  extends Dialog
  implements View.OnClickListener
{
  /**
   * Shared by all instances and replaced on each getDialog call. Listeners receive it, and no tap
   * is reported while it is null.
   */
  private static BaseRankingSearchDialog mBaseDialog;
  private Button mBtnButton1;
  private Button mBtnButton2;
  private DialogInterface.OnClickListener mOnClickListener1;
  private DialogInterface.OnClickListener mOnClickListener2;

  /**
   * Options in row order: sex 0-2, zone 3-5, order 6-8.
   */
  private static final int[] OPTION_IDS = { R.id.rs_sex_0, R.id.rs_sex_1, R.id.rs_sex_2,
      R.id.rs_zone_0, R.id.rs_zone_1, R.id.rs_zone_2, R.id.rs_on_0, R.id.rs_on_1, R.id.rs_on_2 };
  /**
   * Index i here matches OPTION_IDS[i] and mOptionListeners[i].
   */
  private TextView[] mOptions = new TextView[9];
  /**
   * A slot stays null for an option hidden by setOption, and onClick skips null slots.
   */
  private DialogInterface.OnClickListener[] mOptionListeners = new DialogInterface.OnClickListener[9];

  public BaseRankingSearchDialog(Context context) {
    super(context, R.style.Theme_Light_FullScreenDialogAct);
    setContentView(R.layout.common_rankingsearchdialog_generic);
    initViews();
    initEvents();
    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  private void initViews() {
    this.mBtnButton1 = ((Button)findViewById(R.id.bnt_ok));
    this.mBtnButton2 = ((Button)findViewById(R.id.bnt_buxian));
    for (int i = 0; i < 9; i++) {
      mOptions[i] = (TextView) findViewById(OPTION_IDS[i]);
    }
  }

  private void initEvents() {
    this.mBtnButton1.setOnClickListener(this);
    this.mBtnButton2.setOnClickListener(this);
    for (int i = 0; i < 9; i++) {
      mOptions[i].setOnClickListener(this);
    }
  }

  /**
   * The presets arrive as zone, on, sex but are applied by row as sex, zone, on. The button pairs
   * arrive cancel first, then OK.
   */
  public static BaseRankingSearchDialog getDialog(Context context, String zone, String on, String sex,
      CharSequence sex0, DialogInterface.OnClickListener l1, CharSequence sex1, DialogInterface.OnClickListener l2, CharSequence sex2, DialogInterface.OnClickListener l3,
      CharSequence zone0, DialogInterface.OnClickListener l4, CharSequence zone1, DialogInterface.OnClickListener l5, CharSequence zone2, DialogInterface.OnClickListener l6,
      CharSequence on0, DialogInterface.OnClickListener l7, CharSequence on1, DialogInterface.OnClickListener l8, CharSequence on2, DialogInterface.OnClickListener l9,
      CharSequence button2, DialogInterface.OnClickListener listener2, CharSequence button1, DialogInterface.OnClickListener listener1) {
    mBaseDialog = new BaseRankingSearchDialog(context);
    // Packing the arguments into arrays in row order lets one loop pair text i with listener i, so
    // this order must match OPTION_IDS.
    CharSequence[] texts = { sex0, sex1, sex2, zone0, zone1, zone2, on0, on1, on2 };
    DialogInterface.OnClickListener[] listeners = { l1, l2, l3, l4, l5, l6, l7, l8, l9 };
    for (int i = 0; i < 9; i++) {
      mBaseDialog.setOption(i, texts[i], listeners[i]);
    }
    // Rows start at 0, 3 and 6. For example, sex "1" marks index 1 and leaves indexes 0 and 2
    // unmarked.
    mBaseDialog.select(0, sex);
    mBaseDialog.select(3, zone);
    mBaseDialog.select(6, on);
    mBaseDialog.setButton1(button1, listener1);
    mBaseDialog.setButton2(button2, listener2);
    mBaseDialog.setCancelable(true);
    mBaseDialog.setCanceledOnTouchOutside(true);
    return mBaseDialog;
  }

  /**
   * Like the buttons, an option without a label or a listener is hidden.
   */
  private void setOption(int index, CharSequence text, DialogInterface.OnClickListener l) {
    if ((text != null) && (l != null)) {
      mOptions[index].setText(text);
      mOptionListeners[index] = l;
    } else {
      mOptions[index].setVisibility(View.GONE);
    }
  }

  /**
   * Marks the option of the row starting at first whose place is value ("0".."2"); any other
   * value marks none.
   */
  private void select(int first, String value) {
    // Every option in the row gets a background, so the old mark is cleared in the same pass. With
    // first 3 and value "2", i runs from 3 to 5 and only 5 matches, because 5 - 3 is 2.
    for (int i = first; i < first + 3; i++) {
      boolean sel = String.valueOf(i - first).equals(value);
      mOptions[i].setBackgroundResource(sel ? R.drawable.vw_option_selected : R.drawable.vw_option);
    }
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
        // Scans all nine views for the tapped one. For index 7 the row starts at 7 - 7 % 3 = 6 and
        // the place is 1, so row 6..8 is re-marked with its middle option selected and the
        // listener gets which 1.
        for (int i = 0; i < 9; i++) {
          if ((v == mOptions[i]) && (mOptionListeners[i] != null) && (mBaseDialog != null)) {
            select(i - i % 3, String.valueOf(i % 3));
            mOptionListeners[i].onClick(mBaseDialog, i % 3);
          }
        }
        break;
    }
  }
}
