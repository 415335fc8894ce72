/*
 * Shows a paged list of live rooms fetched from a remote list endpoint, with pull-to-refresh and
 * load-more on a PListView. AddItemToContainer signs each request with an MD5 of source, timestamp
 * and key and issues a GET. GetListAjaxBack parses "roomList", keeps only entries with sex 0 and
 * positive recordtype, and adds them to mListData, which LiveAdapter reads as its data. mType
 * tells the callback whether the pending request replaces the list (1) or appends to it (2). After
 * each non-empty page a layout listener derives the thumbnail height from the list width and hands
 * it to the adapter.
 */
package com.chat.tongchengyaoai.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.android.BaseIsokDialog;
import com.chat.tongchengyaoai.android.BaseObjectListAdapter;
import com.chat.tongchengyaoai.bean.Entity;
import com.chat.tongchengyaoai.bean.LivelistEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CircleTransform;
import com.chat.tongchengyaoai.util.MD5;
import com.chat.tongchengyaoai.util.TimeUtil;
import com.chat.tongchengyaoai.util.Utils;
import com.chat.tongchengyaoai.view.PListView;
import com.chat.tongchengyaoai.view.ScaleImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveListActivity extends BaseActivity implements
		PListView.IXListViewListener, View.OnClickListener {

	private PListView mAdapterView = null;

	private LiveAdapter mAdapter = null;

	/**
	 * Page number placed in the request URL: reset to 1 on refresh and incremented before each
	 * load-more.
	 */
	private int currentPage = 1;
	private String mUid = "";
	private int mSex = -1;
	private ImageButton mBackBtn;
	private LinearLayout ll_left_action;
	/**
	 * Mode of the pending request, set by AddItemToContainer and read in onSuccess: 1 clears the
	 * list before adding, 2 appends.
	 */
	private int mType = 1;
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	/**
	 * The same list object is given to LiveAdapter, so changes here are shown after
	 * notifyDataSetChanged.
	 */
	private ArrayList<LivelistEntity> mListData = new ArrayList<LivelistEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livelist);
		this.mApplication.addActivity(this);

		mAdapterView = (PListView) findViewById(R.id.pListView);
		// Both pull gestures stay off until the first non-empty page switches them on in
		// onSuccess.
		mAdapterView.setPullLoadEnable(false);
		mAdapterView.setPullRefreshEnable(false);
		mAdapterView.setXListViewListener(this);
		mAdapter = new LiveAdapter(LiveListActivity.this, mAdapterView,
				mApplication, mListData);

		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);
		mUid = this.mApplication.UserID();
		mSex = this.mApplication.Sex();
		mAdapterView.setAdapter(mAdapter);
		// The first load uses append mode on an empty list; because Uppage2 is still 1, it shows
		// the loading dialog.
		AddItemToContainer(currentPage, 2);
		initViews();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	protected void initViews() {
		mBackBtn = (ImageButton) findViewById(R.id.btn_baseinfo_back);
		ll_left_action = (LinearLayout) findViewById(R.id.ll_left_action);

	}

	
	protected void initEvents() {
		mBackBtn.setOnClickListener(this);
		ll_left_action.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_action:
			finish();
			break;
		case R.id.btn_baseinfo_back:
			finish();
			break;
		}
	}

	/**
	 * The page number in the URL comes from the currentPage field; the type argument only sets
	 * mType.
	 */
	private void AddItemToContainer(int pageindex, int type) {
		mType = type;
		String getLiveKey = "YOUR_LIVE_KEY";
		String coopsrc = "YOUR_COOP_SRC";
		String tm = TimeUtil.getTimechuo();
		// The flag parameter is the MD5 of coopsrc, tm and the key joined in that order, so the
		// coopsrc and tm sent in the URL must match those hashed.
		String md5 = MD5.getMd5Value(coopsrc + tm + getLiveKey);
		// The base URL can be overridden with the "live.url" system property; each page asks for
		// 10 rooms.
		String callUrl = System.getProperty("live.url", "https://v.6.cn/coop/pub/getLiveList.php") + "?act=livelist&tm="
				+ tm + "&coopsrc=YOUR_COOP_SRC&flag=" + md5 + "&limit=10&page="
				+ currentPage;
		MainApplication.fh.get(callUrl, new GetListAjaxBack());
	}

	public void btnbackClick(View v) {
		defaultFinish();
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		currentPage = 1;
		AddItemToContainer(currentPage, 1);
	}


	/**
	 * 加载
	 */
	@Override
	public void onLoadMore() {
		currentPage++;
		AddItemToContainer(currentPage, 2);
	}
	
	
	// 1 until the first non-empty page arrives; controls the loading dialog
	private int Uppage2=1;

	private class GetListAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {
			// The dialog appears only for requests before the first non-empty page; later
			// refreshes and load-mores run without it.
			if (Uppage2==1) {
				LiveListActivity.this
						.showLoadingDialog("数据加载中..");
			}
		}

		@Override
		public void onLoading(long count, long current) {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			// Dismissed on every success, whether or not onStart showed the dialog.
			dismissLoadingDialog();
			String json = t.toString();
			try {
				if (json != null) {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject jb1 = new JSONObject(json);
					// A reply without "roomList" throws JSONException, which is caught below, so
					// neither stopRefresh nor stopLoadMore runs for it.
					JSONArray array = jb1.getJSONArray("roomList");
					if (array.length() > 0) {
						
						mAdapterView.setPullLoadEnable(true);
						mAdapterView.setPullRefreshEnable(true);
						// A refresh clears old rows only once a non-empty page has arrived, so an
						// empty refresh keeps the current list.
						if (mType == 1) {
							currentPage = 1;
							mListData.clear();
						}
						Uppage2=2;
						for (int i = 0; i < array.length(); i++) {
							JSONObject resultobject = array.getJSONObject(i);
							int sex = resultobject.getInt("sex");
							int recordtype=resultobject.getInt("recordtype");
							// Entries that fail this filter still count toward the page of 10, so
							// a page can add no rows while load-more stays enabled.
							if (sex == 0 &&recordtype>0) {
								String rid = resultobject.getString("rid");
								String uid = resultobject.getString("uid");
								String username = resultobject.getString(
										"username")
										.replace("-六间房秀场", "");
								String pospic = resultobject
										.getString("pospic");
								String linkm = resultobject.getString("linkm");
								String avatar = resultobject
										.getString("avatar");
								String time = resultobject.getString("time");
								String count = resultobject.getString("count");
								String wealthrank = resultobject
										.getString("wealthrank");
								String cate_name = resultobject
										.getString("cate_name");
								String cate_id = resultobject
										.getString("cate_id");
								String tagid = resultobject.getString("tagid");
								
								LivelistEntity entty = new LivelistEntity(
										rid, uid, username, sex, pospic, linkm,
										avatar, time, count, wealthrank,
										cate_name, cate_id, tagid,recordtype);
								mListData.add(entty);
							}
						}
						// A refresh notifies and then closes the header; a load-more closes the
						// footer and then notifies.
						if (mType == 1) {
							mAdapter.notifyDataSetChanged();
							mAdapterView.stopRefresh();
						} else if (mType == 2) {
							mAdapterView.stopLoadMore();
							mAdapter.notifyDataSetChanged();
						}
						// A new listener is registered for each non-empty page; it removes itself
						// only after a layout in which at least one column fits.
						mAdapterView.getViewTreeObserver()
								.addOnGlobalLayoutListener(
										new ViewTreeObserver.OnGlobalLayoutListener() {
											@SuppressWarnings("deprecation")
											@TargetApi(6)
											@Override
											public void onGlobalLayout() {
												// The integer division happens before floor: width
												// 1080 with thumb 300 and spacing 10 gives 1080/310
												// = 3 columns, a column width of 1080/3 - 10 = 350,
												// and an item height of 350 + 160 = 510.
												final int numColumns = (int) Math
														.floor(mAdapterView
																.getWidth()
																/ (mImageThumbSize + mImageThumbSpacing));
												if (numColumns > 0) {
													final int columnWidth = (mAdapterView
															.getWidth() / numColumns)
															- mImageThumbSpacing;
													mAdapter.setItemHeight(columnWidth + 160);
													if (Utils
															.hasJellyBean()) {
														mAdapterView.getViewTreeObserver()
																.removeGlobalOnLayoutListener(
																		this);
													} else {
														mAdapterView.getViewTreeObserver()
																.removeGlobalOnLayoutListener(
																		this);
													}
												}
											}
										});
					} else {
						// An empty page stops both the refresh header and the load-more footer.
						mAdapterView.setPullLoadEnable(false);
						// Shows the server's "error" text; if that key is missing, getString
						// throws and the stop calls below are skipped.
						LiveListActivity.this.showLongToast(jsonObject
								.getString("error"));
						mAdapterView.stopRefresh();
						mAdapterView.stopLoadMore();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// A failed request closes the dialog and both pull indicators, so the user can retry
			// by pulling again.
			dismissLoadingDialog();
			mAdapterView.stopRefresh();
			mAdapterView.stopLoadMore();
			LiveListActivity.this.showShortToast("连接失败");
		}
		
	}

	/**
	 * Confirmation dialog: the positive button opens PayWebViewActivity with url as the "PayUrl"
	 * extra, and the negative button only dismisses.
	 */
	public void btnPay(String msg, final String url) {
		try {
			BaseIsokDialog mDialog = BaseIsokDialog.getDialog(this, "提示", msg,
					"购买", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent gIntent1 = new Intent(LiveListActivity.this,
									PayWebViewActivity.class);
							gIntent1.putExtra("PayUrl", url);
							startActivity(gIntent1);
							dialog.dismiss();

						}
					}, "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// The dialog is shown only if getDialog returned one; any exception while building it
			// is printed and ignored.
			if (mDialog != null) {
				mDialog.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session call here is paired with the one in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@SuppressWarnings("unchecked")
	private class LiveAdapter extends BaseObjectListAdapter {

		private final Context mContext;
		private PListView mListView;
		/**
		 * Stays 0 until the layout listener calls setItemHeight; until then images use
		 * MATCH_PARENT for both dimensions.
		 */
		private int mItemHeight = 0;
		private RelativeLayout.LayoutParams mImageViewLayoutParams;

		private MainApplication ma;

		public LiveAdapter(Context context, PListView pListView,
				MainApplication application, List<? extends Entity> datas) {
			super(application, context, datas);
			mContext = context;

			ma = application;

			mListView = pListView;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			ViewHolder holder;
			// Rows are inflated once and then reused through the ViewHolder stored in the view's
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.live_griditem, container, false);
				holder.imageView = (ScaleImageView) convertView
						.findViewById(R.id.imageView);
				holder.imageView.setLayoutParams(mImageViewLayoutParams);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.video_icon);
				holder.tvCity = (TextView) convertView
						.findViewById(R.id.chatting_city_iv);
				holder.tvWealthrank = (TextView) convertView
						.findViewById(R.id.chatting_videoliv);

				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.chatting_videonum = (TextView) convertView
						.findViewById(R.id.chatting_videonum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows may still carry params from before the last setItemHeight, so the
			// current params object is reapplied when heights differ.
			if (holder.imageView.getLayoutParams().height != mItemHeight) {
				holder.imageView.setLayoutParams(mImageViewLayoutParams);
			}

			final LivelistEntity entty = (LivelistEntity) this.getItem(position);

			holder.chatting_videonum.setText(entty.getcount() + "观看");

			holder.tvCity.setText(entty.getusername());

			// The placeholder is set before the async load so a reused row does not briefly show
			// the previous room's cover.
			holder.imageView.setImageResource(R.drawable.empty_photo);

			Picasso.with(mContext).load(entty.getpospic()).into(holder.imageView);
			holder.chatting_videonum.getBackground().setAlpha(110);
			holder.imageView.setClickable(true);
			holder.tvWealthrank.setText(entty.getwealthrank() + "级");

			// The avatar is cropped to a circle by CircleTransform before display.
			Picasso.with(mContext).load(entty.getavatar())
					.transform(new CircleTransform()).into(holder.icon);

			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only users with a positive VIP level can open a room; for others the tap
					// does nothing. The room link gets a src query parameter and is passed as the
					// "Url" extra, not "PayUrl".
					if (MainApplication.mVip > 0) {
						Intent intent = new Intent(mContext,
								PayWebViewActivity.class);
						intent.putExtra("Url", entty.getlinkm() + "?src=YOUR_SRC_ID");
					    intent.putExtra("username", entty.getusername());
						mContext.startActivity(intent);
					}
				}
			});
			return convertView;
		}

		/**
		 * Does nothing when the height is unchanged; otherwise it replaces the shared params and
		 * redraws rows so getView applies the new height.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
			this.notifyDataSetChanged();
		}

		class ViewHolder {
			ImageView icon;
			ScaleImageView imageView;
			TextView tvView, chatting_videonum;
			TextView tvCity, tvWealthrank;
		}
	}

}
