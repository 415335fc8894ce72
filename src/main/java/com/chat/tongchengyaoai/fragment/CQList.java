/*
 * Loads a game list from the game/gameList endpoint into a pull-to-refresh list and lets the user
 * answer one game with a chosen move. onCreateView wires the XListView to the adapter and starts
 * the first load, and GetListAjaxBack fills mListData from the reply and copies the returned gold
 * and silver into the application object. Tapping a row's btn_togame button goes through
 * onItemClick to btnxiazhu, which opens a dialog and, once a move is picked, sends game/applyGame.
 * GetapplyAjaxBack then updates the balances and broadcasts the change. The view, list, adapter
 * and handler are static, so every instance of the class shares them and the latest onCreateView
 * overwrites them.
 */
package com.chat.tongchengyaoai.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.adapter.CQListAdapter;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.android.BaseCQDialog;
import com.chat.tongchengyaoai.android.BaseFragment;
import com.chat.tongchengyaoai.bean.CQEntity;
import com.chat.tongchengyaoai.fragmentinterface.CQItemClickListener;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CQList extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener, CQItemClickListener {
	/**
	 * Static, so these references are shared by all CQList instances, and each onCreateView
	 * replaces them with its own views.
	 */
	private static View mView = null;
	private static Handler mHandler;
	private static XListView mListView;
	private static String UserUid = "";
	/**
	 * Only ever set to 1 in this class and not sent with the request, so every successful reply
	 * replaces the list rather than appending to it.
	 */
	private int Page = 1;

	private static CQListAdapter mAdapter;
	/**
	 * Public and static, so the rows outlive any one fragment; the adapter is built on this same
	 * list.
	 */
	public static ArrayList<CQEntity> mListData = new ArrayList<CQEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MainApplication) getActivity().getApplication();
	}

	public static CQList getInstance() {
		return new CQList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_msglist, container, false);
		mListView = (XListView) mView.findViewById(R.id.xListView);// 获取listview实例
		// Load-more stays off, so only pull-to-refresh triggers another fetch.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		mApplication.mCQList = 1;
		// mAdapter创建实例
		mAdapter = new CQListAdapter(this, mApplication, getActivity(),
				mListData);
		// 适配器通过setAdapter方法，添加到listView
		mListView.setAdapter(mAdapter);
		// Runs after the adapter is attached, because the reply handler notifies mAdapter.
		geneItems();
		return mView;
	}

	public void geneItems() {
		// The GET URL carries only hash and uid, with no page number, and the reply goes to
		// GetListAjaxBack.
		CallWebApi wApi = new CallWebApi(mApplication, "game", "gameList");
		wApi.putParams("hash", mApplication.mHash);
		wApi.putParams("uid", mApplication.mUid);
		String callUrl = wApi.buildGetCallUrl();
		mApplication.fh.get(callUrl, new GetListAjaxBack());
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void onLoad() {
		// Stops both the header and footer indicators and sets a fixed refresh-time label.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// After 500 ms this resets Page and refetches. onLoad runs right after the request is
		// sent, so the spinner stops before the reply comes back.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Page = 1;
				geneItems();
				onLoad();
			}
		}, 500);
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		// Load-more is disabled at creation, and this handler only stops the indicators without
		// fetching.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled, so every click falls to default.
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
	}

	private class GetListAjaxBack extends AjaxCallBack<Object> {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json == null) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(json);
				// gold and silver are read before status, so a reply lacking either key goes
				// straight to the catch block and empties the list.
				int gold = jsonObject.getInt("gold");
				int silver = jsonObject.getInt("silver");
				mApplication.mGold = gold;
				mApplication.mSilver = silver;
				boolean status = jsonObject.getBoolean("status");
				if (status) {
					JSONArray resultArray = new JSONObject(json)
							.getJSONArray("data");
					if (Page == 1) {
						mListData.clear();
					}  
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject resultobject = resultArray.getJSONObject(i);
						String id = resultobject.getString("id");
						String uid = resultobject.getString("uid");
						int amount = resultobject.getInt("amount");
						String type = resultobject.getString("type");
						String _status = resultobject.getString("status");
						String nickname = resultobject.getString("nickname");
						String dateline = resultobject.getString("dateline");
						String avatar = resultobject.getString("avatar");
						// The argument order differs from the read order: nickname and avatar come
						// before amount.
						CQEntity people = new CQEntity(id, uid, nickname,
								avatar, amount, dateline, _status, type);
						mListData.add(people);
					}
					// mAdapter刷新数据
					mAdapter.notifyDataSetChanged();
				} else {
					// A false status keeps the current rows and shows the server's error text.
					mListView.setPullLoadEnable(false);
					showLongToast(jsonObject.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure at any point, including a missing field in one row, empties the
				// list and resets Page.
				Page = 1;
				mListData.clear();
				mAdapter.notifyDataSetChanged();
				showLongToast("解析错误");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}
	}

	@Override
	public void onItemClick(int position, View convertView, CQEntity oneItem,
			int which) {
		switch (which) {
		// Only the btn_togame button acts, passing the row's type, stake and id to the dialog.
		case R.id.btn_togame:
			btnxiazhu(oneItem.gets_type(), oneItem.gets_jbmun(),
					oneItem.gets_id());
			break;
		}

	}

	private class GetapplyAjaxBack extends AjaxCallBack<Object> {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json == null && !"".equals(json)) {
				showLongToast("json数据数据为空");
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(json);
				boolean status = jsonObject.getBoolean("status");
				if (status) {
					showLongToast("出拳成功，请等待结果");
					// Balances are taken from the apply reply, then ME_GOLDSLIVERRECEIVED_ACTION
					// is broadcast so any receiver registered for that action can refresh them.
					mApplication.mGold = jsonObject.getInt("gold");
					mApplication.mSilver = jsonObject.getInt("silver");
					Intent mIntent = new Intent("ME_GOLDSLIVERRECEIVED_ACTION");
					BaseActivity.mApplication.sendBroadcast(mIntent);
				} else {
					showLongToast(jsonObject.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showLongToast("json数据异常");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// Unlike the list callback, a connection failure here is reported to the user.
			showLongToast("获取数据连接失败");
		}
	}

	public void btnxiazhu(String type, final int num, final String gameid) {
		try {
			String str = "";
			// Type "1" words the stake as gold and "2" as silver, and any other type leaves the
			// message empty. For example, type "2" with num 5 gives a silver prompt with stake 5.
			if (type.equals("1")) {
				str = "对方发起了一次猜拳游戏，赌注" + num + "金币，玩一把吧，你要出";
			} else if (type.equals("2")) {
				str = "对方发起了一次猜拳游戏，赌注" + num + "银币，玩一把吧，你要出";
			}
			BaseCQDialog mDialog = BaseCQDialog.getDialog(getActivity(), "提示", str,
					"确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A which of 0 means no move was picked, and this code leaves the
							// dialog open with a prompt. Any other value is sent as the result
							// parameter, so which 2 becomes "2".
							if (which == 0) {
								showLongToast("请选择要出的拳！");
							} else {
								CallWebApi wApi = new CallWebApi(mApplication,
										"game", "applyGame");
								wApi.putParams("hash", mApplication.mHash);
								// Here uid comes from UserID(), whereas the list request sends
								// mUid.
								wApi.putParams("uid", mApplication.UserID());
								wApi.putParams("id", gameid);
								wApi.putParams("result", which + "");
								String callUrl = wApi.buildGetCallUrl();
								mApplication.fh.get(callUrl,
										new GetapplyAjaxBack());
								dialog.dismiss();
							}
						}
					}, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// getDialog may return null, in which case nothing is shown.
			if (mDialog != null) {
				mDialog.show();
			}
		} catch (Exception e) {
			// Any exception while building the prompt, such as a null type, is printed and no
			// dialog appears.
			e.printStackTrace();
		}
	}
}
