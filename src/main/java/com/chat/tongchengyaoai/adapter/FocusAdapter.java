/*
 * Fills each row of the followed-users list from a RankingEntity, using the same row layout as the
 * visitor list. The time text shows the entity's province field as given, colored by its income
 * code. getView rebinds rows that are recycled or made by buildOneItemView, and every bind makes a
 * new OneItemClick holding the row's position, entity and view. Row taps and long presses go to
 * the FocusManagerClickListener given to the constructor, while avatar taps open UserInfoActivity
 * directly.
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
import com.chat.tongchengyaoai.fragmentinterface.FocusManagerClickListener;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 关注主适配器
 */
public class FocusAdapter extends BaseObjectListAdapter {
	/**
	 * Receives the row taps and long presses through OneItemClick; it is used as given, with no
	 * null check.
	 */
	private FocusManagerClickListener mListener; // 每一项点击和长按的监听
	private Context context;
	
	public FocusAdapter(FocusManagerClickListener vListener, MainApplication application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
		mListener = vListener;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = buildOneItemView();
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		final RankingEntity onePeople = (RankingEntity) getItem(position);
		
		Picasso.with(context).load(onePeople.getAvatarUrl()).transform(new CircleTransform()).error(R.drawable.eroor_img1).into(holder.mIvAvatar);
		holder.mTvNickname.setText(onePeople.getNickname());
		
		// Income "0", "1" and "2" each pick a text color. Any other value sets none, so the text
		// keeps the color the view had before.
		if (onePeople.getIncome().equals("0")) {
        	holder.mTvTime.setTextColor(Color.parseColor("#eb5686"));
        }else if(onePeople.getIncome().equals("1")){
        	holder.mTvTime.setTextColor(Color.parseColor("#ff9461"));
        }else if(onePeople.getIncome().equals("2")){
        	holder.mTvTime.setTextColor(Color.parseColor("#71b1ee"));
        }
        // The province string is shown as is here; the visitor list instead parses it as a date.
        holder.mTvTime.setText(onePeople.getProvince());
		//VIP颜色和图标
		if(onePeople.getIsvip().equals("1")){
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
			// Hiding the icon resets a recycled row that last showed a VIP user.
			holder.mIvVipIco.setVisibility(View.GONE);
			holder.mTvNickname.setTextColor(Color.parseColor("#606060"));
		}

		//性别颜色
		if(onePeople.getSex().equals("1")){
			// Only sex "1" gets the male sign and blue colors; any other value gets the female
			// styling.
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
		holder.mTvAge.setText(onePeople.getAge()+"岁");
		
		holder.mTvCity.setText(onePeople.getCity());
		
		// An empty height blanks the text; otherwise the value gets a "cm" suffix, so "165"
		// becomes "165cm".
		if ("".equals(onePeople.getHeight())) {
			holder.mTvHeight.setText("");
		} else {
			holder.mTvHeight.setText(onePeople.getHeight()+"cm");
		}
		
		holder.mIvAvatar.setClickable(true);
		// The avatar keeps its own click listener, which opens the profile with the uid under
		// "UserUid".
		holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(FocusAdapter.this.context,UserInfoActivity.class);
				intent.putExtra("UserUid", onePeople.getUid());
				context.startActivity(intent);
			}
		});
		// The row keeps only the last click listener it is given, so OneItemClick below is what
		// handles row taps.
		holder.mRowLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(FocusAdapter.this.context,UserInfoActivity.class);
				intent.putExtra("UserUid", onePeople.getUid());
				context.startActivity(intent);
			}
		});
		
		// Made anew on each bind, so its position and entity always match what this row now shows.
		OneItemClick oneItemClick = new OneItemClick(mListener, position, onePeople, convertView);
		holder.mRowLayout.setOnClickListener(oneItemClick);
		holder.mRowLayout.setOnLongClickListener(oneItemClick);
		
		return convertView;
	}
	
	private View buildOneItemView() {
		// Reuses the visitor row layout and the same view ids as FangkeAdapter.
		View itemConverView = mInflater.inflate(R.layout.listitem_fanke, null);
		ViewHolder holder = new ViewHolder();
		holder.mRowLayout = (LinearLayout) itemConverView.findViewById(R.id.message_rowlist_layout);
		holder.mIvAvatar = (ImageView) itemConverView.findViewById(R.id.user_item_iv_avatar);
		holder.mIvVipIco = (ImageView) itemConverView.findViewById(R.id.iv_vip_box);
		holder.mTvSex = (TextView) itemConverView.findViewById(R.id.tv_item_sex);
		holder.mTvAge = (TextView) itemConverView.findViewById(R.id.tv_item_age);
		holder.mTvCity = (TextView) itemConverView.findViewById(R.id.tv_city);
		holder.mTvNickname = (TextView) itemConverView.findViewById(R.id.user_item_tv_nickname);
		holder.mTvTime = (TextView) itemConverView.findViewById(R.id.tv_time);
		holder.mTvHeight = (TextView) itemConverView.findViewById(R.id.tv_height);
		holder.mItem_sex_men = (LinearLayout) itemConverView.findViewById(R.id.tv_item_sex_men);
		itemConverView.setTag(holder);

		return itemConverView;
	}

	static class ViewHolder {
		LinearLayout mRowLayout; // 每一行的布局
		ImageView mManyBlank; // 每一行的背景
		ImageView mIvAvatar; // 头像ICO
		ImageView mIvOfficialIco; // 官方认证ICO
		ImageView mIvVipIco; // VIP会员ICO
		ImageView mIvnoVipIco;
		TextView mTvSex; // 用户性别
		TextView mTvAge; // 用户年龄
		TextView mTvCity; // 用户城市
		TextView mTvNickname; // 用户昵称
		TextView mTvTime; // 时间
		TextView mTvHeight;//用户身高
		LinearLayout mItem_sex_men;//性别的背景
	}
	
	/**
	 * 处理每一项事件(点击和长按)
	 */
	public class OneItemClick implements View.OnClickListener, View.OnLongClickListener {
		/**
		 * Holds the listener and the row's entity, position and view, all captured when the row
		 * was bound, and passes them to the listener.
		 */
		private FocusManagerClickListener rcListener;
		private RankingEntity rowData;
		private int mIndex;
		private View convertView;

		public OneItemClick(FocusManagerClickListener manageListener, int position, RankingEntity rowData, View cView) {
			this.rowData = rowData;
			this.rcListener = manageListener;
			this.mIndex = position;
			this.convertView = cView;
		}

		/**
		 * Returns the listener's result; true tells Android the long press was handled, so no
		 * click follows it.
		 */
		@Override public boolean onLongClick(View v) {
			return rcListener.onMsgLongClick(rowData, mIndex, v, convertView);
		}

		/**
		 * Passes the tapped view and the whole row view, so the listener can act on either one.
		 */
		@Override public void onClick(View v) {
			rcListener.onMsgOneClick(rowData, mIndex, v, convertView);
		}
	}
}
