/*
 * Fills each row of a visitor list from a RankingEntity: round avatar, nickname, sex and age
 * badge, city, height and how long ago the visit was. getView reuses a recycled row when one is
 * given, and otherwise builds a new one with buildOneItemView, which stores a ViewHolder in the
 * row's tag. getView then reads that holder back instead of looking up the child views again.
 * Tapping the avatar or anywhere on the row opens UserInfoActivity for that user's uid.
 */
package com.chat.tongchengyaoai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.activity.UserInfoActivity;
import com.chat.tongchengyaoai.android.BaseObjectListAdapter;
import com.chat.tongchengyaoai.bean.Entity;
import com.chat.tongchengyaoai.bean.RankingEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CircleTransform;
import com.chat.tongchengyaoai.util.TimeUtil;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 访客
 */
public class FangkeAdapter extends BaseObjectListAdapter {
	private Context context;
	
	public FangkeAdapter(MainApplication application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds the previous item's text, colors and visibility, so every
		// branch below must set each field again.
		if (convertView == null) {
			convertView = buildOneItemView();
		}

		// The tag is only ever set by buildOneItemView, so a row passed in here must have come
		// from this adapter.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		final RankingEntity onePeople = (RankingEntity) getItem(position);
		
		// Loads the avatar cropped to a circle and shows the error drawable if the load fails;
		// Picasso drops any pending load still aimed at this ImageView.
		Picasso.with(context).load(onePeople.getAvatarUrl()).transform(new CircleTransform()).error(R.drawable.eroor_img1).into(holder.mIvAvatar);
		holder.mTvNickname.setText(onePeople.getNickname());
		//时间差
		Date nowDate = Calendar.getInstance().getTime();
		 // The entity's province field is parsed as the start time, and its distance from the
		 // current moment is what the time text shows.
		 Date  startDate = TimeUtil.stringToDate(onePeople.getProvince());
		holder.mTvTime.setText(TimeUtil.twoDateDistance(startDate, nowDate));
		//昵称颜色
		if(onePeople.getIsvip().equals("1")){
			holder.mTvNickname.setTextColor(Color.parseColor("#ffd02b61"));
		}else{
			holder.mTvNickname.setTextColor(Color.parseColor("#606060"));
		}
		//vip颜色和图标
				if(onePeople.getIsvip().equals("1")){
					// Values "1" to "4" each pick their own icon (v1 to v4) and a pink nickname;
					// the nickname color set by this chain is the one that stays.
					holder.mTvNickname.setTextColor(Color.parseColor("#ffd02b61"));
					holder.mIvVipIco.setVisibility(View.VISIBLE);
					holder.mIvVipIco.setBackgroundResource(R.drawable.v1);
				}else if(onePeople.getIsvip().equals("2")){
					holder.mTvNickname.setTextColor(Color.parseColor("#ffd02b61"));
					holder.mIvVipIco.setVisibility(View.VISIBLE);
					holder.mIvVipIco.setBackgroundResource(R.drawable.v2);
				}else if(onePeople.getIsvip().equals("3")){
					holder.mTvNickname.setTextColor(Color.parseColor("#ffd02b61"));
					holder.mIvVipIco.setVisibility(View.VISIBLE);
					holder.mIvVipIco.setBackgroundResource(R.drawable.v3);
				}else if(onePeople.getIsvip().equals("4")){
					holder.mTvNickname.setTextColor(Color.parseColor("#ffd02b61"));
					holder.mIvVipIco.setVisibility(View.VISIBLE);
					holder.mIvVipIco.setBackgroundResource(R.drawable.v4);
				}else {
					// Hiding the icon here matters for recycled rows: a row that last showed a VIP
					// user would otherwise keep its icon.
					holder.mIvVipIco.setVisibility(View.GONE);
					holder.mTvNickname.setTextColor(Color.parseColor("#606060"));
				}
		// Only "1" counts as male; any other value gets the female sign and pink colors. getSex()
		// and getIsvip() must not be null, since equals is called on them.
		if(onePeople.getSex().equals("1")){
			holder.mTvSex.setText("♂");
			holder.mTvSex.setTextColor(Color.parseColor("#75B4EA"));
			holder.mTvAge.setTextColor(Color.parseColor("#75B4EA"));
			holder.mItem_sex_men.setBackgroundResource(R.drawable.flag_lan1);
		}else{
			holder.mTvSex.setText("♀");
			holder.mTvSex.setTextColor(Color.parseColor("#EA6F97"));
			holder.mTvAge.setTextColor(Color.parseColor("#EA6F97"));
			holder.mItem_sex_men.setBackgroundResource(R.drawable.flag_fen1);
		}
		// The age gets the "岁" suffix, so an age of 25 shows as "25岁".
		holder.mTvAge.setText(onePeople.getAge()+"岁");
		
		holder.mTvCity.setText(onePeople.getCity());
		
		// An empty height clears the text, which also wipes a value left by a recycled row;
		// otherwise "170" shows as "170cm".
		if ("".equals(onePeople.getHeight())) {
			holder.mTvHeight.setText("");
		} else {
			holder.mTvHeight.setText(onePeople.getHeight()+"cm");
		}
		
		// Both the avatar and the row open the profile and pass the user's uid under the key
		// "UserUid". New listeners are set on each bind, so a recycled row never opens the
		// previous user.
		holder.mIvAvatar.setClickable(true);
		holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(FangkeAdapter.this.context,UserInfoActivity.class);
				intent.putExtra("UserUid", onePeople.getUid());
				context.startActivity(intent);
			}
		});
		holder.mRowLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(FangkeAdapter.this.context,UserInfoActivity.class);
				intent.putExtra("UserUid", onePeople.getUid());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	private View buildOneItemView() {
		// The layout is inflated with no parent, so its root layout params are not applied against
		// the list.
		View itemConverView = mInflater.inflate(R.layout.listitem_fanke, null);
		ViewHolder holder = new ViewHolder();
		holder.mRowLayout = (LinearLayout) itemConverView.findViewById(R.id.message_rowlist_layout);
		holder.mIvAvatar = (ImageView) itemConverView.findViewById(R.id.user_item_iv_avatar);
		holder.mItem_sex_men = (LinearLayout) itemConverView.findViewById(R.id.tv_item_sex_men);
		
		holder.mIvVipIco = (ImageView) itemConverView.findViewById(R.id.iv_vip_box);
		
		holder.mTvSex = (TextView) itemConverView.findViewById(R.id.tv_item_sex);
		holder.mTvAge = (TextView) itemConverView.findViewById(R.id.tv_item_age);
		holder.mTvCity = (TextView) itemConverView.findViewById(R.id.tv_city);
		holder.mTvNickname = (TextView) itemConverView.findViewById(R.id.user_item_tv_nickname);
		holder.mTvTime = (TextView) itemConverView.findViewById(R.id.tv_time);
		holder.mTvHeight = (TextView) itemConverView.findViewById(R.id.tv_height);
		// Storing the holder in the tag is what lets getView cast getTag() back to a ViewHolder.
		itemConverView.setTag(holder);

		return itemConverView;
	}

	static class ViewHolder {
		LinearLayout mItem_sex_men;//性别的背景
		LinearLayout mRowLayout; // 每一行的布局
		ImageView mManyBlank; // 每一行的背景
		ImageView mIvAvatar; // 头像ICO
		ImageView mIvOfficialIco; // 官方认证ICO
		ImageView mIvVipIco; // VIP会员ICO
		TextView mTvSex; // 用户性别
		TextView mTvAge; // 用户年龄
		TextView mTvCity; // 用户城市
		TextView mTvNickname; // 用户昵称
		TextView mTvTime; // 时间
		TextView mTvHeight;//用户身高
	}
}
