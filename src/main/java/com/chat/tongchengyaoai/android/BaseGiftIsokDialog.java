/*
 * getDialog builds a dialog, sets up both buttons, fills the labels from its string arguments and
 * starts loading the gift image. The constructor alone leaves the labels as the layout has them.
 * The newest dialog is kept in a static, and that static is what onClick hands to the listeners.
 */
package com.chat.tongchengyaoai.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.squareup.picasso.Picasso;

/**
 * Confirmation before giving a gift: the gift picture, the HTML message, its cost and the
 * user's gold and silver. The buttons report 1 and 2.
 */
public class BaseGiftIsokDialog
  extends Dialog
  implements View.OnClickListener
{
  /**
   * Overwritten by every getDialog call. onClick passes it rather than this.
   */
  private static BaseGiftIsokDialog mBaseDialog;
  private Button mBtnButton1;
  private Button mBtnButton2;
  private DialogInterface.OnClickListener mOnClickListener1;
  private DialogInterface.OnClickListener mOnClickListener2;
  private TextView mGold;
  private TextView mSilver;
  private TextView mCost;
  private TextView mMessage;
  private ImageView mImage;

  public BaseGiftIsokDialog(Context context) {
    super(context, R.style.Theme_Light_FullScreenDialogAct);
    setContentView(R.layout.common_giftisokdialog_generic);
    initViews();
    initEvents();
    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  private void initViews() {
    this.mBtnButton1 = ((Button)findViewById(R.id.bnt_ok));
    this.mBtnButton2 = ((Button)findViewById(R.id.bnt_buxian));
    this.mGold = ((TextView)findViewById(R.id.dialog_gift_gold));
    this.mSilver = ((TextView)findViewById(R.id.dialog_gift_silver));
    this.mCost = ((TextView)findViewById(R.id.dialog_gift_cost));
    this.mMessage = ((TextView)findViewById(R.id.dialog_generic_htv_message));
    this.mImage = ((ImageView)findViewById(R.id.dialog_gift_image));
  }

  private void initEvents() {
    this.mBtnButton1.setOnClickListener(this);
    this.mBtnButton2.setOnClickListener(this);
  }

  public static BaseGiftIsokDialog getDialog(Context context, String gold, String silver, String cost, String message, String imgurl, CharSequence button1, DialogInterface.OnClickListener listener1, CharSequence button2, DialogInterface.OnClickListener listener2) {
    mBaseDialog = new BaseGiftIsokDialog(context);
    mBaseDialog.setButton1(button1, listener1);
    mBaseDialog.setButton2(button2, listener2);
    // The values are shown after fixed prefixes without any parsing, so any text is accepted.
    mBaseDialog.mGold.setText("金币: " + gold);
    mBaseDialog.mSilver.setText("银币: " + silver);
    mBaseDialog.mCost.setText("消费: " + cost);
    // The message is interpreted as HTML, so any markup in it is rendered rather than shown
    // literally.
    mBaseDialog.mMessage.setText(Html.fromHtml(message));
    // The image loads asynchronously and may appear after the dialog is visible. No error drawable
    // is set, so a failed load leaves the view as the layout drew it.
    Picasso.with(context).load(imgurl).into(mBaseDialog.mImage);
    mBaseDialog.setCancelable(true);
    mBaseDialog.setCanceledOnTouchOutside(true);
    return mBaseDialog;
  }

  public void setButton1(CharSequence text, DialogInterface.OnClickListener l) {
    // A button with no text or no listener is hidden instead of shown doing nothing.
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
        // The confirm button always reports 1 and the other reports 2. The dialog passes no other
        // data to the listener.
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
