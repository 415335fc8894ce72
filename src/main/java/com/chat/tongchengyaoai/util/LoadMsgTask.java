/*
 * Handles the server's list of new chat messages for the current user. onSuccess turns each entry
 * of the "data" array into a MsgEntity, decrypting text content, and skips ids already in the
 * local message table. It inserts the rest in reverse order, then broadcasts either to the open
 * chat screen or to the message list. Ids whose insert returned an entity are collected in toMid
 * and posted back to messageGold.php with action setDowned. The puid given to the constructor
 * decides which broadcast goes out.
 */
package com.chat.tongchengyaoai.util;

import android.content.Context;
import android.content.Intent;

import com.chat.tongchengyaoai.activity.ChatActivity;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.bean.MsgEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;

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
 * 加载聊天消息
 *
 */
public class LoadMsgTask extends AjaxCallBack {
    /**
     * Comma-separated ids of inserted messages, such as "12,15," before the trailing comma is cut
     * off.
     */
    private String toMid = "";
    private Context Ct; // 上下文对象
    private String Uid = "";
    private DbDataOperation DbDataOperation;
    private boolean showrs = false;
    private String toChatUserUid;

    /**
     * Emptied at the start of every onSuccess before new entries are added.
     */
    private List<MsgEntity> mDataArrays = new ArrayList<MsgEntity>();


    public LoadMsgTask(Context context, String puid) {
        super();
        this.DbDataOperation = new DbDataOperation(context);
        this.Ct = context;
        this.Uid = BaseActivity.mApplication.UserID();
        this.toChatUserUid = puid;
    }

    @Override
    public void onStart() {
    }

    // 加载成功
    @Override
    public void onSuccess(Object t) {
        super.onSuccess(t);
        String json = t.toString();
        if (null == json) {
            return;
        }
        mDataArrays.clear();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            boolean status = jsonObject.getBoolean("status");
            if (!status) {
                return;
            }
            ArrayList<String> midarray = new ArrayList<String>();
            JSONArray array = new JSONObject(json).getJSONArray("data");
            // One snapshot of stored messages is read before the loop and used for every duplicate
            // check.
            ArrayList<MsgEntity> msg = DbDataOperation.getMsg();

            for (int i = 0; i < array.length(); i++) {
                JSONObject resultobject = array.getJSONObject(i);
                MsgEntity newMsg = new MsgEntity();
                // Every entry is stored with from_id set to the current user, to_id to the
                // server's uid, from_type 1 and unread. The server's topicid goes into need_mg.
                String uid = Uid;
                String puid = resultobject.getString("uid");
                String mid = resultobject.getString("mid");
                int msg_type = resultobject.getInt("isaudio");
                int from_type = 1;
                int is_readed = 0;
                String add_time = resultobject.getString("dateline");
                String msg_content = "";
                String small_img = "";

                // Types 1 and 2 take filepath as content and thumb as thumbnail, with no
                // decryption.
                if (msg_type == 1 || msg_type == 2) {
                    msg_content = resultobject.getString("filepath");
                    small_img = resultobject.getString("thumb");

                } else if (msg_type == 6) {
                    msg_content = resultobject.getString("message");
                    // Type 6 keeps filepath as its thumbnail and decrypts the message text like
                    // the other text types.
                    small_img=resultobject.getString("filepath");
                    // Entries of type 6, type 7 and all remaining types with an empty message are
                    // skipped entirely.
                    if (msg_content.equals("")) {
                        continue;
                    } else {
                        try {
                            // If decryption throws, the exception is only printed and the
                            // still-encrypted text is stored.
                            msg_content = DESUtil.decrypt(
                                    msg_content, "DES_KEY_PLACEHOLDER");
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                } else if (msg_type == 7) {
                    msg_content = resultobject.getString("message");
                    if (msg_content.equals("")) {
                        continue;
                    } else {
                        try {
                            msg_content = DESUtil.decrypt(
                                    msg_content, "DES_KEY_PLACEHOLDER");
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                } else {
                    msg_content = resultobject.getString("message");
                    if (msg_content.equals("")) {
                        continue;
                    } else {
                        try {
                            msg_content = DESUtil.decrypt(
                                    msg_content, "DES_KEY_PLACEHOLDER");
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                String sound_length = resultobject.getString("time");
                // An empty time counts as 0 before it is parsed as the sound length.
                if (sound_length.equals("")) {
                    sound_length = "0";
                }
                int need_mg = resultobject.getInt("topicid");
                int to_paied = 0;

                int istomsg = 0;
                int videoDel = 0;
                // Entries whose mid is already in the snapshot are dropped, so messages already
                // stored are not inserted again.
                if (!DbDataOperation.isExist(msg, mid)) {
                    newMsg.setmsg_id(mid);
                    newMsg.setto_id(puid);
                    newMsg.setfrom_id(uid);
                    newMsg.setadd_time(add_time);
                    newMsg.setsmall_img(small_img);
                    newMsg.setmsg_content(msg_content);
                    newMsg.setLocalImage("");
                    newMsg.setlocalvideo("");
                    newMsg.setneed_mg(need_mg);
                    newMsg.setto_paied(to_paied);
                    newMsg.setmsg_type(msg_type);
                    newMsg.setIstomsg(istomsg);
                    newMsg.setis_readed(is_readed);
                    newMsg.setis_sendok(1);
                    newMsg.setis_Listened(0);
                    newMsg.setfileLength(0);
                    newMsg.setsound_length(Integer.parseInt(sound_length));
                    newMsg.setfrom_type(from_type);
                    newMsg.setvideo_delete_auto(videoDel);
                    mDataArrays.add(newMsg);
                }

            }
            if (mDataArrays.size() > 0) {
                // Reversal inserts the last entry of the response first, so new entries A, B, C go
                // in as C, B, A.
                Collections.reverse(mDataArrays);

                for (int i = 0; i < mDataArrays.size(); i++) {

                    MsgEntity newMsg = DbDataOperation.insertToMsg(mDataArrays.get(i).getmsg_id(), mDataArrays.get(i).getto_id(), mDataArrays.get(i).getfrom_id(), mDataArrays.get(i).getmsg_type(),
                            mDataArrays.get(i).getis_readed(), mDataArrays.get(i).getadd_time(), 0, mDataArrays.get(i).getsmall_img(), mDataArrays.get(i).getneed_mg(),
                            mDataArrays.get(i).getmsg_content(), mDataArrays.get(i).getto_paied(), 1, 0, 0, "", "",
                            mDataArrays.get(i).getsound_length(), 0, mDataArrays.get(i).getfrom_type());

                    if (mDataArrays.get(i).getmsg_type() == 4) {

                        showrs = true;
                    }
                    // Only ids whose insert returns a non-null entity are reported back to the
                    // server.
                    if (newMsg != null) {
                        toMid = toMid + mDataArrays.get(i).getmsg_id() + ",";

                    }

                }

            }

        } catch (JSONException e) {


        }
        // A JSONException ends parsing without a log. Because inserts happen only after the loop,
        // a failure mid-array stores nothing; the broadcast below still goes out whenever the app
        // is in the foreground.
        if (MainApplication.isForeground) {
            // The chat-screen broadcast goes out only when ChatActivity is in the foreground for
            // the same puid given to this task; otherwise the message list is told.
            if (ChatActivity.isForeground && ChatActivity.toChatUserUid.equals(toChatUserUid)) {
                Intent ChatmsgIntent = new Intent("CHATMESSAGE_RECEIVED_ACTION");
                BaseActivity.mApplication.sendBroadcast(ChatmsgIntent);
            } else {
                Intent ChatmsgIntent = new Intent("CHATMESLISTAGE_RECEIVED_ACTION");
                BaseActivity.mApplication.sendBroadcast(ChatmsgIntent);
            }

        }
        // With no inserted ids, no setDowned request is sent. uid and hash travel in the URL
        // query, while the ids go in the POST body as "mid".
        if (toMid.length() > 0) {
            CallWebApi wApi = new CallWebApi(BaseActivity.mApplication,
                    "messageGold", "setDowned");
            wApi.putParams("uid", BaseActivity.mApplication.UserID()); // 上传userid
            wApi.putParams("hash", BaseActivity.mApplication.mHash);

            String callUrl = wApi.buildGetCallUrl();
            AjaxParams params = new AjaxParams();
            // Drops the trailing comma, so "12,15," becomes "12,15".
            toMid = toMid.substring(0, toMid.length() - 1);
            params.put("mid", toMid); // 上传已下载的消息id
            BaseActivity.mApplication.fh.post(callUrl, params, new AjaxCallBack() {
                @Override
                public void onLoading(long count, long current) {
                }

                // 成功
                public void onSuccess(String t) {

                    String json = t.toString();

                    if (null == json) {
                        return;
                    }

                    try {
                        // The status is parsed but not acted on, and a failed post is not retried.
                        new JSONObject(json).getBoolean("status");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }


            });
        }


    }

    // 请求失败
    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }


}
