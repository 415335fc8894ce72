/*
 * Builds a full-screen dialog from a fixed layout and sends taps on its three buttons to listeners
 * the caller supplies. getDialog creates the instance, stores it in a static field, fills in the
 * labels, listeners and title, and returns it. onClick then finds the tapped button by view id and
 * calls that button's listener with the stored instance. A button given a null label or a null
 * listener is hidden, so callers pass null to drop an option.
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
 * Dialog with a title and three stacked buttons (the avatar's cancel / camera / album). The
 * buttons report 1, 2 and 3.
 */
public class BasePhotoDialog
  extends Dialog
  implements View.OnClickListener
{
  /**
   * Every getDialog call sets this field, and all instances share it. onClick passes it to the
   * listeners and reports nothing while it is null, so a dialog built with the constructor alone
   * reports no taps until getDialog has run.
   */
  private static BasePhotoDialog mBaseDialog;
  private Button mBtnButton1;
  private Button mBtnButton2;
  private Button mBtnButton3;
  private DialogInterface.OnClickListener mOnClickListener1;
  private DialogInterface.OnClickListener mOnClickListener2;
  private DialogInterface.OnClickListener mOnClickListener3;
  private TextView mTitle;

  public BasePhotoDialog(Context context) {
    super(context, R.style.Theme_Light_FullScreenDialogAct);
    setContentView(R.layout.common_photodialog_generic);
    // setContentView must come first so the lookups in initViews find their views. initViews must
    // run before initEvents, which attaches this dialog as click handler to the buttons it looked
    // up.
    initViews();
    initEvents();
    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  private void initViews() {
    this.mBtnButton1 = ((Button)findViewById(R.id.bnt_photo_1));
    this.mBtnButton2 = ((Button)findViewById(R.id.bnt_photo_2));
    this.mBtnButton3 = ((Button)findViewById(R.id.bnt_photo_3));
    this.mTitle = ((TextView)findViewById(R.id.dialog_generic_htv_title));
  }

  private void initEvents() {
    this.mBtnButton1.setOnClickListener(this);
    this.mBtnButton2.setOnClickListener(this);
    this.mBtnButton3.setOnClickListener(this);
  }

  public static BasePhotoDialog getDialog(Context context, CharSequence title, CharSequence message, CharSequence button1, DialogInterface.OnClickListener listener1, CharSequence button2, DialogInterface.OnClickListener listener2, CharSequence button3, DialogInterface.OnClickListener listener3) {
    mBaseDialog = new BasePhotoDialog(context);
    mBaseDialog.setButton1(button1, listener1);
    mBaseDialog.setButton2(button2, listener2);
    mBaseDialog.setButton3(button3, listener3);
    mBaseDialog.settitle(title);
    mBaseDialog.setCancelable(true);
    mBaseDialog.setCanceledOnTouchOutside(true);
    return mBaseDialog;
  }

  public void setButton1(CharSequence text, DialogInterface.OnClickListener l) {
    // Nothing here makes a button visible again, so once a button is hidden it stays hidden on
    // later calls, and its listener field keeps any earlier value.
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

  public void setButton3(CharSequence text, DialogInterface.OnClickListener l) {
    if ((text != null) && (l != null)) {
      this.mBtnButton3.setText(text);
      this.mOnClickListener3 = l;
    } else {
      this.mBtnButton3.setVisibility(View.GONE);
    }
  }

  public void settitle(CharSequence text) {
    // A null title leaves whatever text the layout gives the title view.
    if (text != null) {
      this.mTitle.setText(text);
    }
  }

  public void onClick(View v) {
    // Each button reports its own fixed which value, and taps on any other id have no effect.
    switch (v.getId()) {
      case R.id.bnt_photo_1:
        if ((this.mOnClickListener1 != null) && (mBaseDialog != null))
          this.mOnClickListener1.onClick(mBaseDialog, 1);
        break;
      case R.id.bnt_photo_2:
        if ((this.mOnClickListener2 != null) && (mBaseDialog != null))
          this.mOnClickListener2.onClick(mBaseDialog, 2);
        break;
      case R.id.bnt_photo_3:
        if ((this.mOnClickListener3 != null) && (mBaseDialog != null))
          this.mOnClickListener3.onClick(mBaseDialog, 3);
        break;
      default:
        break;
    }
  }
}
