/*
 * Backs a ViewPager with one ImageView per photo, created in instantiateItem and removed in
 * destroyItem. The ImageView itself is the page key. The constructor keeps the list it is given
 * rather than a copy, so getCount reflects later changes to that list.
 */
package com.chat.tongchengyaoai.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.bean.UserPhotoEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 图片浏览，每页一张图。有大图时显示大图，否则显示原图。
 */
public class PhotoBrowserAdapter extends PagerAdapter {
	private ArrayList<UserPhotoEntity> mPhotos;
	private Context context;

	public PhotoBrowserAdapter(MainApplication app, ArrayList<UserPhotoEntity> photos, Context context) {
		mPhotos = photos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mPhotos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object that instantiateItem returns is the ImageView itself, so an identity check is
		// the whole match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		UserPhotoEntity photo = mPhotos.get(position);
		ImageView imageview = new ImageView(context);
		imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Only an exactly empty big URL falls back to the plain URL. Any other value, null
		// included, is passed to Picasso as it is.
		String url = "".equals(photo.getBigUrl()) ? photo.getUrl() : photo.getBigUrl();
		Picasso.with(context).load(url).error(R.drawable.eroor_img1).into(imageview);
		container.addView(imageview);
		return imageview;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Undoes the addView done in instantiateItem for the same page.
		container.removeView((View) object);
	}
}
