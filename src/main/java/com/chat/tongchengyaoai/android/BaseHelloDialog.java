/*
 * Fills a non-cancelable full-screen dialog with four profiles from a JSON array and routes taps
 * on two views to caller listeners. getDialog builds the instance, records it statically, wires
 * the listeners and then parses the JSON through sethello. sethello sets each profile's
 * city-and-age text and loads its avatar with Picasso. The first profile's avatar is loaded twice:
 * blurred into the large image and cropped to a circle into the small one. A tap on
 * btn_view_other_hello reports 1 and a tap on the ll_dialog_select_sex_root layout reports 2, each
 * with the static instance as the dialog argument.
 */
package com.chat.tongchengyaoai.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.util.BlurTransformation;
import com.chat.tongchengyaoai.util.CircleTransform;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelloDialog
  extends Dialog
  implements View.OnClickListener
{
  /**
   * Last instance built by getDialog. onClick passes this to the listeners rather than the dialog
   * that was tapped, so with the constructor alone it may be null or a different instance.
   */
  private static BaseHelloDialog mBaseDialog;
  private Button btn_view_other_hello;
  private Context mContext;
  private LinearLayout ll_dialog_select_sex_root;
  private LinearLayout mLayoutContent;
  private DialogInterface.OnClickListener mOnClickListener1;
  private DialogInterface.OnClickListener mOnClickListener2;
  private TextView iv_one_city;
  private TextView iv_to_city;
  private TextView iv_three_city;
  private TextView iv_four_city;
  private ImageView iv_one;
  private ImageView iv_to;
  private ImageView iv_three;
  private ImageView iv_four;
  private ImageView iv_one_yuan;

  
  public BaseHelloDialog(Context context)
  {
    super(context, R.style.Theme_Light_FullScreenDialogAct);
    this.mContext = context;
    setContentView(R.layout.dialog_hello);
    initViews();
    initEvents();
    // Back presses and outside touches do not close it, so closing is left to the listeners.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
  }

  private void initViews() {
    this.btn_view_other_hello = ((Button)findViewById(R.id.btn_view_other_hello));
    this.ll_dialog_select_sex_root = ((LinearLayout)findViewById(R.id.ll_dialog_select_sex_root));
    this.iv_one_city = ((TextView)findViewById(R.id.iv_one_city));
    this.iv_to_city = ((TextView)findViewById(R.id.iv_to_city));
    this.iv_three_city = ((TextView)findViewById(R.id.iv_three_city));
    this.iv_four_city = ((TextView)findViewById(R.id.iv_four_city));
    
    this.iv_one = ((ImageView)findViewById(R.id.iv_one));
    this.iv_to = ((ImageView)findViewById(R.id.iv_to));
    this.iv_three = ((ImageView)findViewById(R.id.iv_three));
    this.iv_four = ((ImageView)findViewById(R.id.iv_four));
    this.iv_one_yuan = ((ImageView)findViewById(R.id.iv_one_yuan));
    this.mLayoutContent = ((LinearLayout)findViewById(R.id.dialog_generic_layout_content));
    
  }

  private void initEvents() {
    this.btn_view_other_hello.setOnClickListener(this);
    this.ll_dialog_select_sex_root.setOnClickListener(this);
  }

  /**
   * Replaces any existing children of the content area. Inflating with no parent drops the
   * layout's root layout parameters, and the overload below accepts explicit ones.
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

  public static BaseHelloDialog getDialog(Context context, String json_str, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2)
  {
    mBaseDialog = new BaseHelloDialog(context);
    mBaseDialog.setButton1(listener1);
    mBaseDialog.setButton2(listener2);
    mBaseDialog.sethello(json_str);
    mBaseDialog.setCancelable(false);
    mBaseDialog.setCanceledOnTouchOutside(false);
    return mBaseDialog;
  }

  /**
   * A null listener hides the button, so it cannot be tapped at all.
   */
  public void setButton1(DialogInterface.OnClickListener l) {
    if (l != null) {
      this.mOnClickListener1 = l;
    } else {
      this.btn_view_other_hello.setVisibility(View.GONE);
    }
  }

  /**
   * Here the hidden target is the whole root layout, which acts as the second button.
   */
  public void setButton2(DialogInterface.OnClickListener l) {
    if (l!= null) {
      this.mOnClickListener2 = l;
    } else {
    	this.ll_dialog_select_sex_root.setVisibility(View.GONE);
    }
  }

  /**
   * Expects an array of at least four objects, each with city, age and avatar strings; array index
   * i fills the i-th row. For city "X" and age "25" the label reads "X 25" followed by the age
   * suffix. A JSONException from a missing key stops at that point, leaving earlier rows filled
   * and later rows as the layout defines them. A null json leaves every row untouched.
   */
  public void sethello(String json) {
	  
    if (json != null) {
				try {
					JSONArray jsonArray= new JSONArray(json);
					JSONObject jsonObject= (JSONObject)jsonArray.opt(0);  
					iv_one_city.setText(jsonObject.getString("city")+" "+ jsonObject.getString("age")+"岁"); 
					
					// Picasso loads asynchronously, so the images may appear after the dialog is
					// already shown.
					Picasso.with(mContext).load(jsonObject.getString("avatar")).transform(new BlurTransformation(mContext)).into(iv_one);
					Picasso.with(mContext).load(jsonObject.getString("avatar")).transform(new CircleTransform()).into(iv_one_yuan);
					
					JSONObject jsonObject1= (JSONObject)jsonArray.opt(1);  
					iv_to_city.setText(jsonObject1.getString("city")+" "+ jsonObject1.getString("age")+"岁"); 
					Picasso.with(mContext).load(jsonObject1.getString("avatar")).into(iv_to);
					
					JSONObject jsonObject2= (JSONObject)jsonArray.opt(2);  
					iv_three_city.setText(jsonObject2.getString("city")+" "+ jsonObject2.getString("age")+"岁"); 
					Picasso.with(mContext).load(jsonObject2.getString("avatar")).into(iv_three);
					
					JSONObject jsonObject3= (JSONObject)jsonArray.opt(3);  
					iv_four_city.setText(jsonObject3.getString("city")+" "+ jsonObject3.getString("age")+"岁");
					Picasso.with(mContext).load(jsonObject3.getString("avatar")).into(iv_four);
					
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
    }
  }

  /**
   * The codes 1 and 2 only tell the caller which view was tapped; no profile data goes with them.
   */
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_view_other_hello:
        if (this.mOnClickListener1 != null) {
        	this.mOnClickListener1.onClick(mBaseDialog, 1);
        }
        break;
      case R.id.ll_dialog_select_sex_root:
        if (this.mOnClickListener2 != null)
        	this.mOnClickListener2.onClick(mBaseDialog, 2);
        break;
      default:
        break;
    }
  }
}
