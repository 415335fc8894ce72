/*
 * Lets the user choose services from a list the server supplies, then saves the choice back to the
 * server. init requests the list using the stored hash and user id. GetMezyAjaxBack parses
 * data.service into whjr, and initViews_whjr labels up to fifteen buttons, tags each with its item
 * id and preselects the items marked sel 1. Each button has a boolean flag and a string fragment,
 * and btnselect9Click toggles the two together. btnsaveClick joins the fragments in button order
 * and sends them as the service parameter, and PostinfoAjaxBack closes the screen once the server
 * reports status true.
 */
package com.chat.tongchengyaoai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Me_ZY_Activity extends BaseActivity {
	/**
	 * The click attribute of ViewInject names a method of this activity by string, so renaming
	 * btnbackClick, btnsaveClick or btnselect9Click means updating these annotations as well.
	 */
	@ViewInject(id = R.id.btn_zy_back, click = "btnbackClick")
	Button btn_zy_back;

	@ViewInject(id = R.id.ll_left_action, click = "btnbackClick")
	LinearLayout ll_left_action;

	@ViewInject(id = R.id.me_zy_save_button, click = "btnsaveClick")
	Button me_zy_save_button;

	/**
	 * All fifteen option buttons share btnselect9Click, which tells them apart only by the item id
	 * stored in each button's tag.
	 */
	@ViewInject(id = R.id.step9_btn1, click = "btnselect9Click")
	Button step9_btn1;
	@ViewInject(id = R.id.step9_btn2, click = "btnselect9Click")
	Button step9_btn2;
	@ViewInject(id = R.id.step9_btn3, click = "btnselect9Click")
	Button step9_btn3;
	@ViewInject(id = R.id.step9_btn4, click = "btnselect9Click")
	Button step9_btn4;
	@ViewInject(id = R.id.step9_btn5, click = "btnselect9Click")
	Button step9_btn5;
	@ViewInject(id = R.id.step9_btn6, click = "btnselect9Click")
	Button step9_btn6;
	@ViewInject(id = R.id.step9_btn7, click = "btnselect9Click")
	Button step9_btn7;
	@ViewInject(id = R.id.step9_btn8, click = "btnselect9Click")
	Button step9_btn8;
	@ViewInject(id = R.id.step9_btn9, click = "btnselect9Click")
	Button step9_btn9;
	@ViewInject(id = R.id.step9_btn10, click = "btnselect9Click")
	Button step9_btn10;
	@ViewInject(id = R.id.step9_btn11, click = "btnselect9Click")
	Button step9_btn11;
	@ViewInject(id = R.id.step9_btn12, click = "btnselect9Click")
	Button step9_btn12;
	@ViewInject(id = R.id.step9_btn13, click = "btnselect9Click")
	Button step9_btn13;
	@ViewInject(id = R.id.step9_btn14, click = "btnselect9Click")
	Button step9_btn14;
	@ViewInject(id = R.id.step9_btn15, click = "btnselect9Click")
	Button step9_btn15;
	/**
	 * Read in onCreate before init runs, because both the load request and the save request send
	 * it as the uid parameter.
	 */
	private String mUid;

	/**
	 * Flag n is true while option button n is selected, and it always changes together with
	 * mStrKey9_n.
	 */
	private boolean mBnt9_1 = false, mBnt9_2 = false, mBnt9_3 = false,
			mBnt9_4 = false, mBnt9_5 = false, mBnt9_6 = false, mBnt9_7 = false,
			mBnt9_8 = false, mBnt9_9 = false, mBnt9_10 = false,
			mBnt9_11 = false, mBnt9_12 = false, mBnt9_13 = false,
			mBnt9_14 = false, mBnt9_15 = false;
	/**
	 * Fragment n holds "id," while button n is selected and "" otherwise, so the fifteen values
	 * can be joined directly into a comma-separated list.
	 */
	private String mStrKey9_1 = "", mStrKey9_2 = "", mStrKey9_3 = "",
			mStrKey9_4 = "", mStrKey9_5 = "", mStrKey9_6 = "", mStrKey9_7 = "",
			mStrKey9_8 = "", mStrKey9_9 = "", mStrKey9_10 = "",
			mStrKey9_11 = "", mStrKey9_12 = "", mStrKey9_13 = "",
			mStrKey9_14 = "", mStrKey9_15 = "";

	/**
	 * Stays null until the load request succeeds, and initViews_whjr is only called right after it
	 * is assigned.
	 */
	private JSONArray whjr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_zy);
		// Passes this activity to the application object before any request starts.
		mApplication.addActivity(this);
		mUid = mApplication.UserID();
		// Must come after mUid is assigned, because init copies mUid into the request parameters.
		init();
	}

	protected void init() {
		// Builds the GET call for the user/getExtServiceOne endpoint; the service list arrives
		// later in GetMezyAjaxBack.onSuccess.
		CallWebApi wApi = new CallWebApi(mApplication, "user", "getExtServiceOne");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		// Returns at once; the buttons are labelled, tagged and preselected only when the callback
		// runs.
		MainApplication.fh.get(callUrl, new GetMezyAjaxBack());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void btnsaveClick(View v) {
		// Joins the fragments in button order, not click order. For example, if buttons 1 and 3
		// hold ids 4 and 9 and both are selected, the result is "4,9,".
		String mStrKey_9 = this.mStrKey9_1 + this.mStrKey9_2 + this.mStrKey9_3
				+ this.mStrKey9_4 + this.mStrKey9_5 + this.mStrKey9_6
				+ this.mStrKey9_7 + this.mStrKey9_8 + this.mStrKey9_9
				+ this.mStrKey9_10 + this.mStrKey9_11 + this.mStrKey9_12
				+ this.mStrKey9_13 + this.mStrKey9_14 + this.mStrKey9_15;
		// An empty string means no button is selected, so a hint toast is shown and no request is
		// sent.
		if ("".equals(mStrKey_9)) {
			showLongToast("至少选择2项");
		} else {
			// drop the trailing comma
			String whjr = mStrKey_9.substring(0, mStrKey_9.length() - 1);
			// Every non-empty joined string ends with a comma, so removing its last character
			// leaves a plain list, for example "4,9". That list goes to user/updateService as the
			// service parameter.
			CallWebApi wApi = new CallWebApi(mApplication, "user", "updateService");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mUid);
			wApi.putParams("service", whjr);
			String callUrl = wApi.buildGetCallUrl();
			// PostinfoAjaxBack shows a loading dialog while the save request runs and closes the
			// screen once the save succeeds.
			MainApplication.fh.get(callUrl, new PostinfoAjaxBack());
		}
	}

	public void btnbackClick(View v) {
		defaultFinish();
	}

	protected void initViews_whjr() {
		// With an empty array, every button keeps the state it has in the layout.
		if (whjr.length() > 0) {
			JSONObject object = null;
			try {
				// Item i goes to button i+1, so an item at index 15 or later has no button and is
				// skipped.
				for (int i = 0; i < whjr.length(); i++) {
					object = whjr.getJSONObject(i);
					String name = object.getString("name");
					int id = object.getInt("id");
					int sel = object.getInt("sel");
					// The id is stored in the tag as an Integer; btnselect9Click turns the tag
					// back into a number with toString and parseInt.
					if (i == 0) {
						this.step9_btn1.setText(name);
						this.step9_btn1.setTag(id);
						this.step9_btn1.setVisibility(View.VISIBLE);
						// Only sel equal to 1 preselects an item; any other value leaves the
						// button unselected with an empty fragment.
						if (sel == 1) {
							this.step9_btn1.setSelected(true);
							this.mBnt9_1 = true;
							this.mStrKey9_1 = id + ",";
						}
					}
					if (i == 1) {
						this.step9_btn2.setText(name);
						this.step9_btn2.setTag(id);
						this.step9_btn2.setVisibility(View.VISIBLE);
						if (sel == 1) {
							this.step9_btn2.setSelected(true);
							this.mBnt9_2 = true;
							this.mStrKey9_2 = id + ",";
						}
					}
					if (i == 2) {
						this.step9_btn3.setText(name);
						this.step9_btn3.setTag(id);
						this.step9_btn3.setVisibility(View.VISIBLE);
						if (sel == 1) {
							this.step9_btn3.setSelected(true);
							this.mBnt9_3 = true;
							this.mStrKey9_3 = id + ",";
						}
					}
					if (i == 3) {
						this.step9_btn4.setText(name);
						this.step9_btn4.setTag(id);
						this.step9_btn4.setVisibility(View.VISIBLE);
						if (sel == 1) {
							this.step9_btn4.setSelected(true);
							this.mBnt9_4 = true;
							this.mStrKey9_4 = id + ",";
						}
					}
					if (i == 4) {
						this.step9_btn5.setText(name);
						this.step9_btn5.setTag(id);
						this.step9_btn5.setVisibility(View.VISIBLE);
						if (sel == 1) {
							this.step9_btn5.setSelected(true);
							this.mBnt9_5 = true;
							this.mStrKey9_5 = id + ",";
						}
					}
					if (i == 5) {
						this.step9_btn6.setText(name);
						this.step9_btn6.setTag(id);
						this.step9_btn6.setVisibility(View.VISIBLE);
						if (sel == 1) {
							this.step9_btn6.setSelected(true);
							this.mBnt9_6 = true;
							this.mStrKey9_6 = id + ",";
						}
					}
					if (i == 6) {
						this.step9_btn7.setText(name);
						this.step9_btn7.setTag(id);
						this.step9_btn7.setVisibility(View.VISIBLE);
						if (sel == 1) {
							this.step9_btn7.setSelected(true);
							this.mBnt9_7 = true;
							this.mStrKey9_7 = id + ",";
						}
					}
					if (i == 7) {
						this.step9_btn8.setText(name);
						this.step9_btn8.setTag(id);
						this.step9_btn8.setVisibility(View.VISIBLE);
						if (sel == 1) {
							this.step9_btn8.setSelected(true);
							this.mBnt9_8 = true;
							this.mStrKey9_8 = id + ",";
						}
					}
					if (i == 8) {
						this.step9_btn9.setText(name);
						this.step9_btn9.setTag(id);
						this.step9_btn9.setVisibility(View.VISIBLE);
						if (sel == 1) {
							this.step9_btn9.setSelected(true);
							this.mBnt9_9 = true;
							this.mStrKey9_9 = id + ",";
						}
					}
					if (i == 9) {
						this.step9_btn10.setText(name);
						this.step9_btn10.setTag(id);
						this.step9_btn10.setVisibility(View.VISIBLE);
						if (sel == 1) {
							this.step9_btn10.setSelected(true);
							this.mBnt9_10 = true;
							this.mStrKey9_10 = id + ",";
						}
					}
					if (i == 10) {
						this.step9_btn11.setText(name);
						this.step9_btn11.setTag(id);
						this.step9_btn11.setVisibility(View.VISIBLE);
						if (sel == 1) {
							this.step9_btn11.setSelected(true);
							this.mBnt9_11 = true;
							this.mStrKey9_11 = id + ",";
						}
					}
					if (i == 11) {
						this.step9_btn12.setText(name);
						this.step9_btn12.setTag(id);
						this.step9_btn12.setVisibility(View.VISIBLE);
						if (sel == 1) {
							this.step9_btn12.setSelected(true);
							this.mBnt9_12 = true;
							this.mStrKey9_12 = id + ",";
						}
					}
					if (i == 12) {
						this.step9_btn13.setText(name);
						this.step9_btn13.setTag(id);
						this.step9_btn13.setVisibility(View.VISIBLE);
						if (sel == 1) {
							this.step9_btn13.setSelected(true);
							this.mBnt9_13 = true;
							this.mStrKey9_13 = id + ",";
						}
					}
					if (i == 13) {
						this.step9_btn14.setText(name);
						this.step9_btn14.setTag(id);
						this.step9_btn14.setVisibility(View.VISIBLE);
						if (sel == 1) {
							this.step9_btn14.setSelected(true);
							this.mBnt9_14 = true;
							this.mStrKey9_14 = id + ",";
						}
					}
					if (i == 14) {
						this.step9_btn15.setText(name);
						this.step9_btn15.setTag(id);
						this.step9_btn15.setVisibility(View.VISIBLE);
						if (sel == 1) {
							this.step9_btn15.setSelected(true);
							this.mBnt9_15 = true;
							this.mStrKey9_15 = id + ",";
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void btnselect9Click(View v) {
		// The clicked button's id, compared below against the tag of each of the fifteen buttons.
		int t = Integer.parseInt(v.getTag().toString());
		// Each of the fifteen blocks tests its button on its own, so if two buttons carry the same
		// id, one click toggles both. A match flips the selection: if flag 1 was false, the button
		// becomes selected and fragment 1 becomes "t,"; the else branch clears both again.
		if (t == Integer.parseInt(this.step9_btn1.getTag().toString())
				&& !this.mBnt9_1) {
			this.step9_btn1.setSelected(true);
			this.mBnt9_1 = true;
			this.mStrKey9_1 = (t + ",");
		} else if (t == Integer.parseInt(this.step9_btn1.getTag().toString())
				&& this.mBnt9_1) {
			this.step9_btn1.setSelected(false);
			this.mBnt9_1 = false;
			this.mStrKey9_1 = "";
		}
		if (t == Integer.parseInt(this.step9_btn2.getTag().toString())
				&& !this.mBnt9_2) {
			this.step9_btn2.setSelected(true);
			this.mBnt9_2 = true;
			this.mStrKey9_2 = (t + ",");
		} else if (t == Integer.parseInt(this.step9_btn2.getTag().toString())
				&& this.mBnt9_2) {
			this.step9_btn2.setSelected(false);
			this.mBnt9_2 = false;
			this.mStrKey9_2 = "";
		}
		if (t == Integer.parseInt(this.step9_btn3.getTag().toString())
				&& !this.mBnt9_3) {
			this.step9_btn3.setSelected(true);
			this.mBnt9_3 = true;
			this.mStrKey9_3 = (t + ",");
		} else if (t == Integer.parseInt(this.step9_btn3.getTag().toString())
				&& this.mBnt9_3) {
			this.step9_btn3.setSelected(false);
			this.mBnt9_3 = false;
			this.mStrKey9_3 = "";
		}
		if (t == Integer.parseInt(this.step9_btn4.getTag().toString())
				&& !this.mBnt9_4) {
			this.step9_btn4.setSelected(true);
			this.mBnt9_4 = true;
			this.mStrKey9_4 = (t + ",");
		} else if (t == Integer.parseInt(this.step9_btn4.getTag().toString())
				&& this.mBnt9_4) {
			this.step9_btn4.setSelected(false);
			this.mBnt9_4 = false;
			this.mStrKey9_4 = "";
		}
		if (t == Integer.parseInt(this.step9_btn5.getTag().toString())
				&& !this.mBnt9_5) {
			this.step9_btn5.setSelected(true);
			this.mBnt9_5 = true;
			this.mStrKey9_5 = (t + ",");
		} else if (t == Integer.parseInt(this.step9_btn5.getTag().toString())
				&& this.mBnt9_5) {
			this.step9_btn5.setSelected(false);
			this.mBnt9_5 = false;
			this.mStrKey9_5 = "";
		}
		if (t == Integer.parseInt(this.step9_btn6.getTag().toString())
				&& !this.mBnt9_6) {
			this.step9_btn6.setSelected(true);
			this.mBnt9_6 = true;
			this.mStrKey9_6 = (t + ",");
		} else if (t == Integer.parseInt(this.step9_btn6.getTag().toString())
				&& this.mBnt9_6) {
			this.step9_btn6.setSelected(false);
			this.mBnt9_6 = false;
			this.mStrKey9_6 = "";
		}
		if (t == Integer.parseInt(this.step9_btn7.getTag().toString())
				&& !this.mBnt9_7) {
			this.step9_btn7.setSelected(true);
			this.mBnt9_7 = true;
			this.mStrKey9_7 = (t + ",");
		} else if (t == Integer.parseInt(this.step9_btn7.getTag().toString())
				&& this.mBnt9_7) {
			this.step9_btn7.setSelected(false);
			this.mBnt9_7 = false;
			this.mStrKey9_7 = "";
		}
		if (t == Integer.parseInt(this.step9_btn8.getTag().toString())
				&& !this.mBnt9_8) {
			this.step9_btn8.setSelected(true);
			this.mBnt9_8 = true;
			this.mStrKey9_8 = (t + ",");
		} else if (t == Integer.parseInt(this.step9_btn8.getTag().toString())
				&& this.mBnt9_8) {
			this.step9_btn8.setSelected(false);
			this.mBnt9_8 = false;
			this.mStrKey9_8 = "";
		}
		if (t == Integer.parseInt(this.step9_btn9.getTag().toString())
				&& !this.mBnt9_9) {
			this.step9_btn9.setSelected(true);
			this.mBnt9_9 = true;
			this.mStrKey9_9 = (t + ",");
		} else if (t == Integer.parseInt(this.step9_btn9.getTag().toString())
				&& this.mBnt9_9) {
			this.step9_btn9.setSelected(false);
			this.mBnt9_9 = false;
			this.mStrKey9_9 = "";
		}
		if (t == Integer.parseInt(this.step9_btn10.getTag().toString())
				&& !this.mBnt9_10) {
			this.step9_btn10.setSelected(true);
			this.mBnt9_10 = true;
			this.mStrKey9_10 = (t + ",");
		} else if (t == Integer.parseInt(this.step9_btn10.getTag().toString())
				&& this.mBnt9_10) {
			this.step9_btn10.setSelected(false);
			this.mBnt9_10 = false;
			this.mStrKey9_10 = "";
		}
		if (t == Integer.parseInt(this.step9_btn11.getTag().toString())
				&& !this.mBnt9_11) {
			this.step9_btn11.setSelected(true);
			this.mBnt9_11 = true;
			this.mStrKey9_11 = (t + ",");
		} else if (t == Integer.parseInt(this.step9_btn11.getTag().toString())
				&& this.mBnt9_11) {
			this.step9_btn11.setSelected(false);
			this.mBnt9_11 = false;
			this.mStrKey9_11 = "";
		}
		if (t == Integer.parseInt(this.step9_btn12.getTag().toString())
				&& !this.mBnt9_12) {
			this.step9_btn12.setSelected(true);
			this.mBnt9_12 = true;
			this.mStrKey9_12 = (t + ",");
		} else if (t == Integer.parseInt(this.step9_btn12.getTag().toString())
				&& this.mBnt9_12) {
			this.step9_btn12.setSelected(false);
			this.mBnt9_12 = false;
			this.mStrKey9_12 = "";
		}
		if (t == Integer.parseInt(this.step9_btn13.getTag().toString())
				&& !this.mBnt9_13) {
			this.step9_btn13.setSelected(true);
			this.mBnt9_13 = true;
			this.mStrKey9_13 = (t + ",");
		} else if (t == Integer.parseInt(this.step9_btn13.getTag().toString())
				&& this.mBnt9_13) {
			this.step9_btn13.setSelected(false);
			this.mBnt9_13 = false;
			this.mStrKey9_13 = "";
		}
		if (t == Integer.parseInt(this.step9_btn14.getTag().toString())
				&& !this.mBnt9_14) {
			this.step9_btn14.setSelected(true);
			this.mBnt9_14 = true;
			this.mStrKey9_14 = (t + ",");
		} else if (t == Integer.parseInt(this.step9_btn14.getTag().toString())
				&& this.mBnt9_14) {
			this.step9_btn14.setSelected(false);
			this.mBnt9_14 = false;
			this.mStrKey9_14 = "";
		}
		if (t == Integer.parseInt(this.step9_btn15.getTag().toString())
				&& !this.mBnt9_15) {
			this.step9_btn15.setSelected(true);
			this.mBnt9_15 = true;
			this.mStrKey9_15 = (t + ",");
		} else if (t == Integer.parseInt(this.step9_btn15.getTag().toString())
				&& this.mBnt9_15) {
			this.step9_btn15.setSelected(false);
			this.mBnt9_15 = false;
			this.mStrKey9_15 = "";
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the Umeng analytics agent can time this screen's
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must stay matched with the onResume call above; otherwise the analytics session for this
		// screen is never closed.
		MobclickAgent.onPause(this);
	}

	/**
	 * Handles the reply to the save request. It expects a JSON object with a boolean status and,
	 * when status is false, an error message.
	 */
	private class PostinfoAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			// Closes the dialog opened in onStart before any outcome toast is shown.
			dismissLoadingDialog();
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// If the reply has no status key, getBoolean throws. The catch below then
					// shows a data-error toast and the screen stays open.
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						showLongToast("保存成功");
						// The screen closes only after a successful save; on every other path the
						// user stays on the screen with the current selection.
						defaultFinish();
					} else {
						// The server's own error text is shown as given.
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("json数据异常");
				}
			} else {
				showLongToast("数据异常");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
			// Any network failure of the save request ends here; the selection is kept, so the
			// user can tap save again.
			showLongToast("获取key连接失败");
		}

		@Override
		public void onStart() {
			// The loading dialog opened here is dismissed at the start of onSuccess and in onFailure.
			showLoadingDialog("资料保存中...");
		}
	}

	/**
	 * Handles the reply to the initial load. On success it stores data.service and fills the
	 * buttons from it.
	 */
	private class GetMezyAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						JSONObject resultobject = jsonObject
								.getJSONObject("data");
						// whjr must be assigned before initViews_whjr runs, because that method
						// reads the field directly.
						whjr = resultobject.getJSONArray("service");
						initViews_whjr();
					} else {
						// When status is false, nothing is shown apart from the server's error,
						// and the buttons keep their layout state.
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					// A malformed reply is only logged, with no toast, so the user sees the
					// buttons as the layout defines them.
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// No dialog needs closing here, because this request's onStart opens none.
			showShortToast("连接失败");
		}

		/**
		 * Left empty on purpose, so the initial load runs without a loading dialog, unlike the
		 * save request.
		 */
		@Override
		public void onStart() {
		}
	}
}
