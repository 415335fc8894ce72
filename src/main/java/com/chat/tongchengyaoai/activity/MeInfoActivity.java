/*
 * Shows the signed-in user's own profile page. On creation and on each pull-down refresh it sends
 * a GET to the "user"/"spaceGold" API with the stored hash and the user's id. GetuserAjaxBack
 * parses the JSON reply and fills the header, tags, contact rows and photo strip. Photo entries
 * are parsed into two parallel lists: visitorDatas feeds the thumbnail views and mPhotoList feeds
 * PhotoBrowserActivity. Both lists are cleared and rebuilt together on each reply, so a
 * thumbnail's position matches the same photo in the browser list.
 */
package com.chat.tongchengyaoai.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.adapter.VisitorAdapter;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.bean.MsgEntity;
import com.chat.tongchengyaoai.bean.UserPhotoEntity;
import com.chat.tongchengyaoai.bean.VisitorEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.FlowLayout;
import com.chat.tongchengyaoai.util.StringUtils;
import com.chat.tongchengyaoai.view.PullDownElasticImp;
import com.chat.tongchengyaoai.view.PullDownScrollView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing RefreshListener lets the PullDownScrollView call onRefresh when the user pulls the
 * page down.
 */
public class MeInfoActivity extends BaseActivity implements PullDownScrollView.RefreshListener{

	@ViewInject(id = R.id.tv_momo_content)
	TextView tv_momo_content;

	@ViewInject(id = R.id.tv_qq_content)
	TextView tv_qq_content;

	@ViewInject(id = R.id.tv_wenxin_content)
	TextView tv_wenxin_content;

	@ViewInject(id = R.id.tv_shouji_content)
	TextView tv_shouji_content;

	@ViewInject(id = R.id.tv_dingwei_content)
	TextView tv_dingwei_content;

	@ViewInject(id = R.id.tv_zuihoutime_content)
	TextView tv_zuihoutime_content;

	
	@ViewInject(id = R.id.ll_momo)
	LinearLayout ll_momo;
	
	@ViewInject(id = R.id.ll_qq)
	LinearLayout ll_qq;
	
	@ViewInject(id = R.id.ll_weixin)
	LinearLayout ll_weixin;
	
	@ViewInject(id = R.id.ll_zuihoutime)
	LinearLayout ll_zuihoutime;
	
	@ViewInject(id = R.id.ll_shouji)
	LinearLayout ll_shouji;
	
	@ViewInject(id = R.id.ll_dingwei)
	LinearLayout ll_dingwei;

	@ViewInject(id = R.id.ScrollView_root)
	ScrollView ScrollView_root;

	@ViewInject(id = R.id.user_lianxi_title)
	TextView user_lianxi_title;
	
	
	

	@ViewInject(id = R.id.user_avatar_box_ico)
	ImageView user_avatar_box_ico;

	@ViewInject(id = R.id.user_avatar_box_text)
	TextView user_avatar_box_text;
	
	@ViewInject(id = R.id.user_avatar_novip_box)
	ImageView user_avatar_novip_box;
	
	@ViewInject(id = R.id.user_avatar_vip_box)
	ImageView user_avatar_vip_box;
	@ViewInject(id = R.id.user_who_user_num)
	TextView user_who_user_num;

	@ViewInject(id = R.id.user_xuanyan_content)
	TextView user_xuanyan_content;

	/**
	 * The click attribute routes taps on this view to btnmorephotoClick, which opens the full
	 * photo list.
	 */
	@ViewInject(id = R.id.iv_visiter_photo,click="btnmorephotoClick")
	TextView iv_visiter_photo;
	
	
	@ViewInject(id = R.id.ll_me_photo)
	LinearLayout ll_me_photo;
	
	@ViewInject(id = R.id.ll_topphoto)
	LinearLayout ll_topphoto;
	
	@ViewInject(id = R.id.ll_more_photo)
	LinearLayout ll_more_photo;


	@ViewInject(id = R.id.user_avatar_box_blank)
	ImageView user_avatar_box_blank;

	@ViewInject(id = R.id.user_avatar_box)
	ImageView user_avatar_box;
	
	@ViewInject(id = R.id.tv_item_age)
	TextView tv_item_age;

	@ViewInject(id = R.id.ll_item_age)
	LinearLayout ll_item_age;
	
	@ViewInject(id = R.id.iv_item_height)
	TextView iv_item_height;

	@ViewInject(id = R.id.iv_item_city)
	TextView iv_item_city;

	@ViewInject(id = R.id.iv_item_id)
	TextView iv_item_id;

	@ViewInject(id = R.id.iv_item_job)
	TextView iv_item_job;

	@ViewInject(id = R.id.iv_item_lsr)
	TextView iv_item_lsr;
	
	@ViewInject(id = R.id.tv_item_nick)
	TextView tv_item_nick;
	
	/**
	 * Holds the tag TextViews that initTv rebuilds from the comma-separated service value on every
	 * reply.
	 */
	@ViewInject(id = R.id.fl_RL_jr)
	FlowLayout fl_RL_jr;
	private PullDownScrollView mPullDownScrollView;

	/**
	 * mUid is read once in onCreate; it is sent as the uid parameter and shown as the id text.
	 */
	private String mUid,mPUid;
	private String mPfocusType;
	private String mPavatar,mPnickname,mPcity,mPinBlackList,mPvip;

	/**
	 * Filled in the same loop as mPhotoList, so index i in both lists refers to the same photo.
	 */
	private ArrayList<VisitorEntity> visitorDatas = new ArrayList<VisitorEntity>();
	private ArrayList<UserPhotoEntity> mPhotoList = new ArrayList<UserPhotoEntity>();
	private ArrayList<MsgEntity> mMsg = new ArrayList<MsgEntity>();
	private Handler mHandler1;
	// 标志变量，标志自动下滚是否可用
	private boolean runFlag = true;
	// 计时变量
	private int index = 0;
	// 控制刷新闪烁状态的变量
	private int mRefurbisState = 0;

	private List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meinfo);
		
		mApplication.addActivity(this);
		 // The id must be read before init runs, because the request URL needs it.
		 mUid= mApplication.UserID();// 本人的id
		 // Alpha 110 out of 255 leaves the overlay's background partly see-through; the injected
		 // view is already usable right after setContentView.
		 user_avatar_box_blank.getBackground().setAlpha(110);
		mPullDownScrollView = (PullDownScrollView) this.findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(MeInfoActivity.this));
		// The refresh listener is set up first, then the first load starts.
		init();
		
	}
	

	protected void init() {
		
		// Builds the GET URL from the hash and uid; the reply arrives asynchronously in
		// GetuserAjaxBack.
		CallWebApi wApi = new CallWebApi(mApplication, "user", "spaceGold");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetuserAjaxBack());
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// Waits 1000 ms on the calling thread's looper, then reloads. finishRefresh runs right
		// after the request starts, so the pull header closes before the reply comes back.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			    mRefurbisState = 1;
				init();
				mPullDownScrollView.finishRefresh("");
			}
		}, 1000);
	}

	// 获取json数据
	private class GetuserAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object response) {
			// Closes the dialog that onStart opened, whether or not the reply parses.
			super.onSuccess(response);
			dismissLoadingDialog();
			String json = response.toString();
			if (json != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					// getBoolean throws if "status" is missing; the catch below turns that into
					// the "json数据异常" toast.
					boolean status = jsonObject.getBoolean("status");
					if (status == true) {
						JSONObject resultobject = jsonObject.getJSONObject("data");
						
						// Every field is read before any view changes, so one missing key throws
						// and leaves the page as it was. mPavatar, mPnickname and mPcity may
						// already hold new values by then.
						mPavatar = resultobject.getString("avatar");
						mPnickname = resultobject.getString("nickname");
						String sex = resultobject.getString("sex");
						String birthyear = resultobject.getString("age");
						String height = resultobject.getString("height");
						String province = resultobject.getString("province");
						 mPcity = resultobject.getString("city");
						String ask = resultobject.getString("ask");
						String address = resultobject.getString("address");
						String qq = resultobject.getString("qq");
						String weixin = resultobject.getString("weixin");
						String momo = resultobject.getString("momo");
						String mobile = resultobject.getString("mobile");
						String mvip = resultobject.getString("mvip");
	
						String lsr = resultobject.getString("lsr");// 年薪
						String cszy = resultobject.getString("cszy");
						String service = resultobject.getString("service");
						String lastlogin = resultobject.getString("lastlogin");// 最后在线
						String picnum = resultobject.getString("picnum");//生活照
					
						JSONArray pics = resultobject.getJSONArray("pics");// 生活照
						// Photos are handled first. That method catches its own JSONException, so
						// a bad photo entry does not stop the rest of the page from filling.
						initMyTopPicByApiResult(pics);
						mRefurbisState =1;
						Picasso.with(MeInfoActivity.this).load(mPavatar).error(R.drawable.eroor_img1).into(user_avatar_box);
						tv_item_nick.setText(mPnickname);
						// Only the exact string "1" selects the VIP frame and pink nickname; any
						// other value, including "", uses the plain frame and grey text.
						if(mvip.equals("1")){
							user_avatar_vip_box.setVisibility(View.VISIBLE);
							user_avatar_novip_box.setVisibility(View.GONE);
							tv_item_nick.setTextColor(Color.parseColor("#ffd02b61"));
						}else{
							user_avatar_vip_box.setVisibility(View.GONE);
							user_avatar_novip_box.setVisibility(View.VISIBLE);
							tv_item_nick.setTextColor(Color.parseColor("#606060") );
						}
						// For example, sex "1" and age "25" give "♂25岁" in blue; any other sex
						// value gives the ♀ label in pink.
						if (sex.equals("1")) {
							tv_item_age.setText("♂"+ birthyear+ "岁");// 性别

							tv_item_age.setTextColor(Color.parseColor("#75B4EA"));// 改变字体颜色
							ll_item_age.setBackgroundResource(R.drawable.flag_lan1);

						} else {
							tv_item_age.setText("♀"+ birthyear+ "岁");// 性别
							tv_item_age.setTextColor(Color.parseColor("#EA6F97"));// 改变字体颜色
							ll_item_age.setBackgroundResource(R.drawable.flag_fen1);
						}
						// An empty height leaves the previous text in place instead of clearing
						// it.
						if (!StringUtils.isEmpty(height)) {
							iv_item_height.setText(height + "cm");// 身高
						}
		
						iv_item_job.setText(cszy);
		
						// Same for lsr: an empty value keeps whatever text the view had before.
						if(!"".equals(lsr)){
							iv_item_lsr.setText("年薪:" + lsr);// 年薪
						}
						iv_item_city.setText(province + mPcity);
						// The id shown is the local mUid, not a field from the reply.
						iv_item_id.setText(mUid);
						
					// picnum "0" shows the bare label; "3" shows "生活照（3）".
					if(picnum.equals("0")){
						user_who_user_num.setText("生活照");	
					}else{
						user_who_user_num.setText("生活照（" + picnum+"）");	
					}	
						
						
					initTv(service,fl_RL_jr);
						
						
						// The four tab characters indent the first line of the statement text.
						user_xuanyan_content.setText("\t\t\t\t" + ask);
						  // Each contact row below follows one rule: an empty string hides the
						  // row, and anything else is prefixed with its label and shown. For
						  // example, qq "12345" becomes "Q Q 账号:12345".
						  if ("".equals(momo)) {
						  	ll_momo.setVisibility(View.GONE);
							} else {
								tv_momo_content.setText("陌陌账号:" + momo);// 陌陌账号
								ll_momo.setVisibility(View.VISIBLE);
							}

							if ("".equals(qq)) {
								ll_qq.setVisibility(View.GONE);
							} else {
								tv_qq_content.setText("Q Q 账号:" + qq);// qq账号
								ll_qq.setVisibility(View.VISIBLE);
							}

							if ("".equals(weixin)) {
								ll_weixin.setVisibility(View.GONE);

							} else {
								tv_wenxin_content.setText("微信账号:" + weixin);// weixin账号
								ll_weixin.setVisibility(View.VISIBLE);
							}

							if ("".equals(address)) {
								ll_dingwei.setVisibility(View.GONE);
							} else {
								tv_dingwei_content.setText("定位信息:" + address);// 地址
								ll_dingwei.setVisibility(View.VISIBLE);
							}// 地址

							if ("".equals(mobile)) {
								ll_shouji.setVisibility(View.GONE);
							} else {
								tv_shouji_content.setText("手机型号:" + mobile);// 手机
								ll_shouji.setVisibility(View.VISIBLE);
							}// 手机
							if ("".equals(lastlogin)) {
								ll_zuihoutime.setVisibility(View.GONE);
							} else {
								tv_zuihoutime_content.setText("最后在线:" + lastlogin);// 最后在线
								ll_zuihoutime.setVisibility(View.VISIBLE);
							}
					}else{
						// When status is false, the server's "error" text is shown; getString
						// throws if it is missing, which also lands in the catch.
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("json数据异常");
				}

			} else {
				showShortToast("json数据异常");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
			dismissLoadingDialog();
		}

		@Override
		public void onStart() {
			// Runs before each request, so every refresh shows the loading dialog again.
			showLoadingDialog("数据加载中..");
		}

	};
	
	public static String[] convertStrToArray(String str){
		 // String.split drops trailing empty strings, so "a,b," gives two items. An empty string
		 // gives one empty item, which becomes one blank tag.
		 return str.split(","); //拆分字符为","
		 }
	 public void initTv(String Type,FlowLayout Fl){
		   ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
	        		ActionBar.LayoutParams.WRAP_CONTENT,
	        		ActionBar.LayoutParams.WRAP_CONTENT);
	        // Margins are in pixels: 12 on the right and 16 below each tag.
	        layoutParams.setMargins(0, 0, 12, 16);
	       String[] strArray = convertStrToArray(Type); //拆分字符为"," ,然后把结果交给数组strArray
	        TextView[] tv=new TextView[strArray.length] ;
	        
	        // Clearing first keeps repeated refreshes from stacking duplicate tags.
	        Fl.removeAllViews();
	        for(int t=0;t<strArray.length;t++)
	        {
	        	tv[t] = new TextView(this);
		
	        	// 随机选择标签的颜色样式
	        	int rannum=(int) (Math.random()*5);
		       	if(rannum==0){
		       		tv[t].setTextAppearance(this,R.style.text_flag_cheng);
		       		tv[t].setBackgroundResource(R.drawable.flag_cheng);
		       	}else if(rannum==1){
		       	    tv[t].setTextAppearance(this, R.style.text_flag_lan);
		       	    tv[t].setBackgroundResource(R.drawable.flag_lan);
		       	}else if (rannum==2){
		       	    tv[t].setTextAppearance(this, R.style.text_flag_fen);
		       	    tv[t].setBackgroundResource(R.drawable.flag_fen);
		       	}else if(rannum==3){
		       	    tv[t].setTextAppearance(this, R.style.text_flag_lv);
		       	    tv[t].setBackgroundResource(R.drawable.flag_lv);
		       	}else if(rannum==4){
		       	    tv[t].setTextAppearance(this, R.style.text_flag_hui);
		       	    tv[t].setBackgroundResource(R.drawable.flag_hui);
		       	}else{
		       	    tv[t].setTextAppearance(this, R.style.text_flag_hui);
		       	    tv[t].setBackgroundResource(R.drawable.flag_hui);
		       	}
		        tv[t].setText(strArray[t]);
		        Fl.addView(tv[t],layoutParams);
		       }
	        }
	 
	
	/**
	 * 解析自己生活照片数据，把解析的数据填充到生活照中
	 */
	public void initMyTopPicByApiResult(JSONArray array) {
		try {
			// Both lists and the strip are emptied first so a refresh replaces the photos rather
			// than appending to them.
			visitorDatas.clear();
			mPhotoList.clear();
			ll_topphoto.removeAllViews();
			if (array.length() > 0) {
				String uid, avatarUrl, avatarbigUrl;
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					uid = object.getString("id");
					avatarUrl = object.getString("url");
					avatarbigUrl = object.getString("burl");
					// The photo id is stored as the entity's uid and the nickname is left empty;
					// getString throws if "id", "url" or "burl" is missing.
					visitorDatas.add(new VisitorEntity(uid, "",avatarUrl, avatarbigUrl, "",""));
					mPhotoList.add(new UserPhotoEntity(uid, "", "", avatarUrl, avatarbigUrl));
				}

				VisitorAdapter mVisitorAdapter = new VisitorAdapter(mApplication, MeInfoActivity.this, visitorDatas);
				ll_me_photo.setVisibility(View.VISIBLE);
				
				int photonum;
				// At most four thumbnails are shown. For example, six photos give four views,
				// while all six stay in mPhotoList for the browser.
				if(visitorDatas.size()>4){
					photonum = 4;
				}else{
					photonum = visitorDatas.size();
				}
				 

				for (int i = 0; i < photonum; i++) {
					// Passing null as the convert view makes the adapter build a fresh view for
					// each slot.
					View visitorView = mVisitorAdapter.getView(i, null, ll_topphoto);
					visitorView.setOnClickListener(new visitorClickListener(visitorDatas.get(i)));
					ll_topphoto.addView(visitorView);
				}
				// The "more" view appears when there are more than three photos.
				if(array.length() > 3){
					 iv_visiter_photo.setVisibility(View.VISIBLE);
				}else{
					 iv_visiter_photo.setVisibility(View.GONE);	
				}
								
			} else {
				// An empty array hides the whole photo section and the "more" view.
				ll_me_photo.setVisibility(View.GONE);
				iv_visiter_photo.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	// 本人自己生活照点击事件
	private class visitorClickListener implements View.OnClickListener {

		/**
		 * Each thumbnail gets its own listener holding the entity it was built from.
		 */
		private VisitorEntity mVisitor;

		public visitorClickListener(VisitorEntity visitor) {
			mVisitor = visitor;
		}

		@Override
		public void onClick(View v) {

			String cuid = mVisitor.getUid();
			String nickname = mVisitor.getNickname();				
			String avatarUrl = mVisitor.getAvatarUrl();
									
			Intent pIntent = new Intent(MeInfoActivity.this, PhotoBrowserActivity.class);
			
				// Every thumbnail opens the user's own photos, starting at the tapped one.
				pIntent.putParcelableArrayListExtra("photoList", mPhotoList);
				// The position comes from indexOf on visitorDatas. The third thumbnail gives 2,
				// which is the same photo in mPhotoList.
				pIntent.putExtra("indexInList", visitorDatas.indexOf(mVisitor));
				startActivity(pIntent);
		}
	}

	public void btnsaveClick(View v) {
	}

	public void btnbackClick(View v) {
		// Back-button handler; closing goes through BaseActivity's defaultFinish.
		defaultFinish();
	}

	/**
	 * 停止动画效果
	 */
	private void stopEffect() {
		runFlag = false;

	}

	public void btnmorephotoClick(View v) {
		
		Intent pIntent = new Intent(MeInfoActivity.this, PhotoBrowserActivity.class);
		
		// No "indexInList" extra is sent here, so the browser opens at whatever position it uses
		// when that extra is absent.
		pIntent.putParcelableArrayListExtra("photoList", mPhotoList);
		startActivity(pIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so MobclickAgent can track the time this screen is
		// visible.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
