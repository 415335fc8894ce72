/*
 * Feedback and report screen with a text box capped at MAX_COUNT as measured by
 * StringUtils.calculateLength, a counter of what is left, and a save button that sends the text as
 * a GET request. mTextWatcher removes overflow after every edit and refreshes the counter.
 * onCreate attaches the watcher and sets the first count. When the screen is opened with a puid
 * extra, the message is prefixed to name the reported user.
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
import com.chat.tongchengyaoai.util.ExampleUtil;
import com.chat.tongchengyaoai.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SetingFankActivity extends BaseActivity {
	@ViewInject(id = R.id.edit_text_xy)
	EditText edit_text_xy;
	@ViewInject(id = R.id.text_view_num)
	TextView text_view_num;
	@ViewInject(click = "btnsaveClick", id = R.id.me_xy_save_button)
	Button me_xy_save_button;
	private String mUid;
	private static final int MAX_COUNT = 60;
	/**
	 * 超出字数上限时删除多余输入
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		@Override
		public void afterTextChanged(Editable s) {
			// The cursor position is read before any deletion. The watcher removes itself while it
			// edits s, so the deletions do not re-enter afterTextChanged, and adds itself back
			// afterwards.
			editStart = edit_text_xy.getSelectionStart();
			editEnd = edit_text_xy.getSelectionEnd();
			edit_text_xy.removeTextChangedListener(mTextWatcher);

			// Each pass deletes the character just before the cursor and moves the cursor back
			// one. This repeats until calculateLength reports MAX_COUNT, 60, or less, and the
			// cursor is then set to where the deletions stopped.
			while (StringUtils.calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			edit_text_xy.setSelection(editStart);
			edit_text_xy.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setingfank);

		mApplication.addActivity(this);

		// 获取当前用户信息
		mUid = mApplication.UserID();

		edit_text_xy.addTextChangedListener(mTextWatcher);
		setLeftCount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 保存点击事件
	 * 
	 * @param v
	 */
	public void btnsaveClick(View v) {
		// Only an exactly empty string is refused; text made only of spaces is sent.
		if (edit_text_xy.getText().toString().equals("")) {
			showLongToast("请填写反馈内容");
		} else {
			// 拼接URL
			CallWebApi wApi = new CallWebApi(mApplication, "misc", "feedback");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mUid);
			// 举报时带上被举报人
			String puid = getIntent().getStringExtra("puid");
			// With a puid extra, the content becomes 举报, the uname extra, the puid in brackets, a
			// colon and the typed text. For example, uname A and puid 88 give "举报 A(88): "
			// followed by the text. Without puid only the typed text is sent.
			wApi.putParams("content", (puid == null ? "" : "举报 " + getIntent().getStringExtra("uname")
					+ "(" + puid + "): ") + edit_text_xy.getText().toString());
			wApi.putParams("appver", ExampleUtil.GetVersion(this));

			String callUrl = wApi.buildGetCallUrl();
			MainApplication.fh.get(callUrl, new PostinfoAjaxBack());
		}
	}

	private class PostinfoAjaxBack extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();

			if (json == null && !"".equals(json)) {
				showLongToast("json数据数据为空");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json);

					boolean status = jsonObject.getBoolean("status");

					if (status) {
						showLongToast("保存成功");
						defaultFinish();
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("json数据异常");
				} 
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showLongToast("获取数据连接失败");
			dismissLoadingDialog();
		}

		@Override
		public void onStart() {
			showLoadingDialog("保存中...");
		}
	}

	/**
	 * 返回事件
	 * 
	 * @param v
	 */
	public void btnbackClick(View v) {
		defaultFinish();
	}

	/**
	 * 改变剩余可输入的字数
	 */
	private void setLeftCount() {
		// Shows MAX_COUNT minus the measured length; for example, a length of 45 shows 15字.
		text_view_num.setText(String.valueOf(MAX_COUNT - getInputCount())+"字");
	}

	/**
	 * 获取用户输入的反馈内容字数
	 */
	private long getInputCount() {
		return StringUtils.calculateLength(edit_text_xy.getText().toString());
	}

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
}
