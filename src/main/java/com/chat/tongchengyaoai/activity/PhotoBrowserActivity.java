/*
 * Shows a paged, full-screen browser over a photo list passed in the intent, opening at the tapped
 * photo with a "current/total" label. onCreate reads the extras, then initViews, initEvents and
 * init must run in that order, because init uses the pager and label found in initViews. Each page
 * change updates the label, and back closes with a zoom exit animation.
 */
package com.chat.tongchengyaoai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.adapter.PhotoBrowserAdapter;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.bean.UserPhotoEntity;
import com.chat.tongchengyaoai.view.ScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 详细图片界面
 */
public class PhotoBrowserActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private int mIndex;
    private ScrollViewPager mSvp;
    private PhotoBrowserAdapter mAdapter;
    private ArrayList<UserPhotoEntity> mMyPhotoListData = new ArrayList<UserPhotoEntity>();
    private Intent mIntent;
    private TextView mPagerNum;
    private RelativeLayout mOuter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browser);
        mApplication.addActivity(this);
        mIntent = getIntent();
        // Defaults to 0 when the extra is absent.
        mIndex = mIntent.getIntExtra("indexInList", 0);// 第一次点击的某几个图片的第几个
        mMyPhotoListData = getIntent().getParcelableArrayListExtra("photoList"); // 获取传递进来的图片信息
        initViews();
        initEvents();
        init();
    }

    private void init() {
        // Clamps an out-of-range start to the last photo; for example, index 7 with 5 photos
        // becomes 4.
        if (mIndex >= mMyPhotoListData.size()) {
            mIndex = mMyPhotoListData.size() - 1;
        }
        mAdapter = new PhotoBrowserAdapter(mApplication, mMyPhotoListData, this);
        // The label is 1-based, so index 2 of 5 photos reads "3/5".
        mPagerNum.setText(mIndex % mMyPhotoListData.size() + 1 + "/" + mMyPhotoListData.size());// 页码控制
        mSvp.setAdapter(mAdapter, mIndex);
    }

    private void initEvents() {
        mSvp.setOnPageChangeListener(this);
    }

    private void initViews() {
        mSvp = (ScrollViewPager) findViewById(R.id.svp_photopager);
        mPagerNum = (TextView) findViewById(R.id.tv_pagernum);
        mOuter = (RelativeLayout) findViewById(R.id.rl_image_outer);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps mIndex in step with the visible page so the label follows swipes.
        mIndex = position;
        mPagerNum.setText(mIndex % mMyPhotoListData.size() + 1 + "/" + mMyPhotoListData.size());  
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        defaultFinish();
        // Must come right after finishing; 0 gives the revealed screen no enter animation, and
        // zoom_exit animates this one out.
        overridePendingTransition(0, R.anim.zoom_exit);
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
