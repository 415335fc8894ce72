/*
 * Plays a chat video. It takes a remote URL and a "checklo" flag from the launching intent and
 * looks for a local copy of the file. With the flag "1" it checks the app's video folder;
 * otherwise it scans the device media store. A local copy is handed to a system viewer as
 * video/mp4. With no local copy, the file is downloaded on a background thread into the video
 * folder while progress is shown, then opened the same way; the activity finishes once a viewer is
 * launched.
 */
package com.chat.tongchengyaoai.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.android.Constants;
import com.chat.tongchengyaoai.util.FileUtils;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/* 视频观看页面 */
public class ShowVideoActivity extends BaseActivity implements View.OnTouchListener {
	private ProgressBar progressBar;
	private RelativeLayout loadingLayout;
	private int vid;
	private String videoFileUrl;
	private String to_id;
	private String videochecklo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showvideo);
		mApplication.addActivity(this);

		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		videoFileUrl = getIntent().getStringExtra("videourl");
		videochecklo = getIntent().getStringExtra("checklo");
		// An empty URL skips both lookup and download, so the page just shows its layout.
		if (!videoFileUrl.equals("")) {
			// The name is the text after the last slash, e.g. ".../files/abc.mp4" gives "abc.mp4";
			// with no slash, lastIndexOf returns -1, so the whole string is kept.
			String videoFileName = videoFileUrl.substring(videoFileUrl
					.lastIndexOf("/") + 1);
			String newurl;
			if (videochecklo.equals("1")) {
				newurl = getNewVideoFile(videoFileName);
			} else {
				newurl = getVideoFile(videoFileName);
			}
			// An empty result means the chosen lookup found no local copy.
			if (newurl.equals("")) {
				Map<String, String> maps = new HashMap<String, String>();
				// The request carries the current chat access token as a bearer credential and
				// asks for raw bytes.
				maps.put("Authorization", "Bearer "
						+ EMChatManager.getInstance().getAccessToken());
				maps.put("Accept", "application/octet-stream");
				downloadVideo(videoFileUrl, maps);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(newurl)),
						"video/mp4");
				startActivity(intent);
				this.finish();
			}
		}

	}

	private void downloadVideo(final String remoteUrl, Map<String, String> head) {
		// The target path is the video folder plus the same file name, which is where
		// getNewVideoFile looks.
		final String mVideoFilePath = Constants.VIDEOFOLDER_PATH
				+ remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		System.err.println("download view file ...");
		loadingLayout.setVisibility(View.VISIBLE);
		final HttpFileManager httpFileMgr = new HttpFileManager(this, remoteUrl);
		final Map<String, String> header = head;
		final CloudOperationCallback callback = new CloudOperationCallback() {

			public void onSuccess(String resultMsg) {

				// Callbacks arrive on the download thread, so view changes and the viewer launch
				// are posted to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						loadingLayout.setVisibility(View.GONE);
						progressBar.setProgress(0);
						// open download file
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(
								mVideoFilePath)), "video/mp4");
						startActivity(intent);
						ShowVideoActivity.this.finish();
					}
				});
			}

			public void onProgress(final int progress) {
				Log.d("ease", "video progress:" + progress);
				// 就更新进度条的进度
				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setProgress(progress);
					}
				});
			}

			public void onError(String msg) {
				// The file is removed on failure so that a partial download is not later found as
				// a finished copy.
				File file = new File(mVideoFilePath);
				if (file.exists()) {
					file.delete();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						loadingLayout.setVisibility(View.GONE);
						showShortToast("视频下载失败");
					}
				});
			}
		};

		// 在后台线程下载视频
		Thread thread = new Thread(new Runnable() {
			public void run() {
				httpFileMgr.downloadFile(remoteUrl, mVideoFilePath,
						EMChatConfig.getInstance().APPKEY, header, callback);
			}
		});
		thread.start();
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch unconsumed.
		return false;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 根据文件名查询视频
	 * 
	 * @param FileName
	 */
	private String getVideoFile(String FileName) {
		ContentResolver mContentResolver = getContentResolver();
		Cursor cursor = mContentResolver.query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
				null);
		String NewURl = "";
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String url = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				// This is a substring test, so "abc.mp4" also matches "xabc.mp4". The loop does
				// not stop at the first hit, so the last matching row wins.
				if (url.indexOf(FileName) != -1) {
					NewURl = url;
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return NewURl;
	}

	private String getNewVideoFile(String FileName) {
		// Returns the full path when the file exists in the video folder, otherwise an empty
		// string.
		String TempFileName = Constants.VIDEOFOLDER_PATH + FileName;
		String NewURl = "";
		if (FileUtils.fileIsExists(TempFileName)) {
			NewURl = TempFileName;
		}
		return NewURl;
	}
}
