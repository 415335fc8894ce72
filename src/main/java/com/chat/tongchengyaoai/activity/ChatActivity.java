/*
 * Shows one conversation between the logged-in user (mUid) and a peer (mPuid) from the local
 * database. It loads up to 200 stored messages on create, and appends newer ones when other code
 * calls GetNewChatList through getInstance. Every change to mMsgData ends in setReaded, which
 * marks the pair read in the database, broadcasts so other screens can refresh unread counts,
 * redraws ChatAdapter and scrolls to the newest row. The static isForeground and toChatUserUid
 * fields tell other code which peer is on screen. A sent gift comes back through onActivityResult,
 * and a long press opens a menu that copies or deletes a message.
 */
package com.chat.tongchengyaoai.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.bean.MsgEntity;
import com.chat.tongchengyaoai.fragmentinterface.ChargContextMenuDialogClickListener;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.LoadImageTask;
import com.chat.tongchengyaoai.util.StringUtils;
import com.chat.tongchengyaoai.view.ChartContextMenuDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 聊天界面：一个会话的本地消息（收到的消息由 LoadMsgTask 存入数据库）
 */
public class ChatActivity extends BaseActivity implements ChargContextMenuDialogClickListener {
	/**
	 * Set true in onResume and false in onPause; PayWebViewActivity.Payok also clears it.
	 */
	public static boolean isForeground = false;
	/**
	 * Set to the peer uid on every resume and never reset on pause, so read it together with
	 * isForeground.
	 */
	public static String toChatUserUid = "";
	/**
	 * Holds the most recently created or resumed instance; nothing in this class sets it back to
	 * null.
	 */
	private static ChatActivity mInstance;

	/** 视频消息的类型 */
	private static final int MSG_TYPE_VIDEO = 3;

	private String mUid;
	private String mPuid;
	private String mPname;
	private ListView mListView;
	private ChatAdapter mAdapter;
	/**
	 * Backing list for ChatAdapter; a context-menu position is an index into this list.
	 */
	private ArrayList<MsgEntity> mMsgData = new ArrayList<MsgEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		mApplication.addActivity(this);
		mInstance = this;
		mUid = mApplication.UserID();
		mPuid = getIntent().getStringExtra("toChatUserUid");
		mPname = getIntent().getStringExtra("toChatUsername");
		// Without a name extra the uid becomes the title, e.g. extras with only toChatUserUid
		// "1024" give the title "1024".
		if (StringUtils.isEmpty(mPname)) {
			mPname = mPuid;
		}
		((TextView) findViewById(R.id.chat_title)).setText(mPname);
		mListView = (ListView) findViewById(R.id.chat_list);
		// The adapter is set before setReaded runs, because setReaded notifies it and calls
		// setSelection on the list.
		mAdapter = new ChatAdapter();
		mListView.setAdapter(mAdapter);
		// Loads at most 200 stored messages for this pair; a null result leaves the list empty.
		ArrayList<MsgEntity> list = DbDataOperation_2.getChatList(mPuid, mUid, 200);
		if (list != null) {
			mMsgData.addAll(list);
		}
		setReaded();
	}

	public static ChatActivity getInstance() {
		return mInstance;
	}

	/**
	 * 追加新收到的消息
	 */
	public void GetNewChatList() {
		// Re-reads new messages for this pair and appends only those whose _id is not already in
		// mMsgData, so a repeated call for the same arrivals adds no duplicate rows.
		ArrayList<MsgEntity> list = DbDataOperation_2.getNewChatList(mPuid, mUid);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (!DbDataOperation.isExistid(mMsgData, list.get(i).get_id())) {
					mMsgData.add(list.get(i));
				}
			}
		}
		setReaded();
	}

	/**
	 * 标记已读并刷新未读数
	 */
	private void setReaded() {
		// Clears the unread state in the database first, then broadcasts, so screens that refresh
		// on the broadcast can pick up the new counts.
		DbDataOperation_2.resetUnsetMsgAll(mUid, mPuid);
		sendBroadcast(new Intent("CHATMESLISTAGE_RECEIVED_ACTION"));
		mAdapter.notifyDataSetChanged();
		// Scrolls to the last row, e.g. index 29 when 30 messages are loaded; with an empty list
		// this is setSelection(-1).
		mListView.setSelection(mMsgData.size() - 1);
	}

	/**
	 * Opens GiftActivity for this peer with request code 26; onActivityResult checks the result
	 * code, not the request code.
	 */
	public void btngiftClick(View v) {
		Intent intent = new Intent(this, GiftActivity.class);
		intent.putExtra("toUserUid", mPuid);
		intent.putExtra("toUsername", mPname);
		intent.putExtra("toThis", "Chatactivity");
		startActivityForResult(intent, 26);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 送礼成功：GiftActivity 返回 26 和礼物图片、名称
		if (resultCode == 26 && !StringUtils.isEmpty(data.getStringExtra("giftpic"))) {
			// Timestamp in whole seconds, matching the seconds-based add_time that the adapter
			// formats; e.g. 12345678 ms becomes "12345".
			String ts_ = Long.valueOf(System.currentTimeMillis() / 1000).toString();
			// Stores the gift in this conversation with the gift picture and name. Only a non-null
			// result is added, and setReaded then scrolls to it.
			MsgEntity msg = DbDataOperation_2.insertToMsg("", mPuid, mUid, 6, 1, ts_, 1,
					data.getStringExtra("giftpic"), 0, data.getStringExtra("giftname"), 1, 1, 1, 0L, "", "", 0, 0, 1);
			if (msg != null) {
				mMsgData.add(msg);
				setReaded();
			}
		}
	}

	@Override
	public void onContextMenuClick(ChartContextMenuDialog dialog, int viewId, View v, int dialogType, int position) {
		// position is the one captured when the row was bound, and it indexes mMsgData directly.
		MsgEntity msg = mMsgData.get(position);
		// Only the copy item copies; every other menu item deletes the message.
		if (viewId == R.id.ll_text_copy) {
			ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cm.setPrimaryClip(ClipData.newPlainText(null, msg.getmsg_content()));
			showShortToast("已复制");
		} else {
			// Deletes by _id in the database and then at the same index in memory, keeping both in
			// step. The scroll position is left as it is.
			DbDataOperation_2.delOneMsg("" + msg.get_id());
			mMsgData.remove(position);
			mAdapter.notifyDataSetChanged();
		}
		dialog.dismiss();
	}

	@Override
	public void onContextMenuResend(ChartContextMenuDialog dialog, int viewId, View v, int dialogType, int position) {
		dialog.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-registers on every resume, so when several chat screens exist the one resumed last is
		// the one getInstance returns.
		mInstance = this;
		toChatUserUid = mPuid;
		isForeground = true;
		// This class only ever sets the application-wide flag to true; PayWebViewActivity.Payok is
		// where it is cleared.
		MainApplication.isForeground = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isForeground = false;
	}

	/**
	 * Reads mMsgData directly, so it must be notified after every change to that list; item ids
	 * are plain positions.
	 */
	private class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMsgData.size();
		}

		@Override
		public Object getItem(int position) {
			return mMsgData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.chat_item, parent, false);
			}
			final MsgEntity msg = mMsgData.get(position);
			TextView time = (TextView) convertView.findViewById(R.id.chat_item_time);
			LinearLayout bubble = (LinearLayout) convertView.findViewById(R.id.chat_item_bubble);
			ImageView pic = (ImageView) convertView.findViewById(R.id.chat_item_pic);
			TextView text = (TextView) convertView.findViewById(R.id.chat_item_text);

			// 自己发的靠右，收到的靠左
			((LinearLayout) convertView).setGravity(msg.getIstomsg() == 1 ? Gravity.RIGHT : Gravity.LEFT);
			// istomsg 1 means the user's own message, aligned right in the mine color; any other
			// value is aligned left in the other color.
			bubble.setBackgroundResource(msg.getIstomsg() == 1 ? R.color.chat_bubble_mine : R.color.chat_bubble_other);
			time.setText(CallWebApi.phpTimeStringToDateString(msg.getadd_time(), "MM-dd HH:mm"));
			// Rows are recycled, so the image, click handler and visibility left by the previous
			// message are reset before each type turns on only what it needs.
			pic.setImageDrawable(null);
			pic.setOnClickListener(null);
			pic.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
			bubble.setOnClickListener(null);

			// Type 2 is an image. It is loaded asynchronously by LoadImageTask into pic, and the
			// text view is hidden.
			if (msg.getmsg_type() == 2) {
				// 图片
				pic.setVisibility(View.VISIBLE);
				text.setVisibility(View.GONE);
				new LoadImageTask().execute(pic, ChatActivity.this, msg, mApplication, this);
			} else if (msg.getmsg_type() == 6) {
				// 礼物：图片（有的话）+ 名称
				if (!StringUtils.isEmpty(msg.getsmall_img())) {
					// The gift picture shows only when small_img is non-empty; the gift name in
					// msg_content is shown in either case.
					pic.setVisibility(View.VISIBLE);
					Picasso.with(ChatActivity.this).load(msg.getsmall_img()).into(pic);
				}
				text.setText(msg.getmsg_content());
			} else if (msg.getmsg_type() == 1) {
				text.setText("[语音]");
			} else if (msg.getmsg_type() == MSG_TYPE_VIDEO) {
				text.setText("[视频] 点击播放");
				// Tapping a video bubble opens ShowVideoActivity with msg_content as the video
				// url.
				bubble.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChatActivity.this, ShowVideoActivity.class);
						intent.putExtra("videourl", msg.getmsg_content());
						intent.putExtra("checklo", "1");
						startActivity(intent);
					}
				});
			} else {
				// Any type not handled above shows msg_content as plain text.
				text.setText(msg.getmsg_content());
			}

			// Replaced on every bind, so the captured position and msg belong to the current row.
			// Type 2 opens the image menu and type 1 the voice menu; everything else, including
			// gifts and video, opens the text menu.
			bubble.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ChartContextMenuDialog dialog = new ChartContextMenuDialog();
					dialog.setMenu(ChatActivity.this, position, msg.getmsg_type() == 2 ? ChartContextMenuDialog.DIALOG_TYPE_IMAGE
							: msg.getmsg_type() == 1 ? ChartContextMenuDialog.DIALOG_TYPE_VOICE : ChartContextMenuDialog.DIALOG_TYPE_TEXT);
					dialog.show(getFragmentManager(), "ChartContextMenuDialog");
					return true;
				}
			});
			return convertView;
		}
	}
}
