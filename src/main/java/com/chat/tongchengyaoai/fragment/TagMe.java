/*
 * Shows the signed-in user's own profile page as a fragment. onCreate caches the application, the
 * user id and a local database helper; onCreateView inflates the layout and binds views, some by
 * hand into static fields and the rest through afinal's @ViewInject. It then builds the avatar
 * dialog, reports the stored location and requests the profile, whose reply fills the nickname,
 * balances, VIP badge and sex-dependent rows; pull-to-refresh repeats that request. The avatar
 * dialog leads to the gallery (request 0) or the camera (request 1), and onActivityResult sends
 * large images to the cropper (request 2). Only the cropped result is uploaded by
 * HttpMultipartPost, which then refreshes the avatar on screen, in the application and in the
 * local database; most other rows just start another activity.
 */
package com.chat.tongchengyaoai.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.activity.ChatActivity;
import com.chat.tongchengyaoai.activity.GiftLogActivity;
import com.chat.tongchengyaoai.activity.GoldToSilverActivity;
import com.chat.tongchengyaoai.activity.LienListActivity;
import com.chat.tongchengyaoai.activity.MeEditNameActivity;
import com.chat.tongchengyaoai.activity.MeInfoActivity;
import com.chat.tongchengyaoai.activity.Me_EditInfoActivity;
import com.chat.tongchengyaoai.activity.Me_ZY_Activity;
import com.chat.tongchengyaoai.activity.PayWebViewActivity;
import com.chat.tongchengyaoai.activity.PhoneBanActivity;
import com.chat.tongchengyaoai.activity.RenZhengActivity;
import com.chat.tongchengyaoai.activity.SetingActivity;
import com.chat.tongchengyaoai.activity.SetingWomanHelloActivity;
import com.chat.tongchengyaoai.activity.ShareActivity;
import com.chat.tongchengyaoai.activity.ExchangeLogActivity;
import com.chat.tongchengyaoai.activity.TaskActivity;
import com.chat.tongchengyaoai.activity.UserInfoActivity;
import com.chat.tongchengyaoai.android.BaseFragment;
import com.chat.tongchengyaoai.android.BasePhotoDialog;
import com.chat.tongchengyaoai.imagefactory.ImageFactoryActivity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.CircleTransform;
import com.chat.tongchengyaoai.util.CustomMultipartEntity;
import com.chat.tongchengyaoai.util.FileUtils;
import com.chat.tongchengyaoai.util.PhotoUtils;
import com.chat.tongchengyaoai.util.StringUtils;
import com.chat.tongchengyaoai.view.FlippingLoadingDialog;
import com.chat.tongchengyaoai.view.PullDownElasticImp;
import com.chat.tongchengyaoai.view.PullDownScrollView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TagMe extends BaseFragment implements
		PullDownScrollView.RefreshListener,View.OnClickListener{
	private Handler mHandler1;

	/**
	 * One loading dialog shared by showLoadingDialog and dismissLoadingDialog; the upload task
	 * reuses it to show its percentage.
	 */
	private FlippingLoadingDialog mLoadingDialog;
	@ViewInject(id = R.id.iv_renzheng_ico)
	ImageView iv_renzheng_ico;
	@ViewInject(id = R.id.me_avatar_box_blank)
	ImageView me_avatar_box_blank;
	@ViewInject(id = R.id.iv_item_id)
	TextView iv_item_id;
	@ViewInject(id = R.id.iv_item_id_title)
	TextView iv_item_id_title;
	/**
	 * These views are static, so every instance writes the same fields and they point at the views
	 * of whichever instance last ran onCreateView.
	 */
	public static TextView tv_item_nick;
	public static TextView tv_yb_num;
	public static TextView tv_gold_money;
	public static TextView tv_taskmoney;
	public static TextView tv_integral;
	public static TextView iv_item_group_name;
	public static ImageView me_avatar_box;
	public static ImageView me_avatar_vip_box;
	/**
	 * Where takePicture told the camera to save its shot; request 1 in onActivityResult reads the
	 * image back from here, not from the result intent.
	 */
	private String mTakePicturePath;
	private Bitmap mUserPhoto;
	private BasePhotoDialog mShowPhotoDialog;
	/**
	 * Static user id copied from the application in onCreate and sent as uid by most requests
	 * here; Setinit reads mApplication.mUid instead.
	 */
	private static String mUid = null;
	public static DbDataOperation db;
	/**
	 * VIP level kept as the string the server sends; only "1" to "4" show a badge.
	 */
	private static String mvip = "";
	/**
	 * The click attribute names the public method afinal calls when this view is tapped, so each
	 * btn* method must keep exactly the name given in its annotation.
	 */
	@ViewInject(click = "btnSetingClick", id = R.id.ll_right_action)
	LinearLayout ll_right_action;
	@ViewInject(click = "btnmeinfoClick", id = R.id.user_Rl_me_info)
	RelativeLayout user_Rl_me_info;
	@ViewInject(click = "btnphotoClick", id = R.id.user_Rl_me_photo)
	RelativeLayout user_Rl_me_photo;
	@ViewInject(click = "btnvideoClick", id = R.id.user_Rl_me_video)
	RelativeLayout user_Rl_me_video;
	@ViewInject(click = "btnzyClick", id = R.id.user_Rl_me_zy)
	RelativeLayout user_Rl_me_zy;
	@ViewInject(click = "btnxuanyanClick", id = R.id.user_Rl_me_xuanyan)
	RelativeLayout user_Rl_me_xuanyan;
	@ViewInject(click = "btnzhaohuClick", id = R.id.ll_go_zhaohu)
	RelativeLayout ll_go_zhaohu;
	@ViewInject(click = "btnrzClick", id = R.id.ll_renzheng)
	RelativeLayout ll_renzheng;
	@ViewInject(click = "btnmglogClick", id = R.id.ll_go_mglog)
	LinearLayout ll_go_mglog;
	@ViewInject(click = "btnphonebanClick", id = R.id.ll_go_phoneban)
	RelativeLayout ll_go_phoneban;
	@ViewInject(click = "btnLLuserinfoClick", id = R.id.me_ll_userinfo)
	LinearLayout me_ll_userinfo;
	@ViewInject(click = "btnAvatarBoxframeClick", id = R.id.me_avatar_box_frame)
	RelativeLayout me_avatar_box_frame;
	@ViewInject(click = "btnmoneyClick", id = R.id.ll_mine_money)
	LinearLayout ll_mine_money;
	@ViewInject(click = "btnvipClick", id = R.id.ll_mine_vip)
	LinearLayout ll_mine_vip;
	@ViewInject(click = "btnroseClick", id = R.id.ll_mine_rose)
	LinearLayout ll_mine_rose;
	@ViewInject(click = "btnxianxiayueClick", id = R.id.ll_mine_xianxiayue)
	LinearLayout ll_mine_xianxiayue;
	@ViewInject(click = "btnkefuClick", id = R.id.ll_mine_kefu)
	LinearLayout ll_mine_kefu;
	@ViewInject(id = R.id.ll_me_munone)
	LinearLayout ll_me_munone;
	@ViewInject(click = "btnshareClick", id = R.id.ll_mine_shaer)
	LinearLayout ll_mine_shaer;
	@ViewInject(click = "btntaskmoneyClick", id = R.id.ll_mine_taskmoney)
	LinearLayout ll_mine_taskmoney;
	@ViewInject(click = "btngoldtosilverClick", id = R.id.ll_mine_goldtosilver)
	LinearLayout ll_mine_goldtosilver;
	@ViewInject(click = "btngetmoneyClick", id = R.id.ll_mine_linmoney)
	LinearLayout ll_mine_linmoney;
	
	private PullDownScrollView mPullDownScrollView;

	private boolean runFlag = true;

	private AnimationDrawable animationDrawable;

	/**
	 * File path of the image being uploaded; setUserPhoto clears it first and sets it only when it
	 * accepts a cropped image.
	 */
	private String mPath;

	/**
	 * Last nickname shown; btnLLuserinfoClick compares it with the uid to choose the next screen.
	 */
	public static String mUsername = "";

	private int index = 0;
	private int oneindex = 0;

	private HttpMultipartPost post;

	private List<String> list = new ArrayList<String>();

	private ImageView iv_xin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mApplication = (MainApplication) getActivity().getApplication();
		mActivity = getActivity();
		mApplication.addActivity(getActivity());
		// Created here so it exists before any upload starts; its text is replaced whenever
		// showLoadingDialog is given one.
		mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");
		// mUid has to be set before onCreateView, because initViews sends it in the position
		// report and init sends it in the profile request.
		mUid = mApplication.UserID();
		db = new DbDataOperation(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_maintag_me, null);
		tv_item_nick = (TextView) mView.findViewById(R.id.tv_item_nick);
		tv_yb_num = (TextView) mView.findViewById(R.id.tv_yb_num);
		tv_gold_money = (TextView) mView.findViewById(R.id.tv_gold_money);
		tv_integral = (TextView) mView.findViewById(R.id.tv_integral);
		tv_taskmoney = (TextView) mView.findViewById(R.id.tv_taskmoney);
		iv_item_group_name = (TextView) mView
				.findViewById(R.id.iv_item_group_name);
		me_avatar_vip_box = (ImageView) mView
				.findViewById(R.id.me_avatar_vip_box);
		iv_xin = (ImageView) mView.findViewById(R.id.iv_xin);
		me_avatar_box = (ImageView) mView.findViewById(R.id.me_avatar_box);
		// The AnimationDrawable is only available from getDrawable after setImageResource has
		// loaded the animation resource; it starts right away.
		iv_xin.setImageResource(R.drawable.xin_animation);
		animationDrawable = (AnimationDrawable) iv_xin.getDrawable();
		animationDrawable.start();
		// Fills the @ViewInject fields and wires their click methods; this must run before
		// initViews, which reads the injected me_avatar_box_blank.
		FinalActivity.initInjectedView(this, mView);
		mPullDownScrollView = (PullDownScrollView) mView
				.findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(
				getActivity()));
		// Built before the page can be tapped, because both avatar click handlers call show on
		// this dialog.
		initBackDialog();
		initViews();
		initEvents();
		// Sends the first profile request; every view its reply writes to has been bound above.
		init();
		return mView;
	}


	/**
	 * Returns a new fragment on each call; instances share only the static fields.
	 */
	public static TagMe getInstance() {
		return new TagMe();
	}

	@Override
	protected void initViews() {
		// Alpha 110 out of 255 leaves the overlay about 43 percent opaque.
		me_avatar_box_blank.getBackground().setAlpha(110);
		UpDingWei();
	}

	/**
	 * Reports the user's position to the server; the empty AjaxCallBack ignores both the reply and
	 * any failure.
	 */
	protected void UpDingWei() {
		CallWebApi wApi = new CallWebApi(mApplication, "misc", "updatePosition");
		wApi.putParams("hash", mApplication.mHash);
		wApi.putParams("uid", mUid);
		// For uid "1606" a fixed province, city, address and zero coordinates are sent instead of
		// the device location; the same uid is the chat target in btnkefuClick.
		if(mUid.equals("1606")){
			wApi.putParams("prov", "北京");
			wApi.putParams("city", "朝阳");
			wApi.putParams("lat", "0");
			wApi.putParams("lng", "0");
			wApi.putParams("address", "北京朝阳");
			String callUrl = wApi.buildGetCallUrl();		
			MainApplication.fh.get(callUrl, new AjaxCallBack() {});
		}else{
			// Other users are reported only when both province and city are known; otherwise no
			// request is made.
			if(!StringUtils.isEmpty(mApplication.mProvince)&&!StringUtils.isEmpty(mApplication.mCity)){
				wApi.putParams("prov", mApplication.mProvince);
				wApi.putParams("city", mApplication.mCity);
				wApi.putParams("lat",""+mApplication.mLatitude);
				wApi.putParams("lng", ""+mApplication.mLongitude);
				wApi.putParams("address",""+mApplication.mAddress);
				String callUrl = wApi.buildGetCallUrl();		
				MainApplication.fh.get(callUrl, new AjaxCallBack() {});
			}
		}
	}

	@Override
	protected void initEvents() {

	}

	public void btnSetingClick(View v) {
		Intent setIntent = new Intent(getActivity(), SetingActivity.class);
		startActivity(setIntent);
	}
	/**
	 * This and btnvipClick open the same web view and differ only in the MainApplication URL
	 * passed under the PayUrl extra.
	 */
	public void btnmoneyClick(View v) {
		Intent gIntentas = new Intent(getActivity(), PayWebViewActivity.class);
		gIntentas.putExtra("PayUrl", MainApplication.mPayGoldurl);
		startActivity(gIntentas);
	}
	/**
	 * Opens the name editor when the shown nickname equals the uid string, e.g. nickname "52310"
	 * for uid "52310", and the info page for any other nickname.
	 */
	public void btnLLuserinfoClick(View v) {
		if(mUsername.equals(mUid)){
			Intent iIntent1 = new Intent(getActivity(), MeEditNameActivity.class);
			startActivity(iIntent1);
		}else{
			Intent iIntent1 = new Intent(getActivity(), MeInfoActivity.class);
			startActivity(iIntent1);
		}
	}

	/**
	 * Only shows the dialog built in initBackDialog; the choice made there decides between gallery
	 * and camera.
	 */
	public void btnAvatarBoxframeClick(View v) {
		mShowPhotoDialog.show();
	}

	public void btnAvatarBoxClick(View v) {
		mShowPhotoDialog.show();
	}

	public void btnphotoClick(View v) {
		Intent pIntent2 = new Intent(getActivity(), MeInfoActivity.class);
		pIntent2.putExtra("uid", mUid);
		startActivity(pIntent2);
	}

	public void btnxuanyanClick(View v) {
		Intent xyIntent = new Intent(getActivity(), SetingWomanHelloActivity.class);
		xyIntent.putExtra("uid", mUid);
		startActivity(xyIntent);
	}

	public void btnzyClick(View v) {
		Intent zyIntent = new Intent(getActivity(), Me_ZY_Activity.class);
		zyIntent.putExtra("uid", mUid);
		startActivity(zyIntent);
	}

	public void btnmeinfoClick(View v) {
		Intent eyIntent = new Intent(getActivity(), Me_EditInfoActivity.class);
		eyIntent.putExtra("uid", mUid);
		startActivity(eyIntent);
	}

	/**
	 * Passes the user id under the key UserUid, not uid as the neighbouring handlers do.
	 */
	public void btnvideoClick(View v) {
		Intent xyIntent3 = new Intent(getActivity(), UserInfoActivity.class);
		xyIntent3.putExtra("UserUid", mUid);
		startActivity(xyIntent3);
	}

	/**
	 * Opens the same screen as btnxuanyanClick but without a uid extra.
	 */
	public void btnzhaohuClick(View v) {
		Intent gIntentzhaohu = new Intent(getActivity(),
				SetingWomanHelloActivity.class);
		startActivity(gIntentzhaohu);
	}
	public void btnrzClick(View v) {
		Intent rIntentzhaohu = new Intent(getActivity(),
				RenZhengActivity.class);
		startActivity(rIntentzhaohu);
	}
	public void btnmglogClick(View v) {
		Intent mlIntenta = new Intent(getActivity(),
				GiftLogActivity.class);
		startActivity(mlIntenta);
	}
	public void btnvipClick(View v) {
		Intent gIntentas = new Intent(getActivity(), PayWebViewActivity.class);
		gIntentas.putExtra("PayUrl", MainApplication.mPayVipurl);
		startActivity(gIntentas);
	}
	public void btnroseClick(View v) {
		Intent mIntenta = new Intent(getActivity(),
				ExchangeLogActivity.class);
		startActivity(mIntenta);
	}
	public void btnxianxiayueClick(View v) {
		Intent mIntenta = new Intent(getActivity(),
				LienListActivity.class);
		startActivity(mIntenta);
	}
	public void btnshareClick(View v) {
		Intent mIntenta = new Intent(getActivity(),
				ShareActivity.class);
		startActivity(mIntenta);
	}
	public void btntaskmoneyClick(View v) {
		Intent mIntentt = new Intent(getActivity(),
				TaskActivity.class);
		startActivity(mIntentt);
	}
	public void btnphonebanClick(View v) {
		Intent gIntent1 = new Intent(getActivity(), PhoneBanActivity.class);
		startActivity(gIntent1);
	}
	/**
	 * Opens a chat with the fixed uid "1606".
	 */
	public void btnkefuClick(View v) {
		Intent gIntenta = new Intent(getActivity(), ChatActivity.class);
		gIntenta.putExtra("toChatUserUid", "1606");
		startActivity(gIntenta);
	}
	public void btngoldtosilverClick(View v) {
		Intent gIntenta = new Intent(getActivity(), GoldToSilverActivity.class);
		startActivity(gIntenta);
	}
	/**
	 * Sends the vipdb request for the current user; GetgetmoneyAjaxBack shows the server's tip and
	 * replaces the silver balance.
	 */
	public void btngetmoneyClick(View v) {
		CallWebApi wApi = new CallWebApi(mApplication, "misc.n", "vipdb");
		wApi.putParams("hash", mApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();		
		MainApplication.fh.get(callUrl, new GetgetmoneyAjaxBack());
	}
	/**
	 * Builds the avatar dialog once: cancel just closes it, the camera button checks the camera
	 * permission first, and the album button opens the gallery picker. The annotation lets the API
	 * 23 calls compile, and the runtime check below keeps them from running on older systems.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void initBackDialog() {
		mShowPhotoDialog = BasePhotoDialog.getDialog(mActivity, "上传头像", "",
				"取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "拍摄照片", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						// Below API 23 the camera starts without any runtime permission check.
						if (Build.VERSION.SDK_INT>=23) {
							
						        int permissionCheck = BaseFragment.mActivity.checkSelfPermission(Manifest.permission.CAMERA);
						        // Without permission: when shouldShowRequestPermissionRationale is
						        // false a dialog first tells the user to enable the camera in
						        // settings and its confirm button makes the request, otherwise the
						        // request is made directly. Both use request code 300 and return
						        // without starting the camera.
						        if(PackageManager.PERMISSION_GRANTED!=permissionCheck){
						                //未授权
						                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
						                	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(BaseFragment.mActivity); 
						                	alertBuilder.setMessage("您需要在设置里打开相机权限。");
						                	alertBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialogInterface, int buttonWhich){
													requestPermissions(new String[]{Manifest.permission.CAMERA}, 300);
												}
											});
						                	alertBuilder.setNegativeButton("取消", null);
						                	AlertDialog alertDialog = alertBuilder.create();
						                	alertDialog.show();
						                	return;
						                }
						            requestPermissions(new String[]{Manifest.permission.CAMERA},300);
						            return;
						        }
						    }
						// The path is kept because the camera writes to it and request 1 in
						// onActivityResult decodes it from there.
						mTakePicturePath = takePicture();
					}
				}, "相册添加", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						selectPhoto();
					}
				});
	}

	/**
	 * Waits 1000 ms on the main thread, then resends the profile request and closes the pull
	 * header at once, before the reply arrives; GetMeAjaxBack updates the views later.
	 */
	@Override
	public void onRefresh(PullDownScrollView view) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				init();
				mPullDownScrollView.finishRefresh("");
			}
		}, 1000);

	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Requests the profile with the cached mUid; GetMeAjaxBack fills the whole page from the
	 * reply.
	 */
	@Override
	public void init() {
		CallWebApi wApi = new CallWebApi(mApplication, "user", "mySpaceGold");
		wApi.putParams("hash", mApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();

		MainApplication.fh.get(callUrl, new GetMeAjaxBack());
	}
	/**
	 * Same request as init but with mApplication.mUid, and GetSetMeAjaxBack updates only VIP,
	 * group and balances, leaving nickname, avatar and the sex-dependent rows as they are.
	 */
	public void Setinit() {
		CallWebApi wApi = new CallWebApi(mApplication, "user", "mySpaceGold");
		wApi.putParams("hash", mApplication.mHash);
		wApi.putParams("uid", mApplication.mUid);
		String callUrl = wApi.buildGetCallUrl();

		MainApplication.fh.get(callUrl, new GetSetMeAjaxBack());
	}

	/**
	 * Reloads the circular avatar from mApplication.mAvatar, showing the error image if loading
	 * fails.
	 */
	public void Upavatar() {
		Picasso.with(getActivity()).load(mApplication.mAvatar)
		.transform(new CircleTransform()).error(R.drawable.eroor_img1)
		.into(me_avatar_box);
	}
	/**
	 * Also copies the nickname into mUsername so btnLLuserinfoClick compares against the new name.
	 */
	public void UpNiKeName() {
		tv_item_nick.setText(mApplication.mNikeName);
		mUsername = mApplication.mNikeName;
	}
	/**
	 * Redraws the three balances from the application fields without a server call.
	 */
	public void UpGoldOrSilver() {
		tv_yb_num.setText(""+mApplication.mSilver);
		tv_gold_money.setText(""+mApplication.mGold);
		tv_integral.setText(""+mApplication.mIntegral);
	}
	public String getTakePicturePath() {
		return mTakePicturePath;
	}

	/**
	 * Handles the three picture flows by request code: 0 from selectPhoto, 1 from takePicture, 2
	 * from cropPhoto. Images that PhotoUtils.bitmapIsLarge accepts go to the cropper, others are
	 * refused by setUserPhoto, and only a cropped result is uploaded.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 照片
		case 0:
			if (null != data && mActivity.RESULT_OK == resultCode
					&& null != data.getData()) {
				// Picking stops with a toast when FileUtils reports no SD card.
				if (!FileUtils.isSdcardExist()) {
					showShortToast("SD卡不可用,请检查");
					break;
				}
				Uri uri = data.getData();
				// First treats the URI path as a file path; when that decodes nothing, the real
				// path is looked up in the MediaStore DATA column below.
				Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
				if (null != bitmap) {
					if (PhotoUtils.bitmapIsLarge(bitmap)) {
						cropPhoto(uri.getPath());
					} else {
						setUserPhoto(bitmap, uri.getPath(),1);
					}
					// The bitmap served only for the size test and neither call keeps it, so it is
					// freed here; the cropper works from the path.
					if (null != bitmap && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				} else {
					String[] pojo = { MediaStore.Images.Media.DATA };
					// managedQuery hands the cursor to the activity to manage, so it is not closed
					// here.
					Cursor cursor = getActivity().managedQuery(uri, pojo, null,
							null, null);
					if (null != cursor) {
						int colunm_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// Only the first row is read; an empty cursor ends the request without any
						// toast.
						if (cursor.getCount() > 0 && cursor.moveToFirst()) {
							String path = cursor.getString(colunm_index);
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 2;
							options.inJustDecodeBounds = true;
							float imagew = 300f;
							float imageh = 300f;
							int yRatio = (int) Math.ceil(options.outHeight
									/ imageh);
							int xRatio = (int) Math.ceil(options.outWidth
									/ imagew);

							if (yRatio > 1 || xRatio > 1) {
								if (yRatio > xRatio) {
									options.inSampleSize = yRatio;
								} else {
									options.inSampleSize = xRatio;
								}
							}
							options.inJustDecodeBounds = false;
							Bitmap b = BitmapFactory
									.decodeFile(path, options);
							if (PhotoUtils.bitmapIsLarge(b)) {
								cropPhoto(path);
							} else {
								setUserPhoto(b, path,1);
							}
							if (null != b && !b.isRecycled()) {
								b.recycle();
							}
						}
					}
				}
			}
			break;
		// 拍照
		case 1:
			// The result intent is not read; the shot is decoded from the path saved when the
			// camera was started.
			if (mActivity.RESULT_OK == resultCode) {
				String path = getTakePicturePath();
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (PhotoUtils.bitmapIsLarge(bitmap)) {
					cropPhoto(path);
				} else {
					setUserPhoto(bitmap, path,1);
				}
			}
			break;
		// 图片截取
		case 2:
			// The cropper returns its output file under the path extra; it is passed with flag 0,
			// the only flag setUserPhoto uploads.
			if (mActivity.RESULT_OK == resultCode) {
				String path = data.getStringExtra("path");
				if (null != path) {
					Bitmap b = BitmapFactory.decodeFile(path);
					if (null != b) {
						setUserPhoto(b, path,0);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the system picker for images in external storage; the choice returns as request 0.
	 */
	public void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 0);
	}

	/**
	 * Starts the in-app cropper in crop mode on the given file, answering as request 2; with a
	 * null path the extras are left out.
	 */
	public void cropPhoto(String path) {
		Intent intent = new Intent(mActivity, ImageFactoryActivity.class);
		if (null != path) {
			intent.putExtra("path", path);
			intent.putExtra("type", "crop");
		}
		startActivityForResult(intent, 2);
	}

	/**
	 * Creates the image folder and a UUID-named .jpg in it, asks the camera to write there and
	 * returns that path. If the file could not be created the camera gets no output URI, but the
	 * path is still returned.
	 */
	public String takePicture() {
		FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String path = PhotoUtils.IMAGE_PATH + UUID.randomUUID().toString()
				+ ".jpg";
		File tempFile = FileUtils.createNewFile(path);
		if (null != tempFile) {
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		startActivityForResult(intent, 1);
		return path;
	}

	/**
	 * Flag 1 marks an image that skipped cropping and is refused with a too-small toast; flag 0
	 * marks a cropped image, which is stored and uploaded. A null bitmap clears the stored photo.
	 */
	public void setUserPhoto(Bitmap b, String path,int i) {
		mPath = "";
		if (null != b) {
			if(i==1){
				showShortToast("上传的图片太小，请重新选择上传");
			}else{
				mUserPhoto = b;
				mPath = path;
				doSaveProcess();
			}
		} else {
			showShortToast("未获取到图片");
			mUserPhoto = null;
		}
	}
	/**
	 * Puts hash and uid in the URL query and sends the image in the multipart body, off the main
	 * thread through HttpMultipartPost.
	 */
	private void doSaveProcess(){

		CallWebApi wApi = new CallWebApi(mApplication, "user", "uploadAvatar");
		wApi.putParams("hash", mApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();

		post = new HttpMultipartPost(mActivity, mPath, callUrl);
		post.execute();
	}
	/**
	 * Uploads one file as the multipart part named file, shows its percentage in the shared
	 * loading dialog, and on success replaces the avatar in the application, on screen and in the
	 * local database.
	 */
	public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
		private Context context;
		private String filePath;
		private TextView progress, ptext;
		private long totalSize;
		private String Url;

		public HttpMultipartPost(Context context, String filePath,
				String url) {
			this.context = context;
			this.filePath = filePath;
			this.Url = url;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog("头像上传中...");
		}

		@Override
		protected String doInBackground(String... params) {

			String serverResponse = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(Url);

			try {
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CustomMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// Turns bytes sent into a whole percent, e.g. 51200 of 204800
								// bytes gives 0.25 * 100 = 25; totalSize is set below before the
								// request runs, so it is known once bytes are sent.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});
				multipartContent
						.addPart("file", new FileBody(new File(filePath)));
				// Measured after the file part is added, so it covers the whole body.
				totalSize = multipartContent.getContentLength();
				httpPost.setEntity(multipartContent);
				HttpResponse response = httpClient
						.execute(httpPost, httpContext);
				serverResponse = EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Null when the request or reading the body throws; onPostExecute then closes the dialog and
			// says so.
			return serverResponse;

		}
		/**
		 * Runs on the main thread for each published value and rewrites the dialog text to that
		 * percentage, e.g. "25%".
		 */
		protected void onProgressUpdate(Integer... progress) {
			showLoadingDialog(progress[0] + "%");
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed on both branches; with a reply, the JSON status chooses between
			// the success path and the server's error message.
			if (result != null) {
				dismissLoadingDialog();
				String json = result.toString();
				if (json != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								json);
						boolean status = jsonObject.getBoolean("status");
						if (status) {
							JSONObject resultobject = jsonObject
									.getJSONObject("data");
							String savatar = resultobject
									.getString("savatar");
							String mavatar = resultobject
									.getString("mavatar");
							mApplication.mAvatar=mavatar;
							// Dropping Picasso's cached image for this URL makes the next load
							// fetch the new picture even when the URL is unchanged.
							Picasso.with(getActivity()).invalidate(mavatar);
							Picasso.with(getActivity()).load(mavatar)
									.transform(new CircleTransform())
									.error(R.drawable.eroor_img1)
									.into(me_avatar_box);
							// Writes both returned URLs through DbDataOperation after the
							// on-screen avatar has been reloaded.
							db.updateUserAvatar(1,mavatar,savatar);
							mShowPhotoDialog.dismiss();
							showShortToast("头像上传成功,请等待审核");
						} else {
							showShortToast(jsonObject.getString("error"));
						}
					} catch (JSONException e) {
						// A malformed reply is only logged; the dialog has already been closed.
						e.printStackTrace();
					}

				}

			} else {
				dismissLoadingDialog();
				showShortToast("获取数据连接失败");
			}
		}

	}
	/**
	 * A null text keeps the previous message, which lets the upload reuse one dialog for its
	 * changing percentages.
	 */
	@Override
	protected void showLoadingDialog(String text) {
		if (text != null)
			mLoadingDialog.setText(text);
		mLoadingDialog.show();
	}

	/**
	 * Checks isShowing first, so a second dismiss or one before show does nothing.
	 */
	@Override
	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}
	/**
	 * Handles the full profile reply: stores VIP, balances, credit and avatar in the application,
	 * then fills nickname, id, group, balances, verification icon, avatar, VIP badge and the
	 * sex-dependent rows.
	 */
	private class GetMeAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			try {
				if (json != null) {
					JSONObject jsonObject = new JSONObject(json);
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						JSONObject resultobject = jsonObject
								.getJSONObject("data");
						String nickname = resultobject.getString("nickname");
						tv_item_nick.setText(nickname);
						mUsername = resultobject.getString("nickname");
						String uid = resultobject.getString("uid");
						String avatar = resultobject.getString("avatar");
						int sex = resultobject.getInt("sex");
						// The string drives the badge below, while mApplication.mVip keeps the
						// parsed int.
						mvip = resultobject.getString("mvip");
						mApplication.mVip = Integer.parseInt(mvip);
						String group= resultobject.getString("group");
						int gold= resultobject.getInt("gold");
						int silver= resultobject.getInt("silver");
						// The credit field becomes the integral balance shown in tv_integral.
						mApplication.mIntegral = resultobject.getInt("credit");
						mApplication.mGold = gold;
						mApplication.mSilver = silver;
						tv_yb_num.setText(""+mApplication.mSilver);
						tv_gold_money.setText(""+mApplication.mGold);
						tv_integral.setText(""+mApplication.mIntegral);
						int videoCredit = resultobject.getInt("videoCredit");
						// The verification icon shows only when videoCredit is exactly 1.
						if(videoCredit==1){
							iv_renzheng_ico.setVisibility(View.VISIBLE);
						}else{
							iv_renzheng_ico.setVisibility(View.GONE);
						}
						iv_item_id.setText(uid);
						iv_item_group_name.setText(group);
						mApplication.mAvatar = avatar;
						Picasso.with(getActivity()).load(avatar)
								.transform(new CircleTransform())
								.error(R.drawable.eroor_img1)
								.into(me_avatar_box);
						// Levels "1" to "4" show the matching v1 to v4 badge and color the
						// nickname #ffd02b61; any other value hides the badge and uses grey
						// #606060.
						if (mvip.equals("1")) {
							me_avatar_vip_box.setVisibility(View.VISIBLE);
							me_avatar_vip_box
									.setBackgroundResource(R.drawable.v1);
							tv_item_nick.setTextColor(Color
									.parseColor("#ffd02b61"));
						} else if (mvip.equals("2")) {
							me_avatar_vip_box.setVisibility(View.VISIBLE);
							me_avatar_vip_box
									.setBackgroundResource(R.drawable.v2);
							tv_item_nick.setTextColor(Color
									.parseColor("#ffd02b61"));
						} else if (mvip.equals("3")) {
							me_avatar_vip_box.setVisibility(View.VISIBLE);
							me_avatar_vip_box
									.setBackgroundResource(R.drawable.v3);
							tv_item_nick.setTextColor(Color
									.parseColor("#ffd02b61"));
						} else if (mvip.equals("4")) {
							me_avatar_vip_box.setVisibility(View.VISIBLE);
							me_avatar_vip_box
									.setBackgroundResource(R.drawable.v4);
							tv_item_nick.setTextColor(Color
									.parseColor("#ffd02b61"));
						} else {
							me_avatar_vip_box.setVisibility(View.GONE);
							tv_item_nick.setTextColor(Color
									.parseColor("#606060"));
						}
						// Sex 2 shows ll_me_munone and the rose row and sets the task label to
						// "免费赚积分"; any other value hides both and sets "免费赚银币".
						if (sex == 2) {
							ll_me_munone.setVisibility(View.VISIBLE);
							ll_mine_rose.setVisibility(View.VISIBLE);
							tv_taskmoney.setText("免费赚积分");
						} else {
							ll_me_munone.setVisibility(View.GONE);
							ll_mine_rose.setVisibility(View.GONE);
							tv_taskmoney.setText("免费赚银币");
						}
					} else {
						// A false status shows the server's error text in a long toast.
						showLongToast(jsonObject.getString("error"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Failures go to the base callback only, so a failed load leaves the page as it was.
		 */
		@Override
		public void onFailure(Throwable t, int errorNo,
				String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}
	}

	/**
	 * Handles the reply to Setinit with the same VIP badge and balance logic as GetMeAjaxBack, but
	 * without nickname, id, avatar, verification or sex fields.
	 */
	private class GetSetMeAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			try {
				if (json != null) {
					JSONObject jsonObject = new JSONObject(json);
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						JSONObject resultobject = jsonObject
								.getJSONObject("data");
						mvip = resultobject.getString("mvip");
						mApplication.mVip = Integer.parseInt(mvip);
						String group= resultobject.getString("group");
						int gold= resultobject.getInt("gold");
						int silver= resultobject.getInt("silver");
						mApplication.mIntegral = resultobject.getInt("credit");
						mApplication.mGold = gold;
						mApplication.mSilver = silver;
						tv_yb_num.setText(""+mApplication.mSilver);
						tv_gold_money.setText(""+mApplication.mGold);
						tv_integral.setText(""+mApplication.mIntegral);
						iv_item_group_name.setText(group);
						if (mvip.equals("1")) {
							me_avatar_vip_box.setVisibility(View.VISIBLE);
							me_avatar_vip_box
									.setBackgroundResource(R.drawable.v1);
							tv_item_nick.setTextColor(Color
									.parseColor("#ffd02b61"));
						} else if (mvip.equals("2")) {
							me_avatar_vip_box.setVisibility(View.VISIBLE);
							me_avatar_vip_box
									.setBackgroundResource(R.drawable.v2);
							tv_item_nick.setTextColor(Color
									.parseColor("#ffd02b61"));
						} else if (mvip.equals("3")) {
							me_avatar_vip_box.setVisibility(View.VISIBLE);
							me_avatar_vip_box
									.setBackgroundResource(R.drawable.v3);
							tv_item_nick.setTextColor(Color
									.parseColor("#ffd02b61"));
						} else if (mvip.equals("4")) {
							me_avatar_vip_box.setVisibility(View.VISIBLE);
							me_avatar_vip_box
									.setBackgroundResource(R.drawable.v4);
							tv_item_nick.setTextColor(Color
									.parseColor("#ffd02b61"));
						} else {
							me_avatar_vip_box.setVisibility(View.GONE);
							tv_item_nick.setTextColor(Color
									.parseColor("#606060"));
						}
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo,
				String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}
	}
	/**
	 * Handles the vipdb reply: on success it shows the tips text and sets the silver balance from
	 * the top-level silver field, not from a data object.
	 */
	private class GetgetmoneyAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						showLongToast(jsonObject.getString("tips"));
						int silver = jsonObject.getInt("silver");
						mApplication.mSilver = silver;
						tv_yb_num.setText(""+mApplication.mSilver);
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo,
				String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}
	}
}
