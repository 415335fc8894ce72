/*
 * Binds TopItemEntity rows of a ranking list to views inflated from top_list_listitem, reusing
 * rows through a ViewHolder kept in the view tag. For each non-null item it loads the avatar
 * through Picasso with a circular crop and sets the nickname and count. It also toggles the VIP
 * badge, the sex and age tag, the verification mark, height, city, album count, rank badge and
 * video icon from the entity's fields. Clicks on the item's RelativeLayout go through
 * ThisItemClickListener to the TopListItemClickListener given at construction.
 */
package com.chat.tongchengyaoai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseObjectListAdapter;
import com.chat.tongchengyaoai.bean.Entity;
import com.chat.tongchengyaoai.bean.TopItemEntity;
import com.chat.tongchengyaoai.fragmentinterface.TopListItemClickListener;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TopNanListAdapter extends BaseObjectListAdapter {
    private TopListItemClickListener mListener;
    private MainApplication ma;
    private Context context;

    /**
     * The list goes to the base adapter that getItem reads. The stored context is what Picasso
     * loads with.
     */
    public TopNanListAdapter(TopListItemClickListener clickListener, MainApplication app, Context context, List<? extends Entity> datas) {
        super(app, context, datas);
        mListener = clickListener;
        this.context = context;
        ma = app;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view is reused only if its tag holds a ViewHolder. Otherwise a new row is
        // inflated and its holder is attached.
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag(); // Get the holder
        }
        // If we have a View, we just need to update it.
        if (null == convertView || null == holder) {
            convertView = mInflater.inflate(R.layout.top_list_listitem, null);
            holder = new ViewHolder();

            // Child views are looked up once per inflated row and kept in the holder, so rebinding
            // a recycled row costs no view searches.
            holder.mNotTopLayout = (LinearLayout) convertView.findViewById(R.id.ll_line_nottop);

            holder.moving_ll_item_photonum = (LinearLayout) convertView.findViewById(R.id.moving_ll_item_photonum);
            holder.moving_ll_item_height = (LinearLayout) convertView.findViewById(R.id.moving_ll_item_height);
            holder.moving_ll_item_city = (LinearLayout) convertView.findViewById(R.id.moving_ll_item_city);

            holder.mAvatar_4 = (ImageView) convertView.findViewById(R.id.user_item_4_avatar);
            holder.mNiKi_4 = (TextView) convertView.findViewById(R.id.tv_item_4_nick);
            holder.mMG_4 = (TextView) convertView.findViewById(R.id.tv_item_4_mg);
            holder.mIndex_4 = (TextView) convertView.findViewById(R.id.tv_item_4_rank);
            holder.mIndex_4_1 = (TextView) convertView.findViewById(R.id.tv_item_4_rank_1);
            holder.mItem_4 = (RelativeLayout) convertView.findViewById(R.id.rl_item_four);
            holder.mIvVipIco = (ImageView) convertView.findViewById(R.id.iv_vip_box);
            holder.moving_tv_item_sex = (TextView) convertView.findViewById(R.id.moving_tv_item_sex);
            holder.moving_tv_item_age = (TextView) convertView.findViewById(R.id.moving_tv_item_age);
            holder.moving_tv_item_height = (TextView) convertView.findViewById(R.id.moving_tv_item_height);
            holder.moving_tv_item_city = (TextView) convertView.findViewById(R.id.moving_tv_item_city);
            holder.moving_tv_item_photonum = (TextView) convertView.findViewById(R.id.moving_tv_item_photonum);
            holder.mvideo_download_btn_nor= (ImageView) convertView.findViewById(R.id.video_download_btn_nor);
            holder.moving_tv_item_sex_men= (LinearLayout) convertView.findViewById(R.id.moving_tv_item_sex_men);
            holder.ll_item_renzheng = (LinearLayout) convertView.findViewById(R.id.ll_item_renzheng);


            convertView.setTag(holder);

        }
        // A null item skips all binding, so the returned view keeps whatever it showed before.
        TopItemEntity rowData = (TopItemEntity) getItem(position);
        if (rowData != null) {
            // Picasso cancels any pending request for the same ImageView when a new one targets
            // it, so a recycled row ends up with this item's avatar. A failed load shows
            // eroor_img1.
            Picasso.with(context).load(rowData.getAvatar_url()).transform(new CircleTransform()).error(R.drawable.eroor_img1).into(holder.mAvatar_4);
            holder.mNiKi_4.setText(rowData.getNiki_name());
            holder.mMG_4.setText(rowData.getMg_count());

            // VIP levels 1 to 4 each show their own badge drawable and color the nickname with
            // "#ffd02b61". Any other value hides the badge and resets the nickname color. A
            // recycled row needs this reset so it does not keep a previous VIP look.
            if (rowData.getVip()==1){
                holder.mIvVipIco.setVisibility(View.VISIBLE);
                holder.mIvVipIco.setBackgroundResource(R.drawable.v1);
                holder.mNiKi_4.setTextColor(Color.parseColor("#ffd02b61"));
            }else if(rowData.getVip()==2){
                holder.mIvVipIco.setVisibility(View.VISIBLE);
                holder.mIvVipIco.setBackgroundResource(R.drawable.v2);
                holder.mNiKi_4.setTextColor(Color.parseColor("#ffd02b61"));
            }else if(rowData.getVip()==3){
                holder.mIvVipIco.setVisibility(View.VISIBLE);
                holder.mIvVipIco.setBackgroundResource(R.drawable.v3);
                holder.mNiKi_4.setTextColor(Color.parseColor("#ffd02b61"));
            }else if(rowData.getVip()==4){
                holder.mIvVipIco.setVisibility(View.VISIBLE);
                holder.mIvVipIco.setBackgroundResource(R.drawable.v4);
                holder.mNiKi_4.setTextColor(Color.parseColor("#ffd02b61"));
            }
            else {
                holder.mIvVipIco.setVisibility(View.GONE);
                holder.mNiKi_4.setTextColor(Color.parseColor("#606060"));
            }
            // A sex value of 1 gets "♂", color "#75B4EA" and flag_lan1. Every other value, 0
            // included, gets "♀", color "#EA6F97" and flag_fen1.
            if (rowData.getSexs()==1) {
                holder.moving_tv_item_sex.setText("♂");
                holder.moving_tv_item_sex.setTextColor(Color.parseColor("#75B4EA"));
                holder.moving_tv_item_age.setTextColor(Color.parseColor("#75B4EA"));
                holder.moving_tv_item_sex_men.setBackgroundResource(R.drawable.flag_lan1);

            } else {
                holder.moving_tv_item_sex.setText("♀");
                holder.moving_tv_item_sex.setTextColor(Color.parseColor("#EA6F97"));
                holder.moving_tv_item_age.setTextColor(Color.parseColor("#EA6F97"));
                holder.moving_tv_item_sex_men.setBackgroundResource(R.drawable.flag_fen1);

            }

            // Age is concatenated with the suffix, so 25 shows as "25岁".
            holder.moving_tv_item_age.setText( rowData.getAge()+"岁");

            // Only a value of 1 shows the verification mark. Any other value hides it.
            if (rowData.getIsrenzheng()==1){
                holder.ll_item_renzheng.setVisibility(View.VISIBLE);
            }else
                holder.ll_item_renzheng.setVisibility(View.GONE);

            // Both branches leave the height row gone. A non-zero height still writes its text, so
            // 170 becomes "170cm".
            if (rowData.getHeight() == 0) {
                holder.moving_ll_item_height.setVisibility(View.GONE);
            } else {
                holder.moving_ll_item_height.setVisibility(View.GONE);
                holder.moving_tv_item_height.setText(rowData.getHeight() + "cm");
                holder.moving_tv_item_height.setVisibility(View.GONE);//隐藏掉
            }
            // Only a city equal to the empty string hides the city row. Any other value, null
            // included, shows both the row and its text view.
            if ("".equals(rowData.getCity())) {
                holder.moving_ll_item_city.setVisibility(View.GONE);
            } else {
                holder.moving_tv_item_city.setVisibility(View.VISIBLE);
                holder.moving_tv_item_city.setText(rowData.getCity());
                holder.moving_ll_item_city.setVisibility(View.VISIBLE);
            }

            // A count of 0 hides the album row. Otherwise the count is concatenated with "" so
            // that setText gets a String: 7 becomes "7". An int passed to setText would be read as
            // a resource id.
            if (rowData.getAlbumnum() == 0) {
                holder.moving_ll_item_photonum.setVisibility(View.GONE);
            } else {
                holder.moving_ll_item_photonum.setVisibility(View.VISIBLE);
                holder.moving_tv_item_photonum.setText(rowData.getAlbumnum() + "");
            }
            // Ranks 1 to 3 show a medal drawable on mIndex_4 with empty text. Any other rank shows
            // rank_index_x on mIndex_4_1 with the number, so rank 12 displays "12". Each branch
            // sets both views' visibility because rows are recycled.
            if (rowData.getRank_index() == 1) {
                holder.mIndex_4.setBackgroundResource(R.drawable.rank_1);
                holder.mIndex_4.setText("");
                holder.mIndex_4.setVisibility(View.VISIBLE);
                holder.mIndex_4_1.setVisibility(View.GONE);
            } else if (rowData.getRank_index() == 2) {
                holder.mIndex_4.setBackgroundResource(R.drawable.rank_2);
                holder.mIndex_4.setText("");
                holder.mIndex_4.setVisibility(View.VISIBLE);
                holder.mIndex_4_1.setVisibility(View.GONE);
            } else if (rowData.getRank_index() == 3) {
                holder.mIndex_4.setBackgroundResource(R.drawable.rank_3);
                holder.mIndex_4.setText("");
                holder.mIndex_4.setVisibility(View.VISIBLE);
                holder.mIndex_4_1.setVisibility(View.GONE);
            } else {
                holder.mIndex_4.setVisibility(View.GONE);
                holder.mIndex_4_1.setVisibility(View.VISIBLE);
                holder.mIndex_4_1.setBackgroundResource(R.drawable.rank_index_x);
                holder.mIndex_4_1.setText("" +rowData.getRank_index());
            }



            // The video icon shows only when the video flag is 1.
            if (rowData.getVideo() == 1) {
                holder.mvideo_download_btn_nor.setVisibility(View.VISIBLE);
            } else {
                holder.mvideo_download_btn_nor.setVisibility(View.GONE);
            }

            // The listener is rebuilt on each bind, so the position and entity it forwards belong
            // to the current item.
            holder.mItem_4.setOnClickListener(new ThisItemClickListener(position, convertView, rowData));

        }
        return convertView;
    }

    /**
     * Holds the position, row view and entity captured at bind time. onClick passes them with the
     * clicked view to the fragment-level listener.
     */
    class ThisItemClickListener implements View.OnClickListener {
        private int mPosition;
        private View mConvertView;
        private TopItemEntity mOneItem;

        public ThisItemClickListener(int position, View convertView, TopItemEntity oneItem) {
            mPosition = position;
            mConvertView = convertView;
            mOneItem = oneItem;
        }

        @Override
        public void onClick(View v) {
            mListener.onItemClick(mPosition, mConvertView, v, mOneItem);
        }
    }

    /**
     * Child-view cache for one row, stored in the row's tag. Its fields are package-visible and
     * are assigned only in getView's inflate branch.
     */
    class ViewHolder {
        public LinearLayout mTopLayout;
        public ImageView mAvatar_1, mAvatar_2, mAvatar_3, mAvatar_4;
        public TextView mNiKi_1, mNiKi_2, mNiKi_3, mNiKi_4;
        public TextView mMG_1, mMG_2, mMG_3, mMG_4;
        public TextView mIndex_4,mIndex_4_1;
        public ImageView mVIP_1, mVIP_2, mVIP_3, mVIP_4;
        ImageView mIvVipIco;
        LinearLayout mItem_1, mItem_2, mItem_3, mNotTopLayout;
        RelativeLayout mItem_4;



        LinearLayout moving_ll_item_photonum,moving_ll_item_city,moving_ll_item_height,ll_item_renzheng;

        TextView moving_tv_item_city, moving_tv_item_height, moving_tv_item_photonum,moving_tv_item_age,
                moving_tv_item_sex ;

        ImageView mvideo_download_btn_nor;

        LinearLayout moving_tv_item_sex_men;

    }
}
