/*
 * Supplies a 200-by-200 pixel ImageView showing the circular-cropped avatar of each TopItemEntity.
 * The view is built in code rather than inflated from a layout. A recycled view is cast straight
 * back to ImageView and reused. Clicks forward the position and entity to the
 * TopListItemClickListener given at construction.
 */
package com.chat.tongchengyaoai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseObjectListAdapter;
import com.chat.tongchengyaoai.bean.Entity;
import com.chat.tongchengyaoai.bean.TopItemEntity;
import com.chat.tongchengyaoai.fragmentinterface.TopListItemClickListener;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoListLogAdapter extends BaseObjectListAdapter {
    private TopListItemClickListener mListener;
    private MainApplication ma;
    private Context context;
    public VideoListLogAdapter(TopListItemClickListener clickListener, MainApplication app, Context context, List<? extends Entity> datas) {
        super(app, context, datas);
        mListener = clickListener;
        this.context=context;
        ma = app;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageview;
        // No ViewHolder is needed because the item view is the ImageView itself. Its size and
        // padding are raw pixels, not dp.
        if (convertView == null) {
            imageview = new ImageView(context);
            imageview.setLayoutParams(new AbsListView.LayoutParams(200, 200));
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageview.setPadding(8, 6, 6, 8);
        } else {
            imageview = (ImageView) convertView;
        }
           TopItemEntity rowData = (TopItemEntity) getItem(position);
         if (rowData != null) {
            // Picasso replaces any pending load on a reused ImageView. A failed load shows
            // eroor_img1.
            Picasso.with(context).load(rowData.getAvatar_url()).transform(new CircleTransform()).error(R.drawable.eroor_img1).into(imageview);
            // The listener stores convertView as passed in, which is null when this call created
            // the view. The clicked ImageView still reaches the listener as onClick's argument.
            imageview.setOnClickListener(new ThisItemClickListener(position, convertView, rowData));
          }
            return imageview;
    }


     /**
      * Captures a position, view and entity at bind time and forwards them with the clicked view
      * to the listener.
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
}
