/*
 * Shows a paged list of nearby users fetched from a web API and lets the current user greet one of
 * them or a batch of them. onCreateView reads filter arguments and sends the first request through
 * geneItems. It then wires an XListView whose refresh and load-more callbacks reset or advance
 * mPage before requesting again. GetListAjaxBack parses each response into mListData, clearing it
 * on page 1, and keeps the server's "buids" and "tips" values for HelloallbtnClick. Both greeting
 * requests share GethelloAjaxBack, which stores sent greetings in the local database and refreshes
 * the adapter's greeted list. A guest, whose mUid equals MainApplication.mTempUid, gets a
 * login/register prompt instead of a request.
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
import com.chat.tongchengyaoai.activity.LoginActivity;
import com.chat.tongchengyaoai.activity.RegisterActivity;
import com.chat.tongchengyaoai.activity.UserInfoActivity;
import com.chat.tongchengyaoai.adapter.RankingAdapter;
import com.chat.tongchengyaoai.android.BaseFragment;
import com.chat.tongchengyaoai.android.BaseIsokDialog;
import com.chat.tongchengyaoai.bean.MsgEntity;
import com.chat.tongchengyaoai.bean.RankingEntity;
import com.chat.tongchengyaoai.fragmentinterface.RankingItemClickListener;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.view.FlippingLoadingDialog;
import com.chat.tongchengyaoai.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的人
 */
public class TagRanking extends BaseFragment implements XListView.IXListViewListener,
		RankingItemClickListener {

	/**
	 * The field has the same name as its class, so within this fragment every
	 * "DbDataOperation.x(...)" call resolves to this instance rather than to a static member.
	 */
	private DbDataOperation DbDataOperation;

	private FlippingLoadingDialog mLoadingDialog;// loading 动画

	@ViewInject(id = R.id.Ranking_listcontent)
	XListView mListView;

	private RankingAdapter mAdapter;

	/**
	 * Page number sent as "page". Page 1 replaces the list contents, and higher pages append to
	 * it.
	 */
	private int mPage = 1; // 初始化一页

	private int mSex;

	private Handler mHandler;

	/**
	 * Current user id, compared with MainApplication.mTempUid to tell a guest from a logged-in
	 * user.
	 */
	private String mUid = "";
	/**
	 * Holds either the "buids" value from the last successful list response or the uid of the last
	 * single greeting. HelloallbtnClick sends it as puid, and an empty value means there is
	 * nothing to batch-greet.
	 */
	private String mBuids = "";
	/**
	 * Server "tips" text from the list response, shown by HelloallbtnClick when mBuids is empty.
	 */
	private String mTips = "";

	/**
	 * Default filters sent as the zone, no and sex parameters. Non-empty fragment arguments
	 * override them.
	 */
	private String mZone = "1";
	private String mOn = "1";
	private String mSerachsex = "0";

	private ArrayList<RankingEntity> mListData = new ArrayList<RankingEntity>();
	private ArrayList<MsgEntity> mMsg = new ArrayList<MsgEntity>();

	private static int refreshCnt = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_maintag_ranking, container,
				false);
		FinalActivity.initInjectedView(this, mView);
		mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");

		mActivity = getActivity();
		mContext = mActivity;
		DbDataOperation = new DbDataOperation(mActivity);

		mApplication = (MainApplication) getActivity().getApplication();

		mUid = mApplication.UserID();
		mSex = mApplication.Sex();

		/**
		 * 接收传递数据 初始化url 请求方法
		 */
		Bundle bundle = getArguments();
		// The loading dialog is shown only when arguments were passed. GetListAjaxBack dismisses
		// it on success or failure.
		if (bundle != null) {
			showLoadingDialog("数据加载中..");
			if (!"".equals(bundle.getString("mZone"))) {
				mZone = bundle.getString("mZone");
			}
			if (!"".equals(bundle.getString("mOn"))) {
				mOn = bundle.getString("mOn");
			}
			if (!"".equals(bundle.getString("mSerachsex"))) {
				mSerachsex = bundle.getString("mSerachsex");
			}
			mPage = 1;
		}
		/**
		 * 初始化组件
		 */
		initViews();
		/**
		 * 初始化事件
		 */
		initEvents();
		/**
		 * 初始化方法
		 */
		init();

		// The request is asynchronous. Its callback fills mListData and notifies mAdapter, which
		// is assigned below.
		geneItems();

		// Loads the greetings this user has already sent, so the adapter can mark those people.
		mMsg = DbDataOperation.getisHelloMsg(mUid);

		mAdapter = new RankingAdapter(this, mApplication, mActivity, mListData,
				mMsg);
		mListView.setAdapter(mAdapter);
		// Load-more stays off until a successful list response turns it on.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		return mView;
	}

	private void geneItems() {
		CallWebApi wApi;
		// A logged-in user calls user/near. A guest calls user/guestNear with the cached city
		// added.
		if (!mUid.equals(MainApplication.mTempUid)) {
			wApi = new CallWebApi(mApplication, "user", "near");
		} else {
			wApi = new CallWebApi(mApplication, "user", "guestNear");
			wApi.putParams("city", MainApplication.mCity);
		}
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("zone", mZone);
		wApi.putParams("no", mOn);
		wApi.putParams("sex", mSerachsex);
		wApi.putParams("page", "" + mPage);

		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetListAjaxBack());
	}

	/**
	 * Called right after the request is issued, so the pull indicators stop before the response
	 * arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After 500 ms, resets to page 1 and disables load-more until the new response enables it
		// again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPage = 1;
				mListView.setPullLoadEnable(false);
				geneItems();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page advances before the request. GetListAjaxBack.onFailure decrements it,
				// so the next load-more asks for the same page again.
				mPage++;
				geneItems();
				onLoad();
			}
		}, 500);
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

	@Override
	protected void showLoadingDialog(String text) {
		// A null text keeps the dialog's previous message.
		if (text != null)
			mLoadingDialog.setText(text);
		mLoadingDialog.show();
	}

	@Override
	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(int position, View convertView, View clickView,
			RankingEntity oneItem, int which) {
		// which is the id of the clicked child view. The avatar opens that user's profile, and the
		// hello button greets that user.
		switch (which) {
		case R.id.ranking_avatar_box:
			Intent intent = new Intent(getActivity(), UserInfoActivity.class);
			intent.putExtra("UserUid", oneItem.getUid());
			startActivity(intent);
			break;
		case R.id.ranking_hello_button:
			HellobtnClick(oneItem);
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Records the target in the local message list and sends messageGold/poke for that single uid.
	 * It also overwrites mBuids with that uid, so a later batch greeting targets it.
	 */
	public void HellobtnClick(RankingEntity oneItem) {
		if (mUid.equals(MainApplication.mTempUid)) {
			btnunlogin("您还没有登录，请登录后操作！");
		} else {

			DbDataOperation.isExistMsglist(oneItem.getUid(),
					oneItem.getNickname(), oneItem.getAvatarUrl(),
					Integer.parseInt(oneItem.getIsvip()), 0, oneItem.getCity());
			CallWebApi wApi = new CallWebApi(mApplication, "messageGold", "poke");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mApplication.UserID());
			mBuids = oneItem.getUid();
			wApi.putParams("puid", mBuids);

			String callUrl = wApi.buildGetCallUrl();
			MainApplication.fh.get(callUrl, new GethelloAjaxBack());
		}
	}

	/**
	 * Sends message/batchPoke1 with whatever mBuids holds. With no targets it shows the server's
	 * tip text instead.
	 */
	public void HelloallbtnClick() {
		if (mUid.equals(MainApplication.mTempUid)) {
			btnunlogin("您还没有登录，请登录后操作！");
		} else {
			if ("".equals(mBuids)) {
				showLongToast(mTips);
			} else {
				CallWebApi wApi = new CallWebApi(mApplication, "message", "batchPoke1");
				wApi.putParams("hash", MainApplication.mHash);
				wApi.putParams("uid", mApplication.UserID());
				wApi.putParams("puid", mBuids);

				String callUrl = wApi.buildGetCallUrl();
				MainApplication.fh.get(callUrl, new GethelloAjaxBack());
			}
		}
	}

	private class GetListAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A false status disables load-more and shows the server's "error" text
					// without touching the current list.
					if (jsonObject.getBoolean("status")) {
						mBuids = jsonObject.getString("buids");
						JSONObject searchresult = new JSONObject(json);
						JSONArray array = searchresult.getJSONArray("data");
						// Example: after pages 1 and 2 are loaded, a refresh sets mPage to 1, so
						// the old rows are cleared before the new ones are added.
						if (mPage == 1) {
							mListData.clear();
							mListView.smoothScrollToPosition(0);
						}
						// Any successful response re-enables load-more, even one with an empty
						// data array.
						mListView.setPullLoadEnable(true);
						JSONObject resultobject;
						for (int i = 0; i < array.length(); i++) {
							resultobject = array.getJSONObject(i);
							String nickname = resultobject
									.getString("nickname");
							String uid = resultobject.getString("uid");
							String avatar = resultobject.getString("avatar");
							String sex = resultobject.getString("sex");
							String age = resultobject.getString("age");
							String mvip = resultobject.getString("vip");
							String province = resultobject
									.getString("province");
							String height = resultobject.getString("height");
							String city = resultobject.getString("city");
							String albumnum = resultobject
									.getString("albumnum");
							String ask = resultobject.getString("ask");
							String lsr = resultobject.getString("lsr");
							int isvideo = resultobject.getInt("isvideo");
							int isrenzhen = resultobject.getInt("videoCredit");
							// Read from the top-level object on every row. With an empty data
							// array, mTips keeps its previous value.
							mTips = jsonObject.getString("tips");
							int rose = resultobject.getInt("rose");

							RankingEntity people = new RankingEntity(uid, nickname,
									avatar, mvip, city, sex, height, age,
									albumnum, ask, lsr, province, rose,
									isvideo, isrenzhen);

							mListData.add(people);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						mListView.setPullLoadEnable(false);
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mPage = 1;
					dismissLoadingDialog();
					mListData.clear();
					mAdapter.notifyDataSetChanged();
					showLongToast("发现_json解析错误");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
			// Undoes the increment from onLoadMore. Example: requesting page 3 fails, mPage
			// becomes 2, and the next load-more requests page 3 again. A page 1 failure leaves
			// mPage at 1.
			if (mPage > 1) mPage--;
		}
	}

	private class GethelloAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {
			// The dialog appears when the greeting request starts. onSuccess or onFailure hides
			// it.
			showLoadingDialog("招呼发送中..");
		}

		@Override
		public void onSuccess(Object t) {
			dismissLoadingDialog();
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);

					if (jsonObject.getBoolean("status")) {
						showLongToast("等待TA的回复吧");
						String mid = jsonObject.getString("mid");
						String addtime = jsonObject.getString("dateline");
						// For a batch, "uids" and "mid" are comma-separated lists paired by index.
						// Example: uids "5,9" with mid "101,102" gives two rows, (101, 5) and
						// (102, 9).
						String puid = jsonObject.getString("uids");
						String content = jsonObject.getString("msg");

						// Nothing is recorded locally when the response names no recipients.
						if ("".equals(puid) || puid == null) {
							return;
						}
						if (puid.indexOf(",") != -1) {
							String[] strPuidArray = puid.split(",");
							String[] strMidArray = mid.split(",");

							for (int i = 0; i < strPuidArray.length; i++) {
								DbDataOperation.insertToMsg(strMidArray[i],
										strPuidArray[i], mUid, 0,
										1, addtime, 1, null, 1, content, 1, 1,
										1, 0, "", "", 0, 0, 1);
							}
						} else {
							DbDataOperation.insertToMsg(mid, puid, mUid, 0, 1,
									addtime, 1, null, 1, content, 1, 1, 1, 0,
									"", "", 0, 0, 1);
						}
						// Reloads the greeted list so the adapter marks the people who were just
						// greeted.
						mMsg = DbDataOperation.getisHelloMsg(mUid);
						mAdapter.SetHelloNewMsg(mMsg);
						mAdapter.notifyDataSetChanged();
					} else {
						mAdapter.notifyDataSetChanged();
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showLongToast("招呼json解析错误");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		}
	}

	/**
	 * Offers register and login buttons, and each one opens its activity. Any exception while
	 * building or showing the dialog is caught and printed.
	 */
	public void btnunlogin(String s) {
		BaseIsokDialog mDialog;

		try {
			mDialog = BaseIsokDialog.getDialog(getActivity(), "提示", s,
					"注册", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent gIntent1 = new Intent(getActivity(),
									RegisterActivity.class);
							startActivity(gIntent1);

						}
					}, "登录",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent gIntent1 = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(gIntent1);
							dialog.dismiss();
						}
					});
			if (mDialog != null) {
				mDialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
