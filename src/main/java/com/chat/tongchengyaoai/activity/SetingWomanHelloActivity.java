/*
 * Loads the user's greeting text from misc/getPoke into an edit box, keeps a live count of the
 * characters left under a limit of 60, and saves non-empty text through misc/setPoke.
 * GetMexyAjaxBack fills the box and only then attaches the length watcher, so the watcher acts
 * only on user edits. A successful save shows a toast and closes the screen. Failures and server
 * errors are reported with toasts.
 */
package com.chat.tongchengyaoai.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交友宣帖私信修改
 */
public class SetingWomanHelloActivity extends BaseActivity {
	/** 视图分割 开始 **/
		@ViewInject(id = R.id.edit_text_xy)
		EditText edit_text_xy;
		
		@ViewInject(id = R.id.text_view_num)
		TextView text_view_num;

		@ViewInject(click = "btnsaveClick", id = R.id.me_xy_save_button)
		Button me_xy_save_button;
		/** 视图分割 结束 **/
	
		private static final int MAX_COUNT = 60;
		/**
		 * The limit is measured with StringUtils.calculateLength and is used both to trim input
		 * and to compute the remaining-count label.
		 */
		private String mUid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setingwumenhello);
		mApplication.addActivity(this);
		mUid=mApplication.UserID();
        init();
	}
	protected void init() {
		CallWebApi wApi = new CallWebApi(mApplication, "misc","getPoke"); 
		wApi.putParams("hash", MainApplication.mHash); 
		wApi.putParams("uid", mUid);  
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetMexyAjaxBack()); 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	public void btnsaveClick(View v) { 
		// Only an exactly empty string is refused, so text made only of spaces is still sent.
		if(edit_text_xy.getText().toString().equals("")){
			showLongToast("请填写交友宣言");
		}else{
			CallWebApi wApi = new CallWebApi(mApplication, "misc","setPoke");
			wApi.putParams("hash", MainApplication.mHash); 
			wApi.putParams("uid", mUid); 
			wApi.putParams("content", edit_text_xy.getText().toString()); 
			String callUrl = wApi.buildGetCallUrl();  
	        MainApplication.fh.get(callUrl, new PostinfoAjaxBack()); 
		}
	}
	

	private class PostinfoAjaxBack extends AjaxCallBack<Object> {
		@Override
		public void onStart() {
			showLoadingDialog("保存中...");
		}
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();  
			if(json!=null&&!"".equals(json)){
	        try {
	    		JSONObject jsonObject = new JSONObject(json);
	    		// Only a true status closes the activity. A false status keeps the screen open
	    		// with the server's error so the user can try again.
	    		if(jsonObject.getBoolean("status")){
	    				showLongToast("保存成功");
	    				defaultFinish();
	    			}
	    		else{
	    			showLongToast(jsonObject.getString("error"));
	    		}
			} catch (JSONException e) {
				e.printStackTrace();
				showLongToast("json数据异常");
			}
			}else{
				showLongToast("json数据数据为空");
			}
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showLongToast("获取数据连接失败");
			dismissLoadingDialog();
		}

	}
	private class GetMexyAjaxBack extends AjaxCallBack<Object> {

		@Override
		public void onStart() {
	    }
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);	
			String json = t.toString();
			// Unlike the save callback, this one does not check for an empty body. An empty body
			// fails in the JSONObject constructor and is only logged.
			if(json!=null){
				try {	
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.getBoolean("status")){
						JSONObject resultobject=jsonObject.getJSONObject("data");
						String ask=resultobject.getString("tips");
							edit_text_xy.setText(ask);
							// The watcher is added after setText, so the loaded text is not
							// trimmed. If it is longer than MAX_COUNT, the label shows a negative
							// count until an edit triggers trimming.
							edit_text_xy.addTextChangedListener(mTextWatcher);/*加载监听*/
							edit_text_xy.setSelection(edit_text_xy.length());
							setLeftCount();/*更新字数*/
		    		}
					else{
						showLongToast(jsonObject.getString("error"));
		    		  }
						} catch (JSONException e) {
							e.printStackTrace();
						}
			}
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
			dismissLoadingDialog();
		}

	}
	/*限制输入字数 start*/
		 private TextWatcher mTextWatcher = new TextWatcher() {
			private int editStart;
		    private int editEnd;
			@Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
		            int after) {
		    }

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before,
		            int count) {

		    }

			public void afterTextChanged(Editable s) {
				editStart=edit_text_xy.getSelectionStart();
				editEnd=edit_text_xy.getSelectionEnd();
				// The watcher removes itself before deleting from s, because each delete would
				// otherwise call afterTextChanged again from inside this loop.
				edit_text_xy.removeTextChangedListener(mTextWatcher);
				while(StringUtils.calculateLength(s.toString())>MAX_COUNT && editStart>0){//当输入字符个数超过限制的大小时,进行截断操作
					// Each pass removes the character just before the cursor and moves the cursor
					// back one. With the cursor at 10 it runs delete(9, 10), then delete(8, 9),
					// until the length is within MAX_COUNT or the cursor is at the start. If text is
					// selected, the first pass also removes the selection.
					s.delete(editStart-1, editEnd);
					editStart--;
					editEnd--;
				}
				// If the loop stopped because editStart reached 0, the text can still exceed
				// MAX_COUNT, and the cursor is placed at the start.
				edit_text_xy.setSelection(editStart);//恢复光标位置
				edit_text_xy.addTextChangedListener(mTextWatcher);
				setLeftCount();/*更新字数*/
		    }
		};
		private void setLeftCount(){
			// The remaining count is MAX_COUNT minus the computed length, so a length of 45 shows
			// "15字".
			text_view_num.setText(String.valueOf(MAX_COUNT-getInputCount())+"字");
		}
		private long getInputCount(){
			return StringUtils.calculateLength(edit_text_xy.getText().toString());
		}
		/*限制输入字数 end*/
	@Override  
	 public void onResume() {  
		 super.onResume();  
	     MobclickAgent.onResume(this);  
	 }  
	@Override  
	 public void onPause() {  
		 super.onPause();  
	     MobclickAgent.onPause(this);
	}  

	/**
	 * 头部布局返回按钮的点击处理
	 */
	public void btnbackClick(View v) {
		defaultFinish();
	}
}
