/*
 * Shows a chat message's image thumbnail in an ImageView and fetches the image when no local copy
 * exists. doInBackground works out the local file from the message and decodes it scaled to 190 by
 * 190. onPostExecute either shows the image with a click that opens the photo browser, or starts a
 * download thread. DownFile writes the file into the images folder and reports progress through
 * sendMsg, whose Handler updates the message's download state in the database and refreshes the
 * adapter. The message, adapter and database helper are set in doInBackground before any later
 * stage uses them.
 */
package com.chat.tongchengyaoai.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.chat.tongchengyaoai.activity.PhotoBrowserActivity;
import com.chat.tongchengyaoai.android.Constants;
import com.chat.tongchengyaoai.bean.MsgEntity;
import com.chat.tongchengyaoai.bean.UserPhotoEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;
import com.easemob.chat.EMMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
    private ImageView iv = null;
    String localFullSizePath = null;
    String thumbnailPath = null;
    String remotePath = null;
    MsgEntity message = null;
    String PathString = "";
    Activity activity;
    private MainApplication mApplication;
    private BaseAdapter adapter;
    private DbDataOperation DbDataOperation;
    EMMessage.ChatType chatType;

    /**
     * Expects args in the order ImageView, Activity, MsgEntity, MainApplication, BaseAdapter; any
     * other order fails on the casts. A null result means no local file, which onPostExecute
     * treats as the cue to download.
     */
    @Override
    protected Bitmap doInBackground(Object... args) {
        iv = (ImageView) args[0];
        activity = (Activity) args[1];
        message = (MsgEntity) args[2];
        mApplication = (MainApplication) args[3];
        adapter = (BaseAdapter) args[4];
        DbDataOperation = new DbDataOperation(activity);

        // Messages with istomsg 1 use their stored local image name. Others use the file name
        // after the last '/' of the thumbnail URL, so ".../img/a.jpg" gives "a.jpg".
        if (message.getIstomsg() == 1) {

            PathString = Constants.IMAGESFOLDER_PATH + message.getLocalImage();
        } else {
            // 获取文件名
            String newStr=message.getsmall_img().substring(message.getsmall_img().trim().lastIndexOf("/") + 1);
            PathString = Constants.IMAGESFOLDER_PATH + newStr;
        }

        File file = new File(PathString);
        if (file.exists()) {
            return com.easemob.util.ImageUtils.decodeScaleImage(PathString, 190, 190);
        } else {

            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap image) {

        if (image != null) {

            iv.setImageBitmap(image);

            // 加监听
            iv.setClickable(true);
            // The tag holds the message content. The click builds a one-item photo list carrying
            // the id, thumbnail URL and content for PhotoBrowserActivity.
            iv.setTag(message.getmsg_content());
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            activity,
                            PhotoBrowserActivity.class);
                    ArrayList<UserPhotoEntity> photoList = new ArrayList<UserPhotoEntity>();
                    photoList.add(new UserPhotoEntity(message.getmsg_id(), "", "", message.getsmall_img(), message.getmsg_content()));
                    intent.putParcelableArrayListExtra("photoList", photoList);
                    activity.startActivity(intent);

                }

            });

        } else {
            // For istomsg 1 the download starts whenever the network is up and a thumbnail URL
            // exists. Any exception in the thread writes 3 into the thirteenth updateMsg argument.
            if (message.getIstomsg() == 1) {

                if (CommonUtils.isNetWorkConnected(activity) && !message.getsmall_img().isEmpty()) {

                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                DownFile(message.getsmall_img());

                            } catch (Exception e) {
                                Log.i("Exception", e.toString());
                                DbDataOperation.updateMsg(message.get_id(), null, null, null, -1,
                                        1, null, -1, null, -1, null, -1,
                                        3, -1, -1, null, null, -1, -1);

                            }
                        }
                    }).start();

                }
            } else {
                // Other messages download only when is_Listened is 0 or 3. The handler writes 0
                // when a download starts, 2 while bytes arrive and 1 at the end, and the catch
                // below writes 3. So states 1 and 2 skip the download, while 0 and 3 start it.
                if (message.getis_Listened() == 0 ||
                        message.getis_Listened() == 3) {
                    if (CommonUtils.isNetWorkConnected(activity) && !message.getsmall_img().isEmpty()) {

                        new Thread(new Runnable() {

                            @Override
                            public void run() {

                                try {
                                    DownFile(message.getsmall_img());

                                } catch (Exception e) {
                                    Log.i("Exception", e.toString());
                                    // The entity also gets 3, so it matches the row written just
                                    // after.
                                    message.setis_Listened(3);
                                    DbDataOperation.updateMsg(message.get_id(), null, null, null, -1,
                                            1, null, -1, null, -1, null, -1,
                                            -1, 3, -1, null, null, -1, -1);

                                }
                            }
                        }).start();

                    }

                }
            }

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    // 下载文件
    private void DownFile(String URL) {
        // The saved name is derived the same way as in doInBackground, so a later run of this task
        // finds the file and shows it instead of downloading.
        String newStr = URL.substring(URL.trim().lastIndexOf("/") + 1);
        String path = Constants.IMAGESFOLDER_PATH;
        String savePathString =   path + newStr;

        // Creates the images folder if needed before writing.
        FileUtils.createDirFile(path);

        InputStream is = null;
        URLConnection con = null;
        try {

            URL url = new URL(URL);

            con = url.openConnection();
            if (con.getReadTimeout() == 5) {

                return;
            }

            is = con.getInputStream(); // 获得图片的数据
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        File file3;

        file3 = new File(savePathString);
        final long length = con.getContentLength();

        OutputStream output;
        try {
            output = new FileOutputStream(file3);
            // 读取大文件
            byte[] buffer = new byte[1024];
            // Sends 0 before the first read, 2 after each chunk of up to 1024 bytes, and 1 with
            // the saved path after the last chunk. A 3000-byte image read in full chunks gives 0,
            // 2, 2, 2, 1.
            sendMsg(0, "");

            while (true) {

                int numread = is.read(buffer);
                if (numread == -1) {

                    break;
                }
                output.write(buffer, 0, numread);
                // 下载中
                int position = 2;

                sendMsg(position, "");

            }
            sendMsg(1, savePathString);

            try {
                output.close();
            } catch (Exception ex) {
                Log.e("tag", "error: " + ex.getMessage(), ex);
            }

            try {
				/* close the inputstream */
                is.close();
            } catch (Exception ex) {
                Log.e("tag", "error: " + ex.getMessage(), ex);
            }

        } catch (FileNotFoundException e) {
            // A file that cannot be opened is only logged, so the caller's catch never runs and no
            // failure state is written.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A dropped download keeps no partial file, and the caller marks the failure.
            file3.delete();
            throw new RuntimeException(e);
        }

    }

    /**
     * The flag goes in Message.what and the path in the "Pathurl" bundle entry; only flag 1
     * carries a real path.
     */
    private void sendMsg(int flag, String URL) {

        Message msg = new Message();
        msg.what = flag;
        Bundle bundle = new Bundle();
        bundle.putString("Pathurl", URL);
        msg.setData(bundle);

        handler.sendMessage(msg);
    }

    /**
     * Created when the task object is built, so it is bound to the looper of the constructing
     * thread, and handleMessage runs there rather than on the download thread. Database writes and
     * entity updates apply only to received messages (istomsg 0); every flag refreshes the
     * adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Messages are dropped while the handling thread is interrupted.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        if (message.getIstomsg() == 0) {
                            DbDataOperation.updateMsg(message.get_id(), null, null, null, -1,
                                    1, null, -1, null, -1, null, -1,
                                    -1, 0, -1, null, null, -1, -1);
                            message.setis_Listened(0);

                        }

                        adapter.notifyDataSetChanged();

                        break;
                    case 1:
                        if (message.getIstomsg() == 0) {
                            String Pathurl = msg.getData().getString("Pathurl");
                            DbDataOperation.updateMsg(message.get_id(), null, null, null, -1,
                                    1, null, -1, null, -1, null, -1,
                                    -1, 1, -1, null, null, -1, -1);
                            message.setis_Listened(1);

                        }
                        adapter.notifyDataSetChanged();

                        break;
                    case 2:
                        if (message.getIstomsg() == 0) {
                            DbDataOperation.updateMsg(message.get_id(), null, null, null, -1,
                                    1, null, -1, null, -1, null, -1,
                                    -1, 2, -1, null, null, -1, -1);
                            message.setis_Listened(2);

                        }
                        adapter.notifyDataSetChanged();

                        break;
                }
            }
        }
    };

}
