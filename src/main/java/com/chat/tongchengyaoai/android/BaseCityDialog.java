/*
 * Builds a list of provinces and a parallel list of city arrays from the JSON. Two NumberPickers
 * show them with 1-based values, so picker value n maps to list index n-1. The dialog must be
 * opened through getDialog, which fills the statics that the constructor reads. Every change of
 * province or city rewrites mNewProv and mNewCity, and getTakeProvCity joins them. Because these
 * are shared statics, only the newest dialog's choice is held.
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
 * Province and city pickers filled from the misc/getProvs reply,
 * {"status":true,"data":[{"name":"北京","city":["朝阳","海淀",...]},...]}. Changing the province
 * refills the cities. The buttons report 1 and 2; the choice is read with getTakeProvCity.
 */
public class BaseCityDialog
  extends Dialog
  implements View.OnClickListener
{
  /**
   * Holds the instance from the last getDialog call. onClick passes this field, not the clicked
   * dialog, to the listeners.
   */
  private static BaseCityDialog mBaseDialog;
  private Button mBtnButton1;
  private Button mBtnButton2;
  private Context mContext;
  private DialogInterface.OnClickListener mOnClickListener1;
  private DialogInterface.OnClickListener mOnClickListener2;
  private TextView mTitle;
  private NumberPicker npProv;
  private NumberPicker npCity;

  /**
   * Static so that initViews, called by the constructor, and the static getTakeProvCity see what
   * getDialog stored. The presets stay the result until a province is found in the reply.
   */
  private static String mJson;
  private static String mNewProv = "";
  private static String mNewCity = "";

  /**
   * Parallel lists: entry i of citys holds the cities of entry i of provs.
   */
  List<String> provs = new ArrayList<String>();
  List<String[]> citys = new ArrayList<String[]>();

  public BaseCityDialog(Context context) {
    super(context, R.style.Theme_Light_FullScreenDialogAct);
    this.mContext = context;
    setContentView(R.layout.common_citydialog_generic);
    initViews();
    initEvents();
    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  private void initViews() {
    // Both start at the first entry when the preset is not found. Example: preset 北京/海淀 with data
    // [{"name":"北京","city":["朝阳","海淀"]}] gives provindex 1 and cityindex 2.
    int provindex = 1;
    int cityindex = 1;
    try {
      JSONArray array = new JSONObject(mJson).getJSONArray("data");
      for (int i = 0; i < array.length(); i++) {
        JSONObject object = array.getJSONObject(i);
        JSONArray cityarray = object.getJSONArray("city");
        String[] names = new String[cityarray.length()];
        for (int j = 0; j < names.length; j++) {
          names[j] = cityarray.getString(j);
          // A city matches only inside the preset province, so the same city name under another
          // province does not move cityindex.
          if (object.getString("name").equals(mNewProv) && names[j].equals(mNewCity)) {
            cityindex = j + 1;
          }
        }
        provs.add(object.getString("name"));
        citys.add(names);
        if (object.getString("name").equals(mNewProv)) {
          provindex = provs.size();
        }
      }
    } catch (JSONException e) {
      // A parse failure keeps the entries read before it, possibly none, and the pickers are still
      // built from them.
      e.printStackTrace();
    }

    this.mBtnButton1 = ((Button)findViewById(R.id.bnt_ok));
    this.mBtnButton2 = ((Button)findViewById(R.id.bnt_buxian));
    this.mTitle = ((TextView)findViewById(R.id.dialog_generic_htv_title));
    npProv = (NumberPicker) this.findViewById(R.id.numberPicker);
    npCity = (NumberPicker) this.findViewById(R.id.numberPicker_right);
    npProv.setMaxValue(provs.size());
    npProv.setMinValue(1);
    // provindex is 1-based like the picker, so it is passed as is.
    npProv.setValue(provindex);
    npProv.setDisplayedValues(provs.toArray(new String[provs.size()]));
    npProv.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
        	editText.setTextColor(mContext.getResources().getColor(R.color.text_color));
        	// A new province always starts on its first city. Through setCitys, this also rewrites
        	// mNewProv and mNewCity.
        	setCitys(newVal, 1);
        }
    });
    npCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
        	editText.setTextColor(mContext.getResources().getColor(R.color.text_color));
        	// The city is taken from the picker's text rather than looked up by index in citys.
        	mNewCity = editText.getText().toString();
        }
    });
    // Skipped when the reply had no provinces, because setCitys would then read citys.get(0).
    if (provs.size() > 0) {
      setCitys(provindex, cityindex);
    }
  }

  /**
   * Shows the cities of the province at 1-based position prov and takes the one at position city.
   */
  private void setCitys(int prov, int city) {
    String[] names = citys.get(prov - 1);
    npCity.setDisplayedValues(names);
    npCity.setMaxValue(names.length);
    npCity.setMinValue(1);
    npCity.setValue(city);
    mNewProv = provs.get(prov - 1);
    // A province without cities stands for itself, so both parts of the result are filled.
    mNewCity = names.length > 0 ? names[city - 1] : mNewProv;
  }

  private void initEvents() {
    this.mBtnButton1.setOnClickListener(this);
    this.mBtnButton2.setOnClickListener(this);
  }

  public static BaseCityDialog getDialog(Context context, CharSequence title, String json, String prov, String city, CharSequence button1, DialogInterface.OnClickListener listener1, CharSequence button2, DialogInterface.OnClickListener listener2) {
    mJson = json;
    // The presets are stored before construction because initViews reads them inside the
    // constructor. They remain the result if nothing in the JSON matches.
    mNewProv = prov;
    mNewCity = city;
    mBaseDialog = new BaseCityDialog(context);
    mBaseDialog.setButton1(button1, listener1);
    mBaseDialog.setButton2(button2, listener2);
    mBaseDialog.settitle(title);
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

  public void settitle(CharSequence text) {
    if (text != null) {
      this.mTitle.setText(text);
    }
  }

  /**
   * "province,city" as picked.
   */
  public static String getTakeProvCity() {
    return mNewProv + "," + mNewCity;
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bnt_ok:
        // Reports the static mBaseDialog, which is this dialog only while it is the newest one
        // made by getDialog.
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
