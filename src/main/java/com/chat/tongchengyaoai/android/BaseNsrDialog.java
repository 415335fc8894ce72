/*
 * Parses the income list into parallel id and name lists and shows the names on a 1-based
 * NumberPicker, so picker value n selects entry n-1 of both lists. getDialog clears the previous
 * choice and stores the current income name and the JSON in statics. Only then does it build the
 * dialog, whose initViews reads them. The picked id and name live in statics that change on every
 * scroll.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picker of annual incomes read from JSON of the form {"data":{"lsr":[{"id","name","sel"},...]}}.
 * It reuses the birth-year dialog's layout. The buttons report 1 and 2; the choice is read with
 * getTakeIncome.
 */
public class BaseNsrDialog
  extends Dialog
  implements View.OnClickListener
{
  private static BaseNsrDialog mBaseDialog;
  private Button mBtnButton1;
  private Button mBtnButton2;
  private Context mContext;
  private DialogInterface.OnClickListener mOnClickListener1;
  private DialogInterface.OnClickListener mOnClickListener2;
  private TextView mTitle;
  private NumberPicker np;

  /**
   * Static so that initViews, called by the constructor, and the static getTakeIncome see what
   * getDialog stored.
   */
  private static String mNsrjson;
  private static String mNsrname;
  private static String mNewId = "";
  private static String mNewName = "";

  /**
   * Filled together, so index i of ids belongs to index i of names.
   */
  List<String> ids = new ArrayList<String>();
  List<String> names = new ArrayList<String>();

  public BaseNsrDialog(Context context) {
    super(context, R.style.Theme_Light_FullScreenDialogAct);
    this.mContext = context;
    setContentView(R.layout.common_niandialog_generic);
    initViews();
    initEvents();
    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  private void initViews() {
    // 1-based picker position of the entry named like the current income.
    int getindex = 1;
    try {
      JSONArray array = new JSONObject(mNsrjson).getJSONObject("data").getJSONArray("lsr");
      for (int i = 0; i < array.length(); i++) {
        JSONObject object = array.getJSONObject(i);
        ids.add(object.getString("id"));
        names.add(object.getString("name"));
        // Matching is by name. Example: names [A, B, C] with current income B give getindex 2 and
        // store B's id and name. If several entries share a name, the last one wins.
        if (object.getString("name").equals(mNsrname)) {
          getindex = names.size();
          mNewId = object.getString("id");
          mNewName = object.getString("name");
        }
      }
    } catch (JSONException e) {
      // A parse failure keeps the entries read so far.
      e.printStackTrace();
    }

    this.mBtnButton1 = ((Button)findViewById(R.id.bnt_ok));
    this.mBtnButton2 = ((Button)findViewById(R.id.bnt_buxian));
    this.mTitle = ((TextView)findViewById(R.id.dialog_generic_htv_title));
    np = (NumberPicker) this.findViewById(R.id.numberPicker);
    np.setMaxValue(names.size());
    np.setMinValue(1);
    np.setValue(getindex);
    np.setDisplayedValues(names.toArray(new String[names.size()]));
    np.setFocusable(true);
    np.setFocusableInTouchMode(true);
    np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
        	editText.setTextColor(mContext.getResources().getColor(R.color.text_color));
        	// newVal is a 1-based picker position, so subtracting 1 gives the matching entry in
        	// both lists.
        	mNewId = ids.get(newVal - 1);
        	mNewName = names.get(newVal - 1);
        }
    });
  }

  private void initEvents() {
    this.mBtnButton1.setOnClickListener(this);
    this.mBtnButton2.setOnClickListener(this);
  }

  public static BaseNsrDialog getDialog(Context context, CharSequence title, CharSequence message, String nsrname, String nsrjson, CharSequence button1, DialogInterface.OnClickListener listener1, CharSequence button2, DialogInterface.OnClickListener listener2) {
    mNsrname = nsrname;
    mNsrjson = nsrjson;
    // Cleared so that a choice from an earlier dialog cannot carry over into this one when the
    // current name is not found.
    mNewId = "";
    mNewName = "";
    mBaseDialog = new BaseNsrDialog(context);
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

  /**
   * "id,name" of the chosen income, or "," when the current one matched no entry and the picker
   * was not moved.
   */
  public static String getTakeIncome() {
    return mNewId + "," + mNewName;
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bnt_ok:
        // OK reports 1, not the income. The listener reads the choice through getTakeIncome.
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
