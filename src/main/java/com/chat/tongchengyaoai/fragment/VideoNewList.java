package com.chat.tongchengyaoai.fragment;

import android.app.Fragment;

/**
 * 视频页的"最新"列表
 */
public class VideoNewList extends Fragment {
}
