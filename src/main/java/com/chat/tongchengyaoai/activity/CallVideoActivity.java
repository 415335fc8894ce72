/*
 * Shows a ringing video-call screen: a blurred and a round copy of the caller's avatar, plus the
 * nickname and city taken from the Intent, with a looping ringtone. The hang-up and answer buttons
 * share the action flag, so only the first tap counts. Both stop the ringtone and close the
 * screen. Hang-up also stores a cancelled-call message through DbDataOperation_2, and answer opens
 * ShowVideoActivity with the video URL. If neither is tapped within 20 seconds, the screen closes
 * by itself.
 */
package com.chat.tongchengyaoai.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.util.BlurTransformation;
import com.chat.tongchengyaoai.util.CircleTransform;
import com.chat.tongchengyaoai.util.TimeUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

public class CallVideoActivity extends BaseActivity {
	private ImageView imgUserHead, imgBg;
	private int scaleRatio = 2;
	private int blurRadius = 5;
	private MediaPlayer mMediaPlayer;
	private TextView time, textUserName;
	/**
	 * Becomes true on the first button tap; both click handlers and the 20-second timeout read it.
	 */
	public 	  boolean action = false;
	public String pid,video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callvideo);
		imgUserHead = (ImageView) findViewById(R.id.imgUserHead);
		imgBg = (ImageView) findViewById(R.id.imgBg);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LinearLayout layoutGuaDuan = (LinearLayout) findViewById(R.id.layoutGuaDuan);
		LinearLayout layoutJieTing = (LinearLayout) findViewById(R.id.layoutJieTing);
		time = (TextView) findViewById(R.id.textTime);
		textUserName = (TextView) findViewById(R.id.textUserName);
		 
		
		pid = getIntent().getStringExtra("pid");
		String avatar = getIntent().getStringExtra("avatar");
		String nikiname = getIntent().getStringExtra("nikiname");
		String city = getIntent().getStringExtra("city");
		video = getIntent().getStringExtra("video");
		Picasso.with(this).load(avatar).transform(new BlurTransformation(this))
				.into(imgBg);
		Picasso.with(this).load(avatar).transform(new CircleTransform())
				.into(imgUserHead);
		// The city, not a time, is put into the textTime view.
		time.setText(city);
		textUserName.setText(nikiname);
		/* 添加监听器 */
		layoutGuaDuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (action) return; // the call was already hung up or answered
				action = true;
				// The player is released here and set to null so that onDestroy, which checks for
				// null, does not release it a second time.
				mMediaPlayer.release();
				mMediaPlayer = null;
				finish();
				Toast.makeText(CallVideoActivity.this, "视频已挂断",
				Toast.LENGTH_SHORT).show();
				
				// Records the hang-up as a chat message with the caller pid and the current user
				// id; the same call is not made on timeout or answer.
				BaseActivity.DbDataOperation_2.insertToMsg("1", pid,
						BaseActivity.mApplication.UserID(), 0, 1,
						TimeUtil.getTimechuo(), 1, null, 1, "[视频已取消]", 1, 1, 1,
						0L, "", "", 0 ,0,1);

			}
		});
		layoutJieTing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (action) return; // the call was already hung up or answered
				action = true;
				mMediaPlayer.release();
				mMediaPlayer = null;
				finish();
				// The answer path hands the video URL on as "videourl" together with "checklo" set
				// to "1".
				Intent intent = new Intent(CallVideoActivity.this, ShowVideoActivity.class);  
				 
				intent.putExtra("videourl", video);
				intent.putExtra("checklo", "1");
				startActivity(intent);
			}
		});
		onOutgoingCallRinging();
		Handler handler = new Handler();
		// After 20000 ms the screen closes whether or not a button was tapped; the cancel toast is
		// shown only when action is still false.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!action){
					Toast.makeText(CallVideoActivity.this, "视频已取消",
							Toast.LENGTH_SHORT).show();
				}
				finish();
				
			}
		}, 20000);

	}

	public void onOutgoingCallRinging() {

		// Loops until one of the button handlers or onDestroy releases it.
		mMediaPlayer = MediaPlayer.create(this, R.raw.voip_outgoing_ring);
		mMediaPlayer.setLooping(true);
		mMediaPlayer.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The button handlers may already have released and cleared the player, hence the null
		// check.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
