/*
 * Shows a grid of gifts from the application's cached gift list, with the user's gold and silver
 * balances, and lets the user send a chosen gift to another user. Tapping a row goes through
 * GiftAdapter's per-row click listener to onItemClick, which shows a confirm dialog. Confirming
 * sends a GET call built by CallWebApi, and GiveGiftAjaxBack reads the JSON reply. On success the
 * balances in the application and in the two static TextViews are updated and a broadcast is sent.
 * The extra "toThis" then decides whether the gift goes back to the chat screen as result code 26
 * or is stored as a local message before the screen closes.
 */
package com.chat.tongchengyaoai.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.android.BaseGiftIsokDialog;
import com.chat.tongchengyaoai.android.BaseObjectListAdapter;
import com.chat.tongchengyaoai.bean.Entity;
import com.chat.tongchengyaoai.bean.GiftEntity;
import com.chat.tongchengyaoai.fragment.LMsgList;
import com.chat.tongchengyaoai.fragmentinterface.GiftListItemClickListener;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.view.GListView;
import com.chat.tongchengyaoai.view.ScaleImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftActivity extends BaseActivity implements GListView.IXListViewListener ,GiftListItemClickListener{

	/**
	 * Thumbnail size and spacing in pixels, read from dimension resources in init and used only to
	 * work out the column count once layout is done.
	 */
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private String mUid;
	private int mSex;
	private String toUserUid;
	private String toUsername;
	private GListView mAdapterView = null;
	private GiftAdapter mAdapter = null;
	
	/**
	 * Equals "Chatactivity" when this screen was opened from the chat screen; the back button, the
	 * back key and the success handler compare against it to choose how to close.
	 */
	private String toThis = "";

	/**
	 * Static so that GiveGiftAjaxBack can update the balances through the class name; both views
	 * are assigned in initViews.
	 */
	public static TextView user_jb_num=null,user_yb_num=null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);
		mApplication.addActivity(this);

		
		// The extras are read before init so that onItemClick has the recipient's name and uid for
		// the dialog text and the request.
		toUsername = this.getIntent().getStringExtra("toUsername");
		toUserUid  = this.getIntent().getStringExtra("toUserUid");
		toThis = this.getIntent().getStringExtra("toThis");
		
		mSex       = mApplication.Sex();
		mUid       = mApplication.UserID();
		
		
		initViews();
		initEvents();
		init();
		
		mApplication.addActivity(this);
	}

	private void initViews() {
		mAdapterView = (GListView) findViewById(R.id.pListView);
		user_jb_num = (TextView) findViewById(R.id.user_jb_num);
		user_yb_num = (TextView) findViewById(R.id.user_yb_num);
		//读取金币银币
		user_jb_num.setText(""+mApplication.mGold);
		user_yb_num.setText(""+mApplication.mSilver);
	}

	private void initEvents() {
	}

	private void init() {

		// Pulling is turned off because the list is not paged; the rows come from
		// mApplication.mGiftListData, which is already loaded.
		mAdapterView.setPullLoadEnable(false);
		mAdapterView.setPullRefreshEnable(false);
		mAdapterView.setXListViewListener(this);
		
		// This activity is passed twice, once as the row click listener and once as the context.
		mAdapter = new GiftAdapter(this, this, mAdapterView,mApplication,mApplication.mGiftListData);

		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_giftnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_giftnail_spacing);

		mAdapterView.setAdapter(mAdapter);
		mAdapterView.stopRefresh();
		
		

		// This listener is used to get the final width of the GridView and then
		// calculate the
		// number of columns and the width of each column. The width of each
		// column is variable
		// based on the number of columns displayed. In order to get the proper
		// width we must wait
		// until the UI has been built before we can get the width.
		mAdapterView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@TargetApi(6)
					@Override
					public void onGlobalLayout() {
						// Integer division already drops the remainder, so floor has no further
						// effect. Example: width 1080, thumb 200, spacing 16 gives 1080 / 216 = 5
						// columns, columnWidth 1080 / 5 - 16 = 200, and item height 430. The
						// listener is removed only once numColumns > 0, so it keeps firing while
						// the width is still 0.
						final int numColumns = (int) Math
								.floor(mAdapterView.getWidth()
										/ (mImageThumbSize + mImageThumbSpacing));
						if (numColumns > 0) {
							final int columnWidth = (mAdapterView.getWidth() / numColumns)
									- mImageThumbSpacing;
							mAdapter.setItemHeight(columnWidth+230);
							mAdapterView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});
	}


	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {

		mAdapterView.setPullLoadEnable(false);
	}
	
	
	/**
	 * When opened from the chat screen, an empty gift picture and name are returned with result
	 * code 26, so the chat screen gets a result that carries no gift.
	 */
	public void btnbackClick(View v){
		if(toThis.equals("Chatactivity")){
			Intent lIntent = new Intent(GiftActivity.this,
					ChatActivity.class);
			lIntent.putExtra("giftpic", "");
			lIntent.putExtra("giftname", "");

			this.setResult(26, lIntent);
			defaultFinish();
		}
		
		defaultFinish();
	}

	/**
	 * 购买金币
	 * @param v
	 */
	public void btnpayClick(View v){
		// Opens the payment web view at the purchase URL stored in the application.
		Intent playintent = new Intent(this,PayWebViewActivity.class);
		playintent.putExtra("PayUrl", mApplication.mPayGoldurl);
		startActivity(playintent);
	}
	
	@Override
	public void onItemClick(int position, View convertView, GiftEntity mOneItem) {

		String id = mOneItem.getid();
		String name =  mOneItem.getname();
		String Url = mOneItem.getimgurl();
		int Score = mOneItem.getintegral();
		int Price = mOneItem.getprice();
		int type = mOneItem.gettype();
		int currencytype = mOneItem.getcurrencytype();
		String Msg = "赠送给 <font color=\"red\">"+toUsername+"</font> 的礼物“ "+name+"” 将会增加TA的 <font color=\"red\">"+Score+"</font> 积分";
		String Xiaofei = "";
		if(currencytype==1){
			Xiaofei = Price+"金币";
		}else{
			Xiaofei = Price+"银币";
		}
		try{
			BaseGiftIsokDialog mDialog = BaseGiftIsokDialog.getDialog(GiftActivity.this,
					
					mApplication.mGold+"",
					mApplication.mSilver+"",
					
					Xiaofei,Msg,Url,"赠送",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FinalHttp fh = new FinalHttp();
					
					fh.configTimeout(60 * 1000);
					fh.configRequestExecutionRetryCount(2);

					// The request targets "giftGold"/"giveGift" with the session hash, the sender
					// uid, the recipient uid (puid) and the gift id. The dialog is dismissed as
					// soon as the request is queued, and the reply arrives later in
					// GiveGiftAjaxBack.
					CallWebApi wApi = new CallWebApi(mApplication,
							"giftGold","giveGift");
					wApi.putParams("hash", mApplication.mHash);
					wApi.putParams("uid", mUid);
					wApi.putParams("puid", toUserUid);
					wApi.putParams("giftid", id);
	                String callUrl = wApi.buildGetCallUrl();
	                
	                MainApplication.fh.get(callUrl, new GiveGiftAjaxBack());
	                
	                dialog.dismiss();
				}
			},"取消",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			// The dialog is shown only when getDialog returned one; an exception while building it
			// is printed and no dialog appears.
			if(mDialog != null)
				mDialog.show();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Callback for the gift request: it shows a loading dialog when the request starts and
	 * dismisses it on success or on failure.
	 */
	private class GiveGiftAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {
			showLoadingDialog("赠送中..");
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();

			String ts_;

			JSONObject lJson = null;
			String lResParms = t.toString();
			if(lResParms != null){
				try {
					lJson = new JSONObject(lResParms);
					// A reply with status true must carry gold, silver, filepath and giftname; one
					// with status false must carry error. A missing field throws JSONException,
					// which the catch below turns into a toast.
					if(lJson.getBoolean("status")){
						showLongToast("赠送成功");
						mApplication.mGold		  = lJson.getInt("gold");
						mApplication.mSilver		  = lJson.getInt("silver");
						
						GiftActivity.user_jb_num.setText(""+lJson.getInt("gold"));
						GiftActivity.user_yb_num.setText(""+lJson.getInt("silver"));
						//发送广播
						Intent intent = new Intent("ME_GOLDSLIVERRECEIVED_ACTION");
						mApplication.sendBroadcast(intent);
						
						//传值给聊天界面
						if(toThis.equals("Chatactivity")){
							Intent lIntent = new Intent(GiftActivity.this,
									ChatActivity.class);
							lIntent.putExtra("giftpic", lJson.getString("filepath"));
							lIntent.putExtra("giftname", lJson.getString("giftname"));

							GiftActivity.this.setResult(26, lIntent);
							defaultFinish();
						}else{
							//发消息给他
							ts_ = Long.valueOf(System.currentTimeMillis() / 1000).toString();
							DbDataOperation_2.insertToMsg("", toUserUid,
									mUid, 6, 1, ts_,1,lJson.getString("filepath"),0,lJson.getString("giftname"),1,1,1,0L,"","",0,0,1);
							
							LMsgList.getInstance().geneItems();
							
							
							GiftActivity.this.defaultFinish();
						}
					
					}else{
						showLongToast(lJson.getString("error"));
					}
								
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showLongToast("json解析错误：赠送失败");
				}
			}else{
				showLongToast("json is null：赠送失败");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
			showLongToast("连接失败：赠送失败");
		}
	}
	
	
	
	/**
	 * Binds gift entities to grid rows; the item height is pushed in later by the layout listener
	 * in init through setItemHeight.
	 */
	private class GiftAdapter extends BaseObjectListAdapter {

		private final Context mContext;
		private int mItemHeight = 0;
		private RelativeLayout.LayoutParams mImageViewLayoutParams;
		private MainApplication ma;
		private GiftListItemClickListener mListener;
		public GiftAdapter(GiftListItemClickListener listener,Context context,
				GListView pListView,MainApplication application,List<? extends Entity> datas) {
			super(application,context,datas);
			mContext = context;
			this.ma = application;
			this.mListener = listener;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			
		}

		/**
		 * Remembers the row's position, view and entity so that a tap forwards them to mListener,
		 * which is GiftActivity.onItemClick.
		 */
		class thisListItemClickListener implements View.OnClickListener {
			private int mPosition;
			private View mConvertView; // 当前记录view
			private GiftEntity mOneItem;

			public thisListItemClickListener(int position, View convertView,
					GiftEntity oneItem) {
				mPosition = position;
				mConvertView = convertView;
				mOneItem = oneItem;
			}

			@Override
			public void onClick(View v) {
				mListener.onItemClick(this.mPosition, this.mConvertView,mOneItem);
			}
		}
		
		/**
		 * Caches the row's child views in the row's tag so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView tvView;
			LinearLayout gift_item_ll;
			RelativeLayout rlGift;
			ScaleImageView imageView;
			TextView gift_item_money;
			TextView gift_item_name;
			TextView gift_item_loyalty;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {

			ViewHolder holder;
			// A new row is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.gift_griditem, container, false);
				
				holder.gift_item_ll   = (LinearLayout) convertView.findViewById(R.id.gift_item_ll);
				holder.rlGift         = (RelativeLayout) convertView.findViewById(R.id.gift_item_rl);
				holder.imageView      = (ScaleImageView) convertView.findViewById(R.id.gift_item_image);
				holder.gift_item_money = (TextView) convertView.findViewById(R.id.gift_item_money);
				holder.gift_item_name = (TextView) convertView.findViewById(R.id.gift_item_name);
				holder.gift_item_loyalty = (TextView) convertView.findViewById(R.id.gift_item_loyalty);
				
				
				convertView.setTag(holder);
				
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final GiftEntity entty = (GiftEntity) getItem(position);
			
			// The placeholder is set before Picasso loads, so a recycled row does not show the
			// previous gift's image while the new one loads; a failed load shows the error image.
			holder.imageView.setImageResource(R.drawable.empty_photo);
			Picasso.with(mContext)
			.load(entty.getimgurl())
			.error(R.drawable.eroor_img1)
			.into(holder.imageView);
	
				
			// Currency type 1 gets the gold label on a yellow background; any other value gets
			// silver.
			if(entty.getcurrencytype() == 1){
				holder.gift_item_money.setText(entty.getprice()+"金币");
				holder.gift_item_money.setBackgroundResource(R.drawable.gift_bg_yellow);
			}else{
				holder.gift_item_money.setText(entty.getprice()+"银币");
				holder.gift_item_money.setBackgroundResource(R.drawable.gift_bg_silver);
			}
			
			// Type 1 gifts get a red "(特效)" suffix, rendered through Html.fromHtml.
			if(entty.gettype() == 1){    //这个地方是type
				
				holder.gift_item_name.setText(Html.fromHtml(entty.getname()+"<font color=red>(特效)</font>"));
			}else{
				holder.gift_item_name.setText(entty.getname());
			}
			
			holder.gift_item_loyalty.setText(entty.getintegral()+"积分");

			// A new listener is attached on every bind, so a recycled row reports its current
			// position and entity.
			holder.gift_item_ll.setOnClickListener(new thisListItemClickListener(position, convertView, entty)); 
			return convertView;
		}

		
		/**
		 * Sets the item height. Useful for when we know the column width so the
		 * height can be set to match.
		 * 
		 * @param height
		 */
		public void setItemHeight(int height) {
			// Returns early when the height is unchanged, which avoids refreshing every row on
			// repeated layout passes; otherwise the params are rebuilt at the new height and all
			// rows are rebound.
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);
			notifyDataSetChanged();
		}
	}
	
	
	
	/**
	 * Only the back key's press is consumed (returning true) and goes through the same result path
	 * as btnbackClick; every other key event goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			if(toThis.equals("Chatactivity")){
				Intent lIntent = new Intent(GiftActivity.this,
						ChatActivity.class);
				lIntent.putExtra("giftpic", "");
				lIntent.putExtra("giftname", "");

				this.setResult(26, lIntent);
				defaultFinish();
			}
			
			defaultFinish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);

	}
	
	
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Umeng analytics session tracking, paired with the onPause call below.
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
