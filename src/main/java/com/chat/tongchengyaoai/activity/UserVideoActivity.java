/*
 * Shows one video's cover, its owner's profile and a grid of users from the server's play record,
 * and checks with the server before playback. Tapping the cover calls playGold, and
 * GetPlayUrlAjaxBack then shows an error, opens a pay dialog, plays, or asks for confirmation and
 * calls playVideoGold before playing. Playback goes through isplay: a file already in
 * Constants.VIDEOFOLDER_PATH plays at once, and otherwise DownFile fetches it on a worker thread.
 * That thread reports only through handler messages, which run on the main thread and read the
 * shared fields mPlayurl, FileLength and DownedFileLength to move the progress ring, start play,
 * or bring back the cover.
 */
package com.chat.tongchengyaoai.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.adapter.VideoListLogAdapter;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.android.BaseIsokDialog;
import com.chat.tongchengyaoai.android.Constants;
import com.chat.tongchengyaoai.bean.TopItemEntity;
import com.chat.tongchengyaoai.fragmentinterface.TopListItemClickListener;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.FileUtils;
import com.chat.tongchengyaoai.util.StringUtils;
import com.chat.tongchengyaoai.view.MyRoundProcess;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header views are bound by ViewInject ids, and the click attributes name the public methods below
 * that handle taps.
 */
public class UserVideoActivity extends BaseActivity implements
		View.OnClickListener, TopListItemClickListener {

	@ViewInject(id = R.id.playvideo_tv_video)
	 VideoView mTvideo;
	@ViewInject(id = R.id.ScrollView_root)
	 ScrollView ScrollView_root;
	@ViewInject(id = R.id.video_icon,click="btnpalyClick")
	 ImageView video_icon;
	@ViewInject(id = R.id.video_people_flower, click = "btnGiftClick")
	 LinearLayout video_people_flower;
	@ViewInject(id = R.id.ll_userinfo, click = "btnvideoClick")
	 LinearLayout ll_userinfo;
	@ViewInject(id = R.id.list_content)
	GridView mListView;
	@ViewInject(id = R.id.imageView)
	 ImageView imageView;
	@ViewInject(id = R.id.me_avatar_box_blank)
	 ImageView me_avatar_box_blank;
	@ViewInject(id = R.id.me_avatar_box_text)
	 TextView me_avatar_box_text;
	@ViewInject(id = R.id.chatting_length_iv)
	 TextView chatting_length_iv;
	@ViewInject(id = R.id.user_item_iv_avatar)
	 ImageView user_item_iv_avatar;
	@ViewInject(id = R.id.user_item_tv_nickname)
	 TextView user_item_tv_nickname;
	@ViewInject(id = R.id.tv_content)
	 TextView tv_content;
	@ViewInject(id = R.id.ll_row_content)
	 LinearLayout ll_row_content;

	@ViewInject(id = R.id.ll_chat, click = "btnchatClick")
	 LinearLayout ll_chat;

	@ViewInject(id = R.id.rl_row_main, click = "btnuserinfoClick")
	 RelativeLayout rl_row_main;

	@ViewInject(id = R.id.round_process)
	 MyRoundProcess mRoundProcess;

	private MediaController mc;
	/**
	 * Owner's user id from the "Uid" extra; it is sent as puid and passed to the chat, gift and
	 * profile screens.
	 */
	private String mPUid = "";
	private String mCity;
	private String mAvatar;
	private String mNickname;
	private String mContent;
	private String mCover;
	private String mView;
	private String mVid;
	/**
	 * Set only from a status 3 or 4 playGold reply; giveTo and handler case 2 read it, so it must
	 * be set before either runs.
	 */
	private String mPlayurl;
	/**
	 * Current user's id from the application, sent as uid on every request made here.
	 */
	private String mUid = "";
	private Handler mHandler = new Handler();
	private VideoListLogAdapter mAdapter;
	/**
	 * Backing list handed to mAdapter; GetListAjaxBack clears and refills it in place, so the
	 * adapter keeps seeing this same instance.
	 */
	private ArrayList<TopItemEntity> mListData = new ArrayList<TopItemEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.addActivity(this);
		mUid = mApplication.UserID();
		// Every extra is read before the layout is set, and getStringExtra yields null for any
		// extra the caller left out.
		mVid = getIntent().getStringExtra("Vid");
		mPUid = getIntent().getStringExtra("Uid");
		mCity = getIntent().getStringExtra("City");
		mView = getIntent().getStringExtra("View");
		mAvatar = getIntent().getStringExtra("Avatar");
		mNickname = getIntent().getStringExtra("Nickname");
		mContent = getIntent().getStringExtra("Content");
		mCover = getIntent().getStringExtra("Cover");
		setContentView(R.layout.activity_uservideo);
		// Alpha 110 out of 255 dims the caption backdrop behind the description text.
		me_avatar_box_blank.getBackground().setAlpha(110);

		// A nickname in the intent means the caller sent the whole header, so it is drawn from the
		// extras; otherwise getvideo fetches it from the server.
		if (!StringUtils.isEmpty(mNickname)) {
			Picasso.with(this).load(mCover).error(R.drawable.eroor_img1)
					.into(imageView);
			Picasso.with(this).load(mAvatar).error(R.drawable.eroor_img1).into(user_item_iv_avatar);
			chatting_length_iv.setText(mView + "播放");
			me_avatar_box_text.setText(mContent);
			user_item_tv_nickname.setText(mNickname);
			tv_content.setText(mCity);
		} else {
			getvideo();
		}
		mHandler = new Handler();
		mAdapter = new VideoListLogAdapter(this, mApplication, this, mListData);
		mListView.setAdapter(mAdapter);
		// Runs after the adapter is attached, because its reply refills mListData and resizes the
		// grid.
		geneItems();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRoundProcess != null) {
			mRoundProcess.cancelAnimate();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@SuppressWarnings("unused")
	public void btnpalyClick(View v) {
		getpaly();
	}

	/**
	 * Asks the server whether this user may play vid; GetPlayUrlAjaxBack picks the path from the
	 * reply's status.
	 */
	private void getpaly() {
		CallWebApi wApi = new CallWebApi(mApplication, "videoGold", "playGold");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("vid", mVid);
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetPlayUrlAjaxBack());
	}

	/**
	 * Requests the play record for vid and its owner puid; the reply replaces mListData. It runs
	 * again after a giveRoesTo success.
	 */
	private void geneItems() {
		CallWebApi wApi = new CallWebApi(mApplication, "videoGold", "playRecord");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("puid", mPUid);
		wApi.putParams("vid", mVid);
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetListAjaxBack());
	}

	/**
	 * Fetches the header when the intent had no nickname; the reply fills only the views.
	 */
	private void getvideo() {
		CallWebApi wApi = new CallWebApi(mApplication, "videoGold", "getVideo");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("vid", mVid);
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetvideoAjaxBack());
	}
	
	private class GetListAjaxBack extends AjaxCallBack {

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
					// A missing or non-boolean status throws JSONException and lands in the catch
					// below, which empties the grid.
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						// Clearing first makes a repeated call replace the rows instead of
						// appending to them.
						mListData.clear();
						ll_row_content.setVisibility(View.VISIBLE);
						JSONObject outerObject = new JSONObject(json);
						JSONArray array = outerObject.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject resultobject = array.getJSONObject(i);
							String nickname = resultobject.getString("nickname");
							String uid = resultobject.getString("uid");
							String avatar = resultobject.getString("avatar");
							int sex = resultobject.getInt("sex");
							int mvip = resultobject.getInt("vip");
							String rose = resultobject.getString("rose");
							// Height and type are fixed at 0 and 1; any listed key missing from a
							// row aborts the whole parse.
							int height = 0;
							int age = resultobject.getInt("age");
							String city = resultobject.getString("city");
							int type = 1;
							TopItemEntity people = new TopItemEntity(1, uid,
									nickname, avatar, rose, sex, mvip, age,
									height, city, type, 0, 0);
							mListData.add(people);
						}
						// Sizes the grid from the new row count; setListViewHeightBasedOnChildren
						// holds the numbers.
						setListViewHeightBasedOnChildren(mListView);
					}else{
						ll_row_content.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error the grid is emptied and the adapter told, so no stale rows
					// stay on screen.
					mListData.clear();
					mAdapter.notifyDataSetChanged();
					showLongToast("解析错误");
				}
			}

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}
	}
	
private class GetvideoAjaxBack extends AjaxCallBack {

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
						JSONObject outerObject = new JSONObject(json);
						JSONArray array = outerObject.getJSONArray("data");
						// Each element overwrites the same views, so when the array has several
						// elements the last one is what shows.
						for (int i = 0; i < array.length(); i++) {
							JSONObject resultobject = array.getJSONObject(i);
							String nickname = resultobject.getString("username");
							String uid = resultobject.getString("uid");
							String cover = resultobject.getString("cover");
							String content = resultobject.getString("description");
							String view = resultobject.getString("view");
							String vid = resultobject.getString("vid");
							String city = resultobject.getString("city");
							String avatar = resultobject.getString("avatar");
							Picasso.with(UserVideoActivity.this).load(cover).error(R.drawable.eroor_img1)
							.into(imageView);
							Picasso.with(UserVideoActivity.this).load(avatar).error(R.drawable.eroor_img1).into(user_item_iv_avatar);
							chatting_length_iv.setText(view + "播放");
							me_avatar_box_text.setText(content);
							user_item_tv_nickname.setText(nickname);
							tv_content.setText(city);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("解析错误");
				}
			}

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}
	}

	public void btnbackClick(View v) {
		defaultFinish();
	}

	/**
	 * Chooses between a cached file and a download. isFileExist both tests for the file and, if it
	 * is absent, creates it empty, so the cached branch runs from the second call for a name on,
	 * unless a failed download deleted the file.
	 */
	public void isplay(String fileurl) {
		if (isFileExist(fileurl)) {
			mRoundProcess.setVisibility(View.GONE);
			video_icon.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			me_avatar_box_blank.setVisibility(View.GONE);
			me_avatar_box_text.setVisibility(View.GONE);
			chatting_length_iv.setVisibility(View.GONE);
			video_people_flower.setVisibility(View.GONE);
			String fileName = fileurl
					.substring(fileurl.trim().lastIndexOf("/"));
			String savePathString = Constants.VIDEOFOLDER_PATH + fileName;
			play(savePathString);
		} else {
			// While downloading, only the progress ring and the cover stay visible.
			mRoundProcess.setVisibility(View.VISIBLE);
			video_icon.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			me_avatar_box_blank.setVisibility(View.GONE);
			me_avatar_box_text.setVisibility(View.GONE);
			chatting_length_iv.setVisibility(View.GONE);
			video_people_flower.setVisibility(View.GONE);
			// Any exception from the download ends here: message 3 brings the cover back.
			Thread thread = new Thread() {
				public void run() {
					try {
						DownFile(fileurl);
					} catch (Exception e) {
						sendMsg(3);
					}
				}
			};
			
			thread.start();
		}
	}

	/**
	 * Takes the local path built in isplay or handler case 2, hides the overlay and shows the
	 * VideoView.
	 */
	private void play(String Vurl) {
		try {
			mRoundProcess.setVisibility(View.GONE);
			video_icon.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			me_avatar_box_blank.setVisibility(View.GONE);
			me_avatar_box_text.setVisibility(View.GONE);
			chatting_length_iv.setVisibility(View.GONE);
			video_people_flower.setVisibility(View.GONE);
			mTvideo.setVisibility(View.VISIBLE);
			mc = new MediaController(this);
			// The controller is attached but kept invisible, so no playback controls appear.
			mc.setVisibility(View.INVISIBLE);
			mTvideo.setMediaController(mc);
			mTvideo.setVideoURI(Uri.parse(Vurl));
			mTvideo.start();
			mTvideo.requestFocus();
			// At completion, message 4 brings back the cover and overlay and hides the VideoView.
			mTvideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					sendMsg(4);
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Download state written by the worker thread in DownFile and read on the main thread by
	 * handler case 1.
	 */
	private URLConnection connection;
	private int FileLength;
	private InputStream inputStream;
	private OutputStream outputStream;
	private int DownedFileLength = 0;

	/**
	 * Runs on a worker thread. It streams the URL into VIDEOFOLDER_PATH in 1024-byte chunks,
	 * posting 1 after each chunk and 2 at the end, or 3 when it fails.
	 */
	private void DownFile(String urlString) {
		String fileName = urlString
				.substring(urlString.trim().lastIndexOf("/"));
		String savePathString = Constants.VIDEOFOLDER_PATH + fileName;
		try {
			URL url = new URL(urlString);
			connection = url.openConnection();
			if (connection.getReadTimeout() == 5) {
				Log.i("---------->", "当前网络有问题");
				return;
			}
			inputStream = connection.getInputStream();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			FileUtils.delAllFile(savePathString);
			sendMsg(3);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			// The empty file that isFileExist made goes, so a later tap downloads again.
			FileUtils.delAllFile(savePathString);
			sendMsg(3);
			return;
		}

		File file = new File(savePathString);
		// getContentLength gives -1 when the server sends no length, and handler case 1 then
		// leaves the ring unchanged.
		FileLength = connection.getContentLength();

		try {
			outputStream = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int numread;
			// Reset for each download so the percentage starts again from zero.
			DownedFileLength = 0;
			// Message 0 has no case in handler and falls to default.
			sendMsg(0);
			while ((numread = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, numread);
				DownedFileLength += numread;
				// One message goes out per chunk of up to 1024 bytes; each reads the shared
				// counter when it is handled, so it shows the latest total, not the count at send
				// time.
				sendMsg(1);
			}

			// Handler case 2 turns this into a call to play on the main thread.
			sendMsg(2);

			try {
				inputStream.close();
				outputStream.close();
			} catch (Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A failure to open the file for writing also ends with message 3.
			sendMsg(3);
		} catch (IOException e) {
			e.printStackTrace();
			FileUtils.delAllFile(savePathString);
			sendMsg(3);
		}

	}

	/**
	 * Posts to handler, which was created with the activity on the main thread, so the view
	 * changes run there and not on the download thread.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	// 1: download progress, 2: download finished, 3: download failed, 4: playback completed
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Messages are acted on only while the handling thread is not interrupted.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 1:
					// Example: 512,000 of 2,048,000 bytes gives 512000*100/2048000 = 25 percent.
					// An unknown length (-1) skips the update.
					if (FileLength > 0) {
						int x = DownedFileLength * 100 / FileLength;
						Log.i("---------->", x + "");
						mRoundProcess.setProgress(x);
					}
					break;
				case 2:
					// Rebuilds the local path from mPlayurl rather than from the message, which
					// holds because isplay is always called with mPlayurl.
					String fileName = mPlayurl.substring(mPlayurl.trim()
							.lastIndexOf("/"));
					String savePathString = Constants.VIDEOFOLDER_PATH
							+ fileName;
					play(savePathString);
					break;
				case 3:
					// The ring goes and the cover comes back as after playback (case 4).
					mRoundProcess.setVisibility(View.GONE);
					showShortToast("视频下载失败");
				case 4:
					video_icon.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.VISIBLE);
					mTvideo.setVisibility(View.GONE);
					me_avatar_box_blank.setVisibility(View.VISIBLE);
					me_avatar_box_text.setVisibility(View.VISIBLE);
					chatting_length_iv.setVisibility(View.VISIBLE);
					video_people_flower.setVisibility(View.VISIBLE);

					break;
				default:
					break;
				}
			}
		}

	};

	/**
	 * Makes VIDEOFOLDER_PATH if needed, then checks for the derived file. When the file is absent
	 * it creates it empty and returns false, and it also returns false if createNewFile throws.
	 * Example: the first call for "/a.mp4" returns false and leaves an empty file; a second call
	 * returns true.
	 */
	private boolean isFileExist(String urlString) {
		String savePAth = Constants.VIDEOFOLDER_PATH;
		File saveDir = new File(savePAth);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		String fileName = urlString
				.substring(urlString.trim().lastIndexOf("/"));
		String savePathString = Constants.VIDEOFOLDER_PATH + fileName;

		File file = new File(savePathString);
		if (!file.exists()) {
			try {
				file.createNewFile();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Receives the tapped row's entity and opens that user's profile by its getYh_id value.
	 */
	@Override
	public void onItemClick(int position, View convertView, View clickView,
			TopItemEntity oneItem) {
		String uid = oneItem.getYh_id();
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra("UserUid", uid);
		startActivity(intent);
	}

	/**
	 * Chat opens with the owner's id, name and avatar, taken from the fields the intent filled in
	 * onCreate.
	 */
	public void btnchatClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("toChatUserUid", mPUid);
		bundle.putString("toChatUsername", mNickname);
		bundle.putString("toChatUseravatarUrl", mAvatar);
		startActivity(ChatActivity.class, bundle);
	}

	public void btnGiftClick(View v) {
		Intent pIntent = new Intent(this, GiftActivity.class);
		pIntent.putExtra("toUserUid", mPUid);
		pIntent.putExtra("toUsername", mNickname);
		pIntent.putExtra("toThis", "UserVideoActivity");
		// Opened for a result with request code 26.
		startActivityForResult(pIntent, 26);
	}
	
	public void btnuserinfoClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("UserUid", mPUid);
		startActivity(UserInfoActivity.class, bundle);
	}

	/**
	 * Opens the owner's video, passing the video and owner fields held in this activity.
	 */
	public void btnvideoClick(View v) {
		Intent intent = new Intent(UserVideoActivity.this,
				UserVideoActivity.class);
		intent.putExtra("Vid", mVid);
		intent.putExtra("Cover", mCover);
		intent.putExtra("Content", mContent);
		intent.putExtra("View", mView);
		intent.putExtra("Uid", mPUid);
		intent.putExtra("Avatar", mAvatar);
		intent.putExtra("Nickname", mNickname);
		intent.putExtra("City", mCity);
		startActivity(intent);
	}

	/**
	 * Handles the playVideoGold reply: a true status leads to playback, otherwise the server's
	 * error text is shown.
	 */
	private class giveTo extends AjaxCallBack {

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
						// Announces the change under ME_RECEIVED_ACTION before playback starts.
						Intent mgNumIntent = new Intent("ME_RECEIVED_ACTION");
						UserVideoActivity.this.sendBroadcast(mgNumIntent);
						// mPlayurl was set by the status 4 branch before the confirmation dialog
						// appeared.
						isplay(mPlayurl);
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("数据异常");
				}
			}

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("服务器异常");
		}

	}

	/**
	 * Same reply shape as giveTo; on success it reloads the play record through geneItems instead
	 * of playing.
	 */
	private class giveRoesTo extends AjaxCallBack {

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
						showShortToast("赠送成功");
						Intent mgNumIntent = new Intent("ME_RECEIVED_ACTION");
						UserVideoActivity.this.sendBroadcast(mgNumIntent);
						geneItems();
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("数据异常");
				}
			}

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("服务器异常");
		}

	}

	/**
	 * Sizes the grid from mListData instead of measuring children: 250 per group of five entries
	 * (integer division, used only above five) plus 100. Examples: 3 entries give 350, and 12 give
	 * 250*2+100 = 600.
	 */
	public void setListViewHeightBasedOnChildren(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 250;

		if (mListData.size() > 5) {
			totalHeight = totalHeight * (mListData.size() / 5);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + 100;
		listView.setLayoutParams(params);
	}

			/**
			 * Shows a two-button dialog; confirming opens PayWebViewActivity with url as PayUrl.
			 * If getDialog returns null or anything throws, no dialog is shown.
			 */
			public void btnPay(String msg, final String url, String Type) {
				String tempstr = "购买VIP";
				try {
					BaseIsokDialog mDialog = BaseIsokDialog.getDialog(this, "提示", msg,
							tempstr, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent gIntent1 = new Intent(UserVideoActivity.this,
											PayWebViewActivity.class);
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
			
			
			

			/**
			 * Dispatches on the integer status of the playGold reply; a status outside 1 to 4 does
			 * nothing.
			 */
			private class GetPlayUrlAjaxBack extends AjaxCallBack {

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
							if (jsonObject.getInt("status") == 1) {
								// Status 1: the server refused, and its error text is shown.
								showLongToast(jsonObject.getString("error"));
							} else if (jsonObject.getInt("status") == 2) {
								// Status 2: payment is needed, and the dialog uses the app-wide
								// mPayGoldurl rather than a URL from the reply.
								String Payurl = MainApplication.mPayGoldurl;
								String tips = jsonObject.getString("tips");
								String type = jsonObject.getString("type");
								btnPay(tips, Payurl,type);
							} else if (jsonObject.getInt("status") == 3) {
								// Status 3: play is allowed at once, and data holds the video URL.
								mPlayurl = jsonObject.getString("data");
								isplay(mPlayurl);
							}else if (jsonObject.getInt("status") == 4) {
								// Status 4: play needs confirmation; the URL is stored now so
								// giveTo can play it once the user agrees.
								mPlayurl = jsonObject.getString("data");
								String tips = jsonObject.getString("tips");
								btnPaly(tips);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A missing status, error, tips, type or data key ends here with a
							// parse toast.
							showLongToast("json解析错误");
						}
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			}

			/**
			 * Confirming calls playVideoGold for vid and puid; giveTo then handles the reply and
			 * plays mPlayurl, which status 4 has already set.
			 */
			public void btnPaly(String msg) {
				try {
					BaseIsokDialog mDialog = BaseIsokDialog.getDialog(this, "提示", msg,
							"观看", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									
									CallWebApi wApi = new CallWebApi(mApplication, "misc.n", "playVideoGold");
									wApi.putParams("hash", MainApplication.mHash);
									wApi.putParams("uid", mUid);
									wApi.putParams("puid", mPUid);
									wApi.putParams("vid", mVid);
									String callUrl = wApi.buildGetCallUrl();
									MainApplication.fh.get(callUrl, new giveTo());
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
				super.onResume();
				MobclickAgent.onResume(this);
				video_icon.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				mTvideo.setVisibility(View.GONE);
				me_avatar_box_blank.setVisibility(View.VISIBLE);
				me_avatar_box_text.setVisibility(View.VISIBLE);
				chatting_length_iv.setVisibility(View.VISIBLE);
				video_people_flower.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPause() {
				super.onPause();
				MobclickAgent.onPause(this);
			}



}
