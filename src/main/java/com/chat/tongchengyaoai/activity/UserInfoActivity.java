/*
 * Shows another user's profile and the viewer's actions on it. onCreate reads the profile owner's
 * uid from the intent and sends two requests: a profile request and a gift request. Their
 * callbacks fill the header, tags, photo strip, gift strip, contact rows and button states. The
 * profile callback sets shared fields such as mPfocusType, mPinBlackList, mvip and mVid. Click
 * handlers read those fields, and the follow and blacklist callbacks flip them, so those handlers
 * need a successful profile response first. A viewer whose uid equals MainApplication.mTempUid
 * gets a register/login dialog from most actions instead of a request.
 */
package com.chat.tongchengyaoai.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.adapter.VisitorAdapter;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.android.BaseIsokDialog;
import com.chat.tongchengyaoai.bean.MsgEntity;
import com.chat.tongchengyaoai.bean.UserPhotoEntity;
import com.chat.tongchengyaoai.bean.VisitorEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.CircleTransform;
import com.chat.tongchengyaoai.util.FlowLayout;
import com.chat.tongchengyaoai.view.PullDownElasticImp;
import com.chat.tongchengyaoai.view.PullDownScrollView;
import com.chat.tongchengyaoai.view.SwipeBackActivityHelper;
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
 * Implements PullDownScrollView.RefreshListener so the pull-down container registered in onCreate
 * calls back into onRefresh.
 */
public class UserInfoActivity extends BaseActivity implements PullDownScrollView.RefreshListener {
	private static int mBgIndex = 0;
	@ViewInject(id = R.id.tv_item_age)
	TextView tv_item_age;
	@ViewInject(id = R.id.tv_item_nick)
	TextView tv_item_nick;
	@ViewInject(id = R.id.bt_msg)
	TextView bt_msg;
	@ViewInject(id = R.id.iv_item_height)
	TextView iv_item_height;
	@ViewInject(id = R.id.iv_item_job)
	TextView iv_item_job;
	@ViewInject(id = R.id.iv_item_lsr)
	TextView iv_item_lsr;
	@ViewInject(id = R.id.iv_item_city)
	TextView iv_item_city;
	@ViewInject(id = R.id.iv_item_id)
	TextView iv_item_id;
	/**
	 * initMyTopPicByApiResult shows this "more photos" link only when the photo array has more
	 * than three entries.
	 */
	@ViewInject(click = "btnmorephotoClick", id = R.id.iv_visiter_photo)
	TextView iv_visiter_photo;
	/**
	 * initMyTopPicByApiResult hides this view whenever the photo list is non-empty, so its handler
	 * btnsuoyaoClick is reachable only in the layout's initial state.
	 */
	@ViewInject(click = "btnsuoyaoClick", id = R.id.iv_suoyao_photo)
	TextView iv_suoyao_photo;
	@ViewInject(id = R.id.user_lianxi_title)
	TextView user_lianxi_title;
	@ViewInject(click = "btnlianxiClick", id = R.id.user_lianxi_title_oks)
	TextView user_lianxi_title_oks;
	@ViewInject(id = R.id.user_who_user_num)
	TextView user_who_user_num;
	@ViewInject(id = R.id.user_xuanyan_content)
	TextView user_xuanyan_content;
	/**
	 * This button and iv_item_noguanzhu_button share btnguanzhuClick; only one is visible at a
	 * time, chosen from mPfocusType.
	 */
	@ViewInject(click = "btnguanzhuClick", id = R.id.iv_item_guanzhu_button)
	Button iv_item_guanzhu_button;
	@ViewInject(click = "btnhelloClick", id = R.id.iv_item_hello_button)
	Button iv_item_hello_button;
	/**
	 * No click method is bound here, so once the local store shows a greeting was sent, the
	 * visible hello button does nothing.
	 */
	@ViewInject(id = R.id.iv_item_nohello_button)
	Button iv_item_nohello_button;
	@ViewInject(click = "btnguanzhuClick", id = R.id.iv_item_noguanzhu_button)
	Button iv_item_noguanzhu_button;
	@ViewInject(id = R.id.ScrollView_root)
	ScrollView ScrollView_root;
	@ViewInject(id = R.id.sampleView1)
	LinearLayout mSampleView;
	@ViewInject(click = "btnchatClick", id = R.id.ll_chat)
	LinearLayout ll_chat;
	@ViewInject(id = R.id.ll_userphoto)
	LinearLayout ll_userphoto;
	@ViewInject(id = R.id.ll_usergift)
	LinearLayout ll_usergift;
	@ViewInject(id = R.id.ll_topgift)
	LinearLayout ll_topgift;
	@ViewInject(click = "btnlianxifangshiClick", id = R.id.ll_lianxifangshi)
	LinearLayout ll_lianxifangshi;
	@ViewInject(id = R.id.ll_topphoto)
	LinearLayout ll_topphoto;
	@ViewInject(id = R.id.ll_qq)
	LinearLayout ll_qq;
	@ViewInject(id = R.id.ll_weixin)
	LinearLayout ll_weixin;
	@ViewInject(id = R.id.ll_momo)
	LinearLayout ll_momo;
	@ViewInject(id = R.id.ll_dingwei)
	LinearLayout ll_dingwei;
	@ViewInject(id = R.id.ll_shouji)
	LinearLayout ll_shouji;
	@ViewInject(id = R.id.ll_more_photo)
	LinearLayout ll_more_photo;
	@ViewInject(id = R.id.ll_item_age)
	LinearLayout ll_item_age;
	@ViewInject(id = R.id.ll_zuihoutime)
	LinearLayout ll_zuihoutime;
	/**
	 * The three copy handlers bound to these contact texts act only when mvip is "1"; for other
	 * values a tap is ignored.
	 */
	@ViewInject(click = "btncopyqqClick", id = R.id.tv_qq_content)
	TextView tv_qq_content;
	@ViewInject(click = "btncopyweixinClick", id = R.id.tv_wenxin_content)
	TextView tv_wenxin_content;
	@ViewInject(click = "btncopymomoClick", id = R.id.tv_momo_content)
	TextView tv_momo_content;
	@ViewInject(id = R.id.tv_dingwei_content)
	TextView tv_dingwei_content;
	@ViewInject(id = R.id.tv_shouji_content)
	TextView tv_shouji_content;
	@ViewInject(id = R.id.tv_zuihoutime_content)
	TextView tv_zuihoutime_content;
	@ViewInject(id = R.id.fl_RL_jr)
	FlowLayout fl_RL_jr;
	@ViewInject(click = "btnsendgiftClick", id = R.id.ll_sendgift)
	LinearLayout ll_sendgift;
	@ViewInject(click = "btnqubaoClick", id = R.id.btn_qubao)
	Button btn_qubao;
	@ViewInject(click = "btnheimingdangClick", id = R.id.btn_heimingdang)
	Button btn_heimingdang;
	@ViewInject(id = R.id.rl_bottom)
	LinearLayout rl_bottom;
	@ViewInject(click = "btntouxiangClick", id = R.id.user_avatar_box_frame)
	RelativeLayout user_avatar_box_frame;
	@ViewInject(id = R.id.user_avatar_vip_box)
	ImageView user_avatar_vip_box;
	@ViewInject(id = R.id.user_avatar_box)
	ImageView user_avatar_box;
	@ViewInject(id = R.id.user_avatar_box_ico)
	ImageView user_avatar_box_ico;
	@ViewInject(id = R.id.user_avatar_box_text)
	TextView user_avatar_box_text;
	@ViewInject(id = R.id.user_avatar_box_blank)
	ImageView user_avatar_box_blank;
	@ViewInject(id = R.id.iv_renzheng_ico)
	ImageView iv_renzheng_ico;
	@ViewInject(id = R.id.iv_zuihoutime_ico)
	ImageView iv_zuihoutime_ico;
	private PullDownScrollView mPullDownScrollView;
	private SwipeBackActivityHelper mHelper;
	/**
	 * The viewer's own uid, taken from the application. Handlers compare it with
	 * MainApplication.mTempUid to detect a viewer who is not logged in.
	 */
	private String mUid;
	/**
	 * The profile owner's uid from the "UserUid" intent extra. It is sent as "puid" in every
	 * request and must be present, because onCreate calls equals on it.
	 */
	private String mPUid;
	/**
	 * The video id from the profile response; an empty string makes btnlianxifangshiClick show a
	 * toast instead of opening the video screen.
	 */
	private String mVid;
	private String mCover;
	private String mContent;
	private String mView;
	private int mPSex = 0;
	private String weixin, qq, momo, mobile;
	/**
	 * mPinBlackList and mPfocusType hold server strings. For mPinBlackList, "0" means the next
	 * blacklist tap sends addBlackList. For mPfocusType, "0" means the next follow tap sends
	 * cancalFocus. The success callbacks flip both between "0" and "1".
	 */
	private String mPavatar, mPnickname, mPvip, mPcity, mPinBlackList, mPfocusType;
	/**
	 * Filled from the profile response's "mvip" key. "1" enables the copy handlers, and "0" makes
	 * btnlianxiClick open the pay page.
	 */
	private String mvip;
	private int[] mBgColors;
	private ArrayList<VisitorEntity> visitorDatas = new ArrayList<VisitorEntity>();
	private ArrayList<VisitorEntity> giftDatas = new ArrayList<VisitorEntity>();
	private ClipboardManager clipboard;
	private Handler mHandler1;
	private String mType;
	private String mPhone;
	private ArrayList<MsgEntity> mMsg = new ArrayList<MsgEntity>();
	private int mCheckmorePhoto = 1;
	private boolean runFlag = true;
	private int index = 0;
	private int mRefurbisState = 0;
	private int oneindex = 0;
	/**
	 * 1 when the avatar URL does not contain "noavatar". btntouxiangClick then opens the avatar in
	 * the photo browser; otherwise it sends an avatar invite.
	 */
	private int mIsavatar = 0;
	private List<String> list = new ArrayList<String>();
	/**
	 * Holds every photo from the response, not only the at most four shown in the strip, so the
	 * browser can page through all of them.
	 */
	private ArrayList<UserPhotoEntity> mMyPhotoListData = new ArrayList<UserPhotoEntity>();
	/**
	 * Cleared before each add, so it holds at most the one current avatar entry.
	 */
	private ArrayList<UserPhotoEntity> mMyavatarListData = new ArrayList<UserPhotoEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		mApplication.addActivity(this);
		mPUid = getIntent().getStringExtra("UserUid");
		mType = getIntent().getStringExtra("Type");
		mUid = mApplication.UserID();
		// An alpha of 110 out of 255 makes the distance overlay's background partly see-through.
		user_avatar_box_blank.getBackground().setAlpha(110);

		mPullDownScrollView = (PullDownScrollView) findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		// The elastic header gives the pull-down view its visual feedback; without the listener
		// set on the line above, onRefresh would never be called.
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// init and getGift send two independent requests whose responses can arrive in either
		// order. Only the photo handler fills mMyPhotoListData, the list the photo browser gets.
		init();
		getGift();
		// On the viewer's own profile the bottom action bar is hidden. The profile callback may
		// later show it again when the viewer is the temporary uid.
		if (mPUid.equals(mUid)) {
			rl_bottom.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests the owner's gift list with the viewer's hash and uid. GetgiftListAjaxBack handles
	 * the response and fills or hides the gift strip.
	 */
	private void getGift() {
		CallWebApi wApi = new CallWebApi(mApplication, "giftGold", "myGift");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("puid", mPUid);
		wApi.putParams("type", "2");
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetgiftListAjaxBack());
	}

	/** 初始化服务器连接 */
	protected void init() {
		// 判断是否招呼
		mMsg = DbDataOperation_2.getisHelloMsg(mUid);
		// The hello button state is decided from locally stored messages before any network call,
		// so the correct button shows even if the profile request fails.
		if (DbDataOperation.isExistuserid(mMsg, mPUid)) {
			iv_item_hello_button.setVisibility(View.GONE);
			iv_item_nohello_button.setVisibility(View.VISIBLE);
		} else {
			iv_item_hello_button.setVisibility(View.VISIBLE);
			iv_item_nohello_button.setVisibility(View.GONE);
		}
		// The label and icon are overwritten here on every init, so a refresh restores them
		// regardless of what the layout specifies.
		bt_msg.setText("视频秀");
		iv_zuihoutime_ico.setBackgroundResource(R.drawable.video_center);
		CallWebApi wApi = new CallWebApi(mApplication, "user", "spaceGold");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("puid", mPUid);
		String callUrl = wApi.buildGetCallUrl();
		// The response is handled asynchronously by GetuserAjaxBack, which writes the shared
		// profile fields that the click handlers later read.
		MainApplication.fh.get(callUrl, new GetuserAjaxBack());
	}

	/** 下拉刷新数据 */
	public void onRefresh(PullDownScrollView view) {
		// The Handler is created on the UI thread, so the delayed runnable runs there one second
		// after the pull. finishRefresh is called right after init sends its request, not when the
		// response arrives.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mRefurbisState = 1;
				init();
				mPullDownScrollView.finishRefresh("");
			}
		}, 1000);
	}

	/**
	 * 接口返回数据
	 */
	private class GetuserAjaxBack extends AjaxCallBack {
		public void onStart() {
		};

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A false "status" leaves all views and fields from the previous load
					// untouched and shows the server's "error" text.
					if (jsonObject.getBoolean("status")) {
						JSONObject resultobject = jsonObject.getJSONObject("data");

						mPavatar = resultobject.getString("avatar");
						mPnickname = resultobject.getString("nickname");
						mPSex = resultobject.getInt("sex");
						String birthyear = resultobject.getString("age");
						String height = resultobject.getString("height");
						String province = resultobject.getString("province");
						mPcity = resultobject.getString("city");
						String ask = resultobject.getString("ask");
						String address = resultobject.getString("address");
						qq = resultobject.getString("qq");
						weixin = resultobject.getString("weixin");
						momo = resultobject.getString("momo");
						mobile = resultobject.getString("mobile");
						mVid = resultobject.getString("vid");
						mCover = resultobject.getString("cover");
						mContent = resultobject.getString("description");
						mView = resultobject.getString("view");
						mPhone = resultobject.getString("phone");
						mPinBlackList = resultobject.getString("inBlackList");
						// Only an integer value of exactly 1 shows the certification icon; any
						// other number hides it.
						if (resultobject.getInt("videoCredit") == 1) {
							iv_renzheng_ico.setVisibility(View.VISIBLE);
						} else {
							iv_renzheng_ico.setVisibility(View.GONE);
						}
						if (mPinBlackList.equals("0")) {
							btn_heimingdang.setText("加入黑名单");
						} else {
							btn_heimingdang.setText("解除黑名单");
						}
						mvip = resultobject.getString("mvip");
						mPvip = resultobject.getString("vip");
						// For a VIP viewer the title gains a copy hint. For anyone else the title
						// is only made visible and keeps its layout text.
						if (mvip.equals("1")) {
							user_lianxi_title_oks.setText(" (点击即可复制联系方式)");
						} else {
							user_lianxi_title_oks.setVisibility(View.VISIBLE);
						}

						String distance = resultobject.getString("distance");
						mPfocusType = resultobject.getString("focusType");
						// "0" shows the noguanzhu button and hides the guanzhu one; any other
						// value does the reverse. GetFocusAjaxBack repeats this same mapping after
						// a toggle.
						if (mPfocusType.equals("0")) {
							iv_item_guanzhu_button.setVisibility(View.GONE);
							iv_item_noguanzhu_button.setVisibility(View.VISIBLE);
						} else {
							iv_item_guanzhu_button.setVisibility(View.VISIBLE);
							iv_item_noguanzhu_button.setVisibility(View.GONE);
						}
						String lsr = resultobject.getString("lsr");
						String cszy = resultobject.getString("cszy"); // 职业
						String service = resultobject.getString("service"); // 服务
						// The "service" value is a comma-separated list rendered as coloured tags.
						// For example, "a,b" yields two tags.
						initTv(service, fl_RL_jr);
						String lastlogin = resultobject.getString("lastlogin"); // 最后登陆
						String picnum = resultobject.getString("picnum");
						JSONArray pics = resultobject.getJSONArray("pics"); // 相册
						initMyTopPicByApiResult(pics);
						// Picasso loads asynchronously, crops the image to a circle with
						// CircleTransform, and falls back to the error drawable if loading fails.
						Picasso.with(UserInfoActivity.this).load(mPavatar).transform(new CircleTransform())
								.error(R.drawable.eroor_img1).into(user_avatar_box);
						// The "avatar_big" key is read only when a real avatar exists, so its
						// absence matters only in that case.
						if (mPavatar.indexOf("noavatar") == -1) {
							mMyavatarListData.clear();
							mIsavatar = 1;
							UserPhotoEntity dataRow = new UserPhotoEntity("", "", "", mPavatar,
									resultobject.getString("avatar_big"));
							mMyavatarListData.add(dataRow);
						} else {
							mIsavatar = 0;
						}
						tv_item_nick.setText(mPnickname);
						// An empty distance hides both the icon and the dimmed overlay. Otherwise,
						// both are shown with the distance text on top.
						if (!"".equals(distance)) {
							user_avatar_box_blank.setVisibility(View.VISIBLE);
							user_avatar_box_ico.setVisibility(View.VISIBLE);
							user_avatar_box_text.setText(distance);
						} else {
							user_avatar_box_ico.setVisibility(View.GONE);
							user_avatar_box_blank.setVisibility(View.GONE);
							user_avatar_box_text.setText("");
						}
						// VIP levels "1" to "4" each show a matching badge and a pink nickname.
						// Any other value, including "0", hides the badge and uses grey.
						if (mPvip.equals("1")) {
							user_avatar_vip_box.setVisibility(View.VISIBLE);
							user_avatar_vip_box.setBackgroundResource(R.drawable.v1);
							tv_item_nick.setTextColor(Color.parseColor("#ffd02b61"));

						} else if (mPvip.equals("2")) {
							user_avatar_vip_box.setVisibility(View.VISIBLE);
							user_avatar_vip_box.setBackgroundResource(R.drawable.v2);
							tv_item_nick.setTextColor(Color.parseColor("#ffd02b61"));
						} else if (mPvip.equals("3")) {
							user_avatar_vip_box.setVisibility(View.VISIBLE);
							user_avatar_vip_box.setBackgroundResource(R.drawable.v3);
							tv_item_nick.setTextColor(Color.parseColor("#ffd02b61"));
						} else if (mPvip.equals("4")) {
							user_avatar_vip_box.setVisibility(View.VISIBLE);
							user_avatar_vip_box.setBackgroundResource(R.drawable.v4);
							tv_item_nick.setTextColor(Color.parseColor("#ffd02b61"));
						} else {
							user_avatar_vip_box.setVisibility(View.GONE);
							tv_item_nick.setTextColor(Color.parseColor("#606060"));
						}

						// A sex value of 1 uses the male symbol and blue styling, and every other
						// value uses the female styling. For example, sex 1 and age "25" give
						// "♂25岁", while age "0" shows only the gender word.
						if (mPSex == 1) {
							if (!birthyear.equals("0")) {
								tv_item_age.setText("♂" + birthyear + "岁");
							} else {
								tv_item_age.setText("♂男");
							}

							tv_item_age.setTextColor(Color.parseColor("#75B4EA"));
							ll_item_age.setBackgroundResource(R.drawable.flag_lan1);
						} else {
							if (!birthyear.equals("0")) {
								tv_item_age.setText("♀" + birthyear + "岁");
							} else {
								tv_item_age.setText("♀女");
							}
							tv_item_age.setTextColor(Color.parseColor("#EA6F97"));
							ll_item_age.setBackgroundResource(R.drawable.flag_fen1);
						}
						// A non-empty height is shown with a unit suffix; for example, "170"
						// becomes "170cm".
						if (!height.equals("")) {
							iv_item_height.setText(height + "cm");
						} else {
							iv_item_height.setText("");
						}
						iv_item_job.setText(cszy);
						if (!"".equals(lsr)) {
							iv_item_lsr.setText("年薪:" + lsr);
						}
						iv_item_city.setText(province + mPcity);
						iv_item_id.setText(mPUid);
						// A picnum of "0" shows the bare label, and any other value is appended in
						// full-width brackets. For example, "7" gives "生活照（7）".
						if (picnum.equals("0")) {
							user_who_user_num.setText("生活照");
						} else {
							user_who_user_num.setText("生活照（" + picnum + "）");
						}
						user_xuanyan_content.setText("\t\t\t\t" + ask);
						// Each contact row below is hidden when its value is an empty string and
						// shown with a prefixed label otherwise. A refresh can therefore hide a
						// row shown earlier.
						if ("".equals(momo)) {
							ll_momo.setVisibility(View.GONE);
						} else {
							tv_momo_content.setText("陌陌账号:" + momo);
							ll_momo.setVisibility(View.VISIBLE);
						}
						if ("".equals(qq)) {
							ll_qq.setVisibility(View.GONE);
						} else {
							tv_qq_content.setText("Q Q 账号:" + qq);
							ll_qq.setVisibility(View.VISIBLE);
						}
						if ("".equals(weixin)) {
							ll_weixin.setVisibility(View.GONE);
						} else {
							tv_wenxin_content.setText("微信账号:" + weixin);
							ll_weixin.setVisibility(View.VISIBLE);
						}
						if ("".equals(address)) {
							ll_dingwei.setVisibility(View.GONE);
						} else {
							tv_dingwei_content.setText("定位信息:" + address);
							ll_dingwei.setVisibility(View.VISIBLE);
						}
						if ("".equals(mobile)) {
							ll_shouji.setVisibility(View.GONE);
						} else {
							tv_shouji_content.setText("手机型号:" + mobile);
							ll_shouji.setVisibility(View.VISIBLE);
						}
						if ("".equals(lastlogin)) {
							ll_zuihoutime.setVisibility(View.GONE);
						} else {
							tv_zuihoutime_content.setText("最后在线:" + lastlogin);
							ll_zuihoutime.setVisibility(View.VISIBLE);
						}

						// 更新本地数据库
						DbDataOperation_2.UpMsglist(mPUid, mPnickname, mPavatar, Integer.parseInt(mPvip), 1, mPcity);
						// For the temporary uid the bottom bar is forced visible, overriding the
						// hiding that onCreate does for the viewer's own profile.
						if (mUid.equals(MainApplication.mTempUid)) {
							rl_bottom.setVisibility(View.VISIBLE);
						}
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("json数据异常");
				}
			} else {
				showShortToast("json数据异常");
			}

		};

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
		};
	}

	/**
	 * String.split drops trailing empty pieces, so "a,b,," gives ["a","b"]. An empty input gives a
	 * single empty element, which initTv turns into one empty tag.
	 */
	public static String[] convertStrToArray(String str) {
		return str.split(","); // 拆分字符为","
	}

	/**
	 * Rebuilds the flow layout from a comma-separated string. One LayoutParams instance with right
	 * and bottom margins of 32 and 36 pixels is shared by every tag.
	 */
	public void initTv(String Type, FlowLayout Fl) {
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 32, 36);
		String[] strArray = convertStrToArray(Type);
		TextView tv[] = new TextView[strArray.length];
		// Existing tags are removed first, so a pull-down refresh replaces the tags instead of
		// appending a second set.
		Fl.removeAllViews();
		for (int t = 0; t < strArray.length; t++) {
			tv[t] = new TextView(this);
			// Math.random() is below 1, so the cast yields 0 to 4 and each tag gets one of five
			// colour styles at random. Colours therefore change on every load.
			int rannum = (int) (Math.random() * 5);
			if (rannum == 0) {
				tv[t].setTextAppearance(UserInfoActivity.this, R.style.text_flag_cheng);
				tv[t].setBackgroundResource(R.drawable.flag_cheng);
			} else if (rannum == 1) {
				tv[t].setTextAppearance(UserInfoActivity.this, R.style.text_flag_lan);
				tv[t].setBackgroundResource(R.drawable.flag_lan);
			} else if (rannum == 2) {
				tv[t].setTextAppearance(UserInfoActivity.this, R.style.text_flag_fen);
				tv[t].setBackgroundResource(R.drawable.flag_fen);
			} else if (rannum == 3) {
				tv[t].setTextAppearance(UserInfoActivity.this, R.style.text_flag_lv);
				tv[t].setBackgroundResource(R.drawable.flag_lv);
			} else if (rannum == 4) {
				tv[t].setTextAppearance(UserInfoActivity.this, R.style.text_flag_hui);
				tv[t].setBackgroundResource(R.drawable.flag_hui);
			} else {
				tv[t].setTextAppearance(UserInfoActivity.this, R.style.text_flag_hui);
				tv[t].setBackgroundResource(R.drawable.flag_hui);
			}
			tv[t].setText(strArray[t]);
			Fl.addView(tv[t], layoutParams);
		}
	}

	/**
	 * 初始化头部礼物信息
	 * 
	 * @param array
	 */
	public void initMyTopGiftByApiResult(JSONArray array) {
		try {
			// Both collections are cleared before refilling, so repeated loads replace rather
			// than accumulate.
			giftDatas.clear();
			ll_topgift.removeAllViews();
			if (array.length() > 0) {

				ll_usergift.setVisibility(View.VISIBLE);
				for (int i = 0; i < array.length(); i++) {
					String imgurl = array.getJSONObject(i).getString("pic");
					giftDatas.add(new VisitorEntity("", "", imgurl, "", "", ""));
				}
				VisitorAdapter mVisitorAdapter = new VisitorAdapter(mApplication, this, giftDatas);
				int photonum;
				// At most five gifts are rendered. For example, eight gifts give five views, and
				// the rest stay only in giftDatas.
				if (giftDatas.size() > 5) {
					photonum = 5;
				} else {
					photonum = giftDatas.size();
				}
				for (int i = 0; i < photonum; i++) {
					// Passing a null convertView makes the adapter inflate a fresh view for each
					// position, since these views are added directly to a LinearLayout rather than
					// a list.
					View visitorView = mVisitorAdapter.getView(i, null, ll_topgift);
					visitorView.setOnClickListener(new GiftClickListener(giftDatas.get(i), i));
					ll_topgift.addView(visitorView);
				}
				ll_usergift.setVisibility(View.VISIBLE);
			} else {
				ll_usergift.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化头部相册信息
	 * 
	 * @param array
	 */
	public void initMyTopPicByApiResult(JSONArray array) {
		try {
			visitorDatas.clear();
			ll_topphoto.removeAllViews();
			// mMyPhotoListData is cleared here as well, so an empty or failed photo array on
			// refresh leaves the browser list empty rather than stale.
			mMyPhotoListData.clear();
			if (array.length() > 0) {

				ll_userphoto.setVisibility(View.VISIBLE);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					String uid = object.getString("id");
					String avatar = object.getString("url");
					String bavatar = object.getString("burl");
					visitorDatas.add(new VisitorEntity(uid, "", avatar, "", "", ""));
					UserPhotoEntity dataRow = new UserPhotoEntity(uid, "", "", avatar, bavatar);
					mMyPhotoListData.add(dataRow);
				}
				VisitorAdapter mVisitorAdapter = new VisitorAdapter(mApplication, this, visitorDatas);
				int photonum;
				// At most four thumbnails are rendered. For example, six photos give four
				// thumbnails plus the "more" link, and three photos give three thumbnails and no
				// link.
				if (visitorDatas.size() > 4) {
					photonum = 4;
				} else {
					photonum = visitorDatas.size();
				}
				for (int i = 0; i < photonum; i++) {
					View visitorView = mVisitorAdapter.getView(i, null, ll_topphoto);
					visitorView.setOnClickListener(new visitorClickListener(visitorDatas.get(i), i));
					ll_topphoto.addView(visitorView);
				}
				// The threshold is more than three while the strip shows up to four. With exactly
				// four photos, all of them are shown and the "more" link also appears.
				if (array.length() > 3) {
					iv_visiter_photo.setVisibility(View.VISIBLE);
					iv_suoyao_photo.setVisibility(View.GONE);
				} else {
					iv_suoyao_photo.setVisibility(View.GONE);
					iv_visiter_photo.setVisibility(View.GONE);
				}
			} else {
				ll_userphoto.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class GetgiftListAjaxBack extends AjaxCallBack {
		public void onStart() {
		};

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A false status hides the whole gift section, so the section appears only
					// after a successful non-empty list.
					if (jsonObject.getBoolean("status")) {
						JSONArray array = new JSONObject(json).getJSONArray("data");
						initMyTopGiftByApiResult(array);
					} else {
						ll_usergift.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("json解析错误");
				}
			}
		}

		/**
		 * A failed gift request shows nothing and leaves the gift section in its layout state.
		 */
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		};
	}

	/**
	 * 礼物点击事件
	 */
	private class GiftClickListener implements View.OnClickListener {

		public GiftClickListener(VisitorEntity visitor, int num) {
		}

		/**
		 * The target does not depend on which gift was tapped; every gift opens the gift log of
		 * the profile owner.
		 */
		public void onClick(View v) {
			Intent intent = new Intent(UserInfoActivity.this, GiftLogActivity.class);
			intent.putExtra("Puid", mPUid);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, 0);
		}
	}

	private class visitorClickListener implements View.OnClickListener {
		private VisitorEntity mVisitor;
		private int Num;

		/**
		 * Num is the strip position, which equals the photo's index in mMyPhotoListData because
		 * both are built in the same loop.
		 */
		public visitorClickListener(VisitorEntity visitor, int num) {
			this.mVisitor = visitor;
			this.Num = num;
		}

		public void onClick(View v) {
			Intent intent = new Intent(UserInfoActivity.this, PhotoBrowserActivity.class);
			// The same list is sent under two keys: once through the generic putExtra overload and
			// once as a parcelable list. putParcelableArrayListExtra requires UserPhotoEntity to
			// be Parcelable.
			intent.putExtra("myPhotoListData", mMyPhotoListData);
			intent.putExtra("indexInList", Num);
			intent.putParcelableArrayListExtra("photoList", mMyPhotoListData);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void btnsaveClick(View v) {

	}

	/**
	 * 点击左侧返回
	 * 
	 * @param v
	 */
	public void btnbackClick(View v) {
		defaultFinish();
	}

	/**
	 * Logged-in viewers whose mvip is "0" are sent to the VIP pay page; any other mvip value makes
	 * the tap do nothing.
	 */
	public void btnlianxiClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			btnunlogin("您还没有登录，请登录后操作！");
		} else {
			if (mvip.equals("0")) {
				Intent gIntent1 = new Intent(UserInfoActivity.this, PayWebViewActivity.class);
				gIntent1.putExtra("PayUrl", MainApplication.mPayVipurl);
				startActivity(gIntent1);
			}
		}
	}

	public void btnlianxifangshiClick(View v) {
		// All extras come from the last profile response, so the video screen shows the owner's
		// data as of the latest successful load.
		if (!mVid.equals("")) {
			Intent intent = new Intent(UserInfoActivity.this, UserVideoActivity.class);
			intent.putExtra("Vid", mVid);
			intent.putExtra("Cover", mCover);
			intent.putExtra("Content", mContent);
			intent.putExtra("View", mView);
			intent.putExtra("Uid", mPUid);
			intent.putExtra("Avatar", mPavatar);
			intent.putExtra("Nickname", mPnickname);
			intent.putExtra("City", mPcity);
			startActivity(intent);
		} else {
			showShortToast("邀请发布视频...");
		}
	}

	/**
	 * Opens the report screen with viewer and owner ids through BaseActivity's
	 * startActivity(Class, Bundle) helper.
	 */
	public void btnqubaoClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			btnunlogin("您还没有登录，请登录后操作！");
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("uid", mUid);
			bundle.putString("puid", mPUid);
			bundle.putString("uname", mPnickname);
			startActivity(SetingFankActivity.class, bundle);
		}
	}

	/**
	 * Unlike most actions, starting a chat has no login check and passes the owner's current
	 * nickname and avatar URL.
	 */
	public void btnchatClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("toChatUserUid", mPUid);
		bundle.putString("toChatUsername", mPnickname);
		bundle.putString("toChatUseravatarUrl", mPavatar);
		startActivity(ChatActivity.class, bundle);
	}

	public void btnheimingdangClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			btnunlogin("您还没有登录，请登录后操作！");
		} else {
			CallWebApi wApi;
			// The endpoint is chosen from the current blacklist state. The state and button text
			// change only in GetBlackAjaxBack after a successful response.
			if (mPinBlackList.equals("0")) {
				wApi = new CallWebApi(mApplication, "misc", "addBlackList");
			} else {
				wApi = new CallWebApi(mApplication, "misc", "delBlackList");
			}
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mApplication.UserID());
			wApi.putParams("puid", mPUid);
			String callUrl = wApi.buildGetCallUrl();
			MainApplication.fh.get(callUrl, new GetBlackAjaxBack());
		}
	}

	public void btnhelloClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			btnunlogin("您还没有登录，请登录后操作！");
		} else {
			// The local message list is updated before the poke request is sent, so this step
			// happens whatever the server later answers.
			DbDataOperation_2.isExistMsglist(mPUid, mPnickname, mPavatar, Integer.parseInt(mPvip), 0, mPcity);
			CallWebApi wApi = new CallWebApi(mApplication, "messageGold", "poke");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mApplication.UserID());
			wApi.putParams("puid", mPUid);
			String callUrl = wApi.buildGetCallUrl();
			MainApplication.fh.get(callUrl, new GethelloAjaxBack());
		}
	}

	/**
	 * Builds a two-button dialog: "注册" opens registration and "登录" opens login. Both dismiss the
	 * dialog, and a null dialog is skipped without error.
	 */
	public void btnunlogin(String msg) {

		try {
			BaseIsokDialog mDialog = BaseIsokDialog.getDialog(this, "提示", msg, "注册",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent gIntent1 = new Intent(UserInfoActivity.this, RegisterActivity.class);
					startActivity(gIntent1);
				}
			}, "登录", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent gIntent1 = new Intent(UserInfoActivity.this, LoginActivity.class);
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

	public void btnguanzhuClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			btnunlogin("您还没有登录，请登录后操作！");
		} else {
			CallWebApi wApi;
			// Like the blacklist toggle, the request is picked from the current state, and
			// mPfocusType flips only when the server reports success.
			if (mPfocusType.equals("0")) {
				wApi = new CallWebApi(mApplication, "misc", "cancalFocus");
			} else {
				wApi = new CallWebApi(mApplication, "misc", "addFocus1");
			}
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mApplication.UserID());
			wApi.putParams("puid", mPUid);
			String callUrl = wApi.buildGetCallUrl();
			MainApplication.fh.get(callUrl, new GetFocusAjaxBack());
		}
	}

	/**
	 * 关注
	 */
	private class GetFocusAjaxBack extends AjaxCallBack {
		public void onStart() {
			showLoadingDialog("操作中..");
		};

		@Override
		public void onLoading(long count, long current) {

		}

		@Override
		public void onSuccess(Object t) {
			// The loading dialog opened in onStart is dismissed first, so it closes even if
			// parsing fails below.
			dismissLoadingDialog();
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getBoolean("status")) {
						// The flip mirrors the mapping in GetuserAjaxBack: after cancalFocus
						// succeeds the state becomes "1", and after addFocus1 it becomes "0".
						if (mPfocusType.equals("0")) {
							mPfocusType = "1";
							showShortToast("取消关注成功");
							iv_item_guanzhu_button.setVisibility(View.VISIBLE);
							iv_item_noguanzhu_button.setVisibility(View.GONE);
						} else {
							mPfocusType = "0";
							showShortToast("添加关注成功");
							iv_item_guanzhu_button.setVisibility(View.GONE);
							iv_item_noguanzhu_button.setVisibility(View.VISIBLE);
						}

					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showShortToast("json解析错误");
				}
			}
		};

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		};
	}

	/**
	 * 打招呼发消息
	 */
	private class GethelloAjaxBack extends AjaxCallBack {
		public void onStart() {
			showLoadingDialog("招呼发送中..");
		};

		@Override
		public void onLoading(long count, long current) {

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
						// "uids" may be a comma-separated list. In that case "mid" must split into
						// at least as many parts, because the i-th mid is paired with the i-th
						// uid; for example, mid "11,12" with uids "5,6" stores two rows.
						String puid = jsonObject.getString("uids");
						String content = jsonObject.getString("msg");// 招呼语
						if (!"".equals(puid) || puid != null) {
							if (puid.indexOf(",") != -1) {
								String[] strPuidArray = puid.split(",");
								String[] strMidArray = mid.split(",");
								for (int i = 0; i < strPuidArray.length; i++) {
									DbDataOperation_2.insertToMsg(strMidArray[i], strPuidArray[i], mUid,
											0, 1, addtime, 1, null, 1, content, 1, 1, 1, 0, "", "", 0, 0, 1);
								}
							} else {
								DbDataOperation_2.insertToMsg(mid, puid, mUid, 0, 1, addtime, 1, null, 1, content, 1, 1,
										1, 0, "", "", 0, 0, 1);

							}
							// The hello state is read back from the local store after the inserts,
							// so the buttons reflect what was actually stored rather than the
							// response alone.
							mMsg = DbDataOperation_2.getisHelloMsg(mUid);
							if (DbDataOperation.isExistuserid(mMsg, mPUid)) {
								iv_item_hello_button.setVisibility(View.GONE);
								iv_item_nohello_button.setVisibility(View.VISIBLE);
							} else {
								iv_item_hello_button.setVisibility(View.VISIBLE);
								iv_item_nohello_button.setVisibility(View.GONE);
							}
						}

					} else {
						showShortToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showShortToast("json解析错误");
				}
			}
		};

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		};
	}

	/**
	 * 返回数据
	 */
	private class PostinfoAjaxBack extends AjaxCallBack {
		public void onStart() {
			showLoadingDialog("保存中...");
		};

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
					if (jsonObject.getBoolean("status")) {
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

		};

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showLongToast("获取数据连接失败");
			dismissLoadingDialog();
		};
	}

	/**
	 * Opens the photo browser at the first photo with the full list, including photos beyond the
	 * four shown in the strip.
	 */
	public void btnmorephotoClick(View v) {
		Intent intent = new Intent(UserInfoActivity.this, PhotoBrowserActivity.class);
		intent.putExtra("myPhotoListData", mMyPhotoListData);
		intent.putExtra("indexInList", 0);
		intent.putParcelableArrayListExtra("photoList", mMyPhotoListData);
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_enter, 0);
	}

	public void btnsuoyaoClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			btnunlogin("您还没有登录，请登录后操作！");
		} else {

			CallWebApi wApi = new CallWebApi(mApplication, "messageGold", "poke");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mApplication.UserID());
			wApi.putParams("puid", mPUid);
			// Uses the same poke endpoint as a greeting, with the extra "t" parameter set to
			// "inviteAlbum"; GetinviteAlbumAjaxBack reports the result.
			wApi.putParams("t", "inviteAlbum");
			String callUrl = wApi.buildGetCallUrl();
			MainApplication.fh.get(callUrl, new GetinviteAlbumAjaxBack());
		}
	}

	public void btnsendgiftClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("toUserUid", mPUid);
		bundle.putString("toUsername", mPnickname);
		// GiftActivity receives the owner's uid and nickname, and the literal "UserInfoActivity"
		// under "toThis".
		bundle.putString("toThis", "UserInfoActivity");
		startActivity(GiftActivity.class, bundle);
	}

	public void btntouxiangClick(View v) {

		// With a real avatar the single-entry avatar list is opened in the browser. Otherwise, the
		// owner is sent a poke with "t" set to "invite", and no login check is made.
		if (mIsavatar == 1) {
			Intent intent = new Intent(UserInfoActivity.this, PhotoBrowserActivity.class);
			intent.putExtra("myPhotoListData", mMyavatarListData);
			intent.putExtra("indexInList", 1);
			intent.putParcelableArrayListExtra("photoList", mMyavatarListData);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, 0);
		} else {
			CallWebApi wApi = new CallWebApi(mApplication, "messageGold", "poke");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mApplication.UserID());
			wApi.putParams("puid", mPUid);
			wApi.putParams("t", "invite");
			String callUrl = wApi.buildGetCallUrl();
			MainApplication.fh.get(callUrl, new GetavatarAjaxBack());
		}

	}

	/**
	 * 社交邀请发消息
	 */
	private class GetinviteAlbumAjaxBack extends AjaxCallBack {
		public void onStart() {
			showLoadingDialog("发送中..");
		};

		@Override
		public void onLoading(long count, long current) {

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
						// The "mid" value is discarded, but reading it still throws if the key is
						// missing, which turns a successful response into the parse-error toast.
						jsonObject.getString("mid");
						showShortToast("发送成功");
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showLongToast("json解析错误");
				}
			}
		};

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		};
	}

	/**
	 * 社交邀请发消息
	 */
	private class GetavatarAjaxBack extends AjaxCallBack {
		public void onStart() {
			showLoadingDialog("操作中..");
		};

		@Override
		public void onLoading(long count, long current) {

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
						// As in the album invite, a missing "mid" key makes a successful status
						// end in the parse-error toast instead of the success message.
						jsonObject.getString("mid");
						showShortToast("邀请上传头像成功");
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showShortToast("json解析错误");
				}
			}
		};

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		};
	}

	public void btncopymomoClick(View v) {
		if (mvip.equals("1")) {
			// This is android.text.ClipboardManager, the older API. setText replaces the clipboard
			// with the raw account value, without the label prefix shown in the row.
			clipboard.setText(momo);
			showShortToast("陌陌号已复制");
		}
	}

	public void btncopyqqClick(View v) {
		if (mvip.equals("1")) {
			clipboard.setText(qq);
			showShortToast("QQ号已复制");
		}
	}

	public void btncopyweixinClick(View v) {
		if (mvip.equals("1")) {
			clipboard.setText(weixin);
			showShortToast("微信号已复制");
		}
	}

	public void btncopymobileClick(View v) {
		if (mvip.equals("1")) {
			clipboard.setText(mobile);
			showShortToast("手机号已复制");
		}
	}

	/**
	 * 更改黑名单
	 */
	private class GetBlackAjaxBack extends AjaxCallBack {
		public void onStart() {
			showLoadingDialog("操作中..");
		};

		@Override
		public void onLoading(long count, long current) {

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

						// The new state is derived by flipping the value the request was chosen
						// from, keeping button text and mPinBlackList consistent with the next
						// btnheimingdangClick.
						if (mPinBlackList.equals("0")) {
							mPinBlackList = "1";
							btn_heimingdang.setText("解除黑名单");
							showShortToast("操作成功");
						} else {
							mPinBlackList = "0";
							showShortToast("解除黑名单成功");
							btn_heimingdang.setText("加入黑名单");
						}
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showLongToast("json解析错误");
				}
			}
		};

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		};
	}

	public void btnPay(String msg, final String url) {
		try {
			BaseIsokDialog mDialog = BaseIsokDialog.getDialog(this, "提示", msg, "升级VIP",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					Intent gIntent1 = new Intent(UserInfoActivity.this, PayWebViewActivity.class);
					gIntent1.putExtra("PayUrl", url);
					startActivity(gIntent1);
					dialog.dismiss();
				}
			}, "取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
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

	@Override
	public void onResume() {
		// MobclickAgent's onResume and onPause are paired across these two lifecycle methods so
		// page time is counted only while this activity is in the foreground.
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

}
