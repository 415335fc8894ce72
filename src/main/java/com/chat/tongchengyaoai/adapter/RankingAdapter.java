/*
 * Fills each row of the discovery list from a RankingEntity and recycles rows through a ViewHolder
 * kept in the row's tag. The hello-message list decides for each row whether the greet button is
 * enabled. SetHelloNewMsg replaces that list and redraws every row. Clicks on the avatar and on
 * the greet button go to one ThisItemClickListener per bind. That listener forwards the position,
 * the row, the entity and the clicked view id to the RankingItemClickListener given to the
 * constructor.
 */
package com.chat.tongchengyaoai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseObjectListAdapter;
import com.chat.tongchengyaoai.bean.MsgEntity;
import com.chat.tongchengyaoai.bean.RankingEntity;
import com.chat.tongchengyaoai.fragmentinterface.RankingItemClickListener;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;
import com.chat.tongchengyaoai.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 发现列表。头像和打招呼按钮的点击以控件 id 交给 RankingItemClickListener；
 * 已打过招呼的人(招呼消息里有他)按钮显示"已招呼"。
 */
public class RankingAdapter extends BaseObjectListAdapter {
	private RankingItemClickListener mListener;
	/**
	 * Searched by user id in getView. It is replaced only through SetHelloNewMsg, which also
	 * triggers the redraw that updates the buttons.
	 */
	private ArrayList<MsgEntity> mHelloMsg;
	private Context context;

	public RankingAdapter(RankingItemClickListener clickListener, MainApplication app, Context context,
			ArrayList<RankingEntity> datas, ArrayList<MsgEntity> helloMsg) {
		super(app, context, datas);
		mListener = clickListener;
		mHelloMsg = helloMsg;
		this.context = context;
	}

	public void SetHelloNewMsg(ArrayList<MsgEntity> helloMsg) {
		mHelloMsg = helloMsg;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout_* attributes on the root of
			// listitem_ranking are not applied from the XML.
			convertView = mInflater.inflate(R.layout.listitem_ranking, null);
			holder = new ViewHolder();
			holder.mIvAvatar = (ImageView) convertView.findViewById(R.id.ranking_avatar_box);
			holder.mTvNickname = (TextView) convertView.findViewById(R.id.user_item_tv_nickname);
			holder.mIvVipIco = (ImageView) convertView.findViewById(R.id.iv_vip_box);
			holder.mItem_sex_men = (LinearLayout) convertView.findViewById(R.id.tv_item_sex_men);
			holder.mTvSex = (TextView) convertView.findViewById(R.id.tv_item_sex);
			holder.mTvAge = (TextView) convertView.findViewById(R.id.tv_item_age);
			holder.mTvHeight = (TextView) convertView.findViewById(R.id.tv_height);
			holder.mTvCity = (TextView) convertView.findViewById(R.id.tv_city);
			holder.mTvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.mTvVideo = (TextView) convertView.findViewById(R.id.tv_ranking_video);
			holder.mTvRenzheng = (TextView) convertView.findViewById(R.id.tv_ranking_renzheng);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.mBtnHello = (Button) convertView.findViewById(R.id.ranking_hello_button);
			// The holder is stored in the tag so a recycled row skips all the findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RankingEntity onePeople = (RankingEntity) getItem(position);

		Picasso.with(context).load(onePeople.getAvatarUrl()).transform(new CircleTransform()).error(R.drawable.eroor_img1).into(holder.mIvAvatar);
		holder.mTvNickname.setText(onePeople.getNickname());
		// The VIP flag arrives as a string and is parsed here. A value that is not numeric throws
		// NumberFormatException while the row is bound.
		BroadAdapter.showVip(Integer.parseInt(onePeople.getIsvip()), holder.mIvVipIco, holder.mTvNickname);
		// Only "1" selects the male style. Every other value, the empty string included, draws the
		// female style.
		if (onePeople.getSex().equals("1")) {
			holder.mTvSex.setText("♂");
			holder.mTvSex.setTextColor(Color.parseColor("#75B4EA"));
			holder.mTvAge.setTextColor(Color.parseColor("#75B4EA"));
			holder.mItem_sex_men.setBackgroundResource(R.drawable.flag_lan1);
		} else {
			holder.mTvSex.setText("♀");
			holder.mTvSex.setTextColor(Color.parseColor("#EA6F97"));
			holder.mTvAge.setTextColor(Color.parseColor("#EA6F97"));
			holder.mItem_sex_men.setBackgroundResource(R.drawable.flag_fen1);
		}
		holder.mTvAge.setText(onePeople.getAge() + "岁");
		// Both branches set the text so that a recycled row never keeps the height of its previous
		// user. An empty height shows nothing rather than a lone "cm".
		if ("".equals(onePeople.getHeight())) {
			holder.mTvHeight.setText("");
		} else {
			holder.mTvHeight.setText(onePeople.getHeight() + "cm");
		}
		holder.mTvCity.setText(onePeople.getCity());
		holder.mTvNum.setText("相册" + onePeople.getAlbumnum() + "  玫瑰" + onePeople.getRose());
		holder.mTvVideo.setVisibility(onePeople.getIsvideo() == 1 ? View.VISIBLE : View.GONE);
		holder.mTvRenzheng.setVisibility(onePeople.getIsrenzhen() == 1 ? View.VISIBLE : View.GONE);
		holder.mTvContent.setText(onePeople.getAsk());
		// The text and enabled state are set in both branches because a recycled row may still
		// carry the greet state of another user.
		if (DbDataOperation.isExistuserid(mHelloMsg, onePeople.getUid())) {
			holder.mBtnHello.setText("已招呼");
			holder.mBtnHello.setEnabled(false);
		} else {
			holder.mBtnHello.setText("打招呼");
			holder.mBtnHello.setEnabled(true);
		}

		// A new listener on every bind captures this row's position and entity, so a recycled row
		// never reports the user it showed before.
		ThisItemClickListener l = new ThisItemClickListener(position, convertView, onePeople);
		holder.mIvAvatar.setOnClickListener(l);
		holder.mBtnHello.setOnClickListener(l);
		return convertView;
	}

	class ThisItemClickListener implements View.OnClickListener {
		private int mPosition;
		private View mConvertView;
		private RankingEntity mOneItem;

		public ThisItemClickListener(int position, View convertView, RankingEntity oneItem) {
			mPosition = position;
			mConvertView = convertView;
			mOneItem = oneItem;
		}

		@Override
		public void onClick(View v) {
			// Passing v.getId() lets the receiver tell ranking_avatar_box apart from
			// ranking_hello_button, since both share this listener.
			mListener.onItemClick(mPosition, mConvertView, v, mOneItem, v.getId());
		}
	}

	static class ViewHolder {
		ImageView mIvAvatar;
		ImageView mIvVipIco;
		LinearLayout mItem_sex_men;
		TextView mTvNickname, mTvSex, mTvAge, mTvHeight, mTvCity, mTvNum, mTvVideo, mTvRenzheng, mTvContent;
		Button mBtnHello;
	}
}
