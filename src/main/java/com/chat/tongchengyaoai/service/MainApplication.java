/*
 * Application subclass that creates the process-wide helpers: FinalHttp, FinalBitmap,
 * LocationService and the WeChat API. It holds app state mostly in public static fields that
 * screens read and write directly. User facts such as UserID, Sex and VIP are not cached; each
 * call reads reg_info again through DbDataOperation, so they follow the latest saved login. exit
 * finishes all activities registered with addActivity.
 */
package com.chat.tongchengyaoai.service;

import android.app.Activity;
import android.app.Application;

import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.bean.GiftEntity;
import com.chat.tongchengyaoai.bean.Recommend;
import com.chat.tongchengyaoai.bean.Reg;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局应用: the shared state of the app. The signed-in user (UserID(), Sex()...) is read from the
 * saved login record (reg_info); without one the user is the guest mTempUid.
 */
public class MainApplication extends Application {
	private static MainApplication mInstance;
	public static FinalHttp fh;
	public static FinalBitmap mF;
	public static LocationService locationService;
	public static String mHash;
	public static String mUid;
	public static String mTempUid = "0";
	public static String mChannel = "1000";
	public static String mPayVipurl;
	public static String mPayGoldurl;
	public static double mLatitude;
	public static double mLongitude;
	public static String mAddress = "";
	public static String mProvince = "";
	public static String mCity = "";
	public static int mGold;
	public static int mSilver;
	public static int mIntegral;
	public static int mSendBroadGold;
	public static int mSendBroadSilver;
	public static String mShare;
	public static String mCid;
	public static int mVip;
	public static String mNikeName;
	public static int mCQList;
	public static boolean isForeground;
	public String mAvatar;
	public String mAllTopic;
	public ArrayList<GiftEntity> mGiftListData = new ArrayList<GiftEntity>();
	public IWXAPI mWxApi;
	public int mWxApiBack;
	/**
	 * Strong references to registered activities, kept until exit clears them.
	 */
	private List<Activity> mActivityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance and BaseActivity.mApplication are usable by anything onCreate
		// starts below.
		mInstance = this;
		BaseActivity.mApplication = this;
		fh = new FinalHttp();
		mF = new FinalBitmap();
		locationService = new LocationService(this);
		mWxApi = WXAPIFactory.createWXAPI(this);
		// 支付页面, on the same server as the api calls
		String url = System.getProperty("api.url", "http://api.example:2015/adr/");
		mPayVipurl = url + "payvip.php";
		mPayGoldurl = url + "paygold.php";
	}

	public static MainApplication getInstance() {
		return mInstance;
	}

	/** 保存的登录记录, or null */
	private Reg getReg() {
		ArrayList<Reg> list = new DbDataOperation(this).getReg();
		// A null list means no saved login; otherwise the first row is taken as the current user.
		return list == null ? null : list.get(0);
	}

	public String UserID() {
		Reg reg = getReg();
		// Guest fallback: with no saved record the id is mTempUid, initially "0".
		return reg == null ? mTempUid : reg.getRuserid();
	}

	public int Sex() {
		Reg reg = getReg();
		return reg == null ? 0 : reg.getRsex();
	}

	public int VIP() {
		Reg reg = getReg();
		return reg == null ? 0 : reg.getRisvip();
	}

	public String UserName() {
		Reg reg = getReg();
		return reg == null ? null : reg.getRusername();
	}

	public String RecommendID() {
		ArrayList<Recommend> list = new DbDataOperation(this).getRecommend();
		// Same pattern for the recommend table, giving an empty string when the query returns
		// null.
		return list == null ? "" : list.get(0).getrecommendid();
	}

	public int Isnotification() {
		Reg reg = getReg();
		// With no saved login the notification, sound and vibration switches read 1, while sex and
		// VIP read 0.
		return reg == null ? 1 : reg.getRisnotification();
	}

	public int IsSound() {
		Reg reg = getReg();
		return reg == null ? 1 : reg.getRisSound();
	}

	public int IsVibrate() {
		Reg reg = getReg();
		return reg == null ? 1 : reg.getRisVibrate();
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	/** 退出: finishes every added activity */
	public void exit() {
		// Finishes the activities in registration order, then clears the list. Activities are
		// removed from the list only here, so a finished one stays listed until exit.
		for (Activity activity : mActivityList) {
			activity.finish();
		}
		mActivityList.clear();
	}
}
