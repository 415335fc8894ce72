/*
 * Hosts three video list fragments (hot, new and one labelled 福利) in a single container and swaps
 * between them from three radio buttons. onCreateView inflates the layout, binds the views, sets
 * the action buttons by the user's sex and VIP flag, then calls initViews to show the new list and
 * initEvents to attach the radio listeners. switchContent keeps the visible fragment in mContent.
 * temppage records the last list tab, so the infoAjaxBack callback can roll the selection back and
 * offer a VIP purchase when the server refuses.
 */
package com.chat.tongchengyaoai.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.activity.UserInfoActivity;
import com.chat.tongchengyaoai.activity.PayWebViewActivity;
import com.chat.tongchengyaoai.android.BaseFragment;
import com.chat.tongchengyaoai.android.BaseIsokDialog;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.view.FlippingLoadingDialog;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tab-视频
 * 
 */
public class TagVideo extends BaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	
    public RadioButton HotRadioBtn;
	public RadioButton NewRadioBtn;
	public RadioButton FlRadioBtn;
	public FragmentManager fragmentManager;
	public FragmentTransaction fragmentTransaction;
	/**
	 * Each list fragment is created once per view creation and is then only hidden or shown by
	 * switchContent, so its state survives tab switches.
	 */
	public VideoHotList Hotfragment;
	public VideoNewList Newfragment;
	public VideoFlList Flfragment;

	private String mUid = "";
	
	private int page = 1;
	/**
	 * Holds the last list tab chosen: 1 for new, 2 for hot. The 福利 tab leaves it unchanged, so a
	 * refused request can return to the previous list.
	 */
	private int temppage = 1;
	public TabHost topHost;
	public TabHost.TabSpec mTabNan;
	public TabHost.TabSpec mTabNv;
	public TabWidget tabWidget;

    /**
     * FinalActivity.initInjectedView binds this field and wires its click to the method named in
     * click, so these strings must match btnuploadClick and btnplayClick exactly.
     */
    @ViewInject(id = R.id.ll_left_action,click="btnuploadClick")
    LinearLayout ll_left_action;
    @ViewInject(id = R.id.ll_left_action_1,click="btnplayClick")
    LinearLayout ll_left_action_1;
    /**
     * Shares the upload handler with ll_left_action, so both open the current user's own profile.
     */
    @ViewInject(id = R.id.ll_right_action,click="btnuploadClick")
    LinearLayout ll_right_action;
    
	/** fragment 切换时记录当前的frgment */
	private Fragment mContent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	// fragment的初始化工作
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_maintag_video, null);
		HotRadioBtn = (RadioButton) mView.findViewById(R.id.hotlist_radiobtn);
		NewRadioBtn = (RadioButton) mView.findViewById(R.id.newlist_radiobtn);
		FlRadioBtn = (RadioButton) mView.findViewById(R.id.fllist_radiobtn);
		mLoadingDialog=new FlippingLoadingDialog(getActivity(), "请求提交中");
		//注入控件
		FinalActivity.initInjectedView(this, mView);

		FlRadioBtn.setText("福利");
    	
    	  
    	mUid = mApplication.UserID();
		mActivity=getActivity();
		Hotfragment = new VideoHotList();
		Newfragment = new VideoNewList();
		Flfragment = new VideoFlList();
    	
    	// When Sex is 1, the upload action is hidden and the pay-VIP action shows only if VIP is
    	// not 1. Any other sex shows the upload action and hides the pay action.
    	if(mApplication.Sex()==1){
    		ll_left_action.setVisibility(View.GONE);
    		if(mApplication.VIP()==1){
        		ll_left_action_1.setVisibility(View.GONE);
    		}else{
        		ll_left_action_1.setVisibility(View.VISIBLE);
    		}
    	}else{
    		ll_left_action.setVisibility(View.VISIBLE);
    		ll_left_action_1.setVisibility(View.GONE);
    	}
		 
		 
		 
		// initViews runs before initEvents, so its setChecked(true) fires no listener. The new
		// list has already been shown directly by switchContent.
		initViews();
		initEvents();
		return mView;
	}

	@Override
	public void initViews() {
		// switchContent relies on fragmentManager, so it must be set before the first switch.
		fragmentManager = getFragmentManager();
		// Hot and Fl have not been added yet, so New is added to the container and becomes
		// mContent.
		switchContent(Hotfragment, Flfragment, Newfragment); 
		NewRadioBtn.setChecked(true);
	}

	@Override
	public void initEvents() {
		HotRadioBtn.setOnCheckedChangeListener(this);
		NewRadioBtn.setOnCheckedChangeListener(this);
		FlRadioBtn.setOnCheckedChangeListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	public void onClick(View v) {
	}
	public void btnuploadClick(View v){
		Intent intent = new Intent(getActivity(),UserInfoActivity.class);
		intent.putExtra("UserUid", mApplication.UserID());
		startActivity(intent);
	}
	public void btnplayClick(View v){
		// Opens the VIP payment page at the application's shared pay URL.
		Intent gIntent1 = new Intent(getActivity(), PayWebViewActivity.class);
           gIntent1.putExtra("PayUrl", MainApplication.mPayVipurl);
           startActivity(gIntent1);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calls for a button losing its check also arrive here and are ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.newlist_radiobtn:
				temppage = 1;
				switchContent(Hotfragment, Flfragment, Newfragment); 
				break;
			case R.id.hotlist_radiobtn:
				temppage = 2;
						switchContent(Newfragment, Flfragment, Hotfragment); 
				break;
			// This case does not set temppage, so after a refusal infoAjaxBack can put the user
			// back on the last list tab.
			case R.id.fllist_radiobtn:
				FlRadioBtn.setText("福利");

					switchContent(Hotfragment, Newfragment, Flfragment); 
				break;
			default:
				break;
			}
		}
	}
    /**
     * Shows a confirm dialog with msg. 购买 opens PayWebViewActivity at url and closes the dialog,
     * and 取消 only closes it. Any exception while building or showing the dialog is printed and
     * swallowed.
     */
    public void btnPay(String msg,final String  url) {
        try {
        	
            BaseIsokDialog mDialog = BaseIsokDialog.getDialog(mActivity, "提示",
                    msg, "购买",
                     new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                         	

            	     		Intent gIntent1  = new Intent(mActivity, PayWebViewActivity.class);
  	           				gIntent1.putExtra("PayUrl", url);
  	           				startActivity(gIntent1);
       		           	    dialog.dismiss();
                         }
                     }, "取消",
                     new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                        	 dialog.dismiss();
                         }
                     }
             );
            // A null dialog is skipped rather than shown.
            if (mDialog != null) {
                mDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	/**
	 * 切换fragment
	 * 
	 * @param from 来源fragment
	 * @param from1 另一个来源fragment
	 * @param to 目的fragment
	 */
	public void switchContent(Fragment from,Fragment from1, Fragment to) {
		// Re-selecting the tab already shown does nothing. For example, with the new list shown,
		// tapping new again finds mContent equal to to, so no transaction is begun.
		if (mContent != to) {
			mContent = to;
			fragmentTransaction = fragmentManager.beginTransaction();
			// On the first visit the fragment is added to videotabcontent. On later visits it is
			// only shown again.
			if (!to.isAdded()) { // 先判断是否被add过
				fragmentTransaction.hide(from).hide(from1).add(R.id.videotabcontent, to); // 隐藏当前的fragment，add下一个到Activity中
				fragmentTransaction.show(to).commit(); // 隐藏当前的fragment，显示下一个
			} else {
				fragmentTransaction.hide(from).hide(from1).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}
	/**
	 * ajax回调
	 * 
	 */
	private class infoAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			// An empty body gives a toast instead of a parse error.
			if (json != null && !"".equals(json)) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					 
				      Boolean status = jsonObject.getBoolean("status");
				      if(!status){
						String msg   = jsonObject.getString("error");

						btnPay(msg,MainApplication.mPayVipurl);
					 
						if(temppage==1){
			 				// setChecked fires onCheckedChanged, which switches the shown fragment
			 				// back to this list.
			 				NewRadioBtn.setChecked(true);
			 				HotRadioBtn.setChecked(false);
						}else if(temppage==2){
			 				HotRadioBtn.setChecked(true);
			 				NewRadioBtn.setChecked(false);
						}
		 				FlRadioBtn.setChecked(false);
				     }else{
				    	 switchContent(Hotfragment, Newfragment,Flfragment); 

				     }
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing status or error key lands here, and the radio selection is left as
					// it is.
					showShortToast("json数据异常");
				}
			} else {
				showShortToast("json数据数据为空");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("获取数据连接失败");
		}

		@Override
		public void onStart() {
		}
	}



	 

}
