/*
 * Binds MsgListEntity conversation summaries, reusing rows through a ViewHolder. Each row shows a
 * round avatar, a VIP badge via BroadAdapter.showVip, the city, the time, a preview chosen by
 * message type and an unread badge. Tapping a row starts ChatActivity with the toChatUserUid and
 * toChatUsername extras, which ChatActivity.onCreate reads to pick the conversation and its title.
 */
package com.chat.tongchengyaoai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.activity.ChatActivity;
import com.chat.tongchengyaoai.android.BaseObjectListAdapter;
import com.chat.tongchengyaoai.bean.MsgListEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 对话列表。每一行是与一个人的最后一条消息和未读数，点击打开与他的聊天。
 */
public class MsgListAdapter extends BaseObjectListAdapter {
	private Context context;

	public MsgListAdapter(MainApplication app, Context context, List<MsgListEntity> datas) {
		super(app, context, datas);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_msglist, null);
			holder = new ViewHolder();
			holder.mIvAvatar = (ImageView) convertView.findViewById(R.id.user_item_iv_avatar);
			holder.mTvNickname = (TextView) convertView.findViewById(R.id.user_item_tv_nickname);
			holder.mIvVipIco = (ImageView) convertView.findViewById(R.id.iv_vip_box);
			holder.mTvCity = (TextView) convertView.findViewById(R.id.tv_city);
			holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.mTvNum = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MsgListEntity oneItem = (MsgListEntity) getItem(position);
		// 资料还没取到时头像为 null，Picasso 只清空图片
		Picasso.with(context).load(oneItem.getAvatar()).transform(new CircleTransform()).error(R.drawable.eroor_img1).into(holder.mIvAvatar);
		holder.mTvNickname.setText(oneItem.getName());
		// The shared rule resets the badge and color for vip outside 1 to 4, so recycled rows do
		// not keep an earlier badge.
		BroadAdapter.showVip(oneItem.getVip(), holder.mIvVipIco, holder.mTvNickname);
		holder.mTvCity.setText(oneItem.getCity());
		holder.mTvTime.setText(CallWebApi.phpTimeStringToDateString(oneItem.getTime(), "MM-dd HH:mm"));
		// 消息类型：1 语音，2 图片，6 礼物(内容是礼物名)，其它是文字
		if (oneItem.getMsgType() == 1) {
			// The preview follows the type codes in the comment above; only gifts append msg to
			// their label.
			holder.mTvContent.setText("[语音]");
		} else if (oneItem.getMsgType() == 2) {
			holder.mTvContent.setText("[图片]");
		} else if (oneItem.getMsgType() == 6) {
			holder.mTvContent.setText("[礼物]" + oneItem.getMsg());
		} else {
			holder.mTvContent.setText(oneItem.getMsg());
		}
		// A count of 3 shows the badge "3"; zero or a negative count hides it.
		if (oneItem.getMsgNum() > 0) {
			holder.mTvNum.setVisibility(View.VISIBLE);
			// Concatenating with "" passes a String, because setText(int) would treat the number
			// as a resource id.
			holder.mTvNum.setText("" + oneItem.getMsgNum());
		} else {
			holder.mTvNum.setVisibility(View.GONE);
		}
		// A new listener on every bind captures this row's item, so a recycled row opens the right
		// conversation.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("toChatUserUid", oneItem.getPuid());
				intent.putExtra("toChatUsername", oneItem.getName());
				intent.putExtra("toChatUseravatarUrl", oneItem.getAvatar());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView mIvAvatar;
		ImageView mIvVipIco;
		TextView mTvNickname;
		TextView mTvCity;
		TextView mTvTime;
		TextView mTvContent;
		TextView mTvNum;
	}
}
