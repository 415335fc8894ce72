/*
 * Shows a picker of heights from 150cm to 198cm in a full-screen dialog and hands the chosen value
 * to the caller's OK listener as a plain int. getDialog stores the requested height in a static
 * field before building the dialog, so the constructor's initViews can preselect it. It then keeps
 * the new instance in a second static field, and both listeners receive that instance. The
 * picker's change listener keeps the shown text in mNewheight, and onClick strips the unit from it
 * and parses it when OK is pressed.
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
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.view.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class BaseHeightDialog
  extends Dialog
  implements View.OnClickListener
{
  /**
   * Last instance built by getDialog, passed to the listeners in place of the tapped dialog; if
   * only the constructor was used, it may be null or a different instance.
   */
  private static BaseHeightDialog mBaseDialog;
  private Button mBtnButton1;
  private Button mBtnButton2;
  private Context mContext;
  private LinearLayout mLayoutContent;
  private DialogInterface.OnClickListener mOnClickListener1;
  private DialogInterface.OnClickListener mOnClickListener2;
  private TextView mTitle;
  private NumberPicker np;
  /**
   * Read by initViews during construction, so it must be set before the constructor runs;
   * getDialog does this.
   */
  private static int mHeight = 160;
  String[] strs = new String[0];
  List<String> list = new ArrayList();

  
  /**
   * Selected entry as shown, for example "172cm". It stays "150cm", the first entry, when mHeight
   * lies outside the range, which matches the picker's fallback position 1.
   */
  private String mNewheight = "150cm";

  public BaseHeightDialog(Context context) {
    super(context, R.style.Theme_Light_FullScreenDialogAct);
    this.mContext = context;
    setContentView(R.layout.common_heightdialog_generic);
    initViews();
    initEvents();
    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  private void initViews() {
	int getheightindex=1;
	// Builds 49 entries, 150cm to 198cm. The picker is 1-based, so a height's position is the list
	// size right after adding it; for example, 160 gives 11.
	for(int i=150;i<199;i++){
		
		  list.add(i+"cm");
		  if(mHeight==i){
			  getheightindex=list.size();
			  mNewheight=i+"cm";
		  }
	}
    strs = list.toArray(new String[1]);
    this.mBtnButton1 = ((Button)findViewById(R.id.bnt_ok));
    this.mBtnButton2 = ((Button)findViewById(R.id.bnt_buxian));
    this.mTitle = ((TextView)findViewById(R.id.dialog_generic_htv_title));
    this.mLayoutContent = ((LinearLayout)findViewById(R.id.dialog_generic_layout_content));
    np = (NumberPicker) this.findViewById(R.id.numberPicker);
    // The range 1..49 lines up with strs positions 0..48, which the picker displays.
    np.setMaxValue(list.size());
    np.setMinValue(1);
    np.setValue(getheightindex);
    np.setDisplayedValues(strs);
    np.setFocusable(true);
    np.setFocusableInTouchMode(true);
    np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
        	editText.setTextColor(mContext.getResources().getColor(R.color.text_color));
        	mNewheight = editText.getText().toString();

        	
        }
    });
    
  }

  private void initEvents() {
    this.mBtnButton1.setOnClickListener(this);
    this.mBtnButton2.setOnClickListener(this);
  }

  /**
   * Replaces whatever is in the content area with the inflated layout. Because it is inflated with
   * no parent, the layout's root layout parameters are not applied; the overload below lets a
   * caller supply them.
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

  public static BaseHeightDialog getDialog(Context context, CharSequence title, CharSequence message, int height, CharSequence button1, DialogInterface.OnClickListener listener1, CharSequence button2, DialogInterface.OnClickListener listener2) {
    // Must come before construction, since the constructor reads mHeight to choose the starting
    // entry.
    mHeight=height;
    mBaseDialog = new BaseHeightDialog(context);
    mBaseDialog.setButton1(button1, listener1);
    mBaseDialog.setButton2(button2, listener2);
    mBaseDialog.settitle(title);
    mBaseDialog.setCancelable(true);
    mBaseDialog.setCanceledOnTouchOutside(true);
    return mBaseDialog;
  }

  /**
   * The button stays visible only when both text and listener are given; otherwise it is hidden
   * and never fires.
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

  public void settitle(CharSequence text) {
    if (text != null) {
      this.mTitle.setText(text);
    }
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bnt_ok:
    	  if (this.mOnClickListener1 != null) {
        	// Turns for example "172cm" into "172", which reaches the listener as the which
        	// argument. Nothing is sent while mBaseDialog is still null.
        	mNewheight = mNewheight.replace("cm", "");
            if (mBaseDialog != null) this.mOnClickListener1.onClick(mBaseDialog, Integer.parseInt(mNewheight));
          }
    	  break;
      case R.id.bnt_buxian:
        if ((this.mOnClickListener2 == null) || (mBaseDialog == null)) break;
        // The second button reports the fixed code 2 and carries no height.
        this.mOnClickListener2.onClick(mBaseDialog, 2);
        break;
      default:
        break;
    }
  }
}
