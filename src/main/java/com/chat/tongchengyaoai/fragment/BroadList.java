/*
 * Shows a broadcast feed: a ListView bound to the static mListData through BroadAdapter, and above
 * it an auto-scrolling ViewFlow carousel bound to mTopListData through BroadTopAdapter.
 * onCreateView inflates the layout, caches its views in static fields, binds the list adapter and
 * requests the top list. Network callbacks on MainApplication.fh parse the JSON into BroadEntity
 * rows and push them into the adapters. Row taps come back through onItemClick, which routes on
 * the tapped view id to profile, broadcast, chat, pay or video screens, or plays the rocket and
 * magic overlay animations. Gift notices go through the static msgReceivHandle, which adds an
 * inflated row to msgQuenView; because views and lists are static, every instance shares them and
 * they reflect the latest onCreateView.
 */
package com.chat.tongchengyaoai.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.activity.ChatActivity;
import com.chat.tongchengyaoai.activity.LienListActivity;
import com.chat.tongchengyaoai.activity.LiveListActivity;
import com.chat.tongchengyaoai.activity.PayWebViewActivity;
import com.chat.tongchengyaoai.activity.SendBroadcastActivity;
import com.chat.tongchengyaoai.activity.UserInfoActivity;
import com.chat.tongchengyaoai.activity.UserVideoActivity;
import com.chat.tongchengyaoai.adapter.BroadAdapter;
import com.chat.tongchengyaoai.adapter.BroadTopAdapter;
import com.chat.tongchengyaoai.android.BaseFragment;
import com.chat.tongchengyaoai.bean.BroadEntity;
import com.chat.tongchengyaoai.fragmentinterface.BroadItemClickListener;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.CircleTransform;
import com.chat.tongchengyaoai.view.CircleFlowIndicator;
import com.chat.tongchengyaoai.view.MessagQuenView;
import com.chat.tongchengyaoai.view.ViewFlow;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadList extends BaseFragment implements View.OnClickListener, BroadItemClickListener {
    /**
     * Holds the layout from the most recent onCreateView and is overwritten on each inflate, so
     * every instance sees the same view tree.
     */
    private static View mView;
    /**
     * FinalActivity.initInjectedView resolves this by id inside mView and wires its click to the
     * method named in click, so renaming btnliveClick breaks the tap silently.
     */
    @ViewInject(click = "btnliveClick", id = R.id.btn_live)
    ImageButton btn_live;
    @ViewInject(click = "btnlienClick", id = R.id.btn_lien)
    ImageView btn_lien;
    /**
     * BroadAdapter keeps this exact list object, so callbacks change it in place with clear and
     * add; assigning a new list would leave the adapter on the old one.
     */
    public static ArrayList<BroadEntity> mListData = new ArrayList<BroadEntity>();
    /**
     * Shared the same way with BroadTopAdapter and rebuilt in place by both top-list callbacks.
     */
    public static ArrayList<BroadEntity> mTopListData = new ArrayList<BroadEntity>();

    /**
     * Created in onCreateView, so launcherTheRocket throws a NullPointerException if it runs
     * before the view exists.
     */
    private static Handler mHandler;

    private static MessagQuenView msgQuenView;

    private static ListView mListView;
    private static BroadAdapter mAdapter;
    private static BroadTopAdapter mTopAdapter;

    private static ViewFlow viewFlow;
    private static CircleFlowIndicator indic;

    /**
     * rocket, cloud and launcher are animated together by launcherTheRocket, and each is shown and
     * hidden by its own VisibilityAnimationListener.
     */
    private static View rocket;

    private static View cloud;

    private static View launcher;
    /**
     * ivmagic is moved by the rocket animation in launcherTheMagic while ivship plays a frame
     * animation.
     */
    private static View ivmagic;
    private static ImageView ivship;
    private static ImageView ivfireworks;
    private static ImageView ivauto;
    /**
     * Frame animation taken from ivship in launcherTheMagic and stopped by
     * MagicVisibilityAnimationListener when the move ends.
     */
    private static AnimationDrawable animationDrawable;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (MainApplication) getActivity().getApplication();
        mActivity = getActivity();
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so it must
     * stay.
     */
    public BroadList() {

    }

    /**
     * Returns a fresh instance on every call; state is still shared because the views and lists
     * are static.
     */
    public static BroadList getInstance() {
        return new BroadList();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_broadlist, container, false);
        // Must follow the inflate, since injection looks up btn_live and btn_lien inside mView.
        FinalActivity.initInjectedView(this, mView);

        msgQuenView =(MessagQuenView) mView.findViewById(R.id.msgQuenView);
        rocket = mView.findViewById(R.id.rocket);
        cloud = mView.findViewById(R.id.cloud);
        launcher =mView.findViewById(R.id.launcher);

        ivmagic=mView.findViewById(R.id.ivmagic);
        ivship =(ImageView) mView.findViewById(R.id.ivship);
        ivfireworks =(ImageView) mView.findViewById(R.id.ivfireworks);
        ivauto =(ImageView) mView.findViewById(R.id.ivauto);

        viewFlow =(ViewFlow) mView.findViewById(R.id.viewflow);
        indic =(CircleFlowIndicator) mView.findViewById(R.id.viewflowindic);

        mListView = (ListView) mView.findViewById(R.id.xListView);
        // onCreateView runs on the main thread, so runnables posted here run on the main thread
        // and may touch views.
        mHandler = new Handler();
        // Passing this as the BroadItemClickListener is how row taps reach onItemClick.
        mAdapter = new BroadAdapter(this, mApplication, mActivity, mListData);
        mListView.setAdapter(mAdapter);
        // Only the top carousel is requested here; mListData is filled only when geneItemsList
        // runs.
        geneItemsTop();

        return mView;
    }
    /**
     * Waits 200 ms, then starts all three animations in one runnable so they begin on the same
     * frame; each listener shows its view at the start and sets it to GONE at the end.
     */
    public void launcherTheRocket(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation rocketAnimation=AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.rocket);
                rocketAnimation.setAnimationListener(new VisibilityAnimationListener(rocket));
                rocket.startAnimation(rocketAnimation);

                Animation cloudAnimation=AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.cloud);
                cloudAnimation.setAnimationListener(new VisibilityAnimationListener(cloud));
                cloud.startAnimation(cloudAnimation);

                Animation launcherAnimation=AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.launcher);
                launcherAnimation.setAnimationListener(new VisibilityAnimationListener(launcher));
                launcher.startAnimation(launcherAnimation);
            }
        }, 200);
    }
    /**
     * magic_animation must be an animation-list drawable, since getDrawable is cast to
     * AnimationDrawable. The frame animation starts first, then ivmagic moves with the rocket
     * animation, and the listener hides both views and stops the frames when the move ends. It
     * runs at once, without the rocket's 200 ms delay.
     */
    public void launcherTheMagic(){
        ivship.setVisibility(View.VISIBLE);
        ivship.setImageResource(R.drawable.magic_animation);
        animationDrawable =(AnimationDrawable) ivship.getDrawable();
        animationDrawable.start();


        Animation MagicAnimation=AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.rocket);
        MagicAnimation.setAnimationListener(new MagicVisibilityAnimationListener(ivmagic,ivship,animationDrawable));
        ivmagic.startAnimation(MagicAnimation);
    }
    public void launcherTheFireworks(){

    }

    /**
     * Ties a view's visibility to one animation run: VISIBLE at start, GONE at end; a null view is
     * ignored. As an inner class it keeps a reference to the fragment.
     */
    public class VisibilityAnimationListener implements Animation.AnimationListener {
        private View mVisibilityView;

        public VisibilityAnimationListener(View view) {
            mVisibilityView = view;
        }

        /**
         * Retargets the listener; only callbacks fired after the call see the new view.
         */
        public void setVisibilityView(View view) {
            mVisibilityView = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (mVisibilityView != null) {
                mVisibilityView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mVisibilityView != null) {
                mVisibilityView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Same start behaviour as VisibilityAnimationListener, but at the end it also hides the ship
     * view and stops the frame animation.
     */
    public class MagicVisibilityAnimationListener implements Animation.AnimationListener {
        private View mVisibilityView;
        private View mIVshipVisibilityView;
        private AnimationDrawable  mAd;

        public MagicVisibilityAnimationListener(View view,ImageView view1,AnimationDrawable ad) {
            mVisibilityView = view;
            mIVshipVisibilityView = view1;
            mAd = ad;
        }

        public void setVisibilityView(View view) {
            mVisibilityView = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // ivship was already made visible by launcherTheMagic, so only the moving view is
            // shown here.
            if (mVisibilityView != null) {
                mVisibilityView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mVisibilityView != null) {
                // Hiding the ship and stopping the frames sit inside the null check on the first
                // view, so a null first view skips both; with a non-null first view, a null ship
                // or drawable throws.
                mVisibilityView.setVisibility(View.GONE);
                mIVshipVisibilityView.setVisibility(View.GONE);
                 mAd.stop();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    protected void initViews() {

    }

    protected void initEvents() {

    }

    protected void init() {

    }

    /**
     * Static handler shared by all instances; it acts only on what == 1 and reads the five Bundle
     * keys that GiftShow writes, so keys must match in both places. arg1 is not read here.
     */
    public final static Handler msgReceivHandle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what ==1){
                Bundle b = msg.getData();
                String avatar = b.getString("avatar");
                String content = b.getString("content");
                String filepath = b.getString("filepath");
                String giftname = b.getString("giftname");
                String username = b.getString("username");
                // Uses the static mActivity and msgQuenView, so onCreate and onCreateView must
                // both have run before a message arrives.
                View addView =mActivity.getLayoutInflater().inflate(R.layout.live_im_rceive_msg_view, null);
                // The avatar is cropped to a circle with CircleTransform; both images fall back to
                // eroor_img1 when loading fails.
                ImageView simDrawView =(ImageView) addView.findViewById(R.id.live_user_header_icon);
                ImageView giftView =(ImageView) addView.findViewById(R.id.live_user_gift_icon);
                TextView tvusername=(TextView) addView.findViewById(R.id.live_user_name);
                tvusername.setText(username);
                TextView user_msg_txt =(TextView) addView.findViewById(R.id.live_user_msg_txt);
                user_msg_txt.setText(content);
                Picasso.with(mActivity).load(avatar).transform(new CircleTransform()).error(R.drawable.eroor_img1).into(simDrawView);
                Picasso.with(mActivity).load(filepath).error(R.drawable.eroor_img1).into(giftView);
                // The built row is passed to msgQuenView.addNewView; the static msgQuenView is the
                // one from the latest onCreateView.
                if(addView !=null){msgQuenView.addNewView(addView);}
            }
        }
    };
    /**
     * Packs the gift details into a Bundle and sends them to msgReceivHandle rather than building
     * the row here, so the inflating and image loading happen on the handler's thread.
     */
    public void  GiftShow(String avatar,String content,String filepath,String giftname,String username){
        // obtainMessage takes a pooled Message whose target is already msgReceivHandle.
        Message msgMsg = msgReceivHandle.obtainMessage();
        msgMsg.what = 1;
        msgMsg.arg1 = 3;
        Bundle b = new Bundle();
        b.putString("avatar",avatar);
        b.putString("content", content);
        b.putString("filepath", filepath);
        b.putString("giftname",giftname);
        b.putString("username", username);
        msgMsg.setData(b);
        msgReceivHandle.sendMessage(msgMsg);
    }
    /**
     * Builds a GET URL for broad/broadListTop with the hash and uid held by MainApplication;
     * GetTopListAjaxBack fills mTopListData and sets up and starts the carousel.
     */
    public void geneItemsTop() {
        CallWebApi wApi = new CallWebApi(mApplication, "broad", "broadListTop");
        wApi.putParams("hash", MainApplication.mHash);
        wApi.putParams("uid", MainApplication.mUid);
        String callUrl = wApi.buildGetCallUrl();
        MainApplication.fh.get(callUrl, new GetTopListAjaxBack());
    }

    /**
     * Same request pattern for broad/broadList, handled by GetListAjaxBack. An exception while
     * building or sending the request is printed and mListData stays as it was.
     */
    public void geneItemsList() {
        try{
            CallWebApi wApi = new CallWebApi(mApplication, "broad", "broadList");
        wApi.putParams("hash", MainApplication.mHash);
        wApi.putParams("uid", MainApplication.mUid);
        String callUrl = wApi.buildGetCallUrl();
        MainApplication.fh.get(callUrl, new GetListAjaxBack());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Calls the same endpoint as geneItemsTop, but its callback only rebinds the ViewFlow adapter;
     * side buffer, indicator, interval and timer keep the values an earlier GetTopListAjaxBack
     * set.
     */
    public void refurbishBroadList() {
        CallWebApi wApi = new CallWebApi(mApplication, "broad", "broadListTop");
        wApi.putParams("hash", MainApplication.mHash);
        wApi.putParams("uid", MainApplication.mUid);
        String callUrl = wApi.buildGetCallUrl();
        MainApplication.fh.get(callUrl, new RefurbishDataTopListAjaxBack());
    }
    /**
     * Rebuilds mTopListData from a top-list response and rebinds the carousel without restarting
     * its timer.
     */
    private class RefurbishDataTopListAjaxBack extends AjaxCallBack<Object> {
        public RefurbishDataTopListAjaxBack() {
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            String json = t.toString();
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getBoolean throws JSONException if status is missing or not a boolean; a
                    // false status leaves mTopListData untouched.
                    if (jsonObject.getBoolean("status")) {
                        // Parses the same text a second time, so object holds the same content as
                        // jsonObject.
                        JSONObject object = new JSONObject(json);
                        JSONArray array = object.getJSONArray("data");
                        // Cleared before the loop, so a JSONException on a later row leaves the
                        // rows parsed so far; this catch does not clear them.
                        mTopListData.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject resultobject = array.getJSONObject(i);
                            String id = resultobject.getString("id");
                            String uid = resultobject.getString("uid");
                            String unickname = resultobject.getString("unickname");
                            String touid = resultobject.getString("touid");
                            String tnickname = resultobject.getString("tnickname");
                            String type = resultobject.getString("type");
                            int top = resultobject.getInt("top");
                            int sex = resultobject.getInt("sex");
                            int buy = resultobject.getInt("buy");
                            int vip = resultobject.getInt("vip");
                            String content = resultobject.getString("content");
                            String ext = resultobject.getString("ext");
                            String status = resultobject.getString("status");
                            String dateline = resultobject.getString("dateline");
                            String avatar = resultobject.getString("avatar");
                            String color = resultobject.getString("color");
                            // The last constructor argument is the video id, always an empty
                            // string for top rows.
                            BroadEntity toppeople = new BroadEntity(id, uid, touid, unickname, tnickname,avatar, sex, top, buy, dateline, vip,content, type, status, ext, color,"");
                            mTopListData.add(toppeople);
                        }
                        // With zero rows the adapter is not replaced and the ViewFlow keeps the
                        // one it had.
                        if (mTopListData.size()>0){
                            mTopAdapter = new BroadTopAdapter(mApplication, mActivity, mTopListData);
                            viewFlow.setAdapter(mTopAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLongToast("解析错误");
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    }
    /**
     * First load of the carousel: parses the top list like RefurbishDataTopListAjaxBack and, when
     * any rows arrived, also configures and starts automatic paging.
     */
    private class GetTopListAjaxBack extends AjaxCallBack<Object> {
        public GetTopListAjaxBack() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            String json = t.toString();
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("status")) {
                        JSONObject object = new JSONObject(json);
                        JSONArray array = object.getJSONArray("data");
                        mTopListData.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject resultobject = array.getJSONObject(i);
                            String id = resultobject.getString("id");
                            String uid = resultobject.getString("uid");
                            String unickname = resultobject.getString("unickname");
                            String touid = resultobject.getString("touid");
                            String tnickname = resultobject.getString("tnickname");
                            String type = resultobject.getString("type");
                            int top = resultobject.getInt("top");
                            int sex = resultobject.getInt("sex");
                            int buy = resultobject.getInt("buy");
                            int vip = resultobject.getInt("vip");
                            String content = resultobject.getString("content");
                            String ext = resultobject.getString("ext");
                            String status = resultobject.getString("status");
                            String dateline = resultobject.getString("dateline");
                            String avatar = resultobject.getString("avatar");
                            String color = resultobject.getString("color");
                            BroadEntity toppeople = new BroadEntity(id, uid, touid, unickname, tnickname,avatar, sex, top, buy, dateline, vip,content, type, status, ext, color,"");
                            mTopListData.add(toppeople);
                        }
                        if (mTopListData.size()>0){
                            mTopAdapter = new BroadTopAdapter(mApplication, mActivity, mTopListData);
                            viewFlow.setAdapter(mTopAdapter);
                            // Carousel setup: side buffer of 3, the circle indicator, a 3000 ms
                            // interval, start at item 0, then start the timer; with 4 rows each
                            // item shows for about 3 s before the next.
                            viewFlow.setmSideBuffer(3);
                            viewFlow.setFlowIndicator(indic);
                            viewFlow.setTimeSpan(3000);
                            viewFlow.setSelection(0);
                            viewFlow.startAutoFlowTimer();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the refresh callback, a parse error empties the list so half-parsed
                    // rows do not remain.
                    mTopListData.clear();
                    showLongToast("解析错误");
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    }
    /**
     * Fills the main feed; unlike the top callbacks, each row also gets a video id.
     */
    private class GetListAjaxBack extends AjaxCallBack<Object> {
        public GetListAjaxBack() {
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            String json = t.toString();
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("status")) {
                        JSONObject object = new JSONObject(json);
                        JSONArray array = object.getJSONArray("data");
                        mListData.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject resultobject = array.getJSONObject(i);
                            String id = resultobject.getString("id");
                            String uid = resultobject.getString("uid");
                            String unickname = resultobject.getString("unickname");
                            String touid = resultobject.getString("touid");
                            String tnickname = resultobject.getString("tnickname");
                            String type = resultobject.getString("type");
                            int top = resultobject.getInt("top");
                            int sex = resultobject.getInt("sex");
                            int buy = resultobject.getInt("buy");
                            int vip = resultobject.getInt("vip");
                            String content = resultobject.getString("content");
                            String ext = resultobject.getString("ext");
                            String status = resultobject.getString("status");
                            String dateline = resultobject.getString("dateline");
                            String avatar = resultobject.getString("avatar");
                            String color = resultobject.getString("color");
                            // Reads the same "ext" key as ext, so ext and videoid carry equal
                            // values; btn_payvideo later sends this value as Vid.
                            String videoid=resultobject.getString("ext");
                            BroadEntity people = new BroadEntity(id, uid, touid, unickname, tnickname,avatar, sex, top, buy, dateline, vip,content, type, status, ext, color,videoid);
                            mListData.add(people);
                        }
                        // Needed because mListData was changed in place and the ListView only
                        // redraws when notified.
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the feed is emptied and redrawn, so no partial rows stay on
                    // screen.
                    mListData.clear();
                    mAdapter.notifyDataSetChanged();
                    showLongToast("解析错误");
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Bound by name through the ViewInject annotation on btn_live; opens LiveListActivity.
     */
    public void btnliveClick(View v) {
        Intent intent1 = new Intent(mActivity, LiveListActivity.class);
        startActivity(intent1);
    }
    /**
     * Bound by name through the ViewInject annotation on btn_lien; opens LienListActivity.
     */
    public void btnlienClick(View v) {
        Intent intent1 = new Intent(mActivity, LienListActivity.class);
        startActivity(intent1);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * which is the id of the view tapped inside the row, and oneItem is that row's BroadEntity.
     * Most cases first reject the current user's own rows and the assistant's rows, compared as
     * strings against mApplication.UserID().
     */
    @Override
    public void onItemClick(int position, View convertView, BroadEntity oneItem,int which) {
        // "1214" is the official assistant account, which cannot be targeted
        switch (which) {
            // The avatar opens the poster's profile with no check, so it also works on one's own
            // row.
            case R.id.user_item_iv_avatar:
                Intent intent = new Intent(mActivity, UserInfoActivity.class);
                intent.putExtra("UserUid", oneItem.getbuid());
                startActivity(intent);
                break;
            case R.id.user_item_tv_nickname:
                // Opens SendBroadcastActivity aimed at the poster; tapping one's own name or the
                // assistant's name shows a toast instead.
                if (!mApplication.UserID().equals(oneItem.getbuid()) && !oneItem.getbuid().equals("1214")) {
                    Intent intent1 = new Intent(mActivity, SendBroadcastActivity.class);
                    intent1.putExtra("buid", oneItem.getbuid());
                    intent1.putExtra("bname", oneItem.getbname());
                    startActivity(intent1);
                } else if (mApplication.UserID().equals(oneItem.getbuid())) {
                    showLongToast("不能@自己");
                } else if (oneItem.getbuid().equals("1214")) {
                    showLongToast("不能@官方小秘书");
                }
                break;
            case R.id.tv_content:
                // For a gift row the recipient's profile (touid) opens; for login, vip or register
                // rows the poster's profile opens; any other type, one's own row and the
                // assistant's row do nothing.
                if (!mApplication.UserID().equals(oneItem.getbuid()) && !oneItem.getbuid().equals("1214")) {
                    if (oneItem.getbtype().equals("gift")) {
                        Intent intent2 = new Intent(mActivity, UserInfoActivity.class);
                        intent2.putExtra("UserUid", oneItem.getbtouid());
                        startActivity(intent2);
                    } else if (oneItem.getbtype().equals("login")) {
                        Intent intent2 = new Intent(mActivity, UserInfoActivity.class);
                        intent2.putExtra("UserUid", oneItem.getbuid());
                        startActivity(intent2);
                    } else if (oneItem.getbtype().equals("vip")) {
                        Intent intent2 = new Intent(mActivity, UserInfoActivity.class);
                        intent2.putExtra("UserUid", oneItem.getbuid());
                        startActivity(intent2);
                    } else if (oneItem.getbtype().equals("register")) {
                        Intent intent2 = new Intent(mActivity, UserInfoActivity.class);
                        intent2.putExtra("UserUid", oneItem.getbuid());
                        startActivity(intent2);
                    }
                } else if (mApplication.UserID().equals(oneItem.getbuid())) {

                } else  if(oneItem.getbuid().equals("1214")){

                }
                break;
            // A tap on the row body acts like a tap on the nickname.
            case R.id.message_rowlist_layout:
                if (!mApplication.UserID().equals(oneItem.getbuid()) && !oneItem.getbuid().equals("1214")) {
                    Intent intent1 = new Intent(mActivity, SendBroadcastActivity.class);
                    intent1.putExtra("buid", oneItem.getbuid());
                    intent1.putExtra("bname", oneItem.getbname());
                    startActivity(intent1);
                } else if (mApplication.UserID().equals(oneItem.getbuid())) {
                    showLongToast("不能@自己");
                } else if (oneItem.getbuid().equals("1214")) {
                    showLongToast("不能@官方小秘书");
                }
                break;
            // The ext value picks the overlay: "9" runs launcherTheMagic, "10" runs
            // launcherTheRocket, any other value does nothing.
            case R.id.btn_huifang:
                if(oneItem.getbext().equals("9")) {
                    launcherTheMagic();
                }else if(oneItem.getbext().equals("10")) {
                    launcherTheRocket();
                }
                break;
            // Opens UserVideoActivity with the poster's uid and the row's video id, with no self
            // or assistant check.
            case R.id.btn_payvideo:
                Intent intentv = new Intent(mActivity, UserVideoActivity.class);
                intentv.putExtra("Uid", oneItem.getbuid());
                intentv.putExtra("Vid", oneItem.getbvideoid());
                startActivity(intentv);
                break;
            // Opens PayWebViewActivity at MainApplication.mPayVipurl; one's own row and the
            // assistant's row do nothing.
            case R.id.btn_palyvip:
                if(!mApplication.UserID().equals(oneItem.getbuid())&& !oneItem.getbuid().equals("1214")){
                    Intent gIntent1 = new Intent(mActivity,PayWebViewActivity.class);
                    gIntent1.putExtra("PayUrl", MainApplication.mPayVipurl);
                    startActivity(gIntent1);
                }else if(!mApplication.UserID().equals(oneItem.getbuid())&&oneItem.getbuid().equals("1214")){

                }
                break;
            // Same checks as btn_palyvip, but opens the gold pay URL.
            case R.id.btn_palygold:
                if(!mApplication.UserID().equals(oneItem.getbuid())&& !oneItem.getbuid().equals("1214")){
                    Intent gIntent1 = new Intent(mActivity,PayWebViewActivity.class);
                    gIntent1.putExtra("PayUrl", MainApplication.mPayGoldurl);
                    startActivity(gIntent1);
                }else if(!mApplication.UserID().equals(oneItem.getbuid())&&oneItem.getbuid().equals("1214")){

                }
                break;
            // Starts a chat with the poster, passing uid, name and avatar URL to ChatActivity;
            // one's own row and the assistant's row do nothing.
            case R.id.btn_reg:
                if(!mApplication.UserID().equals(oneItem.getbuid())&& !oneItem.getbuid().equals("1214")){
                    Intent gIntent1 = new Intent(mActivity, ChatActivity.class);
                    gIntent1.putExtra("toChatUserUid",  oneItem.getbuid());
                    gIntent1.putExtra("toChatUsername", oneItem.getbname());
                    gIntent1.putExtra("toChatUseravatarUrl", oneItem.getbavatarurl());
                    startActivity(gIntent1);
                }else if(!mApplication.UserID().equals(oneItem.getbuid())&&oneItem.getbuid().equals("1214")){

                }
                break;
            // Opens the poster's profile, skipped for one's own row and the assistant's row.
            case R.id.btn_pic:
                if(!mApplication.UserID().equals(oneItem.getbuid())&& !oneItem.getbuid().equals("1214")){
                    Intent intent2 = new Intent(mActivity, UserInfoActivity.class);
                    intent2.putExtra("UserUid", oneItem.getbuid());
                    startActivity(intent2);
                }else if(!mApplication.UserID().equals(oneItem.getbuid())&&oneItem.getbuid().equals("1214")){

                }
                break;
            default:
                break;
        }
    }
}
