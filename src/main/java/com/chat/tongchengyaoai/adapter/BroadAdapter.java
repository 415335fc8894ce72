/*
 * Binds one BroadEntity per broadcast-hall row and reuses inflated rows through a ViewHolder
 * stored in the view tag. Every bind recomputes each visible property, including which action
 * buttons show, so a recycled row keeps no state from its previous item. One ThisItemClickListener
 * per bind is attached to every clickable view, and the clicked view's id is what tells them
 * apart. showVip is static and package-visible so that MsgListAdapter applies the same VIP badge
 * and nickname colors.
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
import com.chat.tongchengyaoai.bean.BroadEntity;
import com.chat.tongchengyaoai.fragmentinterface.BroadItemClickListener;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 广播大厅。头像、昵称、内容、整行和按钮的点击都以控件 id 交给 BroadItemClickListener。
 * 按钮按广播类型显示：礼物特效(ext 9/10)回放，带视频 id 的看视频，vip 开通VIP，buy 充值金币，register 打招呼，login 看照片。
 */
public class BroadAdapter extends BaseObjectListAdapter {
	/**
	 * Receives every click in the row; the adapter itself reacts to none.
	 */
	private BroadItemClickListener mListener;
	private Context context;

	public BroadAdapter(BroadItemClickListener clickListener, MainApplication app, Context context, List<BroadEntity> datas) {
		super(app, context, datas);
		mListener = clickListener;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_broad, null);
			holder = new ViewHolder();
			holder.mRowLayout = (LinearLayout) convertView.findViewById(R.id.message_rowlist_layout);
			holder.mIvAvatar = (ImageView) convertView.findViewById(R.id.user_item_iv_avatar);
			holder.mTvNickname = (TextView) convertView.findViewById(R.id.user_item_tv_nickname);
			holder.mIvVipIco = (ImageView) convertView.findViewById(R.id.iv_vip_box);
			holder.mTvSex = (TextView) convertView.findViewById(R.id.tv_item_sex);
			holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.btn_huifang = (Button) convertView.findViewById(R.id.btn_huifang);
			holder.btn_payvideo = (Button) convertView.findViewById(R.id.btn_payvideo);
			holder.btn_palyvip = (Button) convertView.findViewById(R.id.btn_palyvip);
			holder.btn_palygold = (Button) convertView.findViewById(R.id.btn_palygold);
			holder.btn_reg = (Button) convertView.findViewById(R.id.btn_reg);
			holder.btn_pic = (Button) convertView.findViewById(R.id.btn_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BroadEntity oneItem = (BroadEntity) getItem(position);

		// The avatar is cropped round by CircleTransform, and a failed load shows eroor_img1.
		Picasso.with(context).load(oneItem.getbavatarurl()).transform(new CircleTransform()).error(R.drawable.eroor_img1).into(holder.mIvAvatar);
		holder.mTvNickname.setText(oneItem.getbname());
		showVip(oneItem.getbvip(), holder.mIvVipIco, holder.mTvNickname);
		// bsex 1 shows the blue male sign; any other value, including 0, shows the pink female
		// sign.
		if (oneItem.getbsex() == 1) {
			holder.mTvSex.setText("♂");
			holder.mTvSex.setTextColor(Color.parseColor("#75B4EA"));
		} else {
			holder.mTvSex.setText("♀");
			holder.mTvSex.setTextColor(Color.parseColor("#EA6F97"));
		}
		holder.mTvTime.setText(CallWebApi.phpTimeStringToDateString(oneItem.getbdateline(), "MM-dd HH:mm"));
		// 礼物广播写出收礼人
		if (oneItem.getbtype().equals("gift")) {
			// Only "gift" broadcasts are prefixed with the recipient, e.g. btname "A" and content
			// "hi" give "@A hi".
			holder.mTvContent.setText("@" + oneItem.getbtname() + " " + oneItem.getbcontent());
		} else {
			holder.mTvContent.setText(oneItem.getbcontent());
		}
		// color 为 #RRGGBB 时作内容的颜色
		if (oneItem.getbcolor().startsWith("#")) {
			// A value starting with "#", such as "#FF0000", colors the content. Anything else,
			// including an empty string, falls back to grey #606060. A "#" value that is not a
			// valid color makes Color.parseColor throw IllegalArgumentException.
			holder.mTvContent.setTextColor(Color.parseColor(oneItem.getbcolor()));
		} else {
			holder.mTvContent.setTextColor(Color.parseColor("#606060"));
		}

		String type = oneItem.getbtype();
		String ext = oneItem.getbext();
		// True only for ext exactly "9" or "10".
		boolean effect = ext.equals("9") || ext.equals("10");
		holder.btn_huifang.setVisibility(type.equals("gift") && effect ? View.VISIBLE : View.GONE);
		// The buttons are decided one by one, so several can show together, e.g. type "login" with
		// videoid "77" and ext "1" shows both the video and photo buttons.
		holder.btn_payvideo.setVisibility(!type.equals("gift") && !"".equals(oneItem.getbvideoid()) && !effect ? View.VISIBLE : View.GONE);
		holder.btn_palyvip.setVisibility(type.equals("vip") ? View.VISIBLE : View.GONE);
		// The gold button follows bbuy == 1, not the broadcast type.
		holder.btn_palygold.setVisibility(oneItem.getbbuy() == 1 ? View.VISIBLE : View.GONE);
		holder.btn_reg.setVisibility(type.equals("register") ? View.VISIBLE : View.GONE);
		holder.btn_pic.setVisibility(type.equals("login") ? View.VISIBLE : View.GONE);

		// 每次绑定都换新的监听，回收的行报告的是当前的位置和数据
		ThisItemClickListener l = new ThisItemClickListener(position, convertView, oneItem);
		// The same listener goes to the row and every child, and onClick passes v.getId() so the
		// receiver can tell which one was tapped.
		holder.mRowLayout.setOnClickListener(l);
		holder.mIvAvatar.setOnClickListener(l);
		holder.mTvNickname.setOnClickListener(l);
		holder.mTvContent.setOnClickListener(l);
		holder.btn_huifang.setOnClickListener(l);
		holder.btn_payvideo.setOnClickListener(l);
		holder.btn_palyvip.setOnClickListener(l);
		holder.btn_palygold.setOnClickListener(l);
		holder.btn_reg.setOnClickListener(l);
		holder.btn_pic.setOnClickListener(l);
		return convertView;
	}

	/**
	 * vip 1 到 4 显示 v1 到 v4 并把昵称变色，其它隐藏
	 */
	static void showVip(int vip, ImageView vipIco, TextView nickname) {
		// vip - 1 indexes the badge drawables, e.g. vip 3 picks v3. Values outside 1 to 4 hide the
		// badge and reset the nickname to grey, which recycled rows rely on.
		if (vip >= 1 && vip <= 4) {
			vipIco.setVisibility(View.VISIBLE);
			vipIco.setBackgroundResource(new int[] { R.drawable.v1, R.drawable.v2, R.drawable.v3, R.drawable.v4 }[vip - 1]);
			nickname.setTextColor(Color.parseColor("#ffd02b61"));
		} else {
			vipIco.setVisibility(View.GONE);
			nickname.setTextColor(Color.parseColor("#606060"));
		}
	}

	/**
	 * Keeps the position, row view and item from the bind that created it, so a click on a
	 * recycled row reports that row's current data.
	 */
	class ThisItemClickListener implements View.OnClickListener {
		private int mPosition;
		private View mConvertView;
		private BroadEntity mOneItem;

		public ThisItemClickListener(int position, View convertView, BroadEntity oneItem) {
			mPosition = position;
			mConvertView = convertView;
			mOneItem = oneItem;
		}

		@Override
		public void onClick(View v) {
			mListener.onItemClick(mPosition, mConvertView, mOneItem, v.getId());
		}
	}

	/**
	 * Caches the findViewById results for a row so that rebinding a recycled row skips the
	 * lookups.
	 */
	static class ViewHolder {
		LinearLayout mRowLayout;
		ImageView mIvAvatar;
		ImageView mIvVipIco;
		TextView mTvNickname;
		TextView mTvSex;
		TextView mTvTime;
		TextView mTvContent;
		Button btn_huifang, btn_payvideo, btn_palyvip, btn_palygold, btn_reg, btn_pic;
	}
}
