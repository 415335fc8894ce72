/*
 * Runs as an unbound background service that relays in-app broadcasts to screens of the app. On
 * creation it caches the ActivityManager and package name, then registers one inner receiver under
 * seventeen action strings. Each arriving broadcast is matched by its action and becomes a call on
 * a screen's static getInstance() object, or, for an incoming call, the launch of
 * CallVideoActivity. The receiver stays registered for the whole life of the service and is
 * removed in onDestroy. isAppOnForeground is a separate query that reads the running process list
 * through the cached ActivityManager.
 */
package com.chat.tongchengyaoai.android;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.chat.tongchengyaoai.activity.CallVideoActivity;
import com.chat.tongchengyaoai.activity.ChatActivity;
import com.chat.tongchengyaoai.activity.MainActivity;
import com.chat.tongchengyaoai.fragment.BroadList;
import com.chat.tongchengyaoai.fragment.CQList;
import com.chat.tongchengyaoai.fragment.LMsgList;
import com.chat.tongchengyaoai.fragment.TagMe;

import java.util.List;

public class BackService extends Service {
    private int recLen = 0;
    private String packageName;
    /**
     * Set in onCreate; isAppOnForeground depends on it, so that method must not be called before
     * the service has been created.
     */
    private ActivityManager activityManager ;
    /**
     * Holds the list fetched by the most recent isAppOnForeground call and is replaced on every
     * call.
     */
    List<ActivityManager.RunningAppProcessInfo> appProcesses;
    /**
     * One receiver instance serves every action registered in registerBroad, which is why
     * onDestroy needs to unregister only this object.
     */
    public RequestSdkBroadCast mBroadCastRecevier;
    @Override
    public void onCreate() {
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageName = getPackageName();
        registerBroad();
        super.onCreate();
    }

    /**
     * Registers the same receiver once per action, each time with its own single-action filter,
     * which together cover all seventeen actions. Any new action handled in onReceive must also be
     * added here, or its broadcasts never reach the receiver.
     */
    private void registerBroad() {
        mBroadCastRecevier = new RequestSdkBroadCast();
         IntentFilter intentFilter = new IntentFilter(
                "CHATMESSAGE_RECEIVED_ACTION");
        registerAppReceiver(mBroadCastRecevier, intentFilter);

        IntentFilter MsgListintentFilter = new IntentFilter(
                "CHATMESLISTAGE_RECEIVED_ACTION");
        registerAppReceiver(mBroadCastRecevier, MsgListintentFilter);

        IntentFilter MainintentFilter = new IntentFilter(
                "MAINAGE_RECEIVED_ACTION");
        registerAppReceiver(mBroadCastRecevier, MainintentFilter);

        IntentFilter MainVisintentFilter = new IntentFilter(
                "MAINAGE_MSGVIRECEIVED_ACTION");
        registerAppReceiver(mBroadCastRecevier, MainVisintentFilter);

        IntentFilter RoesFilter = new IntentFilter(
                "MAINAGEROES_RECEIVED_ACTION");
        registerAppReceiver(mBroadCastRecevier, RoesFilter);

        IntentFilter MainLineFilter = new IntentFilter(
                "MAINDIALOG_RECEIVED_ACTION");
        registerAppReceiver(mBroadCastRecevier, MainLineFilter);

        IntentFilter CQInfoFilter = new IntentFilter(
                "CQAGEROES_RECEIVED_ACTION");
        registerAppReceiver(mBroadCastRecevier, CQInfoFilter);

        IntentFilter BroadTopInfoFilter = new IntentFilter(
                "BROADTOPAGEROES_RECEIVED_ACTION");
        registerAppReceiver(mBroadCastRecevier, BroadTopInfoFilter);

        IntentFilter BroadListInfoFilter = new IntentFilter(
                "BROADLISTAGEROES_RECEIVED_ACTION");
        registerAppReceiver(mBroadCastRecevier, BroadListInfoFilter);


        IntentFilter GiftInfoFilter = new IntentFilter(
                "GIFTAGEROES_RECEIVED_ACTION");
        registerAppReceiver(mBroadCastRecevier, GiftInfoFilter);

        IntentFilter GifthuojianInfoFilter = new IntentFilter(
                "GIFTHUOJIANAGEROES_RECEIVED_ACTION");
        registerAppReceiver(mBroadCastRecevier, GifthuojianInfoFilter);

        IntentFilter GiftyoulunInfoFilter = new IntentFilter(
                "GIFTYOULUENAGEROES_RECEIVED_ACTION");
        registerAppReceiver(mBroadCastRecevier, GiftyoulunInfoFilter);

        IntentFilter MeInfoFilter = new IntentFilter(
                "ME_RECEIVED_ACTION");
        registerAppReceiver(mBroadCastRecevier, MeInfoFilter);

        IntentFilter MeGOLDInfoFilter = new IntentFilter(
                "ME_GOLDSLIVERRECEIVED_ACTION");
        registerAppReceiver(mBroadCastRecevier, MeGOLDInfoFilter);

        IntentFilter MeAvatar = new IntentFilter(
                "ME_AVATAR_ACTION");
        registerAppReceiver(mBroadCastRecevier, MeAvatar);

        IntentFilter MeName = new IntentFilter(
                "ME_NIKENAME_ACTION");
        registerAppReceiver(mBroadCastRecevier, MeName);

        IntentFilter Call = new IntentFilter(
                "CALL_RECEIVED_ACTION");
        registerAppReceiver(mBroadCastRecevier, Call);


    }

    /**
     * On API 33 (TIRAMISU) and later the export flag is passed explicitly, and
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app. Older
     * releases lack that three-argument overload, so the plain two-argument form is used there.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reports true only when a process whose name equals the package name, the app's default
     * process, has importance IMPORTANCE_FOREGROUND. A process that is merely visible or in the
     * background counts as false.
     */
    public  boolean isAppOnForeground() {
        boolean isOnForground = false;
        appProcesses = activityManager
                .getRunningAppProcesses();
        // getRunningAppProcesses can return null, and that case is reported as not in the
        // foreground.
        if (appProcesses == null) {
            return isOnForground;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isOnForground = true;
                break;
            }
        }
        return isOnForground;
    }

    @Override
    public void onDestroy() {
        // A single unregister removes every filter registered for this receiver in registerBroad.
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        this.unregisterReceiver(mBroadCastRecevier);
        super.onDestroy();
    }

    /**
     * Dispatches on the action with independent if tests, and because all the action strings
     * differ, at most one branch runs per broadcast. It runs on the main thread, so the screen
     * methods it calls can touch views. Each branch needs its getInstance() to return a live
     * object when the broadcast is delivered.
     */
    class RequestSdkBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CHATMESSAGE_RECEIVED_ACTION")) {
                ChatActivity.getInstance().GetNewChatList();
            }
            if (intent.getAction().equals("CHATMESLISTAGE_RECEIVED_ACTION")) {
                LMsgList.getInstance().geneItems();
            }
            if (intent.getAction().equals("MAINAGE_RECEIVED_ACTION")) {
                MainActivity.getInstance().getmessgaeNum();
            }
            if (intent.getAction().equals("MAINAGEROES_RECEIVED_ACTION")) {
            }
            if (intent.getAction().equals("MAINAGE_MSGVIRECEIVED_ACTION")) {
                MainActivity.getInstance().setupFragmentMsg();
            }
            if (intent.getAction().equals("CQAGEROES_RECEIVED_ACTION")) {
                CQList.getInstance().geneItems();
            }
            if (intent.getAction().equals(
                    "BROADTOPAGEROES_RECEIVED_ACTION")) {
                BroadList.getInstance().refurbishBroadList();
            }
            if (intent.getAction().equals(
                    "BROADLISTAGEROES_RECEIVED_ACTION")) {
                BroadList.getInstance().geneItemsList();
            }
            if (intent.getAction().equals("GIFTAGEROES_RECEIVED_ACTION")) {
                // The extras are read in one order but passed to GiftShow as avatar, content,
                // filepath, giftname, nikiname, so keep that argument order if either side
                // changes. Any missing extra arrives as null.
                String avatar = intent.getStringExtra("avatar");
                String nikiname = intent.getStringExtra("nikiname");
                String filepath = intent.getStringExtra("filepath");
                String giftname = intent.getStringExtra("giftname");
                String content= intent.getStringExtra("content");
                BroadList.getInstance().GiftShow(avatar,content, filepath, giftname,nikiname);
            }
            if (intent.getAction().equals("MAINDIALOG_RECEIVED_ACTION")) {
                String avatar = intent.getStringExtra("avatar");
                String nikiname = intent.getStringExtra("nikiname");
                String uid = intent.getStringExtra("uid");
                // The second LineShow argument is always the empty string here; only avatar, uid
                // and nikiname come from the broadcast.
                MainActivity.getInstance().LineShow(avatar, "",uid,nikiname);
            }
            if (intent.getAction().equals(
                    "GIFTHUOJIANAGEROES_RECEIVED_ACTION")) {
                BroadList.getInstance().launcherTheRocket();
            }
            if (intent.getAction().equals(
                    "GIFTYOULUENAGEROES_RECEIVED_ACTION")) {
                BroadList.getInstance().launcherTheMagic();
            }
            if (intent.getAction().equals(
                    "ME_RECEIVED_ACTION")) {
                TagMe.getInstance().Setinit();
            }
            if (intent.getAction().equals(
                    "ME_AVATAR_ACTION")) {
                TagMe.getInstance().Upavatar();
            }
            if (intent.getAction().equals(
                    "ME_NIKENAME_ACTION")) {
               TagMe.getInstance().UpNiKeName();
            }
            if (intent.getAction().equals(
                    "ME_GOLDSLIVERRECEIVED_ACTION")) {
                TagMe.getInstance().UpGoldOrSilver();
            }
            if (intent.getAction().equals(
                    "CALL_RECEIVED_ACTION")) {
                String pid=intent.getStringExtra("pid");
                String avatar=intent.getStringExtra("avatar");
                String nikiname=intent.getStringExtra("nikiname");
                String city=intent.getStringExtra("city");
                String video=intent.getStringExtra("video");
                // The call screen is started from outside any Activity. FLAG_ACTIVITY_NEW_TASK is
                // required there, because without it startActivity throws.
                Intent dialogIntent = new Intent(getBaseContext(),CallVideoActivity.class);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The five extras are copied under the same keys they arrived with, so
                // CallVideoActivity reads pid, avatar, nikiname, city and video, and any extra
                // that was absent is forwarded as null.
                dialogIntent.putExtra("pid", pid);
                dialogIntent.putExtra("avatar", avatar);
                dialogIntent.putExtra("nikiname", nikiname);
                dialogIntent.putExtra("city", city);
                dialogIntent.putExtra("video", video);
                context.startActivity(dialogIntent);
            }
        }
    }
}
