/*
 * Shows the user's conversation list in a pull-to-refresh list view. Rows come from the local
 * database for the current user. Each row takes its partner's profile from cached info, or from a
 * getMemberInfo request when no cached name exists. A pull to refresh asks the server for new
 * messages and stores those not yet stored. It then reports their ids back with setDowned and
 * rebuilds the list. All state lives in static fields shared by the fragment and its two callback
 * classes, so onCreateView must run before geneItems or any callback uses them.
 */
package com.chat.tongchengyaoai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.adapter.MsgListAdapter;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.android.BaseFragment;
import com.chat.tongchengyaoai.bean.MsgEntity;
import com.chat.tongchengyaoai.bean.MsgListEntity;
import com.chat.tongchengyaoai.bean.MsgListInfoEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.DESUtil;
import com.chat.tongchengyaoai.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only pull-to-refresh is turned on, so onRefresh is the only gesture that reaches the server;
 * onClick has no behaviour.
 */
public class LMsgList extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
    private static View mView;
    private static XListView mListView;
    private static MsgListAdapter mAdapter;
    private static Handler mHandler;
    /**
     * Rows the adapter shows. Each geneItems call replaces the list, and GetUserinfo later edits
     * or removes rows in it by position.
     */
    public static ArrayList<MsgListEntity> mMsgListData = new ArrayList<MsgListEntity>();
    /**
     * Holds the new messages from one readMsg reply before they are inserted into the database;
     * LoadMsgTask clears it at the start of every reply.
     */
    private static List<MsgEntity> mDataArrays = new ArrayList<MsgEntity>();
    /**
     * The field has the same name as its type, so inside this class calls written as
     * DbDataOperation.x() go through this instance, because Java resolves a simple name to a
     * variable before a type.
     */
    public static DbDataOperation DbDataOperation;
    /**
     * Read in onCreateView and used as the from_id of every downloaded message.
     */
    private static String UserUid;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the application object in the inherited field so onCreateView can read the user
        // id from it.
        mApplication = (MainApplication) getActivity().getApplication();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_msglist, container, false);
        mListView = (XListView) mView.findViewById(R.id.xListView);
        // The handler, the database helper and the list view must be set before geneItems below,
        // which uses all of them.
        UserUid = mApplication.UserID();
        mHandler = new Handler();
        DbDataOperation = new DbDataOperation(mActivity);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // First fill of the list; later fills come only from LoadMsgTask replies.
        geneItems();
        return mView;
    }

    /**
     * Returns a fresh fragment each time, but every instance shares the same static list, adapter
     * and database helper.
     */
    public static LMsgList getInstance() {
        return new LMsgList();
    }

    /**
     * Rebuilds the list from the database and binds a new adapter. Rows with a usable cached
     * profile are filled at once, while others get an async request whose reply fills them in
     * later. Example: with three rows where the second has no cached info, one GetUserinfo(1,
     * puid) is sent and that row starts without a name.
     */
    public void geneItems() {
        try{
            // Sent before the reload so listeners can recount unread messages.
            Intent msgNumIntent = new Intent("MAINAGE_RECEIVED_ACTION");
            mActivity.sendBroadcast(msgNumIntent);
            // Reads rows for MainApplication.mUid, not the UserUid captured in onCreateView.
            mMsgListData = DbDataOperation.getMsgList(MainApplication.mUid);
            if (mMsgListData.size() > 0) {
                for (int i = 0; i < mMsgListData.size(); i++) {
                    ArrayList<MsgListInfoEntity> infoList = DbDataOperation.getMsgInfolist(mMsgListData.get(i).getPuid());
                    if (infoList != null) {
                        // A cached name equal to the literal text "null" counts as a missing
                        // profile, so it takes the same request path as having no cached info.
                        if (!infoList.get(0).getName().equals("null")) {
                            mMsgListData.get(i).setAvatar(infoList.get(0).getAvatar());
                            mMsgListData.get(i).setName(infoList.get(0).getName());
                            mMsgListData.get(i).setVip(infoList.get(0).getVip());
                            mMsgListData.get(i).setIsmsg(infoList.get(0).getIsmsg());
                            mMsgListData.get(i).setCity(infoList.get(0).getCity());
                        } else {
                            // The request carries hash, uid and the row's puid; GetUserinfo gets
                            // the index and the puid so it can find the row again when the reply
                            // arrives.
                            CallWebApi wApi = new CallWebApi(mApplication, "user", "getMemberInfo");
                            wApi.putParams("hash", MainApplication.mHash);
                            wApi.putParams("uid", MainApplication.mUid);
                            wApi.putParams("puid", mMsgListData.get(i).getPuid());
                            String callUrl = wApi.buildGetCallUrl();
                            MainApplication.fh.get(callUrl, new GetUserinfo(i, mMsgListData.get(i).getPuid()));
                        }
                    } else {
                        CallWebApi wApi = new CallWebApi(mApplication, "user", "getMemberInfo");
                        wApi.putParams("hash", MainApplication.mHash);
                        wApi.putParams("uid", MainApplication.mUid);
                        wApi.putParams("puid", mMsgListData.get(i).getPuid());
                        String callUrl = wApi.buildGetCallUrl();
                        MainApplication.fh.get(callUrl, new GetUserinfo(i, mMsgListData.get(i).getPuid()));
                    }
                }

                // The adapter is bound even while profile requests are pending; each reply calls
                // notifyDataSetChanged on this adapter.
                mAdapter = new MsgListAdapter(mApplication, mActivity, mMsgListData);
                mListView.setAdapter(mAdapter);
                mListView.setPullLoadEnable(false);
                mAdapter.notifyDataSetChanged();
            } else {
                // With no rows the adapter is still bound to the empty list, so the view shows
                // nothing rather than old rows.
                mAdapter = new MsgListAdapter(mApplication, mActivity, mMsgListData);
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mListView.setPullLoadEnable(false);
            }
        }catch(Exception e){
            e.printStackTrace();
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
     * Ends both the refresh and load-more indicators and sets a fixed refresh-time label.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * Sends the readMsg request with the user id and hash; the reply goes to a new LoadMsgTask
     * built from the current activity.
     */
    private void getNewmsgonLoad() {

        CallWebApi wApi = new CallWebApi(BaseActivity.mApplication, "messageGold", "readMsg");
        wApi.putParams("uid", BaseActivity.mApplication.UserID());
        wApi.putParams("hash", BaseActivity.mApplication.mHash);
        String callUrl = wApi.buildGetCallUrl();

        MainApplication.fh.get(callUrl, new LoadMsgTask(getActivity()));
    }

    /**
     * After a 500 ms delay on the main thread, starts the request and stops the spinner at once,
     * so the spinner ends before the reply arrives; the list is rebuilt later by LoadMsgTask.
     */
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                getNewmsgonLoad();
                onLoad();
            }
        }, 500);
    }

    /**
     * Pull-load is never enabled here; if it fires, it only stops the indicator after the same 500
     * ms delay.
     */
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                onLoad();
            }
        }, 500);
    }

    public void onClick(View v) {
    }

    /**
     * Reply handler for one getMemberInfo request. num starts as the row index at send time and is
     * searched again on success; puid is the partner the request was about.
     */
    private class GetUserinfo extends AjaxCallBack {
        protected int num;
        protected String puid;

        public GetUserinfo(int index, String puids) {
            this.num = index;
            this.puid = puids;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            // the row is found again by puid: an earlier reply may have removed a row or reloaded the list
            for (num = 0; num < mMsgListData.size() && !puid.equals(mMsgListData.get(num).getPuid()); num++);
            String json = t.toString();
            // When the search runs past the end, num equals the list size and the reply is
            // dropped, so a row removed in the meantime is never written or removed twice.
            if (json != null && num < mMsgListData.size()) {
                try {
                    JSONObject jo = new JSONObject(json);
                    boolean jsonStatus = jo.getBoolean("status");
                    // With status true, every entry in data is written onto the same row and to
                    // the database, so if there are several entries the last one's fields are what
                    // remain.
                    if (jsonStatus) {
                        JSONObject obj = new JSONObject(json);
                        JSONArray jsonArray = obj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject resultobject = jsonArray.getJSONObject(i);
                            try {
                                String toChatUsername = resultobject.getString("nickname");
                                String toChatUserid = resultobject.getString("uid");
                                String toChatUseravatarUrl = resultobject.getString("avatar");
                                String toChatUsercity = resultobject.getString("city");
                                int toChatUserVip = resultobject.getInt("vip");
                                mMsgListData.get(num).setAvatar(toChatUseravatarUrl);
                                mMsgListData.get(num).setName(toChatUsername);
                                mMsgListData.get(num).setVip(toChatUserVip);
                                // The row and the database record are both set with ismsg 0.
                                mMsgListData.get(num).setIsmsg(0);
                                mMsgListData.get(num).setCity(toChatUsercity);
                                mAdapter.notifyDataSetChanged();
                                // Saves the fetched profile through the database helper so the
                                // next geneItems finds a cached name and skips the request.
                                DbDataOperation.isExistMsglist(toChatUserid, toChatUsername, toChatUseravatarUrl, toChatUserVip, 0, toChatUsercity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // With status false, the partner's conversation is dropped from both
                        // database tables and from the shown list, and the broadcast asks
                        // listeners to recount.
                        DbDataOperation.delOneMsgListUpload(mApplication.UserID(), puid);
                        DbDataOperation.delOneMsgList(mApplication.UserID(), puid);
                        mMsgListData.remove(num);
                        mAdapter.notifyDataSetInvalidated();
                        Intent msgNumIntent = new Intent("MAINAGE_RECEIVED_ACTION");
                        mActivity.sendBroadcast(msgNumIntent);
                    }
                } catch (JSONException e) {
                    // Only the outer parse failure shows a toast; a bad field inside one data
                    // entry is logged and the next entry is tried.
                    e.printStackTrace();
                    showLongToast("消息_json解析错误");
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    /**
     * Reply handler for readMsg. It buffers messages not stored yet, inserts them and collects the
     * ids of successful inserts in toMid as a comma-separated string. Its own DbDataOperation
     * field hides the static one inside this class.
     */
    public class LoadMsgTask  extends AjaxCallBack {
        private String toMid="";
        private DbDataOperation DbDataOperation;
        private Context Ct;
        public LoadMsgTask(Context context) {
            DbDataOperation=new DbDataOperation(context);
            Ct =context;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            String json = t.toString();
            MsgEntity entity;
            String msg_id;
            String to_id, from_id, msg_content;
            String small_img;
            int need_mg, to_paied;
            int msg_type, is_readed, from_type;
            String add_time;
            mDataArrays.clear();
            try {
                // A null body skips everything, including the rebuild and the setDowned report.
                if (json == null)return;
                JSONObject jsonObject = new JSONObject(json);
                boolean jsonStatus = jsonObject.getBoolean("status");
                if (jsonStatus) {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject obj = new JSONObject(json);
                    jsonArray = obj.getJSONArray("data");
                    ArrayList<MsgEntity> msg;
                    // The stored messages are loaded once, before the loop, and every mid is
                    // checked against this one snapshot.
                    msg=DbDataOperation.getMsg();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        entity = new MsgEntity();
                        // Each message is stored with from_id set to the current user, to_id set
                        // to the server's uid, from_type 1 and is_readed 0.
                        from_id = UserUid;
                        to_id =object.getString("uid");
                        msg_id =object.getString("mid");
                        String msg_content_temp;
                        msg_type = object.getInt("isaudio");
                        is_readed=0;
                        from_type=1;
                        small_img="";
                        add_time =object.getString("dateline");
                        // When isaudio is 1 or 2, the content is the file path and the thumb
                        // becomes small_img; any other value uses the message text, and type 6
                        // also takes filepath as small_img.
                        if(msg_type == 1 || msg_type==2){
                            msg_content_temp =object.getString("filepath");
                            msg_content=msg_content_temp;
                            small_img =object.getString("thumb");
                        }else{
                            msg_content_temp =object.getString("message");
                            if(msg_type == 6)small_img =object.getString("filepath");
                            // An empty text message is skipped entirely, so it is neither inserted
                            // nor reported in setDowned.
                            if(msg_content_temp.equals(""))continue;
                            // keeps the raw text if decryption fails
                            msg_content=msg_content_temp;
                            try {
                                // Both catch blocks only log, so on failure msg_content keeps the
                                // raw text assigned above.
                                msg_content = DESUtil.decrypt(msg_content_temp, "DES_KEY_PLACEHOLDER");
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        String sound_length=object.getString("time");
                        // An empty time becomes "0" so the parseInt below gets a number.
                        if(sound_length.equals(""))sound_length="0";
                        need_mg=0;
                        to_paied=0;
                        if (!DbDataOperation.isExist(msg,msg_id)) {
                            entity.setmsg_id(msg_id);
                            entity.setto_id(to_id);
                            entity.setfrom_id(from_id);
                            entity.setadd_time(add_time);
                            entity.setsmall_img(small_img);
                            entity.setmsg_content(msg_content);
                            entity.setLocalImage("");
                            entity.setlocalvideo("");
                            entity.setneed_mg(need_mg);
                            entity.setto_paied(to_paied);
                            entity.setmsg_type(msg_type);
                            entity.setIstomsg(0);
                            entity.setis_readed(is_readed);
                            entity.setis_sendok(1);
                            entity.setis_Listened(0);
                            entity.setfileLength(0);
                            entity.setsound_length(Integer.parseInt(sound_length));
                            entity.setfrom_type(from_type);
                            entity.setvideo_delete_auto(0);
                            mDataArrays.add(entity);
                        }
                    }
                    if (mDataArrays.size() > 0) {
                        // The buffer is reversed before inserting, so a reply listing m3, m2, m1
                        // is inserted as m1, m2, m3.
                        Collections.reverse(mDataArrays);
                        for(int i=0;i<mDataArrays.size();i++){
                            // A non-null result from insertToMsg means the row went in; only those
                            // ids are collected, e.g. "m1,m2,".
                            if(DbDataOperation.insertToMsg(mDataArrays.get(i).getmsg_id(), mDataArrays.get(i).getto_id(), mDataArrays.get(i).getfrom_id(), mDataArrays.get(i).getmsg_type(), mDataArrays.get(i).getis_readed(), mDataArrays.get(i).getadd_time(),0,mDataArrays.get(i).getsmall_img(),mDataArrays.get(i).getneed_mg(),mDataArrays.get(i).getmsg_content(),mDataArrays.get(i).getto_paied(),1,0,0,"","",mDataArrays.get(i).getsound_length(),0,mDataArrays.get(i).getfrom_type()) != null)toMid+=mDataArrays.get(i).getmsg_id()+",";
                        }
                    }
                } else {
                    // With status false, the list is just rebuilt from the database and nothing is
                    // reported to the server.
                    geneItems();
                    return;
                }
            } catch (JSONException e) {
            }
            // Runs even after a parse error, so ids inserted before the error are still reported;
            // with nothing inserted, the list is not rebuilt.
            if(toMid.length()>0){
                geneItems();
                CallWebApi wApi = new CallWebApi(BaseActivity.mApplication, "messageGold", "setDowned");
                wApi.putParams("uid", MainApplication.mUid);
                wApi.putParams("hash", BaseActivity.mApplication.mHash);
                String callUrl = wApi.buildGetCallUrl();
                AjaxParams params=new AjaxParams();
                // Removes the trailing comma, turning "m1,m2," into "m1,m2" for the mid parameter.
                toMid=toMid.substring(0,toMid.length()-1);
                params.put("mid", toMid);
                MainApplication.fh.post(callUrl, params, new AjaxCallBack() {
                    // The status in this reply is read but never acted on, so a failed setDowned
                    // leaves the local state unchanged.
                    public void onSuccess(String t) {
                        String json = t.toString();
                        if (json != null) {
                            try {
                                JSONObject jo = new JSONObject(json);
                                jo.getBoolean("status");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoading(long count, long current) {

                    }
                });
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    }
}
