package com.chat.tongchengyaoai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BackService;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.android.BaseHelloDialog;
import com.chat.tongchengyaoai.android.BaseTaskDialog;
import com.chat.tongchengyaoai.bean.MsgListEntity;
import com.chat.tongchengyaoai.fragment.BroadList;
import com.chat.tongchengyaoai.fragment.TagMsg;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.CircleTransform;
import com.chat.tongchengyaoai.util.LoadCidTask;
import com.chat.tongchengyaoai.util.LoadGiftTask;
import com.chat.tongchengyaoai.util.LoadMsgTask;
import com.chat.tongchengyaoai.util.StringUtils;
import com.chat.tongchengyaoai.util.TimeUtil;
import com.chat.tongchengyaoai.util.UpdateManager;
import com.chat.tongchengyaoai.view.MianMessagQuenView;
import com.igexin.sdk.PushManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements TabHost.OnTabChangeListener {

    private static final String TAG = "[MainActivity]";
    public static TabHost mainHost;
    private View tabMsgView;
    private static TabHost.TabSpec mTabMe;
    private static TabHost.TabSpec mTabMsg;
    private static TabHost.TabSpec mTabHall;
    private static TabHost.TabSpec mTabVideo;
    private static TabHost.TabSpec mTabRanking;
    private static MianMessagQuenView msgQuenView;

    public static TabWidget tabWidget;
    public static RelativeLayout main_layout;

    public static MainActivity ct;
    long waitTime = 2000;
    long touchTime = 0;
    private static String Uid;
    private int mTabdef = 1;
    public static String mMsgcontent = "";
    private static ArrayList<MsgListEntity> mMsgListData = new ArrayList<MsgListEntity>();
    private DbDataOperation DbDataOperation;
    public static Button btn_lineno;
    public static Button btn_lineyes;
    public static TextView line_user_name;
    public static ImageView simDrawView;

    public static TextView mTextViewMessage;
    public static TextView mMsgNum;
    public static TextView tvMarqueeTextView;
    public static View marqueeBox;
    private static final int REQUEST_PERMISSION = 0;

    protected MainApplication mApplication;

    private TextView mImagenum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The tab fragments add their lists anew in onCreateView, so saved fragments are not restored
        super.onCreate(null);

        setContentView(R.layout.activity_main);

        mApplication = (MainApplication) getApplication();
        mApplication.addActivity(this);
        Uid = mApplication.UserID();
        if (mApplication.Sex() != 0) {
            if (!Uid.equals(MainApplication.mTempUid)) {
                startService(new Intent(this, BackService.class));

                getmessgaeNum();

                // Push: SDK获取cid
                String cid = PushManager.getInstance().getClientid(this);
                MainApplication.mCid = cid;
                CallWebApi wApiCid = new CallWebApi(BaseActivity.mApplication, "misc", "setCid");
                wApiCid.putParams("uid", Uid);
                wApiCid.putParams("cid", cid);
                wApiCid.putParams("hash", mApplication.mHash);
                String callUrl1 = wApiCid.buildGetCallUrl();
                MainApplication.fh.get(callUrl1, new LoadCidTask(this));

                CallWebApi wApi = new CallWebApi(BaseActivity.mApplication, "message", "readMsg");
                wApi.putParams("uid", BaseActivity.mApplication.UserID());
                wApi.putParams("hash", BaseActivity.mApplication.mHash);
                String callUrl = wApi.buildGetCallUrl();
                MainApplication.fh.get(callUrl, new LoadMsgTask(this, Uid));

                UpdateManager manager = new UpdateManager(this, 1);
                manager.checkUpdate(mApplication.UserID(), MainApplication.mHash, MainApplication.mChannel);
            }

            main_layout = (RelativeLayout) findViewById(R.id.main_layout);
            mTabdef = getIntent().getIntExtra("Tab", 1);


            String sayHi = getIntent().getStringExtra("sayHi");

            if (!StringUtils.isEmpty(sayHi)) {
                HelloDialog(sayHi);
            }

            String sign_day = getIntent().getStringExtra("sign_day");
            if (!StringUtils.isEmpty(sign_day)) {
                TaskDialog(getIntent().getStringExtra("daysilver"), getIntent().getStringExtra("t1"), getIntent().getStringExtra("t2"),
                        getIntent().getStringExtra("t3"), getIntent().getStringExtra("t4"), getIntent().getStringExtra("t5"), sign_day);
            }


            ct = this;
            initViews();
            initEvents();
            setupFragment();
            getmessgaeNum();

            CallWebApi wApi = new CallWebApi(BaseActivity.mApplication, "giftGold", "giftList");
            wApi.putParams("hash", MainApplication.mHash);
            wApi.putParams("uid", Uid);
            String callUrl1 = wApi.buildGetCallUrl();
            MainApplication.fh.get(callUrl1, new LoadGiftTask(this, this.mApplication));
        }
    }

    public static MainActivity getInstance() {
        return new MainActivity();
    }

    public void ToCallActivity() {


        try {
            Intent intent = new Intent(this.getApplicationContext(), CallVideoActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final Handler msgReceivHandle;

    static {
        msgReceivHandle = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    Bundle b = msg.getData();
                    final String avatar = b.getString("avatar");
                    final String uid = b.getString("uid");
                    final String username = b.getString("username");
                    View addView = MainActivity.ct.getLayoutInflater().inflate(R.layout.im_rceive_msg_view, null);
                    ImageView simDrawView = (ImageView) addView.findViewById(R.id.live_user_header_icon);
                    TextView tvusername = (TextView) addView.findViewById(R.id.line_user_name);
                    tvusername.setText(username);
                    final Button btn_lineno = (Button) addView.findViewById(R.id.btn_lineno);
                    final Button btn_lineyes = (Button) addView.findViewById(R.id.btn_lineyes);
                    btn_lineno.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            msgQuenView.setVisibility(View.GONE);

                        }
                    });
                    btn_lineyes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            msgQuenView.setVisibility(View.GONE);

                            Intent intent = new Intent(ct, ChatActivity.class);
                            intent.putExtra("toChatUserUid", uid);
                            intent.putExtra("toChatUsername", username);
                            intent.putExtra("toChatUseravatarUrl", avatar);
                            ct.startActivity(intent);
                        }
                    });
                    // 加载网络图片
                    Picasso.with(ct).load(avatar).transform(new CircleTransform()).error(R.drawable.eroor_img1).into(simDrawView);
                    if (addView != null)
                        msgQuenView.addNewView(addView);

                }
            }
        };
    }

    public void getmessgaeNum() {

        try {
            DbDataOperation = new DbDataOperation(this);
            mMsgListData = DbDataOperation.getMsgList(MainApplication.mUid);

            int mNum = 0;
            if (mMsgListData.size() > 0) {
                for (int i = 0; i < mMsgListData.size(); i++) {
                    mNum += mMsgListData.get(i).getMsgNum();
                }
            }

            setMsgCountShow(mNum);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvents() {
        mainHost.setOnTabChangedListener(this);
    }

    private void initViews() {
        msgQuenView = (MianMessagQuenView) findViewById(R.id.msgQuenView);
        mainHost = (TabHost) findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
    }

    public void setupFragment() {
        mainHost.setup();
        mTabRanking =
                buildTabSpec("tab_ranking", R.drawable.selector_tag_friend, R.string.str_ranking, R.id.frag_ranking);
        mainHost.addTab(mTabRanking);

        mTabVideo = buildTabSpec("tab_video", R.drawable.selector_tag_video, R.string.str_video, R.id.frag_video);

        if (Integer.parseInt(MainApplication.mChannel) >= 1000) {
            mainHost.addTab(mTabVideo);
        }
        mTabHall = buildTabSpec("tab_hall", R.drawable.selector_tag_top, R.string.str_hall, R.id.frag_hall);

        mTabMsg = buildTabSpec("tab_msg", R.drawable.selector_tag_msg, R.string.str_msg, R.id.frag_msg);
        mainHost.addTab(mTabMsg);
        mainHost.addTab(mTabHall);
        mTabMe = buildTabSpec("tab_me", R.drawable.selector_tag_me, R.string.str_me, R.id.frag_me);
        mainHost.addTab(mTabMe);

        if (mTabdef == 5) {
            mainHost.setCurrentTabByTag("tab_me");
        } else if (mTabdef == 4) {
            mainHost.setCurrentTabByTag("tab_msg");
        } else if (mTabdef == 1) {
            mainHost.setCurrentTabByTag("tab_ranking");
        } else if (mTabdef == 2) {
            mainHost.setCurrentTabByTag("tab_video");
        } else if (mTabdef == 3) {
            mainHost.setCurrentTabByTag("tab_hall");
        } else {
            mainHost.setCurrentTabByTag("tab_ranking");
        }
    }

    public void setupFragmentMsg() {
        mainHost.setCurrentTabByTag("tab_msg");
        TagMsg.getInstance().geneItems(2);
    }

    public TabHost.TabSpec buildTabSpec(String tag, int resImage, int resText, int resFragment) {
        View mtView;
        if (tag.equals("tab_msg")) {
            mtView = getLayoutInflater().inflate(R.layout.tab_bottom_msg_guide, null);
        } else {
            mtView = getLayoutInflater().inflate(R.layout.tab_bottom_guide, null);
        }

        TextView mTextView = (TextView) mtView.findViewById(R.id.tab_btn_text);
        mTextView.setText(getString(resText));
        ImageView mImage = (ImageView) mtView.findViewById(R.id.tab_btn_image);
        mImage.setBackgroundResource(resImage);

        TabHost.TabSpec newTabSpec = mainHost.newTabSpec(tag);
        newTabSpec.setIndicator(mtView);
        newTabSpec.setContent(resFragment);

        return newTabSpec;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (tabId.equals("tab_msg")) {
            TagMsg.getInstance().geneItems(1);
        }
    }

    public void setMsgCountShow(int msgcount) {
        TextView mTextView;
        try {
            if (Integer.parseInt(MainApplication.mChannel) >= 1000) {
                mTextView =
                        (TextView) mainHost.getTabWidget().getChildTabViewAt(2).findViewById(R.id.tab_btn_msgnum);
            } else {
                mTextView =
                        (TextView) mainHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.tab_btn_msgnum);
            }

            if (msgcount > 0) {
                mTextView.setText(msgcount > 99 ? "" + 99 : "" + msgcount);
                mTextView.setVisibility(View.VISIBLE);
            } else {
                mTextView.setText("");
                mTextView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        MainApplication.isForeground = true;
        MobclickAgent.onResume(this);
        BroadList.getInstance().geneItemsList();
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        // 当用户按下HOME键的时候重写此方法
        MainApplication.isForeground = false;
        super.onUserLeaveHint();
    }

    public void goToUserInfo(View view) {
    }

    @Override
    public void onBackPressed() {
        // Do Nothing
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            // 如果在两秒大于2秒 Toast提示 如果在两秒之内 按返回 退出app
            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) >= waitTime) {
                Toast.makeText(this, "再按一次退出应用！", Toast.LENGTH_SHORT).show();
                touchTime = currentTime;
            } else {
                MainApplication.isForeground = false;
                mApplication.exit();
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void TaskDialog(String other_task, String point1, String point2, String point3, String point4,
                           String point5, String sign_day) {
        BaseTaskDialog mDialog;
        try {
            mDialog = BaseTaskDialog.getDialog(this, other_task, point1, point2, point3, point4, point5, sign_day,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent gIntent1 = new Intent(MainActivity.this, TaskActivity.class);
                            MainActivity.this.startActivity(gIntent1);
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void HelloDialog(String json_str) {


        BaseHelloDialog mDialog;
        try {

            try {
                JSONArray jsonArray = new JSONArray(json_str);

                JSONObject jsonObject0 = (JSONObject) jsonArray.opt(0);
                JSONObject jsonObject1 = (JSONObject) jsonArray.opt(1);
                JSONObject jsonObject2 = (JSONObject) jsonArray.opt(2);
                JSONObject jsonObject3 = (JSONObject) jsonArray.opt(3);
                DbDataOperation.insertToMsg("1", jsonObject0.getString("uid"), MainApplication.mUid, 0, 1,
                        TimeUtil.getTimechuo(), 1, null, 1, "Hi 你好！", 1, 1, 1, 0L, "", "", 0, 0, 1);
                DbDataOperation.insertToMsg("1", jsonObject1.getString("uid"), MainApplication.mUid, 0, 1,
                        TimeUtil.getTimechuo(), 1, null, 1, "Hi 你好！", 1, 1, 1, 0L, "", "", 0, 0, 1);
                DbDataOperation.insertToMsg("1", jsonObject2.getString("uid"), MainApplication.mUid, 0, 1,
                        TimeUtil.getTimechuo(), 1, null, 1, "Hi 你好！", 1, 1, 1, 0L, "", "", 0, 0, 1);
                DbDataOperation.insertToMsg("1", jsonObject3.getString("uid"), MainApplication.mUid, 0, 1,
                        TimeUtil.getTimechuo(), 1, null, 1, "Hi 你好！", 1, 1, 1, 0L, "", "", 0, 0, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mDialog = BaseHelloDialog.getDialog(this, json_str,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(MainActivity.this, "等待TA的回复吧", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(MainActivity.this, "等待TA的回复吧", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void LineShow(String avatar, String content, String uid, String username) {
        Message msgMsg = msgReceivHandle.obtainMessage();
        msgMsg.what = 1;
        msgMsg.arg1 = 3;
        Bundle b = new Bundle();
        b.putString("avatar", avatar);
        b.putString("uid", uid);
        b.putString("username", username);
        msgMsg.setData(b);
        msgReceivHandle.sendMessage(msgMsg);
    }

    public class MainBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("MAINAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                int msgnum = intent.getIntExtra("msgNum", 0);

                setMsgCountShow(msgnum);
            }
        }

    }
}
