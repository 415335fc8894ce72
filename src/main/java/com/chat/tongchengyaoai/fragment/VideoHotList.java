package com.chat.tongchengyaoai.fragment;

import android.app.Fragment;

/**
 * 视频页的"最热"列表
 */
public class VideoHotList extends Fragment {
}
