/*
 * Lets the user pick a job from a list parsed out of a JSON response and reports the choice as an
 * id and name pair. getDialog stores the preselected name and the JSON in static fields before
 * construction, so initViews can fill the picker from data.cszy and open it on the matching entry.
 * The picker's listener updates the static mNewJob as the user scrolls. getTakeJob parses the same
 * JSON again to find the id for that name. Because this state is static, getTakeJob sees only the
 * most recent dialog's data.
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

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJobDialog
  extends Dialog
  implements View.OnClickListener
{
  private static BaseJobDialog mBaseDialog;
  private Button mBtnButton1;
  private Button mBtnButton2;
  private Context mContext;
  private LinearLayout mLayoutContent;
  private DialogInterface.OnClickListener mOnClickListener1;
  private DialogInterface.OnClickListener mOnClickListener2;
  private TextView mTitle;
  private NumberPicker np;
  
  /**
   * These are static so that initViews, called by the constructor, and the static getTakeJob
   * can read what getDialog stored.
   */
  private static String mJob="";
  private static String mNewJob="";

  /**
   * Whole response text, expected to hold an object named data containing an array cszy of objects
   * with id, name and sel strings.
   */
  private static String mJobjson;
  /**
   * Name to preselect; it is compared with each entry's name while the list is built.
   */
  private static String mJobname;

  String[] strs = new String[0];
  List<String> list = new ArrayList();

  public BaseJobDialog(Context context) {
    super(context, R.style.Theme_Light_FullScreenDialogAct);
    this.mContext = context;
    setContentView(R.layout.common_heightdialog_generic);
    initViews();
    initEvents();
    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  private void initViews() {
	  int getindex = 1;
	    // The list follows the array order. A parse failure keeps whatever entries were added
	    // before it.
	    if (mJobjson != "") 
	    {
	      try {
	        JSONObject resultobject = new JSONObject(mJobjson);
	        resultobject=resultobject.getJSONObject("data");

	        if (resultobject.getJSONArray("cszy").length()>0) {
	          for (int ifor = 0; ifor < resultobject.getJSONArray("cszy").length(); ++ifor) {
	        	JSONObject object = resultobject.getJSONArray("cszy").getJSONObject(ifor); 
	            // id and sel are read only so that getString throws when either is missing; every
	            // entry must carry all three keys, though only the name is kept.
	            object.getString("id");
	            object.getString("name");
	            object.getString("sel");
	            list.add(object.getString("name"));
	            
	      		// If several entries share the name, the last one sets the starting position.
	      		if(mJobname.equals(object.getString("name"))){
			  			  getindex=list.size();
			  			 mNewJob=object.getString("name");
			  		  }
	          }
	        }

	        strs = list.toArray(new String[1]);
	      } catch (JSONException e) {
	        e.printStackTrace();
	      }
	    } 
    
    strs = list.toArray(new String[1]);
    // With no match the picker shows the first entry, so OK without scrolling reports that one.
    if (getindex == 1) mNewJob = list.isEmpty() ? "" : list.get(0);
    
    this.mBtnButton1 = ((Button)findViewById(R.id.bnt_ok));
    this.mBtnButton2 = ((Button)findViewById(R.id.bnt_buxian));
    this.mTitle = ((TextView)findViewById(R.id.dialog_generic_htv_title));
    this.mLayoutContent = ((LinearLayout)findViewById(R.id.dialog_generic_layout_content));
    np = (NumberPicker) this.findViewById(R.id.numberPicker);
    // Positions 1..n map to strs[0..n-1]; for example, a match at the third entry gives getindex
    // 3, and the picker opens on strs[2].
    np.setMaxValue(list.size());
    np.setMinValue(1);
    np.setValue(getindex);
    np.setDisplayedValues(strs);
    np.setFocusable(true);
    np.setFocusableInTouchMode(true);
    np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
        	editText.setTextColor(mContext.getResources().getColor(R.color.text_color));
        	// Stores the displayed name. getTakeJob maps it back to its id.
        	mNewJob = editText.getText().toString();
        	
        	
        }
    });
    
  }

  private void initEvents() {
    this.mBtnButton1.setOnClickListener(this);
    this.mBtnButton2.setOnClickListener(this);
  }

  /**
   * Replaces any existing children of the content area. Inflating with no parent drops the root's
   * layout parameters, which the overload below accepts.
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

  /**
   * The statics must be set before construction, because the constructor reads them.
   */
  public static BaseJobDialog getDialog(Context context, CharSequence title, CharSequence message, String jobname, String jobjson,CharSequence button1, DialogInterface.OnClickListener listener1, CharSequence button2, DialogInterface.OnClickListener listener2) {
    mJobname=jobname;
    mJobjson=jobjson;
    mBaseDialog = new BaseJobDialog(context);
    mBaseDialog.setButton1(button1, listener1);
    mBaseDialog.setButton2(button2, listener2);
    mBaseDialog.settitle(title);
    mBaseDialog.setCancelable(true);
    mBaseDialog.setCanceledOnTouchOutside(true);
    return mBaseDialog;
  }

  /**
   * The button stays visible only when both text and listener are given; otherwise it is hidden.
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
  
  
  

	  // Returns "id,name" for the currently selected job.
	  public static String getTakeJob() {
		  // Stays empty when no entry has the selected name, which gives a result such as ",Name".
		  String newid = "";
		    if (mJobjson != "") 
		    {
		      try {
		        JSONObject resultobject = new JSONObject(mJobjson);
		        resultobject=resultobject.getJSONObject("data");

		        if (resultobject.getJSONArray("cszy").length()>0) {
		          // Every entry is checked, so with duplicate names the last id wins. For example,
		          // a selected name matching the entry with id "7" yields "7," followed by that
		          // name.
		          for (int ifor = 0; ifor < resultobject.getJSONArray("cszy").length(); ++ifor) {
		        	JSONObject object = resultobject.getJSONArray("cszy").getJSONObject(ifor);
		        	
		        	  if(mNewJob.equals(object.getString("name"))){
				  			  newid=object.getString("id");
				  				
				  		  }
		          }
		        }
		      } catch (JSONException e) {
		        e.printStackTrace();
		      }
		    } 

	    // mNewJob holds the displayed name, so the pair combines the looked-up id with the text
	    // the picker showed.
	    return newid+","+mNewJob;
	  }
  
	  
	  
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bnt_ok:
    	  // Both listeners receive the static instance and a fixed code, 1 or 2. The selection is
    	  // read through getTakeJob.
    	  if ((this.mOnClickListener1 != null)&& (mBaseDialog != null))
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
