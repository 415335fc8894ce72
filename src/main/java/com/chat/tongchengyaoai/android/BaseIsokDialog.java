/*
 * Shows a cancelable full-screen dialog with a title, a message and up to two buttons, and reports
 * which button was pressed to caller listeners. getDialog builds the instance, keeps it in a
 * static field and passes the texts and listeners in. Each text setter leaves the layout's own
 * text in place when given null. onClick sends 1 for bnt_ok and 2 for bnt_buxian, with the static
 * instance as the dialog argument.
 */
package com.chat.tongchengyaoai.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;

public class BaseIsokDialog
  extends Dialog
  implements View.OnClickListener
{
  /**
   * Last instance built by getDialog, which the listeners receive; if only the constructor was
   * used, it may be null or belong to another dialog.
   */
  private static BaseIsokDialog mBaseDialog;
  private Button mBtnButton1;
  private Button mBtnButton2;
  private Context mContext;
  private LinearLayout mLayoutContent;
  private DialogInterface.OnClickListener mOnClickListener1;
  private DialogInterface.OnClickListener mOnClickListener2;
  private TextView mTitle;
  private TextView mMessage;

  public BaseIsokDialog(Context context) {
    super(context, R.style.Theme_Light_FullScreenDialogAct);
    this.mContext = context;
    setContentView(R.layout.common_isokdialog_generic);
    initViews();
    initEvents();
    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  private void initViews() {

    this.mBtnButton1 = ((Button)findViewById(R.id.bnt_ok));
    this.mBtnButton2 = ((Button)findViewById(R.id.bnt_buxian));
    this.mTitle = ((TextView)findViewById(R.id.dialog_generic_htv_title));
    this.mMessage= ((TextView)findViewById(R.id.dialog_generic_htv_message));
    this.mLayoutContent = ((LinearLayout)findViewById(R.id.dialog_generic_layout_content));
    
  }

  private void initEvents() {
    this.mBtnButton1.setOnClickListener(this);
    this.mBtnButton2.setOnClickListener(this);
  }

  /**
   * Replaces any existing children of the content area. Inflating with no parent ignores the
   * root's layout parameters, which the overload below takes explicitly.
   */
  public void setDialogContentView(int resource) {
    View v = LayoutInflater.from(this.mContext).inflate(resource, null);
    if (this.mLayoutContent.getChildCount() > 0) {
      this.mLayoutContent.removeAllViews();
    }
    this.mLayoutContent.addView(v);
  }

  public void setDialogContentView(int resource, LinearLayout.LayoutParams lp) {
    View v = LayoutInflater.from(this.mContext).inflate(resource, null);
    if (this.mLayoutContent.getChildCount() > 0) {
      this.mLayoutContent.removeAllViews();
    }
    this.mLayoutContent.addView(v, lp);
  }

  public static BaseIsokDialog getDialog(Context context, CharSequence title, CharSequence message, CharSequence button1, DialogInterface.OnClickListener listener1, CharSequence button2, DialogInterface.OnClickListener listener2)
  {
    mBaseDialog = new BaseIsokDialog(context);
    mBaseDialog.setButton1(button1, listener1);
    mBaseDialog.setButton2(button2, listener2);
    mBaseDialog.settitle(title);
    mBaseDialog.setmessage(message);
    mBaseDialog.setCancelable(true);
    mBaseDialog.setCanceledOnTouchOutside(true);
    return mBaseDialog;
  }

  /**
   * Both text and listener are needed to keep the button visible; if either is null, the button is
   * hidden and its listener is never set.
   */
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

  /**
   * A null title keeps whatever text the layout defines; the same holds for setmessage.
   */
  public void settitle(CharSequence text) {
    if (text != null) {
      this.mTitle.setText(text);
    }
  }
  
  public void setmessage(CharSequence text) {
	    if (text != null) {
	      this.mMessage.setText(text);
	    }
	  }

  /**
   * Nothing is dismissed here; closing the dialog is up to the listener.
   */
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bnt_ok:
    	if (this.mOnClickListener1 != null)
    		this.mOnClickListener1.onClick(mBaseDialog, 1);
    	break;
    	  
      case R.id.bnt_buxian:
        if (this.mOnClickListener2 != null)
        	this.mOnClickListener2.onClick(mBaseDialog, 2);
        break;
      default:
        break;
    }
  }
}
